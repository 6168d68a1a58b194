/*
 * Static helpers used by the adapters and screens: loading a cached image from
 * AppSingleton.cachePath, scaling a bitmap to the screen width, collecting a question's non-empty
 * answers and swapping in a fragment that Back can undo.
 */
package com.blogspot.nortaza.jlpt.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.db.bean.Question;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	
	public static Bitmap getBitmap(String fileName) {
		// fileName must start with the separator; decodeFile returns null when the file is missing
		// or cannot be decoded, which BaseQuestionAdapter uses to start a download.
		return BitmapFactory.decodeFile(AppSingleton.cachePath + fileName);
	}
	
	public static Bitmap scaleBitmap(Activity activity, Bitmap bitmap) {
		// Stays null when either argument is null.
		Bitmap rsBitmap = null;
		if (activity != null && bitmap != null) {
		  DisplayMetrics dm = new DisplayMetrics();
		  activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	      int screenWidth = dm.widthPixels;
	      // One factor from the width keeps the aspect ratio, e.g. a 540x300 bitmap on a
	      // 1080-pixel-wide screen gives 2.0 and a 1080x600 result; the int casts truncate.
	      float scale = (float) screenWidth/(float) bitmap.getWidth();   
	      int originalHeight = bitmap.getHeight();
	      int originalWidth = bitmap.getWidth();
	      int changedHeight = (int)(originalHeight * scale); 
	      int changedWidth = (int)(originalWidth * scale);           
	      rsBitmap = Bitmap.createScaledBitmap(bitmap, changedWidth, changedHeight, true);
		}
		return rsBitmap;
	}
	
	public static List<String> getAnswers(Question question) {
		// Keeps the four slots in order and drops null or "" ones, e.g. answers 1, 2 and 4 set
		// give a list of three.
		List<String> answers = new ArrayList<String>();
        if (isNotEmpty(question.getAnswer1())) {
            answers.add(question.getAnswer1());
        }
        if (isNotEmpty(question.getAnswer2())) {
            answers.add(question.getAnswer2());
        }
        if (isNotEmpty(question.getAnswer3())) {
            answers.add(question.getAnswer3());
        }
        if (isNotEmpty(question.getAnswer4())) {
            answers.add(question.getAnswer4());
        }
        
        return answers;
	}
	
	// returns true when the string has content
	public static boolean isNotEmpty(String content) {
		return content != null && !"".equals(content);
	}
	
	public static void openFragment(FragmentActivity activity, Fragment fragment) {
		// Replacing android.R.id.content makes the fragment fill the activity, and the back stack
		// entry lets Back restore the previous fragment.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).
			addToBackStack(null).commit();
	}
}
