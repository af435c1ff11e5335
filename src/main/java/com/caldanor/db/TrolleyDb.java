/*
 * Keeps a per-user shopping trolley in the local SQLite table t_shop_order and looks up product
 * details and substitutes in the cigar catalogue through CigarDb. Nearly every method opens its
 * own DatabaseHelper, runs one statement or query and closes the database in a finally block, so
 * calls share no open connection. Rows are read back through searchRow, which maps each cursor row
 * to a TrolleyObj whose fields are all strings. Write methods log and swallow exceptions and
 * report the outcome only as a boolean, so callers see false on failure and never an exception.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldanor.act.trolley.TrolleyCmd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrolleyDb extends BaseDb {
	/**
	 * Shared by the schema, every query and the inherited BaseDb constructor, so renaming it
	 * renames the table for all of them.
	 */
	public static String table_name = "t_shop_order";// 表 
	/**
	 * Projection used by searchRow; each name here must have a matching getColumnIndex and setter
	 * there, and schema columns left out (qty_lmt, cgt_pic) are never read back.
	 */
	static String[] columns = new String[]{"auto_id","cgt_code","cgt_short_code","cgt_name","cgt_num","cgt_price","cgt_retail","cgt_demand",
		"cgt_sale","user_id"};
	/**
	 * Kept so each method can build its own DatabaseHelper and so CigarDb and TrolleyCmd can be
	 * handed a context.
	 */
	Context ctx = null;
	public TrolleyDb(Context context){
		super(context,table_name);
		ctx = context; 
	}
	/**
	 * Failures are only logged, so calling this when the table already exists (the statement has
	 * no IF NOT EXISTS) leaves the old table and its rows untouched.
	 */
	public static void createTable(SQLiteDatabase db){
		String sql_tso = "CREATE TABLE " +table_name+
				" (auto_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"cgt_code text not null,cgt_short_code text not null,cgt_name text not null," +
				"cgt_price REAL,cgt_retail REAL,cgt_num  INTERGER,cgt_demand INTERGER,qty_lmt text,cgt_sale text," +
				"cgt_pic text,user_id text);";
		Log.i("createDBsql t_shop_order=", "" + sql_tso);
		 
		try {
 
			db.execSQL(sql_tso); 
		}catch(Exception e){ 
			Log.v("TrolleyDb", e.getMessage());
		}
		
	}
	/**
	 * Paired with createTable to rebuild the table; IF EXISTS makes it a no-op on a fresh
	 * database.
	 */
	public static void dropTable(SQLiteDatabase db){
		String sql = "DROP TABLE IF EXISTS  " +table_name;
		try{
 
			db.execSQL(sql);
 
		}catch(Exception e){ 
			Log.v("TrolleyDb", e.getMessage());
		}
	} 
	/**
	 * Matches on cgt_code alone across all users and takes the first row; with no match the caller
	 * gets an empty TrolleyObj whose fields are all null rather than null itself.
	 */
	public TrolleyObj getTrolleyObjectByCode(String cgt_code){
		List<TrolleyObj> records = new ArrayList<TrolleyObj>();
		TrolleyObj obj = new TrolleyObj();
		records = this.searchRow("cgt_code=?", new String[]{cgt_code}, null, null, null, null);
		if(records.size() > 0){
			obj = records.get(0);
		}else{
			obj = new TrolleyObj();
		}
		return obj;
	}
	/**
	 * Returns "" when auto_id is null or empty or when no row has that id, otherwise the cgt_code
	 * of the first matching row.
	 */
	public String getCgtCodeByAutoID(String auto_id){
		String cgt_code = "";
		TrolleyObj obj = new TrolleyObj();
		if(auto_id == null || auto_id.equals("")){ 
		}else{
			List<TrolleyObj> records = this.searchRow("auto_id=?", new String[]{auto_id}, null, null, null, null);
			if(records != null && !records.isEmpty()){
				if(records.size() > 0){
					obj = records.get(0);
				}
				cgt_code = obj.getCgt_code();
			}
		}
		return cgt_code;
	}
	/**
	 * Arguments pass straight to SQLiteDatabase.query with distinct off; display is its limit, for
	 * example "5" for at most five rows. Any error, including a bad where clause, is logged and
	 * yields the rows collected so far, usually an empty list, never null.
	 */
	public List<TrolleyObj> searchRow(String where, String[] params, String group,
			String having ,String order,String display){
		List<TrolleyObj> col = new ArrayList<TrolleyObj>();

		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();
		Cursor cw = null; 
		try{
			cw = os.query(false, table_name, columns ,where,
					params, group, having, order, display);
			if(cw != null){
				// Indexes are looked up once before the loop so each row only calls getString;
				// every column is read as text, so REAL prices come back in their string form.
				int auto_idColumn = cw.getColumnIndex("auto_id");
				int cgt_codeColumn = cw.getColumnIndex("cgt_code");
				int cgt_short_code = cw.getColumnIndex("cgt_short_code");
				int cgt_nameColumn = cw.getColumnIndex("cgt_name");
				int cgt_numColumn = cw.getColumnIndex("cgt_num");
				int cgt_priceColumn = cw.getColumnIndex("cgt_price");
				int cgt_retailColumn = cw.getColumnIndex("cgt_retail");
				int cgt_demandColumn = cw.getColumnIndex("cgt_demand");
				int user_idColumn = cw.getColumnIndex("user_id");
				int cgt_saleColumn = cw.getColumnIndex("cgt_sale");
				if (cw.moveToFirst()) {
					do{
						TrolleyObj obj = new TrolleyObj();
						obj.setAuto_id(cw.getString(auto_idColumn));
						obj.setCgt_code(cw.getString(cgt_codeColumn));
						obj.setCgt_name(cw.getString(cgt_nameColumn));
						obj.setCgt_num(cw.getString(cgt_numColumn));
						obj.setCgt_price(cw.getString(cgt_priceColumn));
						obj.setCgt_retail(cw.getString(cgt_retailColumn));
						obj.setCgt_demand(cw.getString(cgt_demandColumn));
						obj.setCgt_sale(cw.getString(cgt_saleColumn));
						obj.setUser_id(cw.getString(user_idColumn));
						obj.setCgt_short_code(cw.getString(cgt_short_code));
						col.add(obj);
					}while(cw.moveToNext());
				}
			}
		}catch(Exception e){ 
			Log.v("TrolleyDb", e.getMessage());
		}finally{
			// The cursor is closed before the database so both are released even when the query
			// threw.
			if(cw != null){
				cw.close();
			}
			os.close();
		}
		return col;
	}
	/**
	 * Reads um_sale_name from the cigar table for one code; the literal default is returned when
	 * no row matches or the query fails, so callers always get a non-null string unless the stored
	 * value itself is null.
	 */
	public String getSaleNameByCgtcode(String cgt_code) { 
		String sale_name ="条";
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();
		Cursor cw = null;   
		try { 
			cw = os.query("cigar", new String[] { "um_sale_name" },
					"cgt_code=?", new String[] { cgt_code }, null,
					null, null, null);

			if (cw != null) {
				int um_sale_nameColumn = cw.getColumnIndex("um_sale_name"); 
				if (cw.moveToFirst()) { 
					sale_name = cw.getString(um_sale_nameColumn);

				} 
			}
		} catch (Exception e) {
			Log.e("TrolleyDb.getSaleByCgtcode ", e.getMessage());
		} finally {
			if (cw != null) {
				cw.close();
			}
			os.close();
		}
		return sale_name;
	}
	/**
	 * Sets both quantities for one code and user; execSQL reports no row count, so true means only
	 * that no exception was thrown, including when nothing matched.
	 */
	public boolean updateCgt_numByCode(String cgt_code,String cgt_num,
			String cgt_demand,String user_id){
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase(); 
		String val ="update "+table_name+" set cgt_num=?,cgt_demand=?"
				+ " where cgt_code=? and user_id=?";  
		boolean isSuccess = false;
		try{
			os.execSQL(val, new Object[]{cgt_num, cgt_demand, cgt_code, user_id});	
			isSuccess = true;
		}catch(Exception e){
			Log.v("TrolleyDb", e.getMessage());
		}finally{
			os.close();
		} 
		return isSuccess;
	}
	///删除
	public boolean delByCode(String code,String user_id){
		boolean isSuccess = false;
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();
		try{
			os.delete(table_name, "cgt_code=? and user_id=?", new String[]{code, user_id});	
			isSuccess = true;
		}catch(Exception e){
			Log.v("TrolleyDb", e.getMessage());
		}finally{
			os.close();
		} 
		return isSuccess;
	}
	/**
	 * Removes one row by its AUTOINCREMENT key; like delByCode, true does not mean a row existed.
	 */
	public boolean delByAutoId(String auto_id){
		boolean isSuccess = false;
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();
		try{
			os.delete(table_name, "auto_id=?", new String[]{auto_id});	
			isSuccess = true;
		}catch(Exception e){
			Log.v("TrolleyDb", e.getMessage());
		}finally{
			os.close();
		} 
		return isSuccess;
	}
	//是否存在
	public boolean isExist(final String cgt_code, final String user_id){
		boolean isExist = false;
		List<TrolleyObj> col = searchRow("cgt_code=? and user_id=?", new String[]{cgt_code, user_id}, null, null, null, null);
			
		if(col.size() > 0){
			isExist = true;
		}
			
		return isExist;
	} 
	/**
	 * Replaces any existing row for the same code and user with one built from the map; the delete
	 * runs first, so if the insert then fails the old row is already gone.
	 */
	public boolean addRow( Map<String, Object> m){
		
		boolean isSuccess = false;
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();

		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		List<String> args = new ArrayList<String>();
		// String.valueOf turns a missing key into the text "null", which is then used as the match
		// value for the delete.
		String cgt_code = String.valueOf(m.get("cgt_code"));
		String user_id = String.valueOf(m.get("user_id"));
		try{ 
			delByCode(cgt_code,user_id);
			Iterator<String> iterator = m.keySet().iterator();

			// Column order follows the map's key iteration, and every key must be a real column
			// name. For {cgt_code=A, cgt_num=3} this builds "insert into
			// t_shop_order(cgt_code,cgt_num) values(?,?)" with arguments ["A","3"].
			while(iterator.hasNext()){
				String key = iterator.next();

				columns.append(key).append(",");
				values.append("?").append(",");
				args.add(String.valueOf(m.get(key)));

			}
			// Trimming the trailing comma assumes at least one key; an empty map makes substring
			// throw, which the catch turns into a false result.
			String sql = "insert into " + table_name + "("
					+ columns.substring(0, columns.length() - 1).toString()
					+ ") values(" + values.substring(0, values.length() - 1)
					+ ")";
			os.execSQL(sql, args.toArray());	
			isSuccess = true;
		}catch(Exception e){
			Log.v("TrolleyDb", e.getMessage());
		}finally{
			os.close();
		} 
		return isSuccess;
	}
	/**
	 * Inserts the map as a new row when the code is not yet in this user's trolley; otherwise it
	 * keeps the existing row and only changes its quantities.
	 */
	public boolean addOrUpdateRow( Map<String, Object> m){
		boolean isSuccess = false;
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();

		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		List<String> args = new ArrayList<String>();
		String cgt_code = String.valueOf(m.get("cgt_code"));
		String user_id = String.valueOf(m.get("user_id"));
		try{
			// searchRow opens and closes its own connection, separate from os opened above.
			List<TrolleyObj> col = searchRow("cgt_code=? and user_id=?", new String[]{cgt_code, user_id}, null, null, null, null);
			if(col.size() <= 0){
				Iterator<String> iterator = m.keySet().iterator();
				while(iterator.hasNext()){
					String key = iterator.next();
					columns.append(key).append(",");
					values.append("?").append(",");
					args.add(String.valueOf(m.get(key)));
				}
				String sql = "insert into " + table_name + "("  
						+ columns.substring(0, columns.length() - 1).toString() 
						+ ") values(" + values.substring(0, values.length() - 1)
						+ ")";
				os.execSQL(sql, args.toArray());	
				isSuccess = true;
			}else{
				// already in the trolley: add the quantities and re-check them against the limits
				String sNum = col.get(0).getCgt_num();								
				// Both counts must parse as integers; a non-numeric value throws
				// NumberFormatException and the method returns false. Example: stored "5" plus
				// incoming "3" gives 8, passed as "8" for both arguments.
				String nNum = String.valueOf(m.get("cgt_num"));
				int num = Integer.valueOf(sNum) + Integer.valueOf(nNum);
				TrolleyCmd cmd = new TrolleyCmd();
				String cgt_num = cmd.getOrderNumObj(String.valueOf(num),
						 String.valueOf(num),
						 cgt_code, ctx).getOrderNum();					
				// The value from TrolleyCmd is written to cgt_num and cgt_demand alike, and the
				// update's own boolean is not checked, so this branch returns true even if that
				// update failed.
				updateCgt_numByCode(cgt_code, cgt_num, cgt_num, user_id); 	
				isSuccess = true;
			}
		}catch(Exception e){
			Log.v("TrolleyDb", e.getMessage());
		}finally{
			os.close();
		} 
		return isSuccess;
	}
	/**
	 * The delete has no where clause, so every row of the table goes; success again means only
	 * that no exception was thrown.
	 */
	public boolean clearTrolleyByUser(String user_id){
		boolean isSuccess = false;
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();
		try{
			os.delete(table_name, null, null);	
			isSuccess = true;
		}catch(Exception e){
			Log.v("TrolleyDb", e.getMessage());
		}finally{
			os.close();
		} 
		return isSuccess; 
	}
	/**
	 * Non-static inner class, so an instance needs an enclosing TrolleyDb; it is also used for
	 * substitute suggestions, where auto_id, cgt_num, cgt_demand and user_id stay null.
	 */
	public class TrolleyObj{

		String auto_id;
		String cgt_code;
		String cgt_name;
		String cgt_num;
		String cgt_demand;
		String cgt_price;
		String cgt_retail;
		String cgt_sale;
		String user_id;
		String cgt_short_code;
		public String  getAuto_id(){
			return auto_id;
		}
		public void setAuto_id(String auto_id){
			this.auto_id = auto_id;
		}
		public String  getCgt_code(){
			return cgt_code;
		}
		public void setCgt_code(String cgt_code){
			this.cgt_code = cgt_code;
		}
		public String  getCgt_num(){
			return cgt_num;
		}
		public void setCgt_num(String cgt_num){
			this.cgt_num = cgt_num;
		}
		public String  getCgt_price(){
			return cgt_price;
		}
		public void setCgt_price(String cgt_price){
			this.cgt_price = cgt_price;
		}
		public String  getUser_id(){
			return user_id;
		}
		public void setUser_id(String user_id){
			this.user_id = user_id;
		}
		public String  getCgt_name(){
			return cgt_name;
		}
		public void setCgt_name(String cgt_name){
			this.cgt_name = cgt_name;
		}
		public String  getCgt_demand(){
			return cgt_demand;
		}
		public void setCgt_demand(String cgt_demand){
			this.cgt_demand = cgt_demand;
		}
		public String  getCgt_short_code(){
			return cgt_short_code;
		}
		public void setCgt_short_code(String cgt_short_code){
			this.cgt_short_code = cgt_short_code;
		}
		public String  getCgt_retail(){
			return cgt_retail;
		}
		public void setCgt_retail(String cgt_retail){
			this.cgt_retail = cgt_retail;
		}

		public String  getCgt_sale(){
			return cgt_sale;
		}
		public void setCgt_sale(String cgt_sale){
			this.cgt_sale = cgt_sale;
		}
	}

	/**
	 * Holds one catalogue row from CigarDb as strings; getCgtInfoByCode fills it, and it stays all
	 * null when no row is found.
	 */
	public class CgtInfoObj{
		private String cgt_code;
		private String cgt_name;
		private String promote;
		private String qty_lmt;
		private String price;
		private String rtl_price;
		private String um_sale_name;
		private String category;
		private String color; 
		private String is_mrb;
		private String is_sell;
		private String is_multi;
		private String is_co_multi;
		private String is_co_lmt;
		private String short_name;
		private String short_code;
		private String cgt_name_pinyin;
		public String getCgt_code() {
			return cgt_code;
		}
		public void setCgt_code(String cgt_code) {
			this.cgt_code = cgt_code;
		}	
		public String getCgt_name() {
			return cgt_name;
		}
		public void setCgt_name(String cgt_name) { 
			this.cgt_name = cgt_name;
		}
		public String getPromote() {
			return promote;
		}
		public void setPromote(String promote) { 
			this.promote = promote;
		}
		public String getQty_lmt() {
			return qty_lmt;
		}
		public void setQty_lmt(String qty_lmt) { 
			this.qty_lmt = qty_lmt;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getRtl_price() {
			return rtl_price;
		}
		public void setRtl_price(String rtl_price) {
			this.rtl_price = rtl_price;
		}
		public String getUm_sale_name() {
			return um_sale_name;
		}
		public void setUm_sale_name(String um_sale_name) { 
			this.um_sale_name = um_sale_name;
		}
		public String getCategory() {
			return category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color){
			this.color = color;
		} 
		public String getIs_mrb() {
			return is_mrb;
		}
		public void setIs_mrb(String is_mrb) {
			this.is_mrb = is_mrb;
		}
		public String getIs_sell() {
			return is_sell;
		}
		public void setIs_sell(String is_sell) {
			this.is_sell = is_sell;
		}
		public String getIs_multi() {
			return is_multi;
		}
		public void setIs_multi(String is_multi) {
			this.is_multi = is_multi;
		}
		public String getIs_co_multi() {
			return is_co_multi;
		}
		public void setIs_co_multi(String is_co_multi) {
			this.is_co_multi = is_co_multi;
		}
		public String getIs_co_lmt() {
			return is_co_lmt;
		}
		public void setIs_co_lmt(String is_co_lmt) {
			this.is_co_lmt = is_co_lmt;
		}
		public String getShort_name() {
			return short_name;
		}
		public void setShort_name(String short_name) {
			this.short_name = short_name;
		}
		public String getShort_code() {
			return short_code;
		}
		public void setShort_code(String short_code) {
			this.short_code = short_code;
		}
		public String getCgt_name_pinyin() {
			return cgt_name_pinyin;
		}
		public void setCgt_name_pinyin(String cgt_name_pinyin) {
			this.cgt_name_pinyin = cgt_name_pinyin;
		}

	}
	public CgtInfoObj getCgtInfoByCode( String cgt_code){
		CgtInfoObj cio = new CgtInfoObj();
		CigarDb cigarDb = new CigarDb(ctx);
		// sqlEscapeString wraps the code in single quotes and doubles any quote inside it, so the
		// code is matched as a literal.
		List<Map<String, Object>> col = cigarDb.searchRow("cgt_code=" + DatabaseUtils.sqlEscapeString(String.valueOf(cgt_code)));
		if(col.size() > 0){
			Map<String, Object> row = col.get(0);
			// Each value goes through String.valueOf, so a key absent from the row map becomes the
			// text "null" instead of null.
			cio.setCgt_code(String.valueOf(row.get("cgt_code")));
			cio.setCgt_name(String.valueOf(row.get("cgt_name")));
			cio.setPromote(String.valueOf(row.get("promote")));
			cio.setQty_lmt(String.valueOf(row.get("qty_lmt")));
			cio.setPrice(String.valueOf(row.get("price")));
			cio.setRtl_price(String.valueOf(row.get("rtl_price")));
			cio.setUm_sale_name(String.valueOf(row.get("um_sale_name")));
			cio.setCategory(String.valueOf(row.get("category")));
			cio.setColor(String.valueOf(row.get("color")));
			cio.setIs_mrb(String.valueOf(row.get("is_mrb")));
			cio.setIs_sell(String.valueOf(row.get("is_sell")));
			cio.setIs_multi(String.valueOf(row.get("is_multi")));
			cio.setIs_co_multi(String.valueOf(row.get("is_co_multi")));
			cio.setIs_co_lmt(String.valueOf(row.get("is_co_lmt")));
			cio.setShort_code(String.valueOf(row.get("short_code")));
			cio.setShort_name(String.valueOf(row.get("short_name")));
			cio.setCgt_name_pinyin(String.valueOf(row.get("gt_name_pinyin")));
		}
		return cio;
	}
	/**
	 * Suggests up to limit catalogue items of the same category as cgt_code, excluding that item,
	 * anything already in the trolley and any with qty_lmt of 0, mapped onto TrolleyObj with only
	 * catalogue fields set.
	 */
	public List<TrolleyObj> getInsteadByType( String cgt_code, String limit){
		List<TrolleyObj>  gi = new ArrayList<TrolleyObj>();
		CgtInfoObj obj = this.getCgtInfoByCode(cgt_code);
		// With no catalogue row this is null, and String.valueOf below turns it into the quoted
		// text 'null', so the category filter matches only a category literally named null.
		String type = obj.getCategory();
		//获取trolley内商品code
		String codes = this.getQuotedTrolleyCgtCodes();
		String where = " category = " + DatabaseUtils.sqlEscapeString(String.valueOf(type))
				+ " and cgt_code!=" + DatabaseUtils.sqlEscapeString(String.valueOf(cgt_code))
				+ " and cgt_code not in(" + codes + ") and qty_lmt != 0";
		CigarDb cigarDb = new CigarDb(ctx);
		// limit must be a decimal integer string; anything else throws NumberFormatException out
		// of this method, since nothing here catches it.
		List<Map<String, Object>> dataList = cigarDb.searchRow(where, Integer.valueOf(limit).intValue());
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> itemData = dataList.get(i);
			TrolleyObj cio = new TrolleyObj();
			cio.setCgt_code(String.valueOf(itemData.get("cgt_code")));
			cio.setCgt_name(String.valueOf(itemData.get("cgt_name")));
			cio.setCgt_price(String.valueOf(itemData.get("price")));
			cio.setCgt_retail(String.valueOf(itemData.get("rtl_price")));
			cio.setCgt_short_code(String.valueOf(itemData.get("short_code")));
			cio.setCgt_sale(String.valueOf(itemData.get("cgt_sale")));
			gi.add(cio);
		}
		return gi;
	}
	/**
	 * Same filter as getInsteadByType but returns CigarDb's raw row maps, keeping every catalogue
	 * column instead of mapping onto TrolleyObj.
	 */
	public List<Map<String, Object>> getInsteadRowsByType( String cgt_code, String limit){
		CgtInfoObj obj = this.getCgtInfoByCode(cgt_code);
		String type = obj.getCategory();
		//获取trolley内商品code
		String codes = this.getQuotedTrolleyCgtCodes();
		String where = " category = " + DatabaseUtils.sqlEscapeString(String.valueOf(type))
				+ " and cgt_code!=" + DatabaseUtils.sqlEscapeString(String.valueOf(cgt_code))
				+ " and cgt_code not in(" + codes + ") and qty_lmt != 0";
		CigarDb cigarDb = new CigarDb(ctx);
		List<Map<String, Object>> dataList = cigarDb.searchRow(where, Integer.valueOf(limit).intValue()); 
		return dataList;
	} 
	/**
	 * Reads every row for all users; rows A and B give "A,B", an empty trolley gives "", and codes
	 * are not quoted, so the result is not meant for SQL.
	 */
	public String getTrolleyAllCgtCode(){
		StringBuffer sb = new StringBuffer();
		List<TrolleyObj> col = searchRow(null, null, null, null, null, null); 
		
		Iterator<TrolleyObj> it = col.iterator();
		while(it.hasNext()){
			TrolleyObj to = it.next();
			sb.append(to.getCgt_code()).append(",");
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}
	/**
	 * Builds the body of the not in(...) list: rows A and B give 'A','B', each escaped; the comma
	 * is added before every item after the first so no trailing one needs trimming.
	 */
	private String getQuotedTrolleyCgtCodes(){
		StringBuilder sb = new StringBuilder();
		for (TrolleyObj to : searchRow(null, null, null, null, null, null)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(to.getCgt_code())));
		}
		return sb.toString();
	}
	/**
	 * Updates both counts for the code in every user's rows; success means no exception, not that
	 * a row changed.
	 */
	public boolean UpdateNum(String cgt_code,String num){
		String updatesql = "update t_shop_order set cgt_num = ?,cgt_demand = ? where cgt_code = ?";
		boolean isSuccess = false;
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase os = mOpenHelper.getWritableDatabase();
		try{
			os.execSQL(updatesql, new Object[]{num, num, cgt_code});
			isSuccess = true;
		}catch(Exception e){
			Log.v("TrolleyDb", e.getMessage());
		}finally{ 
			os.close();
		}
		return isSuccess; 
	}
	/**
	 * Calls the inherited DeleteAllData and then SaveContentValue for this table, in that order,
	 * so what was there before is not merged with lv.
	 */
	public void insterTrolley(List<ContentValues> lv){ 
		this.DeleteAllData();    
		this.SaveContentValue(lv, table_name);  
	}
}
