/*
 * Classifies a mondai number against the reading range from integer resources and routes opening
 * to the subclass's reading or language knowledge screen.
 */
package com.blogspot.nortaza.jlpt;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{
	
	protected void openQuestion(int mondai) {
		if(isReading(mondai)) openReading();
		else openLanguageKnowledge();
	}

	protected abstract void openReading();
	protected abstract void openLanguageKnowledge();

	protected boolean isReading(int mondai) {
		return getResources().getInteger(R.integer.reading_mondai_from) <= mondai
				&& mondai <= getResources().getInteger(R.integer.reading_mondai_to);
	}
	
	/**
	 * Any mondai past the reading range counts as listening, yet openQuestion sends those to
	 * openLanguageKnowledge.
	 */
	protected boolean isListening(int mondai) {
		return mondai > getResources().getInteger(R.integer.reading_mondai_to);
	}
}
