/*
 * Wraps the SQLite recipe database. open() must be called before any read or update, because db
 * stays null until then; close() releases it through the helper. Every read goes through query(),
 * which selects id, name, recipe and fav ordered by id and turns each row into a meal. DBHelper
 * creates the meals table when the database is first opened and fills it from two string arrays,
 * pairing them by index.
 */
package com.landetor.ajsamaa.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.ajsamaa.R;
import com.landetor.ajsamaa.coreData.meal;

import java.util.ArrayList;

/**
 * The recipes database. It is created on first use and filled from the string-arrays
 * meal_names and meal_recipes in res/values/meals.xml.
 */
public class SQLiteAdapter {

    private static final String DB_NAME = "meals.db";
    private static final String TABLE = "meals";

    private final DBHelper helper;
    private SQLiteDatabase db;

    public SQLiteAdapter(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Returns this so that creating and opening can be chained, as in new
     * SQLiteAdapter(context).open().
     */
    public SQLiteAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /** All recipes, in the order of the data file. */
    public ArrayList<meal> getAllCategory() {
        return query(null, null);
    }

    public ArrayList<meal> get_Fav_meal() {
        // fav is stored only as 0 or 1, so this selects exactly the rows that set_Fav_meal marked.
        return query("fav = 1", null);
    }

    /** Recipes whose name or text contains the given text. */
    public ArrayList<meal> get_Searched_meal(String text) {
        // The text is passed as bound arguments, not spliced into the SQL, so a quote in it is
        // matched literally. A % or _ typed by the user still acts as a LIKE wildcard.
        String like = "%" + text + "%";
        return query("name LIKE ? OR recipe LIKE ?", new String[]{like, like});
    }

    /** Marks or unmarks one recipe as a favourite. */
    public void set_Fav_meal(int id, boolean fav) {
        ContentValues values = new ContentValues();
        values.put("fav", fav ? 1 : 0);
        // An id with no matching row updates nothing and raises no error.
        db.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<meal> query(String selection, String[] args) {
        ArrayList<meal> meals = new ArrayList<meal>();
        // The columns are read by position below, so their order here must match the indexes 0 to
        // 3.
        Cursor cursor = db.query(TABLE, new String[]{"id", "name", "recipe", "fav"},
                selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            meals.add(new meal(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3) == 1));
        }
        cursor.close();
        return meals;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        private final Context context;

        DBHelper(Context context) {
            // onCreate runs only when meals.db does not exist yet, so later changes to the string
            // arrays do not reach an installed database while the version stays 1.
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, recipe TEXT,"
                    + " fav INTEGER NOT NULL DEFAULT 0)");
            String[] names = context.getResources().getStringArray(R.array.meal_names);
            String[] recipes = context.getResources().getStringArray(R.array.meal_recipes);
            // Ids come from INTEGER PRIMARY KEY in insert order, so the first name gets id 1.
            // recipes must have at least as many entries as names, or recipes[i] throws.
            for (int i = 0; i < names.length; i++) {
                ContentValues values = new ContentValues();
                values.put("name", names[i]);
                values.put("recipe", recipes[i]);
                db.insert(TABLE, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
