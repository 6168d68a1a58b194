/*
 * Base for the app tests. Each test gets a fresh temporary folder served over HTTP by
 * ContentServer, starts MainActivity through Robolectric and drives it with taps and Back. The
 * main looper is idled after every step, so posted work and fragment transactions finish before
 * assertions. Helpers look up views only in the fragment that currently fills
 * android.R.id.content.
 */
package com.blogspot.nortaza.jlptn1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stub.ContentServer;

/**
 * Starts MainActivity against the content stand-in, serving a folder of the test's own, and taps
 * through the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseAppTest {
	@Rule
	public TemporaryFolder content = new TemporaryFolder();
	ContentServer server;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/**
	 * Overridden to serve a fixed folder instead of the temporary one; startServer reads it once
	 * per test.
	 */
	File contentRoot() {
		return content.getRoot();
	}

	@Before
	public void startServer() throws Exception {
		AppSingleton.activities = 0; // as in a new process: the statics outlive a test's activities here
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE"); // as on a device
		server = ContentServer.start(contentRoot());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Writes a file that the server gives at http://content.example/data/n1/<path>. */
	File serve(String path, byte[] data) throws Exception {
		File file = new File(contentRoot(), "data/n1/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	MainActivity start() {
		// setup runs the activity from create through resume and makes it visible; the idle then
		// runs what those steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	void exit() {
		controller.pause().stop().destroy();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the background tasks have given their result, or time is up. */
	boolean soon(BooleanSupplier condition, int tenths) throws InterruptedException {
		// Each round sleeps 10 ms and then idles, so tenths counts tenths of a second: the 50 in
		// waitUntil is 500 rounds, about 5 s.
		for (int i = 0; i < tenths * 10 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		return condition.getAsBoolean();
	}

	void waitUntil(BooleanSupplier condition) throws InterruptedException {
		assertTrue(soon(condition, 50));
	}

	Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	<T extends View> T view(int id) {
		// Searches only the current screen's view. The generic cast is unchecked, so a wrong type
		// fails where the caller assigns the result.
		return screen().getView().findViewById(id);
	}

	void tap(int id) {
		view(id).performClick();
		idle();
	}

	void back() {
		activity.onBackPressed();
		idle();
	}

	/** Practice from the menu: the list's item index picks mondai index + 1, or the random choice. */
	void practice(int item) {
		tap(R.id.btnPractice);
		// The latest dialog is the mondai list that btnPractice has just opened.
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(list).clickOnItem(item);
		idle();
	}

	/** The answers grid of the first question row. */
	GridView answers() {
		ListView questions = view(R.id.questionView);
		// getChildAt(0) is the first row laid out, so the list must already hold at least one
		// laid-out question.
		return (GridView) questions.getChildAt(0).findViewById(R.id.answersView);
	}

	String questionText() {
		ListView questions = view(R.id.questionView);
		TextView text = questions.getChildAt(0).findViewById(R.id.txtQuestion);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	/** Taps answer index (0-based) and returns the result dialog. */
	AlertDialog answer(int index) {
		GridView grid = answers();
		// The position is also passed as the id, matching what BaseAnswerAdapter's getItemId
		// returns.
		grid.performItemClick(grid.getChildAt(index), index, index);
		idle();
		// The result dialog is the newest dialog shown after the tap.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
