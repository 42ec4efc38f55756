/*
 * Opens the "db_fashion" SQLite database at schema version 2 and builds the fashion table from
 * TableFashion's schema. On upgrade it first copies the ids of favorite rows into preferences,
 * then drops and recreates the table, so stored favorites survive while row data is discarded.
 */
package com.vd.fashion.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.vd.fashion.BuildConfig;
import com.vd.fashion.utils.PreferenceHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String databaseName = "db_fashion";
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, 2);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(TableFashion.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Favorites must be read before the DROP below, because the recreated table starts empty.
        storeFavoriteValue(sqLiteDatabase, oldVersion);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS girl_party_dress");
        onCreate(sqLiteDatabase);
    }

    private void storeFavoriteValue(SQLiteDatabase sqLiteDatabase, int oldVersion) {
        Log.e("DatabaseHelper", "storeFavoriteValue");
        String colFavoriteName = TableFashion.COL_FAVORITE;
        // Databases older than BuildConfig.OLD_VERSION_CODE keep the favorite flag in a column
        // named "aimer", so that column is read instead.
        if (oldVersion < BuildConfig.OLD_VERSION_CODE) {
            colFavoriteName = "aimer";
        }
        String query = "SELECT " + TableFashion.COL_ID + ", " + colFavoriteName + " FROM girl_party_dress";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        ArrayList<String> arrFavorites = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                boolean isFavorite = cursor.getInt(cursor.getColumnIndex(colFavoriteName)) == 1;
                if (isFavorite) {
                    arrFavorites.add(cursor.getString(cursor.getColumnIndex(TableFashion.COL_ID)));
                }
            }
            cursor.close();
        }
        // Only rows whose flag is exactly 1 are kept; favorites on ids 5 and 9 become "5,9", and
        // none give an empty string.
        String favorites = TextUtils.join(",", arrFavorites);
        PreferenceHelper.getInstance(context).setValue("favorite_list", favorites);
        // Resetting the update time to 0 happens on every upgrade, including one with no
        // favorites.
        PreferenceHelper.getInstance(context).setValue("last_update_time", 0);
    }

}
