/*
 * Opens the app's SQLite database under the name and version from SQLiteConfigInfomation and keeps
 * its single msg table. getSQLiteDatabase returns a writable handle.
 */
package com.evtetec.carstransporteruser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MSQLiteOpenHelper extends SQLiteOpenHelper {

	public MSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public MSQLiteOpenHelper(Context context) {
		this(context, SQLiteConfigInfomation.DB_NAME,
				null, SQLiteConfigInfomation.DB_VISION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建消息表
		db.execSQL(SQLiteConfigInfomation.createMsg());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops and recreates msg, so raising DB_VISION discards every stored row.
		db.execSQL("DROP TABLE IF EXISTS msg");
		onCreate(db);
	}
	
	public static SQLiteDatabase getSQLiteDatabase(Context context){
		// Builds a new helper on each call. getWritableDatabase triggers onCreate or onUpgrade on
		// first open, and the caller must close the handle.
		MSQLiteOpenHelper sqLiteOpenHelper = new MSQLiteOpenHelper(context);
		SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
		return sqLiteDatabase;
	}
}
