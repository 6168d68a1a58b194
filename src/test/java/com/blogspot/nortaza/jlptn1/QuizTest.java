/*
 * Tests the quiz screens through the menu against the shipped database. It covers Sample's order
 * and wrap, Practice of one mondai or at random, the result dialog, the reading and listening
 * layouts, and Back. Questions are picked at random, so assertions accept any question of the
 * mondai.
 */
package com.blogspot.nortaza.jlptn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** The quiz screens, driven from the menu as a user does. */
public class QuizTest extends BaseAppTest {

	String hint() {
		return ((TextView) view(R.id.txtHint)).getText().toString();
	}

	/**
	 * Reads the AlertDialog's built-in message view.
	 */
	String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	void next(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void sampleWalksEveryMondaiOnItsScreenAndWraps() {
		start();
		// a screen opened on top and closed again leaves the shared database open
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		tap(R.id.btnSample);
		// Mondai 7 to 13 use ReadingFragment, mondai 14 to 18 carry the audio seek bar, and Prev
		// is hidden only on mondai 1.
		for (int mondai = 1; mondai <= 18; mondai++) {
			assertEquals(mondai, AppSingleton.mondai);
			assertEquals(mondai >= 7 && mondai <= 13, screen() instanceof ReadingFragment);
			assertEquals(mondai >= 14, screen().getView().findViewById(R.id.sbProgress) != null);
			assertEquals(mondai == 1 ? View.GONE : View.VISIBLE, view(R.id.btnPrev).getVisibility());
			tap(R.id.btnNext);
		}
		// Next after mondai 18 wraps back to 1.
		assertEquals(1, AppSingleton.mondai);
		tap(R.id.btnNext);
		// Prev on mondai 2 returns to 1, where Prev is hidden again.
		tap(R.id.btnPrev);
		assertEquals(1, AppSingleton.mondai);
		assertEquals(View.GONE, view(R.id.btnPrev).getVisibility());
	}

	@Test
	public void practiceOneMondaiShowsItsHintAndNextOpensAnotherQuestionOfIt() {
		start();
		// Item 2 is mondai 3; in practice the Prev and Next row is hidden.
		practice(2);
		assertEquals("Choose the word closest in meaning to the underlined word.", hint());
		assertEquals(View.GONE, view(R.id.navButtons).getVisibility());
		Fragment first = screen();
		next(answer(0));
		// Next builds a new screen for another question of the same mondai, not a random mondai.
		assertNotSame(first, screen());
		assertEquals(3, AppSingleton.mondai);
		assertFalse(AppSingleton.isRandom);
		assertTrue(questionText().contains("つじつまが合わない") || questionText().contains("あっけなく"));
	}

	@Test
	public void randomPracticeOpensEveryMondaiFromOneToTheLast() {
		start();
		practice(18);
		assertTrue(AppSingleton.isRandom);
		Set<Integer> seen = new HashSet<Integer>();
		// With 18 equally likely mondai, seeing all of them takes about 18 × 3.5 ≈ 63 draws on
		// average, so 300 leaves a wide margin.
		for (int i = 0; i < 300 && seen.size() < 18; i++) {
			seen.add(AppSingleton.mondai);
			next(answer(0));
		}
		assertEquals(18, seen.size());
		for (int mondai = 1; mondai <= 18; mondai++) assertTrue(seen.contains(mondai));
	}

	@Test
	public void answersSayRightOrGiveTheRightLabelAndTextAndCloseDismisses() {
		start();
		practice(4); // mondai 5: both questions have answer 1 or 2 right
		// Which of the two questions came up decides which cell is right.
		boolean firstRight = questionText().startsWith("社長");
		AlertDialog right = answer(firstRight ? 0 : 1);
		assertEquals("Correct!", message(right));
		right.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Close only dismisses the dialog; the mondai stays 5.
		assertFalse(right.isShowing());
		assertEquals(5, AppSingleton.mondai);

		// The fourth cell is wrong for both questions, and the message names the right label and
		// its text.
		AlertDialog wrong = answer(3);
		assertEquals(firstRight ? "Incorrect. The answer is 1. わけにはいかない"
				: "Incorrect. The answer is 2. にはおかない", message(wrong));
	}

	@Test
	public void readingFillsTheBlanksShowsHintsAndOneQuestion() {
		start();
		practice(6); // mondai 7
		String text = ((TextView) view(R.id.txtContent)).getText().toString();
		assertFalse(text.contains("#REPLACEMENT#"));
		// The one question listed is the blank's: （k） names the k-th placeholder.
		int blank = questionText().charAt(1) - '1';
		String[] filled = text.startsWith("日本") ? new String[] {"例えば", "のである", "だからこそ"}
				: new String[] {"その反面", "に頼らず"};
		StringBuilder expected = new StringBuilder(text.startsWith("日本")
				? "日本では古くから季節の変化を大切にしてきた。#、春には花見をし、秋には紅葉を楽しむ。こうした習慣は人々の暮らしに深く根付いている#。しかし近年、自然に触れる機会は減りつつある。#、季節を感じる工夫が一層求められているのではないだろうか。"
				: "インターネットによって、情報は誰でも簡単に手に入るようになった。#、その情報が正しいかどうかを見極めるのは容易ではない。大切なのは、一つの情報源#、いくつもの視点から確かめることだ。");
		for (int i = 0; i < filled.length; i++) {
			int at = expected.indexOf("#");
			expected.replace(at, at + 1, i == blank ? "［　］" : filled[i]);
		}
		assertEquals(expected.toString(), text);
		assertEquals(1, ((ListView) view(R.id.questionView)).getCount());
		assertEquals("Read the text and choose what goes in ［　］.", hint());

		back();
		practice(10); // mondai 11 puts the reading's hint into the hint text
		assertTrue(hint().equals("Read texts A and B on 在宅勤務 and answer the question.")
				|| hint().equals("Read texts A and B on 制服 and answer the question."));

		back();
		practice(7); // mondai 8: the reading and one question
		assertEquals(View.VISIBLE, view(R.id.txtContent).getVisibility());
		assertEquals(1, ((ListView) view(R.id.questionView)).getCount());
		assertTrue(questionText().endsWith("か。"));
	}

	@Test
	public void listeningHidesTheQuestionAndShowsLabelsAloneFor16And17() {
		start();
		// Mondai 16 hides the question and lays out four answers in four columns, showing the
		// labels alone.
		practice(15); // mondai 16
		assertNull(questionText());
		GridView grid = answers();
		assertEquals(4, grid.getNumColumns());
		assertEquals(4, grid.getChildCount());
		assertEquals("1. ", ((TextView) grid.getChildAt(0)).getText().toString());
		AlertDialog wrong = answer(0); // the right answers are 3 and 2
		// The message ends with the right label alone, with no answer text.
		assertTrue(message(wrong).matches("Incorrect\\. The answer is [23]\\. "));
		wrong.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		back();
		practice(16); // mondai 17
		grid = answers();
		// Mondai 17 has three answers in three columns.
		assertEquals(3, grid.getNumColumns());
		assertEquals(3, grid.getChildCount());
		assertEquals("3. ", ((TextView) grid.getChildAt(2)).getText().toString());

		back();
		practice(13); // mondai 14: answers keep their text
		assertNull(questionText());
		assertTrue(((TextView) answers().getChildAt(0)).getText().toString().length() > 3);
	}

	@Test
	public void backReturnsFromAQuestionToTheMenuAndClosesTheAppFromTheMenu() {
		start();
		tap(R.id.btnSample);
		tap(R.id.btnNext);
		// Next added no Back step. One Back from mondai 2 returns to the menu, and a second Back,
		// from the first entry, finishes the activity.
		back();
		assertTrue(screen() instanceof MenuFragment);
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}
}
