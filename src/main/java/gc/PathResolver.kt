package gc

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object PathResolver {
    /** The file system path behind [uri]: a file Uri's own path, or a content Uri's data column. */
    fun resolve(context: Context, uri: Uri): String? {
        // A Uri with no scheme is treated as a plain path.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        // The cursor is closed by use, whether or not a row is found.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        // Null when the provider gives no cursor or no row.
        return null
    }
}
