/*
 * Single-column table of cigarette type names, created and dropped by static hooks and replaced
 * wholesale by insterCgt.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

public class Cgt_type extends BaseDb {

	private static final String TAG = "t_cgt_type";
	public static final String tabName = TAG;

	public Cgt_type(Context context) {
		super(context, tabName);
	}

	// 创建表
	public static void CreateTable(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE if not exists "+tabName+" (";

			sql += "cgt_type_name TEXT";

			sql += ")";

			db.execSQL(sql);
		} catch (Exception ex) {
		}
	}

	// 删除表
	public static void dropTable(SQLiteDatabase db) {
		// IF EXISTS lets the drop run whether or not the table was ever created.
		String sql = "DROP TABLE IF EXISTS   " + tabName;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v("TrolleyDb", e.getMessage());
		}
	}

	public void insterCgt(final List<ContentValues> lv) {
		// Deleting before inserting makes this a full replacement, and the new rows go in under
		// one transaction.
		super.DeleteAllData();
		super.SaveContentValue(lv, tabName);
	}

	

}
