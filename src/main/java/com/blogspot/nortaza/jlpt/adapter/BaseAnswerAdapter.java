/*
 * Adapts a list of answer strings to bordered text cells for a GridView. Subclasses decide, per
 * mondai, whether the text shows and how many columns the grid uses. The mondai is read from
 * AppSingleton.mondai each time a cell is built, not stored in the adapter.
 */
package com.blogspot.nortaza.jlpt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.R;

import java.util.List;

/**
 * One cell per answer: its label from R.array.answers, then its text unless the mondai's answers
 * are only heard.
 */
public abstract class BaseAnswerAdapter extends BaseAdapter {
	Context mContext;
	List<String> answers;

	public BaseAnswerAdapter(Context context, List<String> answers) {
		this.mContext = context;
		this.answers = answers;
	}

	protected abstract boolean isNumberAnswer(int mondai);

	/**
	 * -1 is GridView.AUTO_FIT.
	 */
	public abstract int getNumColumns(int mondai);

	public int getCount() {
		return answers.size();
	}

	public Object getItem(int position) {
		return answers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = new TextView(mContext);
		cell.setBackgroundResource(R.drawable.border);
		cell.setPadding(16, 16, 16, 16);
		// The label is looked up by position, so R.array.answers needs at least as many entries as
		// there are answers; label "1. " with answer 一 gives "1. 一".
		String label = mContext.getResources().getStringArray(R.array.answers)[position];
		cell.setText(isNumberAnswer(AppSingleton.mondai) ? label : label + answers.get(position));
		return cell;
	}
}
