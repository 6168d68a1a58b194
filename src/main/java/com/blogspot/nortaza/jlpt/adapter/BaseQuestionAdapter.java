/*
 * Abstract list adapter that turns each Question into a row: it inflates question_item, shows the
 * question text (or hides it, or adds an image), and fills a nested grid with the answer choices
 * from Utils.getAnswers. Subclasses supply the grid's adapter and decide, per mondai, whether the
 * text is hidden, whether an image is shown and whether the correct answer's text is added to the
 * feedback. The rows read AppSingleton.mondai and AppSingleton.mode when they are built, not when
 * the adapter is created. Tapping an answer first writes the feedback to AppSingleton.message and
 * only then shows a ResultDialog targeted at the owning fragment.
 */
package com.blogspot.nortaza.jlpt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.R;
import com.blogspot.nortaza.jlpt.ResultDialog;
import com.blogspot.nortaza.jlpt.common.Const;
import com.blogspot.nortaza.jlpt.common.Utils;
import com.blogspot.nortaza.jlpt.db.bean.Question;
import com.blogspot.nortaza.jlpt.task.Downloader;
import com.blogspot.nortaza.jlpt.widget.ExpandableHeightGridView;

import java.util.List;

public abstract class BaseQuestionAdapter extends BaseAdapter {
    protected Fragment fragment;
    /**
     * Taken from the fragment in the constructor, so the fragment must already be attached to its
     * activity when the adapter is built.
     */
    FragmentActivity mActivity;
    List<Question> questions;

    protected abstract BaseAnswerAdapter getAnswerAdapter(List<String> list);

    protected abstract boolean isAnswerWithCorrection(int mondai);

    protected abstract boolean isHiddenQuestion(int mode, int mondai);

    public BaseQuestionAdapter(Fragment fragment, List<Question> questions) {
        this.fragment = fragment;
        this.mActivity = fragment.getActivity();
        this.questions = questions;
    }

    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        return questions != null ? questions.size() : 0;
    }

    public Object getItem(int position) {
        return questions.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // listeners bound to its own question.
        View row = inflater.inflate(R.layout.question_item, parent, false);
        TextView txtQuestion = (TextView) row.findViewById(R.id.txtQuestion);
        ExpandableHeightGridView answersView = (ExpandableHeightGridView) row.findViewById(R.id.answersView);
        final Question question = (Question) getItem(position);
        // The image branch is checked first, so a question with an image keeps its text even in a
        // mode that would hide it; the base hook returns false, so only subclasses enable it.
        if (isQuestionHasImage(AppSingleton.mondai, question.getImage())) {
            ImageView imgQuestion = (ImageView) row.findViewById(R.id.imgQuestion);
            imgQuestion.setVisibility(View.VISIBLE);
            txtQuestion.setText(Html.fromHtml(question.getQuestion()));
            // The leading separator lets Utils.getBitmap join the name to the cache path, e.g.
            // image "q1.png" is read from cachePath + "/q1.png".
            final String imageFileName = Const.PATH_SEPARATOR + question.getImage();
            Bitmap bm = Utils.getBitmap(imageFileName);
            if (bm != null) {
                imgQuestion.setImageBitmap(bm);
            } else {
                // image is not cached yet, download it and refresh the list when done
                // When the download finishes, the captured ImageView is filled from the cache.
                // notifyDataSetChanged then redraws the rows, and getBitmap finds the file this
                // time.
                new Downloader(this.mActivity, new Downloader.OnCompleteListener() {
                    public void onCompleted() {
                        imgQuestion.setImageBitmap(Utils.getBitmap(imageFileName));
                        BaseQuestionAdapter.this.notifyDataSetChanged();
                    }
                }).execute(imageFileName);
            }
        } else if (isHiddenQuestion(AppSingleton.mode, AppSingleton.mondai)) {
            txtQuestion.setVisibility(View.GONE);
        } else {
            txtQuestion.setText(Html.fromHtml(question.getQuestion()));
        }
        // Empty answer slots are skipped, so the grid can hold fewer than four cells.
        final List<String> answers = Utils.getAnswers(question);
        BaseAnswerAdapter answerAdapter = getAnswerAdapter(answers);
        answersView.setAdapter(answerAdapter);
        answersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Grid indexes start at 0 while getCorrect starts at 1, e.g. tapping the third
                // cell (index 2) matches correct == 3.
                if (question.getCorrect() == index + 1) {
                    AppSingleton.message = BaseQuestionAdapter.this.mActivity.getResources().getString(R.string.correct);
                } else {
                    // The label comes from the answers string array at correct - 1, e.g. correct
                    // == 2 picks element 1.
                    AppSingleton.message =  BaseQuestionAdapter.this.mActivity.getResources().getString(R.string.incorrect) + BaseQuestionAdapter.this.mActivity.getResources().getStringArray(R.array.answers)[question.getCorrect() - 1];
                    if (BaseQuestionAdapter.this.isAnswerWithCorrection(AppSingleton.mondai)) {
                        // Uses the same correct - 1 index into the compacted answer list built
                        // above.
                        AppSingleton.message = AppSingleton.message + answers.get(question.getCorrect() - 1);
                    }
                }
                DialogFragment dialog = new ResultDialog();
                // Links the dialog to this adapter's fragment with request code 0.
                dialog.setTargetFragment(BaseQuestionAdapter.this.fragment, 0);
                dialog.show(BaseQuestionAdapter.this.mActivity.getSupportFragmentManager(), "ResultDialog");
            }
        });
        // The column count is chosen by the subclass's answer adapter for the current mondai.
        answersView.setNumColumns(answerAdapter.getNumColumns(AppSingleton.mondai));
        return row;
    }

    /**
     * Default hook: no question shows an image unless a subclass overrides this.
     */
    protected boolean isQuestionHasImage(int mondai, String imageFile) {
        return false;
    }
}
