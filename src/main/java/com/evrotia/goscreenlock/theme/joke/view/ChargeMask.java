/*
 * Draws a fixed 120 by 24 dp battery as a white outline with a green fill whose width follows
 * mShownLevel. While charging, a runnable reposted every 200 ms raises the shown level to full and
 * then restarts from the real level. onPause removes that runnable and snaps the shown level back
 * to the battery level.
 */
package com.evrotia.goscreenlock.theme.joke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evrotia.goscreenlock.theme.joke.utils.Global;

/** 充电模块：电池外框与电量，充电时电量从当前值涨到满格，再重新开始 **/
public class ChargeMask extends View {
	
	private Paint mPaint = new Paint();
	/** 当前电池百分比 **/
	private int mBatteryLevel = 0;
	/** 画出的电量，充电时不断变化 **/
	int mShownLevel = 0;
	
	private Runnable mChargeRunnable = new Runnable() {
		
		@Override
		public void run() {
			// From level 64 the fill shows 74, 84, 94 and 100, then 64 again.
			mShownLevel = mShownLevel >= 100 ? mBatteryLevel : Math.min(100, mShownLevel + 10);
			invalidate();
			postDelayed(this, 200);
		}
	};

	public ChargeMask(Context context) {
		super(context);
		mPaint.setStrokeWidth(Global.dip2px(2f));
	}
	
	public void refreshBatteryLevel(int level) {
		mBatteryLevel = level;
		mShownLevel = level;
		invalidate();
	}
	
	/** 1 为充电中 **/
	public void refreshBatteryState(int state) {
		onPause();
		if (state == 1) {
			post(mChargeRunnable);
		}
	}
	
	public void onPause() {
		removeCallbacks(mChargeRunnable);
		mShownLevel = mBatteryLevel;
		invalidate();
	}
	
	public void onDestroy() {
		onPause();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(Global.dip2px(120f), Global.dip2px(24f));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float border = mPaint.getStrokeWidth();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(border / 2, border / 2, getWidth() - border / 2, getHeight() - border / 2, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GREEN);
		// The outline is inset by half the stroke so it stays inside the view, and the fill sits
		// two strokes in. At mdpi, with a 2 px stroke and level 64, the fill ends at 4 + 112 × 64
		// / 100 = 75.68.
		canvas.drawRect(border * 2, border * 2, border * 2 + (getWidth() - border * 4) * mShownLevel / 100, getHeight() - border * 2, mPaint);
	}
}
