/*
 * Keeps a remembered login (isrem, uid, pwd, with no mobile column) in table confs1 of a separate
 * file, yyy.db, opened directly rather than through DatabaseHelper. The constructor opens the
 * database into a static field and creates the table. Every method then uses that shared handle,
 * so construction must come first. close() ends access for all instances until another
 * construction reopens it.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ConfsDb1 {
	public static Context context;
	/**
	 * Shared by all instances; each construction assigns a newly opened handle.
	 */
	public static SQLiteDatabase db;
	public final static String LOGINSUC="登录成功",LOGINWRONGPWD="用户名或密码错误",LOINGERR="登录失败";
	private static final String TAG = "ConfsDb";
	private static final String TABLENAME="confs1";
	public ConfsDb1( Context _context){
		
		context=_context;
		db = context.openOrCreateDatabase("yyy.db", Context.MODE_PRIVATE,null);
		 CreateTable();
		 Log.v(TAG,"db path="+db.getPath());
	}
	public  void CreateTable() {
		 String sql="CREATE TABLE if not exists "+TABLENAME+" (isrem INTEGER,uid TEXT ,pwd TEXT);";
		try{
				db.execSQL(sql);
				Log.v(TAG,TABLENAME+" ok");
		}catch(Exception e){
			Log.v(TAG, e.getMessage());
		}

	}
	public boolean save(String uname){
		String sql="";
		boolean flag=false;
		try{
			 sql="insert into conf values(null,?)";
          db.execSQL(sql, new Object[]{String.valueOf(uname)});
          Log.v(TAG,"insert Table "+TABLENAME+" ok");
          flag=true ;
		}catch(Exception e){
            Log.v(TAG,"insert Table conf err ,sql: "+sql);
		}
		return flag;
	}
	
	/**
	 * There is no try here, so a failing query throws to the caller. An empty table yields three
	 * empty strings, and only the first row is read.
	 */
	public String[] isRemeber(){
		  Cursor cur=db.query(TABLENAME,new String[]{"isrem","uid","pwd"}, null, null, null, null, null);
		  cur.moveToFirst();
		  String[] retcursor= {"","",""};
         while(!cur.isAfterLast()){          
             retcursor= new String[]{cur.getString(0),cur.getString(1),cur.getString(2)};
             break;
         }
      
         cur.close();
         return retcursor;
	}
	
	/**
	 * Any exception is swallowed, leaving LOINGERR as the result.
	 */
	public String checkLogin(String uid,String pwd){
		String selection = "  uid=? and pwd=?";
		String[] selectionArgs = {String.valueOf(uid), String.valueOf(pwd)};
		 String res=LOINGERR;
      try{
       Cursor cur=db.query(TABLENAME,new String[]{"isrem","uid","pwd"}, selection, selectionArgs, null, null, null);       
       if(cur.getCount()>0)
            res=LOGINSUC;
       else 
            res=LOGINWRONGPWD;
       cur.close();
       }catch(Exception e){}
		return res;
	}
	
	/**
	 * isrem is always "1" here, and the unconditional delete before the insert keeps confs1 at one
	 * row.
	 */
	public void savePwd(String uid,String pwd){
        ContentValues cv=new ContentValues();
        cv.put("uid",uid);
        cv.put("pwd",pwd);
        cv.put("isrem","1");
        db.delete(TABLENAME,null,null);
        db.insert(TABLENAME,null,cv);
	}
	
	public void close(){
		db.close();
		
	}
}
