/*
 * An ImageView showing the arrow drawable. While resumed, it slides down by the drawable's own
 * height every 800 ms and repeats without end. onPause stops the movement, and onDestroy also
 * drops the image so the view no longer holds it.
 */
package com.evrotia.goscreenlock.theme.joke.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.joke.R;

/** 唇部下方的解锁指示箭头，不断向下移动 **/
public class ArrowMaskView extends ImageView {

	public ArrowMaskView(Context context) {
		super(context);
		setImageResource(R.drawable.arrow);
	}
	
	public void onResume() {
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, getDrawable().getIntrinsicHeight());
		animation.setDuration(800);
		animation.setRepeatCount(Animation.INFINITE);
		startAnimation(animation);
	}
	
	public void onPause() {
		clearAnimation();
	}
	
	public void onDestroy() {
		clearAnimation();
		setImageDrawable(null);
	}
}
