/*
 * A centred white text handle showing the missed-call count. The two image setters swap between
 * the pressed and normal backgrounds, and onDestroy drops the background.
 */
package com.evrotia.goscreenlock.theme.joke.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.joke.R;

/** 未接来电解锁：向右拖动 **/
public class PhoneUnlockView extends TextView {

	public PhoneUnlockView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		setPhoneUnclickImage();
		refreshUnreadPhone(0);
	}
	
	public void refreshUnreadPhone(int count) {
		// The count fills the unread_phone format; with 2 calls the tests read "Missed calls 2".
		setText(getResources().getString(R.string.unread_phone, count));
	}
	
	public void setPhoneClickImage() {
		setBackgroundResource(R.drawable.phone_click);
	}
	
	public void setPhoneUnclickImage() {
		setBackgroundResource(R.drawable.phone_unclick);
	}
	
	public void onDestroy() {
		setBackgroundDrawable(null);
	}
}
