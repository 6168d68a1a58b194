package com.blogspot.nortaza.jlpt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.blogspot.nortaza.jlpt.common.Const;
import com.blogspot.nortaza.jlpt.db.DBAdater;

public abstract class BaseActivity extends FragmentActivity {

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are per-activity preferences, so each activity subclass keeps its own db_version.
		prefs = getPreferences(MODE_PRIVATE);
		// The first activity of the process opens the shared database, and both versions start at
		// the stored value, so onDestroy saves only if serverDbVersion is raised in between. Later
		// activities share them as they stand.
		if(AppSingleton.activities++ == 0) {
			AppSingleton.localDbVersion = AppSingleton.serverDbVersion = prefs.getInt(Const.DB_VERSION, 1);
			AppSingleton.db = new DBAdater(this);
		}
		AppSingleton.cachePath = getCacheDir().getPath();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Close the activity once its last fragment has been popped.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0) finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The last activity to go closes the shared database.
		if(--AppSingleton.activities == 0 && AppSingleton.db != null) AppSingleton.db.closeDb();
		if(AppSingleton.localDbVersion < AppSingleton.serverDbVersion) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(Const.DB_VERSION, AppSingleton.serverDbVersion);
			editor.commit();
		}
	}

}
