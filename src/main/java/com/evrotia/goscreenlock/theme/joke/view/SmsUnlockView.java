/*
 * A centred white text handle showing the unread-message count. The two image setters swap between
 * the pressed and normal backgrounds, and onDestroy drops the background.
 */
package com.evrotia.goscreenlock.theme.joke.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.joke.R;

/** 未读短信解锁：向右拖动 **/
public class SmsUnlockView extends TextView {

	public SmsUnlockView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		setSmsUnclickImage();
		refreshUnreadSms(0);
	}
	
	public void refreshUnreadSms(int count) {
		// The count fills the unread_sms format; with 3 messages the tests read "Messages 3".
		setText(getResources().getString(R.string.unread_sms, count));
	}
	
	public void setSmsClickImage() {
		setBackgroundResource(R.drawable.sms_click);
	}
	
	public void setSmsUnclickImage() {
		setBackgroundResource(R.drawable.sms_unclick);
	}
	
	public void onDestroy() {
		setBackgroundDrawable(null);
	}
}
