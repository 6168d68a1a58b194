/*
 * Builds the menu screen and turns each button press into a starting state in AppSingleton: mode,
 * isRandom and mondai are always written before openQuestion is called with the chosen mondai.
 * Sample starts at mondai 1 and goes in order. Practice first shows a list dialog and maps the
 * tapped item to a mondai.
 */
package com.blogspot.nortaza.jlpt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blogspot.nortaza.jlpt.common.Const;

import java.util.Random;

/**
 * Sample walks the mondai from 1 with Prev and Next; Practice asks for one mondai, or a random one
 * each time.
 */
public abstract class BaseMenuFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, container, false);
		v.findViewById(R.id.btnSample).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppSingleton.mode = Const.MODE_SAMPLE;
				AppSingleton.isRandom = false;
				AppSingleton.mondai = 1;
				openQuestion(AppSingleton.mondai);
			}
		});
		v.findViewById(R.id.btnPractice).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setTitle(R.string.selectMondai)
						.setItems(R.array.mondais, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								int max = getResources().getInteger(R.integer.max_mondai);
								AppSingleton.mode = Const.MODE_PRACTICE;
								// The item after mondai 1 to max_mondai is the random choice.
								AppSingleton.isRandom = which == max;
								// With max_mondai at 18, item 4 gives mondai 5. Item 18 equals
								// max, so nextInt(18) + 1 picks a mondai from 1 to 18.
								AppSingleton.mondai = AppSingleton.isRandom ? new Random().nextInt(max) + 1 : which + 1;
								openQuestion(AppSingleton.mondai);
							}
						}).show();
			}
		});
		return v;
	}
}
