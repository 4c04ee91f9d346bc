/*
 * Supplies the vault's fixed values: the extra key for picked URIs, the pick request code and the
 * vault folder path.
 */
package utils;

import gc.PermissionLists;

public final class AppConstants {
    private AppConstants() {
    }

    public static String selectedUrisKey() {
        return "selected_uris";
    }

    public static int pickRequestCode() {
        return 1001;
    }

    /** The vault's folder on external storage. */
    public static String privateDirectory() {
        return PermissionLists.getVaultPath();
    }
}
