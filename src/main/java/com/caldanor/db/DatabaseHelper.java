/*
 * Opens xsm.db through SQLiteOpenHelper. On first creation it calls each table class's static
 * CreateTable. When DATABASE_VERSION is higher than the stored version, it drops every table and
 * runs onCreate again, so all locally stored rows are discarded on upgrade.
 */
package com.caldanor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper  extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "xsm.db";
	private static final int DATABASE_VERSION = 4;// 每次修改数据库字段例需要加1

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TrolleyDb.createTable(db); // 创建购物车
		ConfsDb.CreateTable(db);		
		Brand_name.CreateTable(db);
		Brd_type.CreateTable(db);
		Cgt_type.CreateTable(db);
		CigarDb.CreateTable(db);
		MarketInfo.CreateTable(db);
		Order.CreateTable(db);
		Sale_ploy.CreateTable(db);
		FavoritesDb.CreateTable(db);
		HistoryListDb.CreateTable(db);
		HistoryDetailDb.CreateTable(db);
		SystemSetDb.CreateTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		TrolleyDb.dropTable(db);
		ConfsDb.dropTable(db);
		Brand_name.dropTable(db);
		Brd_type.dropTable(db);
		Cgt_type.dropTable(db);
		CigarDb.dropTable(db);
		MarketInfo.dropTable(db);
		Order.dropTable(db);
		Sale_ploy.dropTable(db);
		FavoritesDb.dropTable(db);
		HistoryDetailDb.dropTable(db);
		HistoryListDb.dropTable(db);
		SystemSetDb.dropTable(db);
		onCreate(db);

	}
	
}
