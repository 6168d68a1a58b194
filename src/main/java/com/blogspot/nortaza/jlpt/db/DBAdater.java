/*
 * Wraps the app's bundled SQLite database of questions and readings. The constructor opens the
 * existing file read-only; if that fails it copies the file from the assets and opens it through
 * DatabaseHelper. When the file exists, its version goes into AppSingleton.serverDbVersion and a
 * DBVersionChecker runs; if it reports a version above AppSingleton.localDbVersion, a
 * DatabaseUpdater runs and the handle is then swapped for a new one. The query methods return
 * cursors filtered by mondai, and closeDb closes whichever handle is current.
 */
package com.blogspot.nortaza.jlpt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.R;
import com.blogspot.nortaza.jlpt.common.Const;
import com.blogspot.nortaza.jlpt.task.DBVersionChecker;
import com.blogspot.nortaza.jlpt.task.DatabaseUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBAdater {
	/**
	 * Table and column names used by the query methods; the public C_ names let callers read the
	 * returned cursors by column.
	 */
	static final String T_QUESTION = "t_question";
	public static final String C_ID = "_id";
	public static final String C_READING_ID = "reading_id";
	public static final String C_MONDAI = "mondai";
	public static final String C_QUESTION = "question";
	public static final String C_IMAGE = "image";
	public static final String C_ANSWER1 = "answer1";
	public static final String C_ANSWER2 = "answer2";
	public static final String C_ANSWER3 = "answer3";
	public static final String C_ANSWER4 = "answer4";
	public static final String C_CORRECT = "correct";
	
	static final String T_READING = "t_reading";
	public static final String C_CONTENT = "content";
	public static final String C_AUDIO = "audio";
	public static final String C_HINT = "hint";
	
	SQLiteDatabase db;
	Context context;
	
	public DBAdater(Context ctx) {
		this.context = ctx;
		if (this.isExist()) {
			// The version is read from the file just opened, before the check starts.
			AppSingleton.serverDbVersion = db.getVersion();
			
			// The check runs asynchronously, so the constructor returns at once and queries made
			// meanwhile use the read-only handle.
			new DBVersionChecker(context, new DBVersionChecker.OnCompleteListener() {

				@Override
				public void onCompleted(final int version) {
					// An update starts only when the local version is lower. Once it finishes, the
					// server's version is taken, so that onDestroy keeps it, and db is reopened
					// through the helper.
					if (AppSingleton.localDbVersion < version) {
						// need upgrade DB
						new DatabaseUpdater(context, new DatabaseUpdater.OnCompleteListener() {
							
							@Override
							public void onCompleted() {
								AppSingleton.serverDbVersion = version;
								// The old handle is closed before the helper reopens the same
								// file.
								db.close();
								DatabaseHelper dbHelper = new DatabaseHelper(context);
								db = dbHelper.getReadableDatabase();								
							}
						}).execute();
					}					
				}
			}).execute();
		} else {
			// Reached when the read-only open fails, e.g. when no database file has been copied
			// yet.
			this.createDatabase();
		}
	}
	
	/**
	 * Path is context.getDatabasePath(db_name), the file DatabaseHelper opens. Any failure to open
	 * is swallowed and reported as false.
	 */
	private boolean isExist() {
		try {
			StringBuilder dbPath = new StringBuilder();
			// Resolves db_name inside the app's databases folder, the same file copyDatabase
			// writes.
			dbPath.append(context.getDatabasePath(context.getResources().getString(R.string.db_name)).getPath());
			db = SQLiteDatabase.
					openDatabase(dbPath.
							toString(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
		}
		
		return db != null;
	}
	
	private void createDatabase() {
		// copy database from assets folder to android application data
		try {
			// The copy must finish before the helper opens the file, otherwise SQLiteOpenHelper
			// would create a new empty database under that name; any failure here is swallowed and
			// db stays unset.
			this.copyDatabase();
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.getReadableDatabase();
		} catch(Exception e) {
		}
	}
	
	private void copyDatabase() throws Exception {
		// open database in assets folder
		InputStream inputStream = context.getAssets().
				open(context.getResources().getString(R.string.db_name));
		
		// databases folder in application's package folder
		StringBuilder outputFile = new StringBuilder();
		// The parent of the database path, plus a separator, is the folder the copy is written
		// into.
		outputFile.append(context.getDatabasePath(context.getResources().getString(R.string.db_name)).getParent()).
			append(Const.PATH_SEPARATOR);
		File databaseFile = new File(outputFile.toString());
		// mkdir creates only the last level, so the app's data folder must already exist.
		if (!databaseFile.exists()) {
			// create folder
			databaseFile.mkdir();
		}
		outputFile.append(context.getResources().getString(R.string.db_name));

		OutputStream outputStream = new FileOutputStream(outputFile.toString());

		// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}

		//Close the streams
		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}
	
	public Cursor getRandomQuestions(int mondai, int limit) {
		// A limit of 0 or below becomes null, which leaves out the LIMIT clause; 5 becomes "5".
		String slimit = limit > 0 ? String.valueOf(limit) : null;
		// Distinct rows in random() order, so each call returns a freshly shuffled sample of the
		// mondai's questions.
		return db.query(true, T_QUESTION, new String[]{C_ID, C_READING_ID, C_MONDAI, C_QUESTION,
				C_IMAGE, C_ANSWER1, C_ANSWER2, C_ANSWER3, C_ANSWER4, C_CORRECT},
				C_MONDAI + " = ?", new String[]{String.valueOf(mondai)}, null, null, "random()", slimit);
	}
	
	public Cursor getRandomReadings(int mondai, int limit) {
		// a negative limit means no limit in SQLite; a null bind value is rejected
		String slimit = limit > 0 ? String.valueOf(limit) : "-1";
		// The join keeps each reading that has at least one question in the mondai, and distinct
		// collapses the repeats caused by several such questions.
		return db.rawQuery("select distinct r.* from t_reading r, t_question q where " +
				"r._id = q.reading_id and q.mondai = ? order by random() limit ?", 
				new String[]{String.valueOf(mondai), slimit});
	}
	
	public Cursor getQuestions(int mondai, long readingId, boolean isRandomOrder, int nbQuestions) {
		// Zero or below returns all questions of the reading.
		String slimit = nbQuestions > 0 ? String.valueOf(nbQuestions) : null;
		// Without random order, rows come back in _id order.
		String orderBy = isRandomOrder ? "random()" : C_ID;
		return db.query(true, T_QUESTION, new String[]{C_ID, C_READING_ID, C_MONDAI, C_QUESTION,
		C_IMAGE, C_ANSWER1, C_ANSWER2, C_ANSWER3, C_ANSWER4, C_CORRECT}, 
				"mondai = ? and reading_id = ?", new String[]{String.valueOf(mondai), String.valueOf(readingId)}, 
				null, null, orderBy, slimit);
	}
	
	public void closeDb() {
		db.close();
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// The version comes from AppSingleton.serverDbVersion when the helper is built, so
			// after an update it opens with the version the checker reported.
			super(context, context.getResources().getString(R.string.db_name), null, AppSingleton.serverDbVersion);
		}
		
		/**
		 * Left empty because the tables arrive with the copied file, and the update path fills
		 * them through DatabaseUpdater.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}
}
