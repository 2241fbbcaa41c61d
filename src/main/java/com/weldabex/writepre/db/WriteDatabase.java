/*
 * Stores and reads message rows in the tb_msg table of a SQLite database opened through
 * SqliteXmlDatabase from "writepre_db.xml". Callers share one instance from getInstance, and every
 * method fetches the SQLiteDatabase from dbHelper on each call. Inserts stamp each row with the
 * current login number from UserConfig, and the list, latest-id and unread-count queries filter on
 * that number, so their results follow whoever is logged in. Failures are caught and printed, then
 * reported as false, an empty list, "" or 0 instead of being thrown.
 */
package com.weldabex.writepre.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.popj.MsgInfo;

import java.util.ArrayList;
import java.util.List;

import org.rennolor.xml.SqliteXmlDatabase;

/**
 *数据库操作类
 */
public class WriteDatabase {

	/**
	 * Set once in the private constructor; it stays null if creating the helper throws.
	 */
	private SqliteXmlDatabase dbHelper;
	private static WriteDatabase instance;
	private String myJid;
	/**
	 * Lazily creates the single shared instance on first call; every caller works on the same
	 * dbHelper. Synchronized, as the message connection's threads call it beside the main thread.
	 */
	public static synchronized WriteDatabase getInstance(){
		if(instance==null)
		instance=new WriteDatabase();
		return instance;
	}
	
	private WriteDatabase(){
		try {
			dbHelper=new SqliteXmlDatabase(BaseApplication.getApp(), "writepre_db.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加消息列表
	 */
	public boolean insertMsgList(List<MsgInfo> msgList){
		boolean result=true;
		SQLiteDatabase mSQLiteDatabase=dbHelper.getDatabase();
			try {
				// The whole batch is one transaction: setTransactionSuccessful is reached only if
				// no insert throws, and endTransaction in finally then commits, or rolls every row
				// back. An empty list commits nothing and returns true.
				mSQLiteDatabase.beginTransaction();
				for(MsgInfo info:msgList){
					ContentValues value=new ContentValues();
					value.put("_id",info.get_id());
					value.put("title",info.getTitle());
					value.put("ctime",info.getCtime());
					value.put("url",info.getUrl());
					value.put("is_read",info.getIsRead()?1:0);
					value.put("userid", UserConfig.getInstance().getLoginNo());
					// SQLiteDatabase.insert returns -1 instead of throwing on a constraint
					// failure, so such a row is skipped without failing the batch.
					mSQLiteDatabase.insert("tb_msg", null, value);
				}
				mSQLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				// The finally block still runs before this return, so endTransaction rolls back
				// the rows already inserted.
				return false;
			} finally {
				mSQLiteDatabase.endTransaction();
			}
		return result;
	}
	
	/**
	 * 添加消息
	 */
	public boolean insertMsg(MsgInfo msg){
		SQLiteDatabase mSQLiteDatabase=dbHelper.getDatabase();
		boolean result=true;
		try {
				ContentValues value=new ContentValues();
				value.put("_id",msg.get_id());
				value.put("title",msg.getTitle());
				value.put("ctime",msg.getCtime());
				value.put("url",msg.getUrl());
				value.put("is_read",msg.getIsRead()?1:0);
				value.put("userid", UserConfig.getInstance().getLoginNo());
				long insert = mSQLiteDatabase.insert("tb_msg", null, value);
				// insert returns the new row id, or -1 on failure, so any value of 0 or below is
				// reported as false.
				if(insert<=0){
					result=false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=false;
			}
		return result;
	}
	
	/**
	 * 删除消息
	 */
	public boolean delMsg(String id){
		boolean result=true;
		SQLiteDatabase mSQLiteDatabase=dbHelper.getDatabase();
			try {
				// Matches on _id alone, without the userid filter the queries use; when no row
				// matches, delete returns 0 and the method reports false.
				int del = mSQLiteDatabase.delete("tb_msg", "_id=?", new String[]{id});
				if(del<=0){
					result=false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=false;
			}
		return result;
	}
	
	/**
	 * 获取消息列表
	 */
	public List<MsgInfo> queryMsgList(){
		List<MsgInfo> list=new ArrayList<MsgInfo>();
		SQLiteDatabase mSQLiteDatabase=dbHelper.getDatabase();
		Cursor cur=null;
		try {
			cur=mSQLiteDatabase.rawQuery("select _id,title,ctime, is_read,url from tb_msg where userid=?", new String[]{UserConfig.getInstance().getLoginNo()});
			while(cur.moveToNext()){
				MsgInfo info=new MsgInfo();
				info.set_id(cur.getString(cur.getColumnIndex("_id")));
				info.setTitle(cur.getString(cur.getColumnIndex("title")));
				info.setCtime(cur.getString(cur.getColumnIndex("ctime")));
				info.setUrl(cur.getString(cur.getColumnIndex("url")));
				// is_read is stored as 1 or 0, so any positive value reads back as true.
				info.setIsRead(cur.getInt(cur.getColumnIndex("is_read"))>0);
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cur);
		}
		return list;
	}
	
	
	/**
	 * 获取最新一条消息的ID
	 */
	public String queryLastMsgId(){
		SQLiteDatabase mSQLiteDatabase=dbHelper.getDatabase();
		Cursor cur=null;
		try {
			// The newest message is the first row after sorting ctime in descending order,
			// compared as SQLite compares the stored values.
			cur=mSQLiteDatabase.rawQuery("select _id from tb_msg where userid=? order by ctime desc limit 1", new String[]{UserConfig.getInstance().getLoginNo()});
			if(cur.moveToNext()){
				return cur.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cur);
		}
		// Reached when this user has no rows or the query failed.
		return "";
	}
	
	
	/**
	 * 获取未读消息数
	 */
	public int queryMsgUnread(){
		SQLiteDatabase mSQLiteDatabase=dbHelper.getDatabase();
		int count=0;
		Cursor cur=null;
		try {
			// count() always yields exactly one row, so the 0 fallback below is returned only when
			// the query throws.
			cur=mSQLiteDatabase.rawQuery("select count(_id) from tb_msg where userid=? and is_read=0", new String[]{UserConfig.getInstance().getLoginNo()});
			if(cur.moveToNext()){
				return cur.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cur);
		}
		return count;
	}

	/**
	 * Accepts null because rawQuery may throw before the cursor is assigned.
	 */
	private static void close(Cursor cur){
		if(cur!=null)
			cur.close();
	}
	

	
	
	/**
	 * 修改消息阅读状态
	 */
	public void updateMsgStatus(String id){
		SQLiteDatabase mSQLiteDatabase=dbHelper.getDatabase();
			try {
				ContentValues value=new ContentValues();
				// A Boolean in ContentValues is bound as 1, which matches the is_read=0 test in
				// queryMsgUnread. No result is reported back to the caller.
				value.put("is_read", true);
				mSQLiteDatabase.update("tb_msg", value, "_id=?", new String[]{id});
			} catch (Exception e) {
				e.printStackTrace();
			} 
	}
	
}
