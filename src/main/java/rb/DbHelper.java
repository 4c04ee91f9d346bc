/*
 * Opens vault.db at version 1 and creates every table on first open. The credentials live in a
 * single row with id 1: saveCredentials writes it whole, loadCredentials reads it, and
 * updatePassword changes only the password of the row with the given id. The images, videos and
 * audios tables share one column set, and others adds a folder_id. Each insert method returns the
 * new row id, or -1 when SQLiteDatabase.insert fails.
 */
package rb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The vault's database: the credentials, a row for each hidden file, and imported records. */
public final class DbHelper extends SQLiteOpenHelper {
    /**
     * Shared column list; AUTOINCREMENT keeps the ids of deleted rows from being reused.
     */
    private static final String FILE_COLUMNS = "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, original_path TEXT, "
            + "vault_path TEXT, size INTEGER, mime TEXT";

    public DbHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version without filling onUpgrade
        // leaves the existing tables unchanged.
        super(context, "vault.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id has no AUTOINCREMENT because saveCredentials sets id 1 itself.
        db.execSQL("CREATE TABLE credentials (id INTEGER PRIMARY KEY, password TEXT, question TEXT, answer TEXT)");
        db.execSQL("CREATE TABLE images (" + FILE_COLUMNS + ")");
        db.execSQL("CREATE TABLE videos (" + FILE_COLUMNS + ")");
        db.execSQL("CREATE TABLE audios (" + FILE_COLUMNS + ")");
        db.execSQL("CREATE TABLE others (" + FILE_COLUMNS + ", folder_id INTEGER)");
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored credentials (row 1), or empty ones when none are stored. */
    public Credentials loadCredentials() {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, password, question, answer FROM credentials WHERE id = ?", new String[]{"1"})) {
            if (!cursor.moveToFirst()) {
                // Gives id 0 and a null password, question and answer; ActivitySequrityQuestion
                // then never finds a matching answer.
                return new Credentials();
            }
            return new Credentials(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
    }

    /** Stores the first credentials as row 1. */
    public void saveCredentials(String password, String question, String answer) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("password", password);
        values.put("question", question);
        values.put("answer", answer);
        // CONFLICT_REPLACE deletes any existing row 1 and inserts the new one, so calling this
        // again replaces the question and answer as well as the password.
        getWritableDatabase().insertWithOnConflict("credentials", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updatePassword(int id, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        // With the id 0 of empty credentials, no row matches and nothing changes; update then
        // returns 0.
        getWritableDatabase().update("credentials", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public long insertImage(String name, String originalPath, String vaultPath, long size, String mime) {
        return insertFile("images", name, originalPath, vaultPath, size, mime);
    }

    public long insertVideo(String name, String originalPath, String vaultPath, long size, String mime) {
        return insertFile("videos", name, originalPath, vaultPath, size, mime);
    }

    public long insertAudio(String name, String originalPath, String vaultPath, long size, String mime) {
        return insertFile("audios", name, originalPath, vaultPath, size, mime);
    }

    public long insertOther(String name, String originalPath, String vaultPath, long size, long folderId, String mime) {
        ContentValues values = fileValues(name, originalPath, vaultPath, size, mime);
        values.put("folder_id", folderId);
        // folder_id exists only in the others table, so this insert builds its own values instead
        // of going through insertFile.
        return getWritableDatabase().insert("others", null, values);
    }

    /** Keeps the text of a record from the older vault. */
    public long importFileRecord(String text) {
        ContentValues values = new ContentValues();
        values.put("content", text);
        // The text is stored unchanged as one new row of records.
        return getWritableDatabase().insert("records", null, values);
    }

    private long insertFile(String table, String name, String originalPath, String vaultPath, long size, String mime) {
        return getWritableDatabase().insert(table, null, fileValues(name, originalPath, vaultPath, size, mime));
    }

    /**
     * A null mime is stored as NULL; the size goes into an INTEGER column.
     */
    private static ContentValues fileValues(String name, String originalPath, String vaultPath, long size, String mime) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("original_path", originalPath);
        values.put("vault_path", vaultPath);
        values.put("size", size);
        values.put("mime", mime);
        return values;
    }
}
