/*
 * Wires the shared menu's two entries to this level's screens, each tap opening a fresh
 * language-knowledge or reading fragment through Utils.openFragment.
 */
package com.blogspot.nortaza.jlptn1;

import com.blogspot.nortaza.jlpt.BaseMenuFragment;
import com.blogspot.nortaza.jlpt.common.Utils;

public class MenuFragment extends BaseMenuFragment {
    @Override
    protected void openLanguageKnowledge() {
        Utils.openFragment(getActivity(), new LanguageKnowledgeFragment());
    }

    @Override
    protected void openReading() {
        Utils.openFragment(getActivity(), new ReadingFragment());
    }
}
