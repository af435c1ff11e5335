/*
 * Generic SQLite access over one table, whose name each subclass passes to the constructor. Every
 * public method builds a fresh DatabaseHelper from the stored Context, opens the database, does
 * its work and closes it in a finally block, so no connection or cursor is kept between calls.
 * Reads go through the full searchRow overload, which turns each result row into a map from column
 * name to string value. Writes go through SaveMap, SaveContentValue or SaveVal. Exceptions are
 * caught inside and logged or dropped, so callers see an empty list or a partial write rather than
 * an error.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseDb {
	/**
	 * Shared with subclasses, which open their own helpers from it, as CigarDb does.
	 */
	Context ctx = null;
	/**
	 * Default table for the overloads that take no table argument; it stays null when the
	 * one-argument constructor is used, so those overloads then pass null as the table name.
	 */
	private String tabName = null;

	public BaseDb(Context context, String _tabName) {
		ctx = context;
		tabName = _tabName;
	}

	public BaseDb(Context context) {
		ctx = context;
	}

	
	public void SaveList(List<Map<String, Object>> list) {
		SaveList(list, tabName);

	}
	//获取表数据大小
	public int getTableSize() {
		// Counts by loading every row into maps, so the cost grows with the table; it gives 0 when
		// the query fails, because searchRow then returns an empty list.
		List<Map<String, Object>> list=searchRow();
		return list.size();
	}
    //判断收藏夹是否已存在,以据判断是否能够收藏
	public boolean favoritesIsExist(String cgt_code,String cgt_name){
		boolean result=false;
		
		//生成条件
		String selection="  cgt_code=? or cgt_name=?";
		// A row matches when its code or its name equals the argument; String.valueOf turns a null
		// argument into the text "null", which is then compared literally.
		String[] selectionArgs = new String[] { String.valueOf(cgt_code), String.valueOf(cgt_name) };
		
		List<Map<String, Object>> col=searchRow(tabName, null, selection, selectionArgs, null, null, null, null);
		if(col.size()>0){
			result=true;
		}
		return result;
	}
	public void SaveList(List<Map<String, Object>> list, String tableName) {

		// Each map is inserted through SaveMap, which opens and closes the database for every row
		// with no transaction, so a failing row is logged and the remaining rows are still tried.
		Iterator<Map<String, Object>> iter = list.iterator();//查询出的数据再有LIst里面保存，如果在用列表遍历	SaveMap

		while (iter.hasNext()) {

			SaveMap(iter.next(), tableName);

		}

	}

	private void SaveMap(Map<String, Object> map, String tableName) {//根据查询出的map使用保存语句insert

		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			Iterator<String> iter = map.keySet().iterator();

			ContentValues cv = new ContentValues();

			while (iter.hasNext()) {

				String key = iter.next();

				Object val = map.get(key);

				// Null or empty keys and null values are left out of the row, so those columns
				// take their defaults; every kept value is stored as its toString text, e.g.
				// Integer 3 becomes "3".
				if (key != null && val != null && !key.equals(""))

				{

					cv.put(key, val.toString());

				}

			}

			db.insert(tableName, null, cv);

		} catch (Exception ex) {

			Log.v("BaseDb", ex.getMessage());

		} finally {

			db.close();

		}
	}
	
	public void SaveContentValue(List<ContentValues> lv,String tableName) {
		
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			// One transaction wraps the whole loop, so the rows are committed together at
			// endTransaction instead of one by one.
			db.beginTransaction(); // 开启事物
			
			for(int i=0;i<lv.size();i++){
				db.insert(tableName, null, lv.get(i));

			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			
	
		} catch (Exception ex) {

			Log.v("BaseDb", ex.getMessage());

		} finally {

			db.close();

		}
		
	}

	public List<Map<String, Object>> searchRow(String[] columns) {

		return searchRow(tabName, columns, null, null, null, null, null, null);

	}

	public List<Map<String, Object>> searchRow() {

		return searchRow(tabName, null, null, null, null, null, null, null);

	}
	
	public List<Map<String, Object>> searchBySql(String tableName,String selection) {
		return searchRow(tableName, null, selection, null, null, null, null, null);
	}
	
	public List<String> searchRow_single() {
		return searchRow_single(tabName, null, null, null, null, null, null, null);
		
	}

	public List<Map<String, Object>> searchRow(String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		return searchRow(tabName, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);

	}

	public List<Map<String, Object>> searchRow(String selection) {

		return searchRow(tabName, null, selection, null, null, null, null, null);

	}

	public List<Map<String, Object>> searchRow(String where,int top) {

		// top becomes the LIMIT text, e.g. 5 gives "5", so at most five rows come back; where is
		// raw SQL with no bound arguments.
		return searchRow(tabName, null, where, null, null, null, null,String.valueOf(top));

	}
	
	public List<String> searchRow_single(String table_name, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		DatabaseHelper dbHelper = new DatabaseHelper(ctx);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<String> col = new ArrayList<String>();

		Cursor cursor = null;
		
		StringBuffer s=new StringBuffer();

		try

		{

			cursor = db.query(table_name, columns, selection, selectionArgs,

			groupBy, having, orderBy, limit);
			
			int i =0;
			
			if (cursor != null) {

				while (!cursor.isLast()) {

					cursor.moveToNext();
					if(columns!=null){
						// 每行依次加入按列正序和倒序拼接的字符串
						s=new StringBuffer();
						// For columns {a, b} and a row holding x and y, this adds "x,y" and then
						// "y,x"; the substring drops the trailing comma.
						for(i=0;i<columns.length;i++){
							
							s.append(cursor.getString(i)).append(",");
						}
						
						col.add(s.substring(0,s.length()-1));
						s=new StringBuffer();
						for(i=columns.length-1;i>=0;i--){
							
							s.append(cursor.getString(i)).append(",");
						}
						col.add(s.substring(0,s.length()-1));
					}else{
						// Without a column list, only the first column of each row is kept.
						col.add(cursor.getString(0));
					}

				}

			}

		}

		catch (Exception ex) {

			Log.v("BaseDb:", ex.getMessage());

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return col;

	}
	

	public List<Map<String, Object>> searchRow(String table_name,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {

		DatabaseHelper dbHelper = new DatabaseHelper(ctx);

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		List<Map<String, Object>> col = new ArrayList<Map<String, Object>>();

		Cursor cursor = null;

		try

		{

			cursor = db.query(table_name, columns, selection, selectionArgs,

			groupBy, having, orderBy, limit);

			if (cursor != null) {
				// header maps each column name to its cursor index, built once per query and
				// reused for every row.
				Map<String, Object> header = new HashMap<String, Object>();
				String[] names =cursor.getColumnNames();
				for(int i=0; i< names.length;i++)
				{
					header.put(names[i], cursor.getColumnIndex(names[i]));
				}
				
				if( cursor.moveToFirst())
				{
				do{
					// A fresh map for each row; if the result has duplicate column names, only one
					// survives, because map keys are unique.
					Map<String, Object> body = new HashMap<String, Object>();
					for(int j=0; j< names.length;j++)
					{
						String key =names[j];
						int index = Integer.valueOf(header.get(names[j]).toString());
						// Every value is read as a string whatever its stored type, so numbers
						// come back as text and SQL NULL comes back as null.
						String val = cursor.getString(index);
						body.put(key, val);
					}
					col.add(body);
				}while( cursor.moveToNext());
				}
				
			}

		}

		catch (Exception ex) {
			// A failed query is only logged; callers get the rows collected before the failure,
			// often an empty list.
			Log.v("BaseDb:", ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return col;

	}
	
	// 删除源数据库所有数据
		public void DeleteAllData() {

			DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			try {
				// A null where clause removes every row of the table.
				db.delete(tabName, null, null);
			} catch (Exception ex) {

				Log.v("BaseDb " + tabName, ex.getMessage());
			} finally {
				db.close();

			}
		}
		public void Delete(String where){
			
			DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			try {
				// where is raw SQL with no bound arguments; failures here are swallowed without
				// logging.
				db.delete(tabName, where, null);
			} catch (Exception ex) {

				
			} finally {
				db.close();

			}
		}
	// 更新数据

	public void UpdateAllData(List<Map<String, Object>> list) {
		
		// Deleting and reinserting run on separate connections with no shared transaction, so an
		// error while saving leaves the table holding only the rows saved up to that point.
		DeleteAllData();
		SaveList(list);
	}
	
	public void SaveVal(Map<String, Object> map) {
		SaveVal(map, tabName);

	}
	
	public void SaveVal(Map<String, Object> map, String tableName) {//根据map按name/value逐行insert

		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			// Stores the map as a name/value table with one row per entry, e.g. {a=1, b=null}
			// inserts (a, "1") and (b, ""); there is no transaction, and errors are dropped
			// silently.
			Iterator<String> iter = map.keySet().iterator();

			

			while (iter.hasNext()) {
				String key = iter.next();
				ContentValues cv = new ContentValues();
				cv.put("name", key);
				Object val = map.get(key);

				if (val != null)

				{

					cv.put("value", val.toString());

				}else{
					cv.put("value", "");
				}

				db.insert(tableName, null, cv);

			}

			

		} catch (Exception ex) {
		} finally {
			db.close();
		}
	}
	
}
