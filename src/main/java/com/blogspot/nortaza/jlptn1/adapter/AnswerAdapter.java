/*
 * Sets this level's answer grid: mondai 16 and 17 hold numeric answers in fixed columns; other
 * sections get one column or auto-fit.
 */
package com.blogspot.nortaza.jlptn1.adapter;

import android.content.Context;
import android.widget.GridView;

import com.blogspot.nortaza.jlpt.adapter.BaseAnswerAdapter;

import java.util.List;

public class AnswerAdapter extends BaseAnswerAdapter {
    public AnswerAdapter(Context context, List<String> answers) {
        super(context, answers);
    }

    @Override
    protected boolean isNumberAnswer(int mondai) {
        return (16 <= mondai && mondai <= 17);
    }

    @Override
    public int getNumColumns(int mondai) {
        int value = GridView.AUTO_FIT;

        // 16 is tested before the 7–16 range, so it gets 4 columns rather than 1.
        if (mondai == 17) {
            value = 3;
        } else if (mondai == 16) {
            value = 4;
        } else if (mondai == 4 || mondai == 5 || (7 <= mondai && mondai <= 16)) {
            value = 1;
        }

        return value;
    }
}
