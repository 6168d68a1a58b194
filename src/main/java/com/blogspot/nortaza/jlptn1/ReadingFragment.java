/*
 * Keeps all inherited rules, changing only the replacement checks: mondai 7 has replacements; 11
 * and 13 are replaced without tags.
 */
package com.blogspot.nortaza.jlptn1;

public class ReadingFragment extends LanguageKnowledgeFragment {
    @Override
    protected boolean isQuestionWithReplacements(int mondai) {
        return (mondai == 7);
    }

    @Override
    protected boolean isReplacedWithoutTags(int mondai) {
        return (mondai == 11 || mondai == 13);
    }
}
