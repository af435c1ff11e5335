/*
 * Defines a table of order lines, each holding cigarette code and name, original and new quantity,
 * unit, unit price, original amount, retail price and ordertype, all as TEXT. DatabaseHelper calls
 * the static CreateTable and dropTable. insterOrder calls BaseDb's DeleteAllData and then saves
 * the given rows into tabName.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

/*
 * 订单表
 */
public class Order extends BaseDb {
	public static final String tabName = "t_shop_order"; // 订单表
	private static final String TAG = "CigarDb";

	public Order(Context context) {
		super(context, tabName);
	}

	/*
	 * 创建订单表
	 */
	public static void CreateTable(SQLiteDatabase db) {
		// A failure is logged and swallowed, so onCreate continues with the next table.
		try {
			String sql = "CREATE TABLE if not exists "
					+ "t_order" + " (";
			sql += "cgt_code TEXT,";// 烟号
			sql += "cgt_name TEXT,";// 烟名
			sql += "ord_qty TEXT,"; // 原订单数量
			sql += "req_qty TEXT,"; // 新订单数量
			sql += "um_sale_name TEXT,"; // 单位
			sql += "price TEXT,"; // 单价
			sql += "ord_amt TEXT,"; // 原订单金额
			sql += "rtl_price TEXT,"; // 零售价
			sql += "ordertype TEXT";
			sql += ")";
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}

	}

	/*
	 * 删除订单表
	 */
	public static void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS   " + tabName;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v("TrolleyDb", e.getMessage());
		}

	}
	
	
	/**
	 * 清空订单表后存入新数据
	 * 
	 * @param lv
	 *            要插入的数据
	 */
	public void insterOrder(List<ContentValues> lv) {
		super.DeleteAllData();
		super.SaveContentValue(lv, tabName);
	}
}
