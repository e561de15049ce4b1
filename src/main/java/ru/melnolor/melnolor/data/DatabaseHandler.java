/*
 * Keeps a list of sites and one user record in a local SQLite database through SQLiteOpenHelper.
 * onCreate builds a sites table keyed by an integer id and a user table of three text columns;
 * onUpgrade drops both tables and rebuilds them, so any version bump discards every saved row.
 * Each method opens the database for its own call, sites come back ordered by id, and saveUser
 * empties the user table before inserting, so through this class it holds at most one row.
 */
package ru.melnolor.melnolor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's sites and the user's own contact data.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run on existing installs, which drops both tables and loses the
     * saved sites and user.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "helpdesk";
    private static final String TABLE_SITES = "sites";
    private static final String TABLE_USER = "user";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SITES + " (id INTEGER PRIMARY KEY, name TEXT)");
        // No key or constraint here: the single-row rule comes only from saveUser deleting before
        // it inserts.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (email TEXT, phone TEXT, site TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void addContact(Site site) {
        ContentValues values = new ContentValues();
        values.put("id", site.getId());
        values.put("name", site.getName());
        // id is the primary key, so inserting an id already present fails inside insert, which
        // returns -1 instead of throwing, and the stored row keeps its old name.
        getWritableDatabase().insert(TABLE_SITES, null, values);
    }

    public void deleteContact(Site site) {
        // Matches on id alone, the name is ignored; an id that is not stored changes nothing.
        getWritableDatabase().delete(TABLE_SITES, "id = ?", new String[]{String.valueOf(site.getId())});
    }

    // Sorted by id, so the last site has the largest id.
    public List<Site> getAllContacts() {
        List<Site> sites = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_SITES, new String[]{"id", "name"}, null, null, null, null, "id ASC");
        while (cursor.moveToNext()) {
            // Column indexes 0 and 1 follow the order of the projection above.
            sites.add(new Site(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return sites;
    }

    // Empty strings while no user is saved.
    public User getUser() {
        User user = new User("", "", "");
        Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[]{"email", "phone", "site"}, null, null, null, null, null);
        // Only the first row is read; saveUser keeps no more than one.
        if (cursor.moveToFirst()) {
            user = new User(cursor.getString(0), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return user;
    }

    // There is one user: the saved one takes the place of any other.
    public void saveUser(User user) {
        ContentValues values = new ContentValues();
        values.put("email", user.getEmail());
        values.put("phone", user.getPhone());
        values.put("site", user.getSite());
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row, so the insert below leaves exactly the new user.
        db.delete(TABLE_USER, null, null);
        db.insert(TABLE_USER, null, values);
    }
}
