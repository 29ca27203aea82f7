/*
 * Wraps an SQLite file, opened at a caller-given path, that holds a tree of notes and folders
 * linked by parent_id, plus a setting row and a language table. Reads turn cursor rows into Note
 * objects by column position. getAllNotes also stores its result in the shared noteList field,
 * which getNoteByIndex, getNotesCount and getChildCount then read, so those three reflect
 * whichever parent was loaded last. Deletion walks folders depth-first, removing children before
 * the folder row. Settings are read through a join with the language table and written back to the
 * row with id 1.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tools.Setting;

import vn.com.mimevex.notebyimage.MainActivity;

public class DatabaseHandler  extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; because onUpgrade is empty, raising it changes no schema.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "notebyimage";
    private static final String TABLE_NOTE = "note_info";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_IS_FOLDER = "is_folder";
    private static final String KEY_DESC = "desc";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_THUMB = "thumb";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_IS_SECRET = "is_secret";
    private static final String KEY_REMOVABLE = "is_removable";
    private static final String KEY_DATE_ADD = "date_add";
    private static final String TABLE_SETTING = "setting";
    private static final String KEY_PASS = "pass";
    private static final String KEY_SHOW_SECRET = "show_secret";
    private static final String KEY_QUALITY_LEVEL = "quality_level";
    private static final String KEY_AUTO_RESIZE = "auto_resize";
    private static final String KEY_SHOW_LOGIN = "show_login";
    /**
     * Used for error toasts and handed to each Setting that readSetting builds.
     */
    Context ctx;
    /**
     * Cache of one parent's notes; every getAllNotes call replaces it, including the call inside
     * getChildList.
     */
    List<Note> noteList;

    public DatabaseHandler(Context context, String path) {
        super(context, path, null, DATABASE_VERSION);
        ctx = context;
        // Fills noteList at once with the notes whose parent_id is 1, so the index and count
        // methods work before any other load.
        getAllNotes(1);
    }

    /**
     * Creates no tables, so every query depends on tables already present in the file at path.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {}

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {}

    // Function add note
    public void addNote(Note note) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // id is not put, so the row's id comes from the table itself; booleans are stored as 1
            // or 0, and the readers later compare them against "1".
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, note.getName());
            values.put(KEY_IS_FOLDER, note.isIs_folder());
            values.put(KEY_DESC, note.getDesc());
            values.put(KEY_PARENT_ID, note.getParent_id());
            values.put(KEY_THUMB, note.getThumb());
            values.put(KEY_IMAGE, note.getImage());
            values.put(KEY_IS_SECRET, note.isIs_secret());
            values.put(KEY_REMOVABLE, note.isIs_removable());
            values.put(KEY_DATE_ADD, note.getDate_add());

            // insert row
            db.insert(TABLE_NOTE, null, values);
            db.close(); // Closing database connection
        } catch (Exception e) {
            // Any failure while opening or inserting ends here and only shows a message looked up
            // by code; the note is not stored and nothing is rethrown.
            Toast.makeText(ctx, MainActivity.setting.getDetailLocalizationByCode("errorSPACE"), Toast.LENGTH_SHORT).show();
        }
    }

    // Function get note
    public Note getNote(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection order fixes the positions read below: 0 is id, 1 name, 2 is_folder, 3
        // desc, 4 parent_id, 5 thumb, 6 image, 7 is_secret, 8 is_removable and 9 date_add.
        Cursor cursor = db.query(TABLE_NOTE, new String[]{KEY_ID, KEY_NAME, KEY_IS_FOLDER, KEY_DESC, KEY_PARENT_ID, KEY_THUMB, KEY_IMAGE, KEY_IS_SECRET, KEY_REMOVABLE, KEY_DATE_ADD}, KEY_ID + "=?", new String[] {String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Boolean columns are read as text, so "1" gives true and anything else, including "0",
        // gives false.
        Note note = new Note(
                Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),
                "1".equals(cursor.getString(2)),
                cursor.getString(3),
                Integer.parseInt(cursor.getString(4)),
                cursor.getBlob(5),
                cursor.getBlob(6),
                "1".equals(cursor.getString(7)),
                "1".equals(cursor.getString(8)),
                cursor.getString(9)
        );
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return note;
    }

    /**
     * The index refers to noteList as left by the last getAllNotes or getChildList call, not to
     * note ids.
     */
    public Note getNoteByIndex(int index) {
        return noteList.get(index);
    }

    // Function get all note
    public List<Note> getAllNotes(int parent_id) {
        noteList = new ArrayList<Note>();
        // parent_id is an int, so concatenating it yields a plain number in the SQL; ordering by
        // id keeps list positions stable for getNoteByIndex.
        String selectQuery = "SELECT  * FROM " + TABLE_NOTE + " WHERE parent_id=" + parent_id + " ORDER BY " + KEY_ID + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // SELECT * relies on the table's own column order matching the positions listed in
        // getNote; an empty result still replaces the old cache with an empty list.
        if (cursor.moveToFirst()) {
            do {
                Note note = new Note(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2).equals("1"),
                        cursor.getString(3),
                        Integer.parseInt(cursor.getString(4)),
                        cursor.getBlob(5),
                        cursor.getBlob(6),
                        cursor.getString(7).equals("1"),
                        cursor.getString(8).equals("1"),
                        cursor.getString(9)
                );
                noteList.add(note);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return noteList;
    }

    // Function get count all note
    public int getNotesCount() {
        // Size of the cached list, not a count of table rows.
        return noteList.size();
    }

    /**
     * Counts within the cache only: if noteList was last loaded for parent 5, getChildCount(5)
     * equals its size and any other id gives 0.
     */
    public int getChildCount(int id) {
        int count = 0;
        for (int i=0; i<getNotesCount(); i++) {
            if (noteList.get(i).getParent_id() == id) {
                count++;
            }
        }
        return count;
    }

    /**
     * Appends matches to the passed list, or to a new one when it is null, and returns that list,
     * so a caller can gather several calls into one list. child_type 0 keeps folders, 1 keeps
     * non-folders and any other value keeps both; folders pass only if secrets are shown or the
     * folder is not secret, while non-folders are never filtered by secrecy.
     */
    public List<Note> getChildList(int id, int child_type, List<Note> noteList) {
        if (noteList == null) {
            noteList = new ArrayList<Note>();
        }
        // Reloads the field cache for id; the parameter shadows the field, which is why
        // this.noteList is written out.
        this.noteList = getAllNotes(id);
        for (int i=0; i<getNotesCount(); i++) {
            if (this.noteList.get(i).getParent_id() == id) {
                switch (child_type) {
                    case 0:
                        if (this.noteList.get(i).isIs_folder()) {
                            // With show_secret off, a folder marked secret is skipped; with it on,
                            // every folder passes.
                            if (MainActivity.setting.isShow_secret() || (!MainActivity.setting.isShow_secret() && !this.noteList.get(i).isIs_secret())) {
                                noteList.add(this.noteList.get(i));
                            }
                        }
                    break;
                    case 1:
                        if (!this.noteList.get(i).isIs_folder()) {
                            noteList.add(this.noteList.get(i));
                        }
                    break;
                    default:
                        if (this.noteList.get(i).isIs_folder()) {
                            if (MainActivity.setting.isShow_secret() || (!MainActivity.setting.isShow_secret() && !this.noteList.get(i).isIs_secret())) {
                                noteList.add(this.noteList.get(i));
                            }
                        } else {
                            noteList.add(this.noteList.get(i));
                        }
                    break;
                }
            }
        }
        return noteList;
    }

    // Function update note
    public int updateNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Every column except id is overwritten from the note, so fields left unset on the object
        // overwrite stored values.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, note.getName());
        values.put(KEY_IS_FOLDER, note.isIs_folder());
        values.put(KEY_DESC, note.getDesc());
        values.put(KEY_PARENT_ID, note.getParent_id());
        values.put(KEY_THUMB, note.getThumb());
        values.put(KEY_IMAGE, note.getImage());
        values.put(KEY_IS_SECRET, note.isIs_secret());
        values.put(KEY_REMOVABLE, note.isIs_removable());
        values.put(KEY_DATE_ADD, note.getDate_add());

        // updating row
        return db.update(TABLE_NOTE, values, KEY_ID + " = ?",new String[] { String.valueOf(note.getId()) });
    }

    // Function update note
    public int updateImageNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Writes only name and desc; the other columns of the row keep their stored values.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, note.getName());
        values.put(KEY_DESC, note.getDesc());

        // updating row
        return db.update(TABLE_NOTE, values, KEY_ID + " = ?",new String[] { String.valueOf(note.getId()) });
    }

    // Function delete note
    public void deleteNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTE, KEY_ID + " = ?", new String[] { String.valueOf(note.getId()) });
        db.close();
    }

    // Deletes the given notes; folders have their children deleted recursively first
    public void deleteNotes(ArrayList<Note> noteRemoves) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        if (noteRemoves.size() > 0) {
            for (Note note : noteRemoves) {
                // A folder's direct children are loaded and passed to a recursive call, which
                // handles nested folders the same way, so the deepest rows go first and the folder
                // row last.
                if (note.isIs_folder()) {
                    ArrayList<Note> noteRemoveChilds = new ArrayList<Note>();
                    String selectQuery = "SELECT  * FROM " + TABLE_NOTE + " WHERE parent_id=" + note.getId();

                    SQLiteDatabase dbTmp = this.getWritableDatabase();
                    cursor = dbTmp.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst()) {
                        do {
                            Note noteChild = new Note(
                                    Integer.parseInt(cursor.getString(0)),
                                    cursor.getString(1),
                                    cursor.getString(2).equals("1"),
                                    cursor.getString(3),
                                    Integer.parseInt(cursor.getString(4)),
                                    cursor.getBlob(5),
                                    cursor.getBlob(6),
                                    cursor.getString(7).equals("1"),
                                    cursor.getString(8).equals("1"),
                                    cursor.getString(9)
                            );
                            noteRemoveChilds.add(noteChild);
                        } while (cursor.moveToNext());
                    }
                    // The recursive call also clears noteRemoveChilds when it finishes.
                    deleteNotes(noteRemoveChilds);
                }
                db.delete(TABLE_NOTE, KEY_ID + " = ?", new String[] { "" + note.getId() });
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Empties the caller's list, so after the call it no longer shows what was deleted.
            noteRemoves.clear();
        }
    }

    /**
     * Keeps only columns 1 and 2 of each language row, in id order; an empty table gives an empty
     * list.
     */
    public ArrayList<Lang> getLang() {
        ArrayList<Lang> lang = new ArrayList<Lang>();
        String selectQuery = "SELECT  * FROM language ORDER BY id ASC";
        SQLiteDatabase dbTmp = this.getWritableDatabase();
        Cursor cursor = dbTmp.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Lang language = new Lang(cursor.getString(1), cursor.getString(2));
                lang.add(language);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        dbTmp.close();
        return lang;
    }

    // Read setting
    public Setting readSetting() {
        Setting setting = null;
        // Only a setting row whose language name matches a language row is returned; language.code
        // is appended after setting's own columns, and positions 1 to 8 go to the Setting
        // constructor in order, skipping 0.
        String selectQuery = "SELECT  setting.*, language.code FROM setting, language WHERE setting.language=language.name ORDER BY id ASC";
        SQLiteDatabase dbTmp = this.getWritableDatabase();
        Cursor cursor = dbTmp.rawQuery(selectQuery, null);
        // Only the first row is used; when no row matches, the method returns null.
        if (cursor.moveToFirst()) {
            setting = new Setting(
                ctx,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getInt(3) == 1,
                cursor.getInt(4),
                cursor.getString(5),
                cursor.getInt(6) == 1,
                cursor.getString(7),
                cursor.getString(8)
            );
        }
        if (cursor != null) {
            cursor.close();
        }
        dbTmp.close();
        return setting;
    }

    public void updateSetting(Setting setting) {
        // Booleans and quality_level go into the SQL text as literals, while the four string
        // values use ? placeholders.
        String updateQuery = "UPDATE setting SET ";
        updateQuery += "pass_login=?, ";
        updateQuery += "pass_secret=?, ";
        if (setting.isShow_secret()) {
            updateQuery += "show_secret=1, ";
        } else {
            updateQuery += "show_secret=0, ";
        }
        updateQuery += "quality_level=" + setting.getQuality_level() + ", ";
        if (setting.isAutoSync()) {
            updateQuery += "auto_sync=1, ";
        } else {
            updateQuery += "auto_sync=0, ";
        }
        updateQuery += "language=?, ";
        updateQuery += "last_sync_date=? ";
        // Only the setting row with id 1 is changed.
        updateQuery += "WHERE id=1";

        SQLiteDatabase dbTmp = this.getWritableDatabase();
        // The bind values must stay in placeholder order: pass_login, pass_secret, language, then
        // last_sync_date.
        dbTmp.execSQL(updateQuery, new Object[] {
                String.valueOf(setting.getPass_login()),
                String.valueOf(setting.getPass_secret()),
                String.valueOf(setting.getLanguage()),
                String.valueOf(setting.getLast_sync_date())
        });
        dbTmp.close();
    }
}
