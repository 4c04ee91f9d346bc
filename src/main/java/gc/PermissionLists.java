/*
 * Builds the runtime storage permission lists and the vault folder paths under external storage.
 * The new vault's folder paths end with a slash, so a file name can be appended directly; the
 * older vault's paths do not, so callers must add the separator themselves.
 */
package gc;

import android.Manifest;
import android.os.Environment;

/** The storage permissions the app asks for, and the folders of the vault and of the older vault. */
public final class PermissionLists {
    private PermissionLists() {
    }

    public static String[] getPermissions() {
        // The list that ActivityPermission.hasPermission requires, in full, below API 30.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getPermissionsApi33() {
        // Media read permissions split by media type, which are available from API 33 on.
        return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO};
    }

    public static String getVaultPath() {
        // The folder name starts with a dot, which Unix-style listings treat as hidden.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.vault/";
    }

    public static String getImagesPath() {
        return getVaultPath() + "images/";
    }

    public static String getVideosPath() {
        return getVaultPath() + "videos/";
    }

    public static String getAudiosPath() {
        return getVaultPath() + "audios/";
    }

    public static String getOthersPath() {
        return getVaultPath() + "others/";
    }

    private static String getOldVaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.locker/";
    }

    public static String getOldImagesPath() {
        // No trailing slash here, so a file inside needs "/" before its name.
        return getOldVaultPath() + "images";
    }

    public static String getOldVideosPath() {
        return getOldVaultPath() + "videos";
    }

    public static String getOldAudiosPath() {
        return getOldVaultPath() + "audios";
    }

    public static String getOldOthersPath() {
        return getOldVaultPath() + "others";
    }

    public static String getOldRecordsPath() {
        return getOldVaultPath() + "records";
    }

    /** The text after the last dot of [name], or "" when it has none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // For example, "a.tar.gz" gives "gz", "notes" and "a." give "", and ".hidden" gives
        // "hidden".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
