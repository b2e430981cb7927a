/*
 * Holds the database name, schema version and msg table SQL, and writes LogisEntity ids into msg
 * with one statement each.
 */
package com.evtetec.carstransporteruser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evtetec.carstransporteruser.activity.logis.LogisEntity;

import java.util.List;

public class SQLiteConfigInfomation {

	public static final String DB_NAME = "yyt";
	public static final int DB_VISION = 1;
	
	public static String createMsg(){
		String hk = "create table msg(_id integer "
				+ "primary key autoincrement,"
				+ "id varchar(100))";
		return hk;
	}
	
	
	public static void insertMsgToTable(
		Context context, SQLiteDatabase sqlite, List<LogisEntity> msgList) {
		// There is no transaction: a failure keeps the rows already written and skips the rest.
		// The database is closed either way, so callers must not reuse it.
		try {
			for (int i = 0; i < msgList.size(); i++) {
				sqlite.execSQL(SQLiteConfigInfomation
						.insertMsgTable(msgList.get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlite != null) {
				sqlite.close();
			}
		}
	}
	
	/**
	 * An id of ab'c gives insert into msg(id) values('ab''c');
	 */
	public static String insertMsgTable(LogisEntity h) {
		// 转义单引号，防止拼接出错误的SQL
		String hk = "insert into msg(id) values('" + String.valueOf(h.getId()).replace("'", "''")
				+ "');";
		return hk;
	}
	

	
}
