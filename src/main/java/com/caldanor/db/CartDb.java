/*
 * Shopping order table. CreateTable defines rows keyed by an autoincrement id, carrying cigarette
 * code, name, price, quantities, picture and user id, and the constructor points BaseDb's generic
 * queries at it.
 */
package com.caldanor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CartDb extends BaseDb {
	private static final String TAG = "CartDb";
	private static final String tabName = "t_shop_order";
	Context context = null;

	public CartDb(Context _context){
		
		super(_context, tabName);
		context = _context;
	}
	
	//创建表
	public static void CreateTable(SQLiteDatabase db) {
		try
		{
	 	   
			// Code and name are NOT NULL, so an insert through SaveMap is rejected unless both
			// keys carry non-null values.
			String sql_tso ="CREATE TABLE if not exists "+tabName+" (auto_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"+
				    "cgt_code text not null,"+
				    "cgt_name text not null,cgt_price REAL,cgt_num  INTERGER,cgt_demand INTERGER,cgt_pic text,user_id text);";
	        
			db.execSQL(sql_tso);
			
	        
		} catch (Exception ex) {
			
		}

	}
	
	

}
