/*
 * Stores messages in one SQLite table of four text columns and converts rows to and from
 * MessageInfo. Rows have no key. MSG_TIME is the match value for marking rows read and deleting
 * them, so all rows that share a time change together. The Read column holds text, and
 * updateMsgData writes "true".
 */
package com.velberia.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.Info.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MySqliteUtils extends SQLiteOpenHelper {
	private static final String SQL_NAME = "lieying"; // 数据库名称
	/**
	 * Version 1 with an empty onUpgrade, so raising it would run onUpgrade without changing the
	 * schema.
	 */
	private static final int version = 1; // 数据库版本
	private static final  String TABLE = "MESSAGE_SQLITE";
	public final static String MSG_TITLE = "MSG_TITLE",    //信息标题
			MSG_CONTENT = "MSG_CONTENT",//信息内容
			MSG_TIME = "MSG_TIME",
			Read = "Read";
	
	public MySqliteUtils(Context context) {
		super(context, SQL_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the positional order that insert's values(?,?,?,?) relies on.
		String create_sql = "create table " + TABLE + "(MSG_TITLE varchar,MSG_CONTENT varchar ,MSG_TIME varchar,Read varchar)";
		db.execSQL(create_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void insert(List<MessageInfo> list) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// All rows go in one transaction; if any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back the whole batch.
			db.beginTransaction();
			for (MessageInfo messageInfo : list) {
				
			db.execSQL("insert into " + TABLE + " values(?,?,?,?)", new Object[] {
					messageInfo.getMSG_TITLE(),
					messageInfo.getMSG_CONTENT(),
					messageInfo.getMSG_TIME(),
					messageInfo.getRead() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	
	}
	
	
	public List<MessageInfo> getMessageData() {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		MessageInfo messageinfo = null;
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		try {
			// Rows come back in table order, and each column is looked up by name.
			Cursor cursor = sqLiteDatabase.rawQuery("select * from "+TABLE, null);
			if (cursor != null )
			{
				while (cursor.moveToNext()) {
					messageinfo = new MessageInfo();
					messageinfo.setMSG_TITLE(cursor.getString(cursor
							.getColumnIndex(MSG_TITLE)));
					messageinfo.setMSG_CONTENT(cursor.getString(cursor
							.getColumnIndex(MSG_CONTENT)));
					messageinfo.setMSG_TIME(cursor.getString(cursor
							.getColumnIndex(MSG_TIME)));
					messageinfo.setRead(cursor.getString(cursor
							.getColumnIndex(Read)));
					list.add(messageinfo);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On error, returns the rows already read before the failure.
			return list;
		} 
		return list;
	}
	
	public void updateMsgData(String msgTime) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(Read, "true");
			String[] arg = { msgTime };
			// Marks every row with that time as read; if no row matches, nothing changes.
			db.update(TABLE, values, MSG_TIME + "=?",
					arg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public boolean deleteMsgData(String msgTime) {
		boolean flag = true;
		SQLiteDatabase db = getWritableDatabase();
		try {
			
			// Deletes all rows with that time and returns true even when none matched; it returns
			// false only if the SQL throws.
			db.execSQL("delete from " + TABLE + " where "+MSG_TIME+"=?",
					new String[] { msgTime });
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public boolean deleteMsgTable() {
		boolean flag = true;
		SQLiteDatabase db = getWritableDatabase();
		try {
			
			// Empties the table but keeps its schema.
			db.execSQL("delete from  " + TABLE);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	

}
