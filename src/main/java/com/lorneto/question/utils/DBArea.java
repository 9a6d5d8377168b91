/*
 * Copies the bundled asset qh.sqlite3 into the app's data folder on first use, opens the copy, and
 * reads rows from it. Each query method calls openDatabase itself, walks a Cursor, closes the
 * cursor and then the database, so callers do not open or close around them. The database field is
 * shared between these calls. Errors are printed or logged rather than thrown, so a failure
 * returns a partial or empty list.
 */
package com.lorneto.question.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBArea {

	// 当前应用程序的包名称
	private String packageName;

	// 数据库文件所在的文件夹路径 /data/data/packname
	private String dbPath;

	// 数据库文件名称
	public static final String DB_NAME = "qh.sqlite3";

	// 数据库操作类,专门用操作数据库.
	private SQLiteDatabase database;

	private final int BUFFER_SIZE = 1024;
	private File file = null;

	private Context context;

	/**
	 * Only stores the context and computes the target path; nothing touches the disk until
	 * openDatabase runs.
	 */
	public DBArea(Context context) {

		this.context = context;
		// 获得包名称
		packageName = context.getPackageName();
		// 给数据库地址赋值
		dbPath = "/data" + Environment.getDataDirectory().getAbsolutePath()
				+ "/" + packageName;

	}

	/**
	 * Stores the result in database; on any failure the private overload returns null, so the
	 * field becomes null.
	 */
	public void openDatabase() {
		this.database = this.openDatabase(dbPath + "/" + DB_NAME);
	}

	public SQLiteDatabase getDatabase(){
		return database ;
	}
	
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			Log.e("cc", "open and return");
			// The asset is copied only when the file is missing, so an existing copy is reused as
			// it is on later runs.
			if (!(file = new File(dbfile)).exists()) {

				// 返回文件的一个字节输入流
				InputStream is = context.getAssets()
						.open(DB_NAME);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// Copies in 1024-byte chunks until read returns no more bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();

			}
			// Opens the file with the default cursor factory; the handle is stored in the field
			// and also returned.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Reads at most 10 rows from table option, skipping the first 10 (the limit "10,10" means
	 * offset 10, count 10), and logs each answer value. closeDatabase runs after the try, so it is
	 * called whether or not the query failed.
	 */
	public void test() {
		try {
			openDatabase();
			Cursor cursor = database.query("option", null, null, null,
					null, null, null, "10,10");

			while (cursor.moveToNext()) {
				// 输出查询的数据
				LogUtils.logChat("Database title:"
						+ cursor.getString(cursor.getColumnIndex("answer")));
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logChat("Database 异常了:" + e.getMessage());
		}
		closeDatabase();
	}

	public List<String> getArea1s() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.rawQuery("select * from zixun", null);
			cursor.moveToFirst();

			// Stops on the last row, whose title is added after the loop; an empty table makes
			// this loop throw, and the exception is only logged.
			while (!cursor.isLast()) {
				LogUtils.logChat("Database getColumnCount:" + cursor.getColumnCount());
				for(int x = 0 ; x<cursor.getColumnCount();x++)
					LogUtils.logChat("Database getColumnName:"+cursor.getColumnName(x));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				cursor.getString(cursor.getColumnIndex("ProName"));
				LogUtils.logChat("Database title:" + title);
				list.add(title);
				cursor.moveToNext();
			}
			list.add(cursor.getString(cursor.getColumnIndex("title")));

			cursor.getString(cursor.getColumnIndex("ProSort"));
			cursor.getString(cursor.getColumnIndex("ProName"));

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logChat("Database 异常了:" + e.getMessage());
		}
		// Cleanup sits outside the try so it also runs after a caught exception; the null check
		// covers a failure before rawQuery returned.
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase();

		return list;
	}

	// 返回市数据
	public List<String> getArea2Names() {
		// Uses the same first-to-last walk as getArea1s over T_City and returns the CityName of
		// every row; an exception is only printed, not logged through LogUtils.
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.rawQuery("select * from T_City", null);

			cursor.moveToFirst();
			while (!cursor.isLast()) {
				list.add(cursor.getString(cursor.getColumnIndex("CityName")));
				cursor.moveToNext();
			}
			list.add(cursor.getString(cursor.getColumnIndex("CityName")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase();
		return list;
	}
}
