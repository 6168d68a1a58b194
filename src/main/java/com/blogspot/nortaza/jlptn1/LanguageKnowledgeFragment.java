/*
 * Supplies the level-specific rules for the shared question screen: which adapter builds the
 * questions, per-section limits, when to show a guide, and which screens the navigation opens.
 */
package com.blogspot.nortaza.jlptn1;

import com.blogspot.nortaza.jlpt.MondaiFragment;
import com.blogspot.nortaza.jlpt.adapter.BaseQuestionAdapter;
import com.blogspot.nortaza.jlpt.common.Const;
import com.blogspot.nortaza.jlpt.common.Utils;
import com.blogspot.nortaza.jlpt.db.bean.Question;
import com.blogspot.nortaza.jlptn1.adapter.QuestionAdapter;

import java.util.List;

public class LanguageKnowledgeFragment extends MondaiFragment{
    @Override
    protected BaseQuestionAdapter getQuestionAdapter(List<Question> questions) {
        return new QuestionAdapter(this, questions);
    }

    @Override
    protected int getLimit(int mode, int mondai) {
        // Returns 0 for mondai 7 in sample or practice mode and 1 in every other case, e.g. sample
        // mode with mondai 3 gives 1.
        int value = 1;

        if (mode == Const.MODE_SAMPLE)
            value = (mondai == 7) ? 0 : 1;
        else if (mode == Const.MODE_PRACTICE)
            value = (mondai == 7) ? 0 : 1;

        return value;
    }

    @Override
    protected boolean showGuide(int mode, int mondai) {
        // The guide is shown only in sample mode, for mondai 6 and 14 through 18.
        return (mode == Const.MODE_SAMPLE && (mondai == 6 || (14 <= mondai && mondai <=18)));
    }

    @Override
    protected void openLanguageKnowledge() {
        Utils.openFragment(getActivity(), new LanguageKnowledgeFragment());
    }

    @Override
    protected void openReading() {
        Utils.openFragment(getActivity(), new ReadingFragment());
    }
}
