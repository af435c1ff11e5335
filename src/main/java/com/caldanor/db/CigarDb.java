/*
 * Local cigarette catalogue table. CreateTable defines the product columns, insterCigarDb replaces
 * the whole contents, and getAllNameMap builds a lookup from the comma-separated keys in the name
 * column to each product's cgt_name. All other queries go through BaseDb using the table name
 * passed to its constructor.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CigarDb extends BaseDb {

	private static final String TAG = "CigarDb";
	public static final String tabName = "cigar";

	public CigarDb(Context context) {

		super(context, tabName);

	}

	// 创建表
	public static void CreateTable(SQLiteDatabase db) {
		try {

			// The statement is built column by column with a trailing comma on each part; only the
			// final column has none, which is why new columns must go before it.
			String sql = "CREATE TABLE if not exists " + tabName + " (";

			sql += "cgt_name TEXT,";
			sql += "cgt_code TEXT,";
			sql += "promote TEXT,";
			sql += "qty_lmt TEXT,";
			// price is the only non-TEXT column, but BaseDb.searchRow still returns it as a
			// string, because every column is read with getString.
			sql += "price float,";
			sql += "rtl_price TEXT,";
			sql += "um_sale_name TEXT,";
			sql += "category TEXT,";
			sql += "color TEXT,";
			sql += "is_mrb TEXT,";
			sql += "is_sell TEXT,";
			sql += "is_multi TEXT,";
			sql += "is_co_multi TEXT,";
			sql += "is_co_lmt TEXT,";
			sql += "n_cgt_code TEXT,";
			sql += "short_name TEXT,";
			sql += "short_code TEXT,";
			sql += "cgt_carton_code TEXT,";
			sql += "cgt_packet_code TEXT,";
			sql += "cgt_type_name TEXT,";
			sql += "mfr_name TEXT,";
			sql += "mfr_id TEXT,";
			sql += "cgt_brand_name TEXT,";
			sql += "filter_color TEXT,";
			sql += "tar_val TEXT,";
			sql += "gas_nicotine TEXT,";
			sql += "co_cont TEXT,";
			sql += "brd_type TEXT,";
			sql += "brd_type_name TEXT,";
			sql += "pack_kind TEXT,";
			sql += "deal_type TEXT,";
			sql += "spec TEXT,";
			sql += "net_date TEXT,";
			sql += "cgt_name_pinyin TEXT,";
			sql += "com_cgt_is_advise TEXT,";
			sql += "name TEXT";// 如果增加字段，请加在此字段之前
			sql += ")";

			db.execSQL(sql);

		} catch (Exception ex) {

			Log.v(TAG, ex.getMessage());

		}

	}

	// 删除表
	public static void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS   " + tabName;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v("TrolleyDb", e.getMessage());
		}
	}

	// 获得所有卷烟名称的map，英文(拼音)作为key，中文作为value
	public Map<String, String> getAllNameMap() {
		Map<String, String> m = new HashMap<String, String>();
		DatabaseHelper dbHelper = new DatabaseHelper(ctx);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Only the two columns the map needs are fetched; distinct is false, so duplicate rows
			// are read again but yield the same entries.
			String[] cs = { "cgt_name", "name" };
			cursor = db.query(false, tabName, cs, null, null, null, null, null,
					null); // 获得数据库游标cursor
			if (cursor != null) { // 如果游标不为空
				int cgt_nameColumn = cursor.getColumnIndex("cgt_name");
				int nameColumn = cursor.getColumnIndex("name");
				if (cursor.moveToFirst()) {
					do {
						String cnName = cursor.getString(cgt_nameColumn);
						String enName = cursor.getString(nameColumn);
						// name holds comma-separated keys, each mapped to this row's cgt_name. For
						// example, "abc,ab" with name X gives abc→X and ab→X. A later row with the
						// same key overwrites the earlier one. A row without keys adds nothing.
						String[] enNames = enName == null ? new String[0] : enName.split(",");
						for (int i = 0; i < enNames.length; i++) {
							// Empty pieces, such as the middle one in "a,,b", are skipped, so the
							// empty string never becomes a key.
							if (!enNames[i].equals("")) {
								m.put(enNames[i], cnName);
							}
						}
					} while (cursor.moveToNext()); // 游标下移一位移指针
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		// On a failed query, the map holds only the entries read before the failure, possibly
		// none.
		return m;

	}

	public void insterCigarDb(final List<ContentValues> lv) {

		// Replaces rather than merges: all old rows are deleted before the new list is inserted in
		// one transaction.
		super.DeleteAllData();

		super.SaveContentValue(lv, tabName);
	}
}
