/*
 * Keeps one SQLite row per download record and turns rows back into GPDownloadItemInput objects.
 * Every call goes through db(), which builds the open helper lazily for the application context
 * that GamePlusAPI holds, and rebuilds it when that context changes. The helper creates the table
 * on the first open of download_records.db. save writes every field and replaces any row with the
 * same id, so it serves as both insert and update.
 */
package com.bridetra.platform.single.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

import java.util.ArrayList;
import java.util.List;

/** The download records, kept in SQLite. */
public class DownloadRecordStore {

	private static final String TABLE = "download";

	private static final DownloadRecordStore INSTANCE = new DownloadRecordStore();

	private RecordHelper helper;

	public static DownloadRecordStore getInstance() {
		return INSTANCE;
	}

	/**
	 * synchronized so concurrent callers share one helper; GamePlusAPI.setContext must have run
	 * first, since a null context makes getApplicationContext throw NullPointerException.
	 */
	private synchronized SQLiteDatabase db() {
		Context app = GamePlusAPI.getInstance().getContextInstance().getApplicationContext();
		if (helper == null || helper.context != app) {
			helper = new RecordHelper(app);
		}
		return helper.getWritableDatabase();
	}

	/** The complete downloads (state 1). */
	public List<GPDownloadItemInput> getDownloadedItems() {
		// The text "1" is compared with the INTEGER state column; SQLite applies the column's
		// numeric affinity, so it matches the stored 1.
		return query("state = ?", new String[] { "1" });
	}

	public List<GPDownloadItemInput> getAllItems() {
		// Null selection and arguments return every row, whatever its state.
		return query(null, null);
	}

	public void save(GPDownloadItemInput item) {
		ContentValues values = new ContentValues();
		values.put("id", item.id);
		values.put("package_name", item.packageName);
		values.put("game_name", item.gameName);
		values.put("icon_url", item.iconUrl);
		values.put("description", item.description);
		values.put("save_path", item.savePath);
		values.put("downloaded_bytes", item.downloadedBytes);
		values.put("total_bytes", item.totalBytes);
		values.put("state", item.state);
		// CONFLICT_REPLACE on the id primary key drops the old row with this id before inserting,
		// so saving the same record again updates it instead of failing.
		db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void remove(String id) {
		db().delete(TABLE, "id = ?", new String[] { id });
	}

	private List<GPDownloadItemInput> query(String selection, String[] selectionArgs) {
		List<GPDownloadItemInput> items = new ArrayList<GPDownloadItemInput>();
		// Null columns fetch all of them, and no order is given, so list order is whatever SQLite
		// returns; the finally below closes the cursor even when a column lookup throws.
		Cursor cursor = db().query(TABLE, null, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				GPDownloadItemInput item = new GPDownloadItemInput();
				item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				item.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
				item.gameName = cursor.getString(cursor.getColumnIndexOrThrow("game_name"));
				item.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
				item.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
				item.savePath = cursor.getString(cursor.getColumnIndexOrThrow("save_path"));
				item.downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));
				item.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
				item.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private static class RecordHelper extends SQLiteOpenHelper {

		final Context context;

		RecordHelper(Context context) {
			super(context, "download_records.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, package_name TEXT, game_name TEXT,"
					+ " icon_url TEXT, description TEXT, save_path TEXT, downloaded_bytes INTEGER,"
					+ " total_bytes INTEGER, state INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
