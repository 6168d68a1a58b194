/*
 * Sets this level's question display rules and pairs each question with an AnswerAdapter built on
 * the fragment's activity.
 */
package com.blogspot.nortaza.jlptn1.adapter;

import android.support.v4.app.Fragment;

import com.blogspot.nortaza.jlpt.adapter.BaseAnswerAdapter;
import com.blogspot.nortaza.jlpt.adapter.BaseQuestionAdapter;
import com.blogspot.nortaza.jlpt.common.Const;
import com.blogspot.nortaza.jlpt.db.bean.Question;

import java.util.List;

public class QuestionAdapter extends BaseQuestionAdapter {
    public QuestionAdapter(Fragment fragment, List<Question> questions) {
        super(fragment, questions);
    }

    @Override
    protected boolean isHiddenQuestion(int mode, int mondai) {
        // Mondai 7 is hidden only in sample mode, while 14 through 18 are hidden in every mode.
        return (mode == Const.MODE_SAMPLE && mondai == 7) || (14 <= mondai && mondai <= 18);
    }

    @Override
    protected BaseAnswerAdapter getAnswerAdapter(List<String> answers) {
        return new AnswerAdapter(fragment.getActivity(), answers);
    }

    @Override
    protected boolean isAnswerWithCorrection(int mondai) {
        // Numeric-answer sections 16 and 17 show no correction.
        return (mondai != 16 && mondai != 17);
    }
}
