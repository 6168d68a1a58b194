/*
 * Shows the bitmap in AppSingleton.image and scales its view with a pinch. The frame's touch
 * listener passes every event to a ScaleGestureDetector, whose listener multiplies the running
 * scale and applies it to both axes alike.
 */
package com.blogspot.nortaza.jlpt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows AppSingleton.image over the whole screen; pinching zooms it. It is added on the back
 * stack, so Back closes it.
 */
public class ZoomImageFragment extends Fragment {
	/**
	 * Kept across gestures, so a second pinch starts where the first ended; it never goes below 1.
	 */
	float scale = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_zoom_image, container, false);
		final ImageView image = (ImageView) v.findViewById(R.id.imgContent);
		image.setImageBitmap(AppSingleton.image);
		final ScaleGestureDetector detector = new ScaleGestureDetector(getActivity(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// A factor of 0.5 at scale 1.2 gives 0.6, which is clamped to 1, so the
						// image never shrinks below its laid-out size.
						scale = Math.max(1, scale * detector.getScaleFactor());
						image.setScaleX(scale);
						image.setScaleY(scale);
						return true;
					}
				});
		// The frame takes every touch, so none reaches the reading below it.
		v.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		return v;
	}
}
