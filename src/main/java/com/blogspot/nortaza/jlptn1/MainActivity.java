/*
 * Opens MenuFragment only on a fresh start. super.onCreate runs first, so after a restart the
 * saved screens are restored and no second menu is added.
 */
package com.blogspot.nortaza.jlptn1;

import android.os.Bundle;

import com.blogspot.nortaza.jlpt.BaseActivity;
import com.blogspot.nortaza.jlpt.common.Utils;

/**
 * The launcher: it opens the menu, the first entry of the back stack.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restart the fragment manager brings back the screens itself.
		if (savedInstanceState == null) Utils.openFragment(this, new MenuFragment());
	}
}
