/*
 * Stores download tasks in a single SQLite table named "action" and reads them back for a download
 * flow. saveTask calls hasTask to choose between updateTask and an insert, and both of those set
 * dowload_state to "0", the value getDowloadTaskInfo filters on. Each method opens the database
 * and closes it before returning, so no handle stays open between calls. A retry count kept in
 * per-task SharedPreferences decides whether getDowloadTaskInfo hands out a task that was asked
 * for by id.
 */
package com.sk.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.model.DownloadTaskInfo;
import com.sk.model.DownloadTaskInfoBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 记录下载任务
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The version argument is ignored and the schema version is always 2, so onUpgrade runs when
	 * an existing file is still at version 1.
	 */
	public DownloadDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, 2);
	}

	public DownloadDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, 2);
	}

	/**
	 * Builds a new helper on each call; no instance is cached.
	 */
	public static DownloadDatabaseHelper getInstance(Context context, String dbFileName) {
		return new DownloadDatabaseHelper(context, dbFileName, 2);
	}

	/**
	 * Copies the current row into info and then closes both the cursor and the database, so the
	 * caller must return straight afterwards and must not read the cursor again.
	 */
	private void fillTaskInfo(DownloadTaskInfo info,Cursor cursor,SQLiteDatabase db){
		info.id = cursor.getString(cursor.getColumnIndex("id"));
		info.packageName = cursor.getString(cursor.getColumnIndex("package"));
		info.title = cursor.getString(cursor.getColumnIndex("title"));
		info.url = cursor.getString(cursor.getColumnIndex("url"));
		Logger.info("DownloadDatabaseHelper.getDowloadTaskInfo(获取下载任务)" + info.url);

		info.downloadState = cursor.getString(cursor.getColumnIndex("dowload_state"));

		info.icon = cursor.getString(cursor.getColumnIndex("icon"));
		info.isLock = cursor.getString(cursor.getColumnIndex("islock"));
		
		cursor.close();
		db.close();
	
	}
	/**
	 * Scans rows whose dowload_state is "0" in query order; adid must not be null because equals
	 * is called on it. When nothing qualifies, the builder-made info is returned with none of
	 * these fields filled in.
	 */
	public DownloadTaskInfo getDowloadTaskInfo(Context c, boolean ignore, String adid) {
		DownloadTaskInfoBuilder builder = new DownloadTaskInfoBuilder();
		DownloadTaskInfo info = new DownloadTaskInfo(builder);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("action", new String[] { "id", "package", "dowload_state", "title", "url", "icon",
				"islock" }, "dowload_state=?", new String[] { "0" }, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			if(id==null||id.equals("")){
				continue;
			}
			// "-1" takes the first pending row with a non-empty id. Any other adid takes only the
			// row with that id, and only if ignore is true or fewer than 2 retries are stored. For
			// example, adid "7" with a stored retry of 2 and ignore false is logged and skipped.
			if(adid.equals("-1")){
				fillTaskInfo(info, cursor, db);
				return info;
			}
			else if(!adid.equals(id)){
				continue;
			}else{
				// Each task has its own preferences file, "ad_retry" plus the id, and the count is
				// read from the key "retry", defaulting to 0.
				SharedPreferences sharedPreferences = c.getSharedPreferences("ad_retry" + id, Context.MODE_PRIVATE);
				int retryCount = sharedPreferences.getInt("retry", 0);
				if (ignore || retryCount < 2) {
					fillTaskInfo(info, cursor, db);
					return info;
				}else{
					Logger.info("DownloadDatabaseHelper.getDowloadTaskInfo(当前任务超过了重试次数)" + retryCount);
				}
	
			}
			
		}
		cursor.close();
		db.close();
		return info;
	}

	/**
	 * Overwrites the row whose id matches info.id and leaves state, view and click as they are.
	 * Setting dowload_state to "0" makes the task pending again. The logged count is 0 when no row
	 * matches.
	 */
	public void updateTask(DownloadTaskInfo info) {
		String id = info.id;
		SQLiteDatabase writableDatabase = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("dowload_state",  "0");
		values.put("package", info.packageName);
		values.put("title", info.title);
		values.put("url", info.url);
		values.put("icon", info.icon);
		values.put("islock", info.isLock);
		int update = writableDatabase.update("action", values, "id=?", new String[] { id });
		Logger.info("-----------update------------" + update);
		writableDatabase.close();
	}

	/**
	 * Keys of fields are column names and values must be Strings. Each value is read with its key
	 * as given, and the key is then trimmed to name the column.
	 */
	public void updateTaskFields(String taskId, HashMap fields) {
		SQLiteDatabase writableDatabase = getWritableDatabase();
		ContentValues values = new ContentValues();
		Set keySet = fields.keySet();
		Iterator iterator = keySet.iterator();
		while(iterator.hasNext()){
			String key = (String)iterator.next();
			String value = (String)fields.get(key);
			key = key.trim();
			values.put(key, value);
		}
		// An empty map leaves values empty, which SQLiteDatabase.update rejects with
		// IllegalArgumentException. A key or value that is not a String fails earlier, at its
		// cast.
		int update = writableDatabase.update("action", values, "id=?", new String[] { taskId });
		Logger.info("-----------update影响的行数------------" + update);
		writableDatabase.close();
	}

	public boolean hasTask(String adId) {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		// Returns true as soon as one row with this id exists, closing the cursor and the helper's
		// database on that first row.
		Cursor query = readableDatabase.rawQuery("SELECT id FROM action WHERE id=?", new String[] { adId });
		while (query.moveToNext()) {
			String id = query.getString(query.getColumnIndex("id"));
			int columnIndex = query.getColumnIndex("package");
			if (columnIndex > -1) {
				Logger.info("DownloadDatabaseHelper.find()" + query.getString(columnIndex));
			}
			query.close();
			close();
			if (id == null) {
				return false;
			}
			return true;
		}
		query.close();
		close();
		return false;
	}

	public int saveTask(DownloadTaskInfo info) {
		if (hasTask(info.id)) {
			updateTask(info);
			// -1 means an existing row was updated. Because insert also returns -1 on failure,
			// callers cannot tell these two cases apart by the value.
			return -1;
		} else {
			ContentValues cvs = new ContentValues();
			cvs.put("id", info.id);
			cvs.put("package", info.packageName);
			cvs.put("title", info.title);
			cvs.put("url", info.url);
			cvs.put("dowload_state", "0");
			// New rows start with state, view and click at "0". isInstalled reads state "1" as
			// installed.
			cvs.put("state", "0");
			cvs.put("view", "0");
			cvs.put("click", "0");
			cvs.put("icon", info.icon);
			cvs.put("islock", info.isLock);
			SQLiteDatabase db = this.getWritableDatabase();
			long rowid = db.insert("action", null, cvs);
			close();
			db.close();
			return (int) rowid;
		}
	}

	/**
	 * 按packageName查询
	 */
	public String[] getTaskIdAndState(String packageName) {
		String[] result = new String[] { "", "" };
		SQLiteDatabase db = getReadableDatabase();
		// LIKE treats packageName as a pattern, so any % or _ in it match other characters, and
		// ASCII letters compare without case. The first matching row's id and state are returned;
		// with no match the result stays {"", ""}.
		Cursor cursor = db.query("action", new String[] { "id", "package", "state", "view", "click" }, "package like ?",
				new String[] { packageName }, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String state = cursor.getString(cursor.getColumnIndex("state"));

			result[0] = id;
			result[1] = state;

			cursor.close();
			close();
			db.close();
			return result;
		}
		cursor.close();
		close();
		db.close();
		return result;
	}

	/**
	 * 查询当前广告在数据库中是否已经安装
	 * 
	 * @param packageName
	 */
	public boolean isInstalled(String packageName) {
		boolean flag = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("action", new String[] { "id", "package", "state" }, "package like ?",
				new String[] { packageName }, null, null, null);
		// Only the first row matching the pattern is checked. Its state must be exactly "1" for
		// the method to return true, and no match returns false.
		while (cursor.moveToNext()) {
			String state = cursor.getString(cursor.getColumnIndex("state"));
			if (state != null && state.equals("1")) {
				flag = true;
			} else {
				flag = false;
			}
			cursor.close();
			close();
			db.close();
			Logger.info("-------------selectInstall 当前ad是否已经安装:" + flag);
			return flag;
		}
		cursor.close();
		close();
		db.close();
		return flag;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info("create a database" + db.toString());
		// The id column is declared int while the other fields are stored as short strings such as
		// "0" and "1".
		db.execSQL("create table action(id int,package varchar(30),state varchar(2),view int,click int,title varchar(20),url varchar(100),dowload_state varchar(2),icon varchar(100),islock varchar(2))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds the icon and islock columns to a version-1 table. Any exception is caught and
		// printed, and if the first ALTER fails the second is skipped.
		try {
			db.execSQL("ALTER TABLE action ADD COLUMN icon varchar(100)");
			db.execSQL("ALTER TABLE action ADD COLUMN islock varchar(2)");
			System.out.print("DB_更新数据成功");
		} catch (Exception e) {
			System.out.print("DB_更新数据失败");
		}

		Logger.info("upgrade a database");
	}

}
