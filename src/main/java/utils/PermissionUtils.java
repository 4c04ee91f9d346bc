/*
 * Passes on PermissionLists.getPermissions() unchanged, as the storage permissions to request.
 */
package utils;

import gc.PermissionLists;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static String[] getStoragePermissions() {
        return PermissionLists.getPermissions();
    }
}
