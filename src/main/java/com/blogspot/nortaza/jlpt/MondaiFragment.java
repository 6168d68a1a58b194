/*
 * Shows one mondai at a time, chosen by AppSingleton.mondai: numbers in the reading range get a
 * passage, numbers above it get listening audio, and lower ones get language knowledge questions.
 * onCreateView inflates and binds the matching layout, and each onResume draws fresh random rows
 * from AppSingleton.db and fetches images, guides or audio through Downloader before showing them.
 * Navigation updates AppSingleton.mondai, pops this fragment and asks the subclass to open the
 * next screen. Subclasses set per-mode question counts, guide display, the list adapter and
 * whether passages carry blanks.
 */
package com.blogspot.nortaza.jlpt;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blogspot.nortaza.jlpt.adapter.BaseQuestionAdapter;
import com.blogspot.nortaza.jlpt.common.Const;
import com.blogspot.nortaza.jlpt.common.Utils;
import com.blogspot.nortaza.jlpt.db.bean.Question;
import com.blogspot.nortaza.jlpt.db.bean.Reading;
import com.blogspot.nortaza.jlpt.task.Downloader;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class MondaiFragment extends BaseFragment implements ResultDialog.OnNextClickListener {
	
	/**
	 * Marker in passage text and hints; each occurrence is replaced by an answer, by a reading's
	 * hint, or by the blank built from TAG_OPEN, TAG_EMPTY and TAG_CLOSE.
	 */
	protected final String REPLACEMENT = "#REPLACEMENT#";
	/**
	 * Joined as TAG_OPEN + TAG_EMPTY + TAG_CLOSE, these give a red bold full-width bracket around
	 * a full-width space, rendered through Html.fromHtml.
	 */
	protected final String TAG_OPEN = "<font color='red'><b>［";
	protected final String TAG_EMPTY = "　";
	protected final String TAG_CLOSE = "］</b></font>";

	/**
	 * Only the views of the layout chosen in onCreateView get bound; the rest stay null, so the
	 * show methods must follow the same reading/listening split.
	 */
	ScrollView scrollView;
	ImageView imgQuestion;
	ImageView guide;
	ImageView imgContent;
	TextView txtHint;
	EditText txtContent;
	ListView questionView;
	ProgressBar progress;
	
	/**
	 * Bound only in MODE_SAMPLE by initNavButtons; btnPrev is touched elsewhere only under the
	 * same mode check.
	 */
	Button btnPrev;
	Button btnNext;

	/**
	 * Set by showReadingQuestion before getHint runs, since getHint may insert reading.getHint().
	 */
	protected Reading reading;
	/**
	 * The single question shown by the listening layout; its question column holds the audio file
	 * name.
	 */
	Question listening;
	
	ImageView btnPlayPause;
	SeekBar sbProgress;
	MediaPlayer mediaPlayer;

	/**
	 * Created with the fragment, so it posts to that thread's Looper; updater reschedules itself
	 * on it once a second while audio plays.
	 */
	Handler handler = new Handler();
	
	/**
	 * The navigation bar appears only in sample mode; other modes leave it hidden and btnPrev and
	 * btnNext null.
	 */
	private void initNavButtons(final View v) {
		if(AppSingleton.mode == Const.MODE_SAMPLE) {
			LinearLayout navButtons = (LinearLayout) v.findViewById(R.id.navButtons);
			btnPrev = (Button) navButtons.findViewById(R.id.btnPrev);
			btnNext = (Button) navButtons.findViewById(R.id.btnNext);
			setNavigationButtonsClickListener();
			navButtons.setVisibility(View.VISIBLE);
		}
	}
	
	private void setNavigationButtonsClickListener() {
		btnPrev.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onPrevClick();
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onNextClick();
			}
		});
	}

	/**
	 * mondai changes before openQuestion because the new fragment reads AppSingleton.mondai in
	 * onCreateView and onResume; popBackStack drops this fragment first.
	 */
	private void onPrevClick() {
		AppSingleton.mondai--;
		getActivity().getSupportFragmentManager().popBackStack();
		openQuestion(AppSingleton.mondai);
	}

	/**
	 * Sample mode steps to the next number and random practice draws a new one; in any other case
	 * mondai stays, so the same type reopens with newly drawn questions.
	 */
	public void onNextClick() {
		if(AppSingleton.mode == Const.MODE_SAMPLE) {
			AppSingleton.mondai++;
		}
		else if(AppSingleton.mode == Const.MODE_PRACTICE && AppSingleton.isRandom){
			// nextInt(max_mondai + 1) yields 0 to max_mondai and 0 is rejected, so the pick lies
			// in 1 to max_mondai.
			do {
				AppSingleton.mondai = new Random().nextInt(getResources().getInteger(R.integer.max_mondai) + 1);
			} while(AppSingleton.mondai == 0);
		}
		// Wraps past the end: in sample mode at max_mondai, incrementing gives max_mondai + 1,
		// which resets to 1.
		if(AppSingleton.mondai > getResources().getInteger(R.integer.max_mondai)) AppSingleton.mondai = 1;
		getActivity().getSupportFragmentManager().popBackStack();
		openQuestion(AppSingleton.mondai);
	}
	
	/**
	 * Joins Const.GUIDE, the number and getGuideExt(), so mondai 3 gives GUIDE followed by "3" and
	 * the extension; subclasses can change only the extension.
	 */
	private String getGuideFileName(int mondai) {
		StringBuilder fileName = new StringBuilder();
		fileName.append(Const.GUIDE).append(mondai).append(getGuideExt());
		return fileName.toString();
	}
	
	protected String getGuideExt() {
		return Const.PNG;
	}

	/**
	 * Runs on every resume, so each return to the fragment draws a new random question set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showQuestion(AppSingleton.mondai);
	}

	/**
	 * Removing the callbacks here keeps updater from reading a released player.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		handler.removeCallbacks(updater);
	}

	/**
	 * The same predicates as showQuestion pick the layout, so the bound views match what
	 * showQuestion later fills.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return isReading(AppSingleton.mondai) ? getReadingView(inflater, container) :
			isListening(AppSingleton.mondai) ? getListeningView(inflater, container) :
				getLanguageKnowledgeView(inflater, container);
	}
	
	private View getLanguageKnowledgeView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.fragment_language_knowledge, container, false);
		txtHint = (TextView) v.findViewById(R.id.txtHint);
		questionView = (ListView) v.findViewById(R.id.questionView);
		guide = (ImageView) v.findViewById(R.id.guide);
		initNavButtons(v);
		return v;
	}
	
	private View getReadingView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.fragment_reading, container, false);
		txtHint = (TextView) v.findViewById(R.id.txtHint);
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		txtContent = (EditText) v.findViewById(R.id.txtContent);
		// A null key listener makes the EditText read-only while it still shows the formatted
		// passage.
		txtContent.setKeyListener(null);
		imgContent = (ImageView) v.findViewById(R.id.imgContent);
		// Tapping the picture stores its bitmap in AppSingleton.image and adds ZoomImageFragment
		// over the whole content on the back stack, so Back removes it.
		imgContent.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AppSingleton.image = ((BitmapDrawable)imgContent.getDrawable()).getBitmap();
				getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ZoomImageFragment()).addToBackStack(null).commit();
			}
		});
		progress = (ProgressBar) v.findViewById(R.id.progress);
		// Tints the spinner red; MULTIPLY keeps the drawable's own shading.
		progress.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
		questionView = (ListView) v.findViewById(R.id.questionView);
		initNavButtons(v);
		return v;
	}
	
	private View getListeningView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.fragment_listening, container, false);
		// One player per view; showListeningQuestion resets and reloads it each time a question is
		// shown, and onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration and getCurrentPosition are both in milliseconds, so bar progress maps
				// straight to seekTo positions; Play is enabled only once preparation finishes.
				sbProgress.setMax(mediaPlayer.getDuration());
				btnPlayPause.setEnabled(true);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end, polling stops and the control returns to its play state at position
				// 0.
				handler.removeCallbacks(updater);
				btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
				sbProgress.setProgress(0);
			}
		});
		txtHint = (TextView) v.findViewById(R.id.txtHint);
		imgQuestion = (ImageView) v.findViewById(R.id.imgQuestion);
		questionView = (ListView) v.findViewById(R.id.questionView);
		btnPlayPause = (ImageView) v.findViewById(R.id.btnPlayPause);
		btnPlayPause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles play and pause; updater is posted one second ahead when playback starts
				// and removed on pause, so only playback drives it.
				if(mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					handler.removeCallbacks(updater);
					btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
				}else {
					mediaPlayer.start();
					handler.postDelayed(updater, 1000);
					btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
		});
		sbProgress = (SeekBar) v.findViewById(R.id.sbProgress);
		sbProgress.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SeekBar sb = (SeekBar)v;
				mediaPlayer.seekTo(sb.getProgress());
				return false;
			}
		});
		progress = (ProgressBar) v.findViewById(R.id.progress);
		progress.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
		guide = (ImageView) v.findViewById(R.id.guide);
		initNavButtons(v);
		return v;
	}
	
	/**
	 * A mondai in the reading range goes to reading, anything above it to listening, anything
	 * below to language knowledge.
	 */
	private void showQuestion(int mondai) {
		if(isReading(mondai)) {
			showReadingQuestion(mondai);
		}
		else if(isListening(mondai)) {
			showListeningQuestion(mondai);
		}
		else {
			showLanguageKnowledgeQuestion(mondai);
		}
	}
	
	/**
	 * Copies the playback position to the bar and reposts itself every 1000 ms until removed.
	 */
	private Runnable updater = new Runnable() {
		@Override
		public void run() {
			sbProgress.setProgress(mediaPlayer.getCurrentPosition());
			handler.postDelayed(this, 1000);
		}
	};

	private void showLanguageKnowledgeQuestion(final int mondai) {
		// Prev is hidden on mondai 1 so sample navigation cannot step below the first number.
		if(AppSingleton.mode == Const.MODE_SAMPLE) {
			if(mondai == 1) btnPrev.setVisibility(View.GONE);
			else btnPrev.setVisibility(View.VISIBLE);
		}
		txtHint.setText(Html.fromHtml(getHint(mondai)));
		// getLimit decides how many random rows to draw for this mode and mondai.
		List<Question> questions = getRandomQuestions(mondai, getLimit(AppSingleton.mode, mondai));
		questionView.setAdapter(getQuestionAdapter(questions));
		// The guide downloads in the background; onCompleted reads it back by the same path name
		// and shows it through Utils.scaleBitmap.
		if(showGuide(AppSingleton.mode, mondai)) {
			final String guideFileName = Const.PATH_SEPARATOR + getGuideFileName(mondai);
			new Downloader(getActivity(), new Downloader.OnCompleteListener() {
				
				public void onCompleted() {
					Bitmap bm = Utils.getBitmap(guideFileName);
					guide.setImageBitmap(Utils.scaleBitmap(getActivity(), bm));
					guide.setVisibility(View.VISIBLE);
				}
			}).execute(guideFileName);
		}
	}

	private void showReadingQuestion(final int mondai) {
		// With no reading for this mondai, the screen is left unchanged; reading is assigned
		// before getHint, which may need its hint.
		reading = getRandomReading(mondai);
		if(reading != null) {
			txtHint.setText(Html.fromHtml(getHint(mondai)));
			// Blank-filling passages fetch with isRandom false, since the i-th question fills the
			// i-th marker in turn; other passages pass true.
			List<Question> questions = getRandomQuestionsOfReading(mondai, reading.getId(), !isQuestionWithReplacements(mondai), getLimit(AppSingleton.mode, mondai));
			if(Utils.isNotEmpty(reading.getContent())) {
				txtContent.setVisibility(View.VISIBLE);
				String content = reading.getContent();
				if(isQuestionWithReplacements(mondai)) {
					// Fill every blank with its correct answer except one random blank, which becomes the question
					int size = questions.size() - 1;
					// Needs at least one question, since nextInt(0) throws. Example: three
					// questions give size 2 and rand in 0..2; with rand 1, the first marker gets
					// question 0's answer at index correct - 1, the second becomes the red blank,
					// the third gets question 2's answer, and only question 1 stays in the list.
					int rand = new Random().nextInt(size + 1);
					int i;
					for(i = 0; i < rand; i++) {
						Question q = questions.get(i);
						List<String> answers = Utils.getAnswers(q);
						content = content.replaceFirst(REPLACEMENT, answers.get(q.getCorrect() - 1));
					}
					content = content.replaceFirst(REPLACEMENT, TAG_OPEN + TAG_EMPTY + TAG_CLOSE);
					for(i = rand + 1; i <= size; i++) {
						Question q = questions.get(i);
						List<String> answers = Utils.getAnswers(q);
						content = content.replaceFirst(REPLACEMENT, answers.get(q.getCorrect() - 1));
					}
					Question q = questions.get(rand);
					questions.clear();
					questions.add(q);
				}
				txtContent.setText(Html.fromHtml(content));
			}
			else {
				txtContent.setVisibility(View.GONE);
			}
			// The image and spinner appear only when the reading names an image; the spinner hides
			// once the download completes.
			if(Utils.isNotEmpty(reading.getImage())) {
				final String imageFileName = Const.PATH_SEPARATOR + reading.getImage();
				progress.setVisibility(View.VISIBLE);
				new Downloader(getActivity(), new Downloader.OnCompleteListener() {
					
					public void onCompleted() {
						Bitmap bm = Utils.getBitmap(imageFileName);
						imgContent.setImageBitmap(Utils.scaleBitmap(getActivity(), bm));
						imgContent.setVisibility(View.VISIBLE);
						progress.setVisibility(View.INVISIBLE);
					}
				}).execute(imageFileName);
			}
			else {
				imgContent.setVisibility(View.GONE);
			}
			questionView.setAdapter(getQuestionAdapter(questions));
			// Scrolls to the top so a new passage starts at its beginning.
			scrollView.scrollTo(0, 0);
		}
	}
	
	private void showListeningQuestion(final int mondai) {
		// The hint is set before checking for a row, so it shows even when no listening question
		// exists.
		txtHint.setText(Html.fromHtml(getHint(mondai)));
		listening = getRandomListening(mondai);
		if(listening != null) {
			// The spinner is hidden by whichever download finishes first: the image, or the audio
			// in its finally block.
			progress.setVisibility(View.VISIBLE);
			if(Utils.isNotEmpty(listening.getImage())) {
				final String imageFileName = Const.PATH_SEPARATOR + listening.getImage();
				new Downloader(getActivity(), new Downloader.OnCompleteListener() {
					
					public void onCompleted() {
						Bitmap bm = Utils.getBitmap(imageFileName);
						imgQuestion.setImageBitmap(Utils.scaleBitmap(getActivity(), bm));
						imgQuestion.setVisibility(View.VISIBLE);
						progress.setVisibility(View.INVISIBLE);
					}
				}).execute(imageFileName);
			}
			// The adapter gets a one-item list holding the listening question itself.
			List<Question> questions = new ArrayList<Question>();
			questions.add(listening);
			questionView.setAdapter(getQuestionAdapter(questions));
			try {
				// The question text serves as the audio file name; onCompleted opens it from
				// AppSingleton.cachePath plus that name.
				final String audioFileName = Const.PATH_SEPARATOR + listening.getQuestion();
				new Downloader(getActivity(), new Downloader.OnCompleteListener() {
					
					public void onCompleted() {
						try {
							// On resume the player still holds the last question's audio: reset it,
							// and keep Play off until the new audio is prepared.
							mediaPlayer.reset();
							btnPlayPause.setEnabled(false);
							// MediaPlayer lets the caller close the descriptor once setDataSource
							// returns, so fis closes right after prepareAsync starts. Any failure
							// leaves Play disabled, while finally still hides the spinner.
							FileInputStream fis = new FileInputStream(AppSingleton.cachePath + audioFileName);
							mediaPlayer.setDataSource(fis.getFD());
							mediaPlayer.prepareAsync();
							fis.close();
						} catch (Exception e) {
						} finally {
							progress.setVisibility(View.INVISIBLE);
						}
					}
				}).execute(audioFileName);
			}
			catch(Exception e) {
			}
			// Unlike the language knowledge guide, a missing bitmap here is skipped and the guide
			// view is left untouched.
			if(showGuide(AppSingleton.mode, mondai)) {
				final String guideFileName = Const.PATH_SEPARATOR + getGuideFileName(mondai);
				new Downloader(getActivity(), new Downloader.OnCompleteListener() {
					
					public void onCompleted() {
						Bitmap bm = Utils.getBitmap(guideFileName);
						if(bm != null) {
							guide.setImageBitmap(Utils.scaleBitmap(getActivity(), bm));
							guide.setVisibility(View.VISIBLE);
						}
					}
				}).execute(guideFileName);
			}
		}
	}

	/**
	 * Drains the cursor into beans and closes it; an empty cursor yields an empty list.
	 */
	private List<Question> getRandomQuestions(int mondai, int limit) {
		List<Question> questions = new ArrayList<Question>();
		Cursor c = AppSingleton.db.getRandomQuestions(mondai, limit);
		if(c.moveToFirst()) {
			do {
				questions.add(getQuestion(c));
			}
			while(c.moveToNext());
		}
		c.close();
		return questions;
	}
	
	/**
	 * Returns null when the query gives no row; showReadingQuestion checks for it.
	 */
	private Reading getRandomReading(int mondai) {
		List<Reading> readings = getRandomReadings(mondai, 1);
		return readings.size() > 0 ? readings.get(0) : null;
	}
	
	private List<Reading> getRandomReadings(int mondai, int limit) {
		List<Reading> readings = new ArrayList<Reading>();
		Cursor c = AppSingleton.db.getRandomReadings(mondai, limit);
		if(c.moveToFirst()) {
			do {
				Reading reading = new Reading();
				// Columns are looked up by name, so the query must return _id, content, image and
				// hint.
				reading.setId(c.getLong(c.getColumnIndex("_id")));
				reading.setContent(c.getString(c.getColumnIndex("content")));
				reading.setImage(c.getString(c.getColumnIndex("image")));
				reading.setHint(c.getString(c.getColumnIndex("hint")));
				readings.add(reading);
			} while(c.moveToNext());
		}
		c.close();
		return readings;
	}
	
	/**
	 * readingId limits rows to that passage; isRandom and limit pass straight through to the
	 * database query.
	 */
	private List<Question> getRandomQuestionsOfReading(int mondai, long readingId, boolean isRandom, int limit) {
		List<Question> questions = new ArrayList<Question>();
		Cursor c = AppSingleton.db.getQuestions(mondai, readingId, isRandom, limit);
		if(c.moveToFirst()) {
			do {
				questions.add(getQuestion(c));
			}
			while(c.moveToNext());
		}
		c.close();
		return questions;
	}
	
	private Question getRandomListening(int mondai) {
		List<Question> listenings = getRandomListenings(mondai, 1);
		return listenings.size() > 0 ? listenings.get(0) : null;
	}
	
	/**
	 * Listening items share the questions query and the getQuestion mapping with language
	 * knowledge questions.
	 */
	private List<Question> getRandomListenings(int mondai, int limit) {
		List<Question> listenings = new ArrayList<Question>();
		Cursor c = AppSingleton.db.getRandomQuestions(mondai, limit);
		if(c.moveToFirst()) {
			do {
				listenings.add(getQuestion(c));
			}
			while(c.moveToNext());
		}
		c.close();
		return listenings;
	}
	
	/**
	 * correct is 1-based: blank filling reads the answer at index correct - 1 of Utils.getAnswers.
	 */
	private Question getQuestion(Cursor c) {
		Question question = new Question();
		question.setId(c.getLong(c.getColumnIndex("_id")));
		question.setReadingId(c.getLong(c.getColumnIndex("reading_id")));
		question.setQuestion(c.getString(c.getColumnIndex("question")));
		question.setImage(c.getString(c.getColumnIndex("image")));
		question.setAnswer1(c.getString(c.getColumnIndex("answer1")));
		question.setAnswer2(c.getString(c.getColumnIndex("answer2")));
		question.setAnswer3(c.getString(c.getColumnIndex("answer3")));
		question.setAnswer4(c.getString(c.getColumnIndex("answer4")));
		question.setCorrect(c.getInt(c.getColumnIndex("correct")));
		return question;
	}
	
	/**
	 * The hint array is indexed directly by mondai, so it needs an entry at every number up to
	 * max_mondai. In reading mondai, the marker becomes the red blank for blank-filling types, or
	 * the current reading's hint text for isReplacedWithoutTags types.
	 */
	private String getHint(int mondai) {
		String hint = getResources().getStringArray(R.array.mondaiHints)[mondai];
		if(isReading(mondai)) {
			if(isQuestionWithReplacements(mondai)) {
				hint = hint.replace(REPLACEMENT, TAG_OPEN + TAG_EMPTY + TAG_CLOSE);
			}
			else if(isReplacedWithoutTags(mondai)) {
				hint = hint.replace(REPLACEMENT, reading.getHint());
			}
		}
		return hint;
	}
	
	/**
	 * Subclass hook: true makes showReadingQuestion fill the passage's blanks and keep one random
	 * blank as the question.
	 */
	protected boolean isQuestionWithReplacements(int mondai) {
		return false;
	}
	
	/**
	 * Subclass hook: true puts reading.getHint() into the hint; it is checked only when
	 * isQuestionWithReplacements is false.
	 */
	protected boolean isReplacedWithoutTags(int mondai) {
		return false;
	}
	
	/**
	 * Subclass decisions per mode and mondai: the row count, whether to download a guide, and the
	 * adapter that lists the questions.
	 */
	protected abstract int getLimit(int mode, int mondai);
	protected abstract boolean showGuide(int mode, int mondai);
	protected abstract BaseQuestionAdapter getQuestionAdapter(List<Question> questions);
	
}
