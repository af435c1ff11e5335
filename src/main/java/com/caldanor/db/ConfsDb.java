/*
 * Keeps one remembered login row (isrem, uid, pwd, mobile) in the confs table of DatabaseHelper's
 * database. DatabaseHelper calls the static CreateTable and dropTable with its own database. Each
 * instance method opens a fresh writable database from the static context, which the constructor
 * sets, and closes it in finally. savePwd and updatePwd clear the table before inserting, which
 * leaves a single row for isRemeber and checkLogin to read.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ConfsDb {
	public static Context context;
	/**
	 * Results of checkLogin: LOGINSUC when a row matches, LOGINWRONGPWD when none does, and
	 * LOINGERR only when the query throws.
	 */
	public final static String LOGINSUC="登录成功",LOGINWRONGPWD="用户名或密码错误",LOINGERR="登录失败";
	private static final String TAG = "ConfsDb";
	private static final String TABLENAME="confs";
	/**
	 * Overwrites the static context shared by every ConfsDb, so the latest construction decides
	 * the context all instances use.
	 */
	public ConfsDb( Context _context){
		
		context=_context;
	}
	public static void CreateTable(SQLiteDatabase db) {
		 String sql="CREATE TABLE if not exists "+TABLENAME+" (isrem INTEGER,uid TEXT ,pwd TEXT,mobile TEXT);";
		// A failure is only logged, so DatabaseHelper.onCreate still goes on to the remaining
		// tables.
		try{
				db.execSQL(sql);
				Log.v(TAG,TABLENAME+" ok");
		}catch(Exception e){
			Log.v(TAG, e.getMessage());
		}

	}
	public static void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS  "+ TABLENAME;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			
		}

	}
	
	/**
	 * Returns true only when the statement runs without throwing. On any exception it logs the SQL
	 * and returns false; in both cases finally has closed the database.
	 */
	public boolean save(String uname){
		String sql="";
		DatabaseHelper mOpenHelper = new DatabaseHelper(context);
		SQLiteDatabase db =mOpenHelper.getWritableDatabase();
		try{
			 sql="insert into conf values(null,?)";
            db.execSQL(sql, new Object[]{String.valueOf(uname)});
            Log.v(TAG,"insert Table "+TABLENAME+" ok");
            return true;
		}catch(Exception e){
            Log.v(TAG,"insert Table conf err ,sql: "+sql);
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return false;
	}
	
	/**
	 * Returns the first row as {isrem, uid, pwd, mobile}. An empty table or a failed query yields
	 * four empty strings, and a NULL column comes back as null.
	 */
	public String[] isRemeber(){
		DatabaseHelper mOpenHelper = new DatabaseHelper(context);
		SQLiteDatabase db =mOpenHelper.getWritableDatabase();
		  Cursor cur=null;
		  String retcursor [] ={"","","",""};
		  try{
				 cur=db.query(TABLENAME,new String[]{"isrem","uid","pwd","mobile"}, null, null, null, null, null);
				 cur.moveToFirst();
		         // The break limits this loop to reading the first row.
		         while(!cur.isAfterLast()){
		        	 retcursor= new String[]{cur.getString(0),cur.getString(1),cur.getString(2),cur.getString(3)};
		             break;
		         }
		  }catch(Exception e){
				Log.v(TAG, e.getMessage());
		  } finally {
				if (cur != null) {
					cur.close();
				}
				if (db != null) {
					db.close();
				}
			}
      
        return retcursor;
	}
	
	/**
	 * String.valueOf turns a null uid or pwd into the text "null", which is then matched
	 * literally. Example: with the stored row uid "a", pwd "b", checkLogin("a","b") counts 1 and
	 * returns LOGINSUC, while checkLogin("a","x") counts 0 and returns LOGINWRONGPWD.
	 */
	public String checkLogin(String uid,String pwd){
		String selection = "  uid=? and pwd=?";
		String[] selectionArgs = {String.valueOf(uid), String.valueOf(pwd)};
		DatabaseHelper mOpenHelper = new DatabaseHelper(context);
		SQLiteDatabase db =mOpenHelper.getWritableDatabase();
		 Cursor cur=null;
		 String res=LOINGERR;
         try{
       cur=db.query(TABLENAME,new String[]{"isrem","uid","pwd","mobile"}, selection, selectionArgs, null, null, null);       
       if(cur.getCount()>0)
            res=LOGINSUC;
       else 
            res=LOGINWRONGPWD;
       cur.close();
       }catch(Exception e){
				Log.v(TAG, e.getMessage());
       } finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return res;
	}
	
	/**
	 * The delete and the insert run as separate statements. If the insert fails after the delete,
	 * the table is left empty and isRemeber returns empty strings.
	 */
	public void savePwd(String uid,String pwd,String isrem,String mobile){		
		DatabaseHelper mOpenHelper = new DatabaseHelper(context);
		SQLiteDatabase db =mOpenHelper.getWritableDatabase();
        ContentValues cv=new ContentValues();
        try{
        cv.put("uid",uid);
        cv.put("pwd",pwd);
        cv.put("isrem",isrem);
        cv.put("mobile",mobile);
        db.delete(TABLENAME, null,null);//每次直接删除原有账户，确保所有用户仅有一整条记录
        db.insert(TABLENAME,null, cv);
		}catch(Exception e){
				Log.v(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Same body as savePwd: the table ends up holding only this one row.
	 */
	public void updatePwd(String uid,String pwd,String isrem,String mobile){
		DatabaseHelper mOpenHelper = new DatabaseHelper(context);
		SQLiteDatabase db =mOpenHelper.getWritableDatabase();
        ContentValues cv=new ContentValues();
        try{
        cv.put("uid",uid);
        cv.put("pwd",pwd);
        cv.put("isrem",isrem);
        cv.put("mobile",mobile);
        db.delete(TABLENAME, null,null);//每次直接删除原有账户，确保所有用户仅有一整条记录
        db.insert(TABLENAME,null,cv);
        }catch(Exception e){
			Log.v(TAG, e.getMessage());
		} finally {
			if (db != null) {
			db.close();
			}
		}
}
}
