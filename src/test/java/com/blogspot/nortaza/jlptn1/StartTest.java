/*
 * Runs the app against the shipped content folder and checks the first screens: the menu with both
 * buttons, then Sample's mondai 1 from the database that ships with the app.
 */
package com.blogspot.nortaza.jlptn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.blogspot.nortaza.jlpt.R;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** The start: the app as the README's start command runs it, against the content in stubs/. */
public class StartTest extends BaseAppTest {

	@Override
	File contentRoot() {
		// A relative path, so the tests must run from the module folder that holds stubs/content.
		return new File("stubs/content");
	}

	@Test
	public void startShowsMenuThenSampleShowsMondaiOneFromTheShippedDatabase() {
		start();
		assertTrue(screen() instanceof MenuFragment);
		assertEquals(View.VISIBLE, view(R.id.btnSample).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btnPractice).getVisibility());

		tap(R.id.btnSample);
		assertTrue(screen() instanceof LanguageKnowledgeFragment);
		assertEquals("Choose the reading of the underlined word.", ((TextView) view(R.id.txtHint)).getText().toString());
		// Mondai 1 has two questions, and either one may come first.
		assertTrue(Arrays.asList("この辺りは閑静な住宅街として知られている。", "彼の頑固な態度には、みんな困っている。")
				.contains(questionText()));
		GridView grid = answers();
		assertEquals(4, grid.getChildCount());
		assertTrue(((TextView) grid.getChildAt(0)).getText().toString().startsWith("1. "));
	}
}
