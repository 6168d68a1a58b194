/*
 * Tests the jobs that fetch from the served folder: a database file and its version, guide and
 * question images cached under AppSingleton.cachePath, the zoom of a fetched reading image, and
 * listening audio. Each test writes the files it needs with serve before the app asks for them. It
 * then waits with soon or waitUntil, because the fetches finish off the main thread.
 */
package com.blogspot.nortaza.jlptn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.R;
import com.blogspot.nortaza.jlpt.ZoomImageFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The jobs that fetch from the content server: database update, images, zoom and listening. */
public class DownloadTest extends BaseAppTest {

	static byte[] png(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/content/data/n1/image/" + name).toPath());
	}

	/**
	 * Builds a minimal SQLite file with both tables and a single mondai 1 question whose answer 1
	 * is right; the version goes into the file's user_version.
	 */
	byte[] database(int version, String question) throws Exception {
		File file = new File(content.newFolder(), "new.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("create table t_reading (_id integer primary key, content text, image text, hint text)");
		db.execSQL("create table t_question (_id integer primary key, reading_id integer, mondai integer, "
				+ "question text, image text, answer1 text, answer2 text, answer3 text, answer4 text, correct integer)");
		db.execSQL("insert into t_question (mondai, question, answer1, answer2, correct) values (?, ?, ?, ?, ?)",
				new Object[] {1, question, "一", "二", 1});
		db.setVersion(version);
		db.close();
		return Files.readAllBytes(file.toPath());
	}

	File cached(String name) {
		return new File(AppSingleton.cachePath, name);
	}

	boolean shows(int id) {
		ImageView image = view(id);
		// True only once a decoded bitmap sits on a visible view, not while the view merely shows.
		return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	/** Practice a mondai, then Next until the question that Next picks at random is the one wanted. */
	void practiceUntil(int item, BooleanSupplier wanted) throws InterruptedException {
		practice(item);
		// Each round gives the wanted state about half a second, then answers the first cell and
		// presses Next; 30 rounds bound the random search.
		for (int i = 0; i < 30 && !soon(wanted, 5); i++) {
			answer(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertTrue(wanted.getAsBoolean());
	}

	@Test
	public void aNewerDatabaseIsDownloadedOpenedAndItsVersionKept() throws Exception {
		serve("db_version", "2".getBytes());
		serve("jlptn1.db", database(2, "新しい問題"));
		start(); // the first start copies the shipped database
		exit();

		// The second start sees db_version 2, downloads the file and switches to it.
		start();
		// The downloaded file holds a single question, so one row back shows that it is the
		// database now open.
		waitUntil(() -> AppSingleton.db.getRandomQuestions(1, 0).getCount() == 1);
		tap(R.id.btnSample);
		assertEquals("新しい問題", questionText());
		exit();

		// A different file under the same version 2 must not be fetched, so the question stays
		// 新しい問題.
		serve("jlptn1.db", database(2, "別の問題"));
		start();
		soon(() -> false, 10); // time for the version check, and for a download if one were made
		tap(R.id.btnSample);
		assertEquals("新しい問題", questionText());
	}

	@Test
	public void aDroppedDownloadLeavesTheDatabaseAndIsTriedAgain() throws Exception {
		start(); // the first start copies the shipped database
		exit();

		byte[] update = database(2, "新しい問題");
		// This server answers db_version in full but cuts the database off halfway.
		HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		dropping.createContext("/", exchange -> {
			boolean version = exchange.getRequestURI().getPath().endsWith("db_version");
			// Length 1 fits the one byte "2". Length 0 means chunked with no length, so the half
			// file ends when the thrown exception aborts the exchange.
			exchange.sendResponseHeaders(200, version ? 1 : 0);
			exchange.getResponseBody().write(version ? "2".getBytes() : Arrays.copyOf(update, update.length / 2));
			exchange.getResponseBody().flush();
			if (version) exchange.close();
			else throw new IOException("the connection drops halfway through the database");
		});
		dropping.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(dropping.getAddress().getPort()));
		start();
		soon(() -> false, 10);
		tap(R.id.btnSample);
		assertNotEquals("新しい問題", questionText());
		exit();
		dropping.stop(0);

		System.setProperty("http.proxyPort", port);
		serve("db_version", "2".getBytes());
		serve("jlptn1.db", update);
		start();
		waitUntil(() -> AppSingleton.db.getRandomQuestions(1, 0).getCount() == 1);
	}

	@Test
	public void imagesAndGuidesAreFetchedOnceAndAMissingOneLeavesNoFile() throws Exception {
		start();
		tap(R.id.btnSample);
		// Five Nexts from mondai 1 reach mondai 6, whose guide is not served yet.
		for (int mondai = 1; mondai < 6; mondai++) tap(R.id.btnNext);
		waitUntil(() -> view(R.id.guide).getVisibility() == View.VISIBLE);
		// The 404 leaves the guide view shown but writes no cached file.
		assertFalse(cached("guide6.png").exists());

		serve("image/guide6.png", png("guide6.png"));
		// Prev and then Next reopen mondai 6, which fetches the guide that is now served.
		tap(R.id.btnPrev);
		tap(R.id.btnNext);
		waitUntil(() -> shows(R.id.guide));
		// Other bytes are served under the same name and the screen is reopened; the cached file
		// still equals the first image, so it was fetched only once.
		serve("image/guide6.png", png("guide14.png"));
		tap(R.id.btnPrev);
		tap(R.id.btnNext);
		waitUntil(() -> shows(R.id.guide));
		assertArrayEquals(png("guide6.png"), Files.readAllBytes(cached("guide6.png").toPath()));

		for (int mondai = 14; mondai <= 18; mondai++) serve("image/guide" + mondai + ".png", png("guide" + mondai + ".png"));
		// Eight Nexts go from mondai 6 to 14; guides 14 to 18 must then show in turn.
		for (int mondai = 6; mondai < 14; mondai++) tap(R.id.btnNext);
		for (int mondai = 14; mondai <= 18; mondai++) {
			waitUntil(() -> shows(R.id.guide));
			tap(R.id.btnNext);
		}

		back();
		serve("image/r13_1.png", png("r13_1.png"));
		// Practice item 12 is mondai 13, whose reading image is r13_1. Item 13 is mondai 14, with
		// question image l14_1.
		practiceUntil(12, () -> shows(R.id.imgContent));
		back();
		serve("image/l14_1.png", png("l14_1.png"));
		practiceUntil(13, () -> shows(R.id.imgQuestion));
	}

	MotionEvent touch(int action, float span) {
		// Builds a one- or two-finger event. Span 0 gives only the first finger; otherwise a
		// second finger sits span pixels to the right on the same line.
		MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		pointers[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = coords[0].y = coords[1].y = 10;
		coords[1].x = 10 + span;
		return MotionEvent.obtain(0, 0, action, span == 0 ? 1 : 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void tappingAReadingImageZoomsItAndBackReturnsToTheReading() throws Exception {
		serve("image/r13_1.png", png("r13_1.png"));
		start();
		practiceUntil(12, () -> shows(R.id.imgContent));
		Fragment reading = screen();
		tap(R.id.imgContent);
		assertTrue(screen() instanceof ZoomImageFragment);
		ImageView image = view(R.id.imgContent);
		assertSame(AppSingleton.image, ((BitmapDrawable) image.getDrawable()).getBitmap());

		View frame = screen().getView();
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
		// The spans grow 200, 300, 400, so even the last step alone, 400 / 300, passes 1.3.
		assertTrue(image.getScaleX() > 1.3f);

		back();
		// Back pops the zoom and returns the very same reading fragment, not a new one.
		assertSame(reading, screen());
	}

	@Test
	public void listeningAudioIsFetchedPreparedPlayedAndPaused() throws Exception {
		int[] prepared = {0};
		// Each prepare reports a duration 1000 ms longer than the one before: 3000 for the first,
		// then 4000, which the seek bar takes as its max.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000 + 1000 * prepared[0]++, 0));
		serve("audio/l14_1.mp3", new byte[] {1});
		serve("audio/l14_2.mp3", new byte[] {2});
		start();
		practice(13);
		SeekBar bar = view(R.id.sbProgress);
		waitUntil(() -> bar.getMax() == 3000);
		tap(R.id.btnPlayPause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1000, bar.getProgress());
		tap(R.id.btnPlayPause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// While paused, two more seconds leave the bar at 1000.
		assertEquals(1000, bar.getProgress());

		controller.pause().resume(); // back on the screen: a new question, its audio prepared in turn
		waitUntil(() -> bar.getMax() == 4000);
	}
}
