/*
 * Reads and writes fashion rows (id, width, height, image URL, favorite flag) in the
 * girl_party_dress table. Every getInstance call builds a new object with its own writable
 * database handle, and every public method closes that database when it finishes, so a fresh
 * instance is needed for each operation. Writes run inside a transaction and reuse one compiled
 * statement per batch, and reads share readCursor, which turns rows into ModelFashion objects,
 * newest id first.
 */
package com.vd.fashion.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.utils.CursorUtils;

import java.util.ArrayList;

public class TableFashion {

	public static final String COL_ID = "_id";
	public static final String COL_WIDTH = "width";
	public static final String COL_HEIGHT = "height";
	public static final String COL_IMAGE = "image";
	public static final String COL_FAVORITE = "favorite";

	/**
	 * The id column is an INTEGER PRIMARY KEY, so it also serves as the rowid and a second insert
	 * with the same id replaces the first row.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS girl_party_dress(" + COL_ID + " INTEGER PRIMARY KEY, " + COL_WIDTH + " INTEGER, " + COL_HEIGHT
			+ " INTEGER, " + COL_IMAGE + " TEXT" + ", " + COL_FAVORITE + " INTEGER" + ")";

	private SQLiteDatabase mSqLiteDatabase;

	private TableFashion(Context context) {
		DatabaseHelper mDatabaseHelper = new DatabaseHelper(context);
		mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * Despite the name, no instance is cached: each call opens the database again through a new
	 * DatabaseHelper.
	 */
	public static synchronized TableFashion getInstance(Context context) {
		return new TableFashion(context);
	}

	private String getInsertQuery() {
		return "INSERT OR REPLACE INTO girl_party_dress(" + COL_ID + ", " + COL_WIDTH + ", " + COL_HEIGHT + ", " + COL_IMAGE + ", " + COL_FAVORITE + ") VALUES " + "(?"
				+ ", ?, ?, ?, ?)";
	}

	private String getUpdateQuery() {
		// The favorite value comes from a subquery on the row's existing record, where ?1 reuses
		// the bound id, so a refresh keeps the user's favorite; for an id not yet stored the
		// subquery yields NULL.
		return "INSERT OR REPLACE INTO girl_party_dress(" + COL_ID + ", " + COL_WIDTH + ", " + COL_HEIGHT + ", " + COL_IMAGE + ", " + COL_FAVORITE + ") VALUES " + "(?"
				+ ", ?, ?, ?, (SELECT " + COL_FAVORITE + " FROM girl_party_dress WHERE " + COL_ID + " = ?1))";
	}

	public void insert(ArrayList<ModelFashion> arrFashions) {
		String query = getInsertQuery();
		// The whole batch is one transaction: if any row throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every row of this call.
		mSqLiteDatabase.beginTransactionNonExclusive();
		try {
			SQLiteStatement sqLiteStatement = mSqLiteDatabase.compileStatement(query);
			for (ModelFashion modelFashion : arrFashions) {
				executeInsert(sqLiteStatement, modelFashion);
			}
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSqLiteDatabase.endTransaction();
			mSqLiteDatabase.close();
		}
	}

	/**
	 * Parameters are bound in the same order as the columns in getInsertQuery; rebinding on the
	 * reused statement overwrites the previous row's values.
	 */
	private long executeInsert(SQLiteStatement sqLiteStatement, ModelFashion modelFashion) {
		sqLiteStatement.bindLong(1, modelFashion.getId());
		sqLiteStatement.bindLong(2, modelFashion.getWidth());
		sqLiteStatement.bindLong(3, modelFashion.getHeight());
		sqLiteStatement.bindString(4, modelFashion.getImage());
		sqLiteStatement.bindLong(5, modelFashion.getFavorite());
		return sqLiteStatement.executeInsert();
	}

	public void update(ArrayList<ModelFashion> arrFashions) {
		String query = getUpdateQuery();
		mSqLiteDatabase.beginTransactionNonExclusive();
		try {
			SQLiteStatement sqLiteStatement = mSqLiteDatabase.compileStatement(query);
			for (ModelFashion modelFashion : arrFashions) {
				executeUpdate(sqLiteStatement, modelFashion);
			}
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSqLiteDatabase.endTransaction();
			mSqLiteDatabase.close();
		}
	}

	/**
	 * Only four parameters are bound because the fifth value is the subquery, so the favorite
	 * carried by the model is not written.
	 */
	private void executeUpdate(SQLiteStatement sqLiteStatement, ModelFashion modelFashion) {
		sqLiteStatement.bindLong(1, modelFashion.getId());
		sqLiteStatement.bindLong(2, modelFashion.getWidth());
		sqLiteStatement.bindLong(3, modelFashion.getHeight());
		sqLiteStatement.bindString(4, modelFashion.getImage());
		sqLiteStatement.executeInsert();
	}

	public long insert(ModelFashion modelFashion) {
		// Stays -1 when compiling or inserting throws, since the exception is caught and the value
		// is never set.
		long returnId = -1;
		String query = getInsertQuery();
		mSqLiteDatabase.beginTransactionNonExclusive();
		try {
			SQLiteStatement sqLiteStatement = mSqLiteDatabase.compileStatement(query);
			returnId = executeInsert(sqLiteStatement, modelFashion);
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSqLiteDatabase.endTransaction();
			mSqLiteDatabase.close();
		}
		return returnId;
	}

	public int getCount() {
		String countQuery = "SELECT COUNT(*) AS count FROM girl_party_dress";
		Cursor cursor = mSqLiteDatabase.rawQuery(countQuery, null);
		int count = 0;
		// An empty result leaves the count at 0.
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
			cursor.close();
		}
		mSqLiteDatabase.close();
		return count;
	}

	/**
	 * Reads forward from the cursor's current position and closes it; a null cursor gives an empty
	 * list.
	 */
	private ArrayList<ModelFashion> readCursor(Cursor cursor) {
		ArrayList<ModelFashion> arrFashions = new ArrayList<>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ModelFashion modelFashion = new ModelFashion();
				modelFashion.setId(CursorUtils.getInt(cursor, COL_ID));
				modelFashion.setImage(CursorUtils.getString(cursor, COL_IMAGE));
				modelFashion.setFavorite(CursorUtils.getInt(cursor, COL_FAVORITE));
				modelFashion.setWidth(CursorUtils.getInt(cursor, COL_WIDTH));
				modelFashion.setHeight(CursorUtils.getInt(cursor, COL_HEIGHT));
				arrFashions.add(modelFashion);
			}
			cursor.close();
		}
		return arrFashions;
	}

	public ArrayList<ModelFashion> getFashionList() {
		Cursor cursor = mSqLiteDatabase.query("girl_party_dress", null, null, null, null, null, COL_ID + " DESC");
		ArrayList<ModelFashion> arrFashions = readCursor(cursor);
		mSqLiteDatabase.close();
		return arrFashions;
	}

	public ArrayList<ModelFashion> getFashionList(String search_term) {
		// LIKE compares the id's text form, so the term "12" matches ids 12, 112 and 1203.
		String selection = COL_ID + " LIKE ? ";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = "%" + search_term + "%";
		Cursor cursor = mSqLiteDatabase.query("girl_party_dress", null, selection, selectionArgs, null, null, COL_ID + " DESC");
		ArrayList<ModelFashion> arrFashions = readCursor(cursor);
		mSqLiteDatabase.close();
		return arrFashions;
	}

	public ArrayList<ModelFashion> getFashionFavoriteList() {
		// The argument is bound as the string "1"; the INTEGER column's affinity lets it match
		// rows stored with favorite 1.
		String selection = COL_FAVORITE + " = ? ";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = "1";
		Cursor cursor = mSqLiteDatabase.query("girl_party_dress", null, selection, selectionArgs, null, null, COL_ID + " DESC");
		ArrayList<ModelFashion> arrFashions = readCursor(cursor);
		mSqLiteDatabase.close();
		return arrFashions;
	}

	public ArrayList<ModelFashion> getFashionFavoriteList(String search_term) {
		String selection = COL_FAVORITE + " = ? and " + COL_ID + " LIKE ? ";
		String[] selectionArgs = new String[2];
		selectionArgs[0] = "1";
		selectionArgs[1] = "%" + search_term + "%";
		Cursor cursor = mSqLiteDatabase.query("girl_party_dress", null, selection, selectionArgs, null, null, COL_ID + " DESC");
		ArrayList<ModelFashion> arrFashions = readCursor(cursor);
		mSqLiteDatabase.close();
		return arrFashions;
	}

	public ArrayList<ModelFashion> getNewFashionList(int id) {
		// The comparison is strict: passing 40 returns ids 41 and above, highest first.
		String selection = COL_ID + " > ? ";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(id);
		Cursor cursor = mSqLiteDatabase.query("girl_party_dress", null, selection, selectionArgs, null, null, COL_ID + " DESC");
		ArrayList<ModelFashion> arrFashions = readCursor(cursor);
		mSqLiteDatabase.close();
		return arrFashions;
	}

	public ArrayList<ModelFashion> getNewFashionList(int id, String search_term) {
		String selection = COL_ID + " > ? and " + COL_ID + " LIKE ? ";
		String[] selectionArgs = new String[2];
		selectionArgs[0] = String.valueOf(id);
		selectionArgs[1] = "%" + search_term + "%";
		Cursor cursor = mSqLiteDatabase.query("girl_party_dress", null, selection, selectionArgs, null, null, COL_ID + " DESC");
		ArrayList<ModelFashion> arrFashions = readCursor(cursor);
		mSqLiteDatabase.close();
		return arrFashions;
	}

	public int getLastId() {
		// No ORDER BY is given, so this takes whichever row the cursor returns last, and 0 when
		// the table is empty.
		Cursor cursor = mSqLiteDatabase.query("girl_party_dress", null, null, null, null, null, null);
		int lastId = 0;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				lastId = CursorUtils.getInt(cursor, COL_ID);
			}
			cursor.close();
		}
		mSqLiteDatabase.close();
		return lastId;
	}

}
