/*
 * Stores a single user record in a local SQLite table: addUser replaces whatever row exists with
 * the new id and name, and selectUser reads the first row back as a String array. Both methods
 * open the database, act and close it, and turn any exception into a failure value instead of
 * throwing.
 */
package th.co.dratevio.transafetymap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDB extends SQLiteOpenHelper{


    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "timesheet";
    private static final String TABLE_USER = "user";

    public AppDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_USER =  "CREATE TABLE  " + TABLE_USER + " (id_user INTEGER PRIMARY KEY,username TEXT(255));";
        db.execSQL(CREATE_TABLE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION runs this path, which drops the table and recreates it empty,
        // so the stored user is lost on upgrade.
        if(newVersion > oldVersion) {
            // drop old table and create new table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
            onCreate(db);
        }
    }

    //INSERT_USER
    public long addUser(int id_user, String username){

        long INSERT = -1;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // Deleting every row first keeps the table at one user at most, so a second call
            // replaces the first rather than adding beside it.
            db.delete(TABLE_USER, null, null);

            ContentValues Val = new ContentValues();
            Val.put("id_user",id_user);
            Val.put("username", username);
            INSERT = db.insert(TABLE_USER, null, Val);
            db.close();
        }catch (Exception e){
            // A failed insert returns -1 itself, and any exception also gives -1, so callers
            // cannot tell the two apart.
            INSERT = -1;
        }
        return INSERT;
    }

    //SELECT USER
    public String[] selectUser(){
        String[] arrData = null;

        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT * FROM " + TABLE_USER;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The array length follows the column count, 2 for the table made in onCreate;
                    // id_user comes back as a String, e.g. 7 gives "7".
                    arrData = new String[cursor.getColumnCount()];

                    arrData[0] = cursor.getString(0);
                    arrData[1] = cursor.getString(1);

                } // COLLECT DATA
            } // CURSOR IS NOT NULL
            cursor.close();
            db.close();
        }catch (Exception e){
            arrData = null;
        }
        // Null means no row was found or the read failed.
        return arrData;
    }
}
