/*
 * Builds and drives a lock-screen face from a FrameLayout whose children are all created in code:
 * three colour swatches, a stretchable lip, eye and mouth images, missed-call and unread-SMS
 * sliders, a charging block and a hint arrow. The host is expected to call onStart with a Bundle
 * of counts and flags, then onResume, to feed later changes through onMonitor, and to release
 * child resources with onPause and onDestroy. A child's shared OnTouchListener only arms a target
 * on ACTION_DOWN and returns false, so the gesture can fall through to this view's onTouchEvent.
 * That method stretches or slides the armed target and, on release, either unlocks through
 * Global.sendUnlockWithIntent or springs the target back with a 100 ms animation. The chosen face
 * is held in a static field, so it outlives any one instance.
 */
package com.evrotia.goscreenlock.theme.joke.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.joke.R;
import com.evrotia.goscreenlock.theme.joke.utils.Global;

public class RootView extends FrameLayout {
	
	/**
	 * Public and static, so every instance shares it; onStart overwrites it from the "isquake"
	 * key, and the drag code calls Global.getvibrator only while it is true.
	 */
	public static boolean sIsquake = true;
	/** 当前人脸：120 蓝色，121 黄色，122 红色 **/
	private static int sFace = 120;
	/**
	 * Set from the "isfullscreen" key in onStart; when true, onStart pushes the face, lip, arrow
	 * and charge margins down by the status bar height.
	 */
	public static boolean sIsFullScreen = false;
	
	/**
	 * Child views are created once in init and kept so the touch, monitor and lifecycle methods
	 * can reach them; onDestroy nulls several of them, so nothing that uses them may run after
	 * onDestroy.
	 */
	private ImageView mBlueImage = null;
	private ImageView mRedImage = null;
	private ImageView mYellowImage = null;
	private TextView mChargeTextView = null;
	private ChargeMask mChargeView = null;
	private ImageView mLipUnlockView = null;
	private ImageView mEyeImageView = null;
	private ImageView mMouthImageView = null;
	private PhoneUnlockView mPhoneView = null;
	private SmsUnlockView mSmsView = null;
	/**
	 * Hint arrow under the lip: hidden when the lip is pressed, shown again only if the lip is
	 * released without unlocking.
	 */
	private ArrowMaskView mArrowMaskView = null;
	
	/** 三种人脸 **/
	private FrameLayout.LayoutParams mBlueFaceParams = null;
	private FrameLayout.LayoutParams mRedFaceParams = null;
	private FrameLayout.LayoutParams mYellowFaceParams = null;
	/** 唇部解锁 **/
	private FrameLayout.LayoutParams mLipUnlockParams = null;
	/** 眼睛中眉毛布局 **/
	private FrameLayout.LayoutParams mEyeLayoutParams = null;
	/** 嘴唇布局 **/
	private FrameLayout.LayoutParams mMouthLayoutParams = null;
	/** 充电模块布局 **/
	private FrameLayout.LayoutParams mChargeViewParams = null;
	/** 充电百分比布局 **/
	private FrameLayout.LayoutParams mChargeTextParams = null;
	/** 未接来电解锁布局 **/
	private FrameLayout.LayoutParams mPhoneLayoutParams = null;
	/** 未读短信解锁布局 **/
	private FrameLayout.LayoutParams mSmsLayoutParams = null;
	/** 一开始解锁指示箭头布局 **/
	private FrameLayout.LayoutParams mArrowLayoutParams = null;
	
	/**
	 * The 480 by 800 defaults are overwritten in init from the display metrics and copied into
	 * Global.sScreenWidth and Global.sScreenHeight, which every layout calculation here reads.
	 */
	private Context mContext = null;
	private DisplayMetrics mDm = null;
	private int mWidth = 480;
	private int mHeight = 800;
	/** 未接来电个数 **/
	private int mCall = 10;
	/** 未读短信个数 **/
	private int mSMS = 10;
	/** 电池状态 **/
	private int mBatteryState = 0;
	/** 当前电池百分比 **/
	private int mBatteryLevel = 0;
	/** 垂直方向上的初始Y坐标 **/
	private float mInitialY = 0.0f;
	/** 水平方向上的初始X坐标 **/
	private float mInitialX = 0.0f;
	/** 垂直方向上的当前Y坐标 **/
	private float mCurrentY = 0.0f;
	/** 水平方向上的当前X坐标 **/
	private float mCurrentX = 0.0f;
	/** 垂直方向手指滑动的距离 **/
	private int mDistanceY = 0;
	/** 水平方向手指滑动的距离 **/
	private int mDistanceX = 0;
	/** 震动标志 **/
	private int mFlag = 0;
	/** 触摸标志，如果为true则响应触摸事件，如果为false则不响应触摸事件  **/
	private boolean mIsTouchStart = false;
	/** 记录从哪里向哪里拉动：114 唇部，115 来电，116 短信  **/
	private int mUnlockTo = 0;
	/** 唇部解锁图片 **/
	private Bitmap mLipBitmap = null;
	/** 锁屏标志 **/
	private boolean mIslock = true;
	
	/**
	 * Shared by every touchable child, which it tells apart by reference. For the lip, phone and
	 * SMS targets it acts only on ACTION_DOWN while locked: it sets mIsTouchStart, stores the
	 * target code in mUnlockTo and swaps in a pressed image. For the three swatches it reacts to
	 * any action and restyles the whole face. Returning false leaves the event unconsumed here.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == mLipUnlockView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && mIslock) {
					mIsTouchStart = true;
					mUnlockTo = 114;
					// The "_2" eye image for the current face is shown while the lip is held;
					// onTouchEvent puts the matching "_1" image back on ACTION_UP.
					switch (sFace) {
					case 120:
						RootView.this.mEyeImageView
						.setImageResource(R.drawable.blue_2);
						break;
					case 122:
						RootView.this.mEyeImageView
						.setImageResource(R.drawable.red_2);
						break;
					case 121:
						RootView.this.mEyeImageView
						.setImageResource(R.drawable.yellow_2);
						break;
					default:
						break;
					}
					// The arrow stays hidden for the whole drag and is shown again only when the
					// lip release does not unlock.
					mArrowMaskView.setVisibility(View.GONE);
				}
			} else if (v == mPhoneView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && mIslock) {
					mIsTouchStart = true;
					mUnlockTo = 115;
					if (RootView.this.mSMS != 0) { // 如果有未读短信，则隐藏该短信
						mSmsView.setVisibility(View.GONE);
					}
					mPhoneView.setPhoneClickImage();
				}
			} else if (v == mSmsView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && mIslock) {
					mIsTouchStart = true;
					mUnlockTo = 116;
					if (RootView.this.mCall != 0) { // 如果有未接电话，则隐藏该控件
						mPhoneView.setVisibility(View.GONE);
					}
					mSmsView.setSmsClickImage();
				}
			} else if (v == mBlueImage) {
				// Any action over the swatch, not only ACTION_DOWN, repeats these same
				// assignments. The selected swatch shows charge_now and the other two show their
				// own colour, the same rule addThreeFaceView applies at creation.
				sFace = 120;
				RootView.this.setBackgroundResource(R.drawable.bg);
				RootView.this.mMouthImageView
						.setImageResource(R.drawable.blue_mouth);
				RootView.this.mEyeImageView
						.setImageResource(R.drawable.blue_1);
				mBlueImage.setImageResource(R.drawable.charge_now);
				mYellowImage.setImageResource(R.drawable.yellow);
				mRedImage.setImageResource(R.drawable.red);
			} else if (v == mYellowImage) {
				sFace = 121;
				RootView.this.setBackgroundResource(R.drawable.yellow_bg);
				RootView.this.mMouthImageView
						.setImageResource(R.drawable.yellow_mouth);
				RootView.this.mEyeImageView
						.setImageResource(R.drawable.yellow_1);
				mBlueImage.setImageResource(R.drawable.blue);
				mYellowImage.setImageResource(R.drawable.charge_now);
				mRedImage.setImageResource(R.drawable.red);
			} else if (v == mRedImage) {
				sFace = 122;
				RootView.this.setBackgroundResource(R.drawable.red_bg);
				RootView.this.mMouthImageView
						.setImageResource(R.drawable.red_mouth);
				RootView.this.mEyeImageView
						.setImageResource(R.drawable.red_1);
				mBlueImage.setImageResource(R.drawable.blue);
				mYellowImage.setImageResource(R.drawable.yellow);
				mRedImage.setImageResource(R.drawable.charge_now);
			}
			return false;
		}
	};
	
	/**
	 * Used when inflated from XML; all children are still built in code by init.
	 */
	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Used when created in code; setup is the same as for the XML constructor.
	 */
	public RootView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Shows the view and, for a non-null Bundle, copies its keys into fields and adjusts layout. A
	 * missing key reads as 0 or false under Bundle's defaults, so absent counts leave both sliders
	 * hidden. A null Bundle changes only the visibility.
	 */
	public void onStart(Bundle data) {
		this.setVisibility(View.VISIBLE);
		if (data != null) {
			sIsquake = data.getBoolean("isquake");
			mCall = data.getInt("call");
			mSMS = data.getInt("sms");
			mBatteryState = data.getInt("batterystate");
			mBatteryLevel = data.getInt("batterylevel");
			sIsFullScreen = data.getBoolean("isfullscreen");
			// Called before the full-screen branch below reads Global.statusBarHeight.
			Global.getStatusBarHeight(mContext);
			
			// With both counts set, the phone slider takes the right half and the SMS slider keeps
			// margin 0; on a 480 px screen phone spans 240 to 480 and SMS 0 to 240. Only calls
			// puts the phone at 0; only SMS shows SMS at 0. These branches only show views, never
			// hide them.
			if (mCall != 0 && mSMS != 0) { // 存在未读短信与未接来电
				mPhoneLayoutParams.leftMargin = Global.sScreenWidth / 2;
				mPhoneView.setLayoutParams(mPhoneLayoutParams);
				mPhoneView.setVisibility(View.VISIBLE);
				mSmsView.setVisibility(View.VISIBLE);
			} else if (mCall != 0 && mSMS == 0) { // 存在未接来电
				mPhoneLayoutParams.leftMargin = 0;
				mPhoneView.setLayoutParams(mPhoneLayoutParams);
				mPhoneView.setVisibility(View.VISIBLE);
			} else if (mCall == 0 && mSMS != 0) { // 存在未读短信
				mSmsView.setVisibility(View.VISIBLE);
			}
			
			// Any other state leaves both views as they are, which after init means hidden.
			if (mBatteryState == 1 || mBatteryState == 3) { // 电池状态为1或3时显示充电模块
				mChargeView.setVisibility(View.VISIBLE);
				mChargeTextView.setVisibility(View.VISIBLE);
			}
			
			if (mChargeTextView != null){
				// "100%" has one more digit than lower levels, so the right margin drops from the
				// 15 dip set in addChargeView to 10 dip.
				if (mBatteryLevel == 100) { // 当前电量为100%，调整右边距
					mChargeTextParams.rightMargin = Global.dip2px(10f);
				}
				mChargeTextView.setText(mBatteryLevel + "%");
			}

			// The status bar height is added in full to the charge block and in halves to the face
			// parts. Example: 800 px high with a 38 px bar gives a lip top of 265 + 19 = 284.
			if (sIsFullScreen) { // 全屏需要调整距离
				mChargeViewParams.topMargin = Global.sScreenHeight - Global.dip2px(50f) + Global.statusBarHeight;
				mLipUnlockParams.topMargin = (int) (Global.sScreenHeight * 0.33125f) + Global.statusBarHeight/2;
				mMouthLayoutParams.topMargin = (int) (Global.sScreenHeight * 0.33125f) + Global.statusBarHeight/2;
				mEyeLayoutParams.topMargin = (int) (0.1125f * Global.sScreenHeight) + Global.statusBarHeight/2;
				mArrowLayoutParams.topMargin = (int) (0.3375f * Global.sScreenHeight) + mLipBitmap.getHeight() + Global.statusBarHeight/2;
			}
		}
	}

	/**
	 * Screen size must reach Global before any add method runs, because each sizes its child from
	 * Global.sScreenWidth and Global.sScreenHeight. The add order also sets drawing order, later
	 * children drawing over earlier ones. addArrowView must follow addLipUnlockView because it
	 * reads mLipBitmap.
	 */
	private void init(Context context) {
		mContext = context;
		mDm = context.getResources().getDisplayMetrics(); // 获取屏幕的尺寸
		mWidth = mDm.widthPixels; // 屏幕宽度
		mHeight = mDm.heightPixels; // 屏幕高度
		Global.sScreenWidth = mWidth;
		Global.sScreenHeight = mHeight;
		Global.setScale(context);
		
		addThreeFaceView();
		addChargeView();
		addUnlockPhoneView();
		addUnlockSmsView();
		addLipUnlockView();
		addArrowView();
	}
	
	/**
	 * The three swatches sit at the bottom left, each one tenth of the screen high, at left
	 * margins of 8.67, 50 and 90 dip. The one matching the static sFace gets charge_now, so a new
	 * instance shows the last chosen face.
	 */
	private void addThreeFaceView() {
		mBlueImage = new ImageView(mContext);
		if (sFace == 120) {
			mBlueImage.setImageResource(R.drawable.charge_now);
		} else {
			mBlueImage.setImageResource(R.drawable.blue);
		}
		mBlueFaceParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Global.sScreenHeight / 10);
		mBlueFaceParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		mBlueFaceParams.leftMargin = Global.dip2px(8.666667f);
		mBlueImage.setLayoutParams(mBlueFaceParams);
		mBlueImage.setOnTouchListener(mOnTouchListener);
		addView(mBlueImage);

		mYellowImage = new ImageView(mContext);
		if (sFace == 121) {
			mYellowImage.setImageResource(R.drawable.charge_now);
		} else {
			mYellowImage.setImageResource(R.drawable.yellow);
		}
		mYellowFaceParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Global.sScreenHeight / 10);
		mYellowFaceParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		mYellowFaceParams.leftMargin = Global.dip2px(50f);
		mYellowImage.setLayoutParams(mYellowFaceParams);
		mYellowImage.setOnTouchListener(mOnTouchListener);
		addView(mYellowImage);

		mRedImage = new ImageView(mContext);
		if (sFace == 122) {
			mRedImage.setImageResource(R.drawable.charge_now);
		} else {
			mRedImage.setImageResource(R.drawable.red);
		}
		mRedFaceParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Global.sScreenHeight / 10);
		mRedFaceParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		mRedFaceParams.leftMargin = Global.dip2px(90f);
		mRedImage.setLayoutParams(mRedFaceParams);
		mRedImage.setOnTouchListener(mOnTouchListener);
		addView(mRedImage);
	}
	
	/**
	 * The charge mask sits a third of the width plus 30 dip from the left and 50 dip above the
	 * screen bottom. The white 18 dip percentage text sits at the bottom right. Both start GONE
	 * until a battery state of 1 or 3 arrives.
	 */
	private void addChargeView() {
		mChargeView = new ChargeMask(mContext);
		mChargeViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mChargeViewParams.gravity = Gravity.LEFT;
		mChargeViewParams.leftMargin = Global.sScreenWidth / 3 + Global.dip2px(30f);
		mChargeViewParams.topMargin = Global.sScreenHeight - Global.dip2px(50f);
		mChargeView.setLayoutParams(mChargeViewParams);
		mChargeView.setVisibility(View.GONE);
		addView(mChargeView);
		
		mChargeTextView = new TextView(mContext);
		mChargeTextParams =	new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mChargeTextParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mChargeTextParams.rightMargin = Global.dip2px(15f);
		mChargeTextParams.bottomMargin = Global.dip2px(11f);
		mChargeTextView.setTextColor(Color.WHITE);
		mChargeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mChargeTextView.setText(mBatteryLevel + "%");
		mChargeTextView.setLayoutParams(mChargeTextParams);
		mChargeTextView.setVisibility(View.GONE);
		addView(mChargeTextView);
	}
	
	/**
	 * The phone slider is half the width and a thirteenth of the height (61 px on an 800 px
	 * screen), 45 dip above the bottom. It starts in the right half and hidden; onStart and
	 * onMonitor move it to 0 when there is no SMS.
	 */
	private void addUnlockPhoneView() {
		mPhoneView = new PhoneUnlockView(mContext);
		mPhoneLayoutParams = new FrameLayout.LayoutParams(
				Global.sScreenWidth / 2, Global.sScreenHeight / 13);
		mPhoneLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		mPhoneLayoutParams.bottomMargin = Global.dip2px(45f);
		mPhoneLayoutParams.leftMargin = Global.sScreenWidth / 2;
		mPhoneView.setLayoutParams(mPhoneLayoutParams);
		mPhoneView.setVisibility(View.GONE);
		mPhoneView.setOnTouchListener(mOnTouchListener);
		addView(mPhoneView);
	}
	
	/**
	 * Same size and bottom margin as the phone slider, but always resting at left margin 0.
	 */
	private void addUnlockSmsView() {
		mSmsView = new SmsUnlockView(mContext);
		mSmsLayoutParams = new FrameLayout.LayoutParams(
				Global.sScreenWidth / 2, Global.sScreenHeight / 13);
		mSmsLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		mSmsLayoutParams.bottomMargin = Global.dip2px(45f);
		mSmsView.setLayoutParams(mSmsLayoutParams);
		mSmsView.setVisibility(View.GONE);
		mSmsView.setOnTouchListener(mOnTouchListener);
		addView(mSmsView);
	}
	
	/**
	 * The decoded lip bitmap is kept only for its height, which the drag, spring-back and arrow
	 * placement all use. The lip is drawn as a background, so changing the view height stretches
	 * it. On an 800 px screen the lip and mouth tops are 265 px and the eye top is 90 px.
	 */
	private void addLipUnlockView() {
		mLipUnlockView = new ImageView(mContext);
		mLipBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lip);
		mLipUnlockParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLipUnlockParams.gravity = Gravity.CENTER_HORIZONTAL;
		mLipUnlockParams.topMargin = (int) (Global.sScreenHeight * 0.33125f);
		mLipUnlockView.setLayoutParams(mLipUnlockParams);
		mLipUnlockView.setOnTouchListener(mOnTouchListener);
		mLipUnlockView.setBackgroundResource(R.drawable.lip);
		addView(mLipUnlockView);

		mEyeImageView = new ImageView(mContext);
		mEyeLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mEyeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mEyeLayoutParams.topMargin = (int) (0.1125f * Global.sScreenHeight);
		mEyeImageView.setLayoutParams(mEyeLayoutParams);
		addView(mEyeImageView);

		// The mouth shares the lip's top margin and is added after it, so it draws over the lip.
		// It has no touch listener.
		mMouthImageView = new ImageView(mContext);
		mMouthLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMouthLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mMouthLayoutParams.topMargin = (int) (Global.sScreenHeight * 0.33125f);
		mMouthImageView.setLayoutParams(mMouthLayoutParams);
		addView(mMouthImageView);
		
		// Sets the images for the stored face; any other sFace value leaves the eye and mouth
		// without images and keeps the background.
		switch (sFace) {
		case 120:
			RootView.this.setBackgroundResource(R.drawable.bg);
			this.mEyeImageView.setImageResource(R.drawable.blue_1);
			this.mMouthImageView.setImageResource(R.drawable.blue_mouth);
			break;
		case 122:
			RootView.this.setBackgroundResource(R.drawable.red_bg);
			this.mEyeImageView.setImageResource(R.drawable.red_1);
			this.mMouthImageView.setImageResource(R.drawable.red_mouth);
			break;
		case 121:
			RootView.this.setBackgroundResource(R.drawable.yellow_bg);
			this.mEyeImageView.setImageResource(R.drawable.yellow_1);
			this.mMouthImageView.setImageResource(R.drawable.yellow_mouth);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The arrow sits just below the resting lip: 0.3375 of the height (270 px on 800) plus the lip
	 * bitmap height, and 7 dip left of centre.
	 */
	private void addArrowView() {
		mArrowMaskView = new ArrowMaskView(mContext);
		mArrowLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mArrowLayoutParams.gravity = Gravity.TOP;
		mArrowLayoutParams.topMargin = (int) (0.3375f * Global.sScreenHeight) + mLipBitmap.getHeight();
		mArrowLayoutParams.leftMargin = Global.sScreenWidth / 2 - Global.dip2px(7f);
		mArrowMaskView.setLayoutParams(mArrowLayoutParams);
		addView(mArrowMaskView);
	}
	
	/**
	 * The start point is recorded on every ACTION_DOWN, whether or not a target was armed.
	 * Returning true keeps this view receiving the MOVE and UP events of the same gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialY = event.getY();
			mInitialX = event.getX();
			mDistanceY = 0;
			mDistanceX = 0;
		}
		// Dragging acts only while locked and after a child armed a target on ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_MOVE && mIslock && mIsTouchStart) {
			mCurrentY = event.getY();
			mCurrentX = event.getX();
			// Back above or left of the start point counts as no drag, so the target rests again.
			mDistanceY = Math.max((int) (mCurrentY - mInitialY), 0);
			mDistanceX = Math.max((int) (mCurrentX - mInitialX), 0);
			
			switch (mUnlockTo) {
			case 114: // 唇部解锁
				// Only a downward drag stretches the lip.
				if (mDistanceY >= 0) {
					// The threshold is a quarter of the screen height (200 px on 800). mFlag
					// counts consecutive moves past it, so the vibration fires once per crossing;
					// dropping back under resets the count and a new crossing vibrates again.
					if (mDistanceY > Global.sScreenHeight / 4) {
						mFlag++;
						if (mFlag == 1 && sIsquake) { // 手指拖动距离超过屏幕1/4且手机震动开关打开
							Global.getvibrator(mContext);
						}
					} else {
						mFlag = 0;
					}
					// The lip grows by the drag distance; a 120 px lip dragged 150 px becomes 270
					// px tall.
					mLipUnlockParams.height = mLipBitmap.getHeight()
							+ mDistanceY;
					mLipUnlockParams.width = LayoutParams.WRAP_CONTENT;
					mLipUnlockView.setLayoutParams(mLipUnlockParams);
				}
				break;
			case 115: // 未接来电解锁
				if (mDistanceX >= 0) {
					if (mDistanceX > Global.sScreenWidth / 4) {
						mFlag++;
						if (mFlag == 1 && sIsquake) {
							Global.getvibrator(mContext);
						}
					} else {
						mFlag = 0;
					}
					// The slider moves from its resting margin; on a 480 px screen with SMS
					// present, a 100 px drag puts it at 340.
					if (RootView.this.mSMS == 0) { // 没有未读短信
						mPhoneLayoutParams.leftMargin = mDistanceX;
					} else {
						mPhoneLayoutParams.leftMargin = Global.sScreenWidth
								/ 2 + mDistanceX;
					}
					mPhoneView.setLayoutParams(mPhoneLayoutParams);
					mPhoneView.invalidate();
				}
				break;
			case 116: // 未读短信解锁
				if (mDistanceX >= 0) {
					if (mDistanceX > Global.sScreenWidth / 4) {
						mFlag++;
						if (mFlag == 1 && sIsquake) {
							Global.getvibrator(mContext);
						}
					} else {
						mFlag = 0;
					}
					// The SMS slider always rests at 0, so its margin equals the drag distance.
					mSmsLayoutParams.leftMargin = mDistanceX;
					mSmsView.setLayoutParams(mSmsLayoutParams);
					mSmsView.invalidate();
				}
				break;
			default:
				break;
			}
		}
		// On release the last MOVE distance decides between unlocking and springing back, using
		// the same quarter thresholds as the drag. Clearing mIslock blocks further gestures until
		// onResume sets it again.
		if (event.getAction() == MotionEvent.ACTION_UP && mIslock) {
			mIsTouchStart = false;
			switch (mUnlockTo) {
			case 114:
				switch (sFace) {
				case 120:
					mEyeImageView.setImageResource(R.drawable.blue_1);
					break;
				case 122:
					mEyeImageView.setImageResource(R.drawable.red_1);
					break;
				case 121:
					mEyeImageView.setImageResource(R.drawable.yellow_1);
					break;
				default:
					break;
				}
				if (mDistanceY > Global.sScreenHeight / 4) { // 手指拖动距离大于屏幕1/4
					mIslock = false;
					// The lip unlock passes no target string, while the phone and SMS paths pass
					// "phone" and "sms".
					Global.sendUnlockWithIntent(mContext, null, null, null);
					lipSpringbackAnimation();
				} else {
					// A release with no downward drag skips the animation but still shows the
					// arrow again.
					if (mDistanceY > 0) {
						lipSpringbackAnimation();
					}
					mArrowMaskView.setVisibility(View.VISIBLE);
				}
				break;
			case 115:
				if (mDistanceX > Global.sScreenWidth / 4) { // 手指拖动距离大于屏幕1/4
					mIslock = false;
					Global.sendUnlockWithIntent(mContext,
							"phone", null, null);
					// The spring-back also runs after an unlock, so the slider returns to its
					// resting place.
					phoneSpringbackAnimation();
				} else {
					if (mDistanceX > 0) {
						phoneSpringbackAnimation();
					}
				}
				// The unpressed image is restored and the SMS slider hidden on ACTION_DOWN is
				// shown again, whatever the outcome.
				mPhoneView.setPhoneUnclickImage();
				if (this.mSMS != 0) { // if there is sms, show sms unlock view
					mSmsView.setVisibility(View.VISIBLE);
				}
				break;
			case 116:
				if (mDistanceX > Global.sScreenWidth / 4) { // 手指拖动距离大于屏幕1/4
					mIslock = false;
					Global.sendUnlockWithIntent(mContext,
							"sms", null, null);
					smsSpringbackAnimation();
				} else {
					if (mDistanceX > 0) {
						smsSpringbackAnimation();
					}
				}
				// Mirrors the phone case: unpressed image restored, and the phone slider hidden on
				// press shown again when calls exist.
				mSmsView.setSmsUnclickImage();
				if (mCall != 0) { // 如果有未接来电，则显示未接来电
					mPhoneView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	/**
	 * Scales the stretched lip vertically from 1 to bitmap height over stretched height, pivoting
	 * at the top; a 120 px lip dragged 150 px scales to 120/270, about 0.44. When the animation
	 * ends the real height is reset and the animation cleared, so the layout matches what was last
	 * drawn.
	 */
	private void lipSpringbackAnimation() {
		Log.i("joke", "springbackAnimation");
		if (mLipUnlockView != null) {
			float ratio = (float) mLipBitmap.getHeight()
					/ (mLipBitmap.getHeight() + mDistanceY);
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, ratio,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(100);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.i("joke", "onAnimationEnd");
					if (mLipUnlockView != null) {
						mLipUnlockParams.height = mLipBitmap.getHeight();
						mLipUnlockParams.width = LayoutParams.WRAP_CONTENT;
						mLipUnlockView.setLayoutParams(mLipUnlockParams);
						mLipUnlockView.clearAnimation();
					}
				}
			});
			// Any earlier animation is dropped before the new one starts.
			mLipUnlockView.setAnimation(null);
			mLipUnlockView.startAnimation(animation);
		}
	}
	
	/**
	 * Slides the phone slider back by mDistanceX over 100 ms. When the slide ends, the margin is
	 * reset to the resting place: 0 when there is no SMS, half the width otherwise, matching
	 * onStart.
	 */
	private void phoneSpringbackAnimation() {
		if (mPhoneView != null) {
			TranslateAnimation animation = new TranslateAnimation(0.0f, -mDistanceX, 0.0f, 0.0f);
			animation.setDuration(100); // 设置动画暂留时间
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mPhoneView != null) {
						if (mSMS == 0) {
							mPhoneLayoutParams.gravity = Gravity.LEFT
									| Gravity.BOTTOM;
							mPhoneLayoutParams.leftMargin = 0;
							mPhoneView.setLayoutParams(mPhoneLayoutParams);
						} else {
							mPhoneLayoutParams.leftMargin = Global.sScreenWidth / 2;
							mPhoneView.setLayoutParams(mPhoneLayoutParams);
						}
						mPhoneView.invalidate();
						mPhoneView.clearAnimation();
					}
				}
			});
			mPhoneView.setAnimation(null);
			mPhoneView.startAnimation(animation);
		}
	}
	
	/**
	 * Slides the SMS slider back by mDistanceX; when the slide ends its margin is reset to its
	 * resting 0.
	 */
	private void smsSpringbackAnimation() {
		if (mSmsView != null) {
			TranslateAnimation animation = new TranslateAnimation(0.0f, -mDistanceX, 0.0f, 0.0f);
			animation.setDuration(100);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mSmsView != null) {
						mSmsLayoutParams.leftMargin = 0;
						mSmsView.setLayoutParams(mSmsLayoutParams);
						mSmsView.invalidate();
						mSmsView.clearAnimation();
					}
				}
			});
			mSmsView.setAnimation(null);
			mSmsView.startAnimation(animation);
		}
	}
	
	/**
	 * Applies one change at a time: the "type" string chooses the field and "param" holds the new
	 * value. The Bundle is expected to carry a non-null "type"; an unknown type changes nothing
	 * but still invalidates.
	 */
	public void onMonitor(Bundle data) {
		if (data != null) {
			
			String type = data.getString("type");
			int param = data.getInt("param");
			
			if (type.equals("call")) {
				this.mCall = param;
				// Uses the same layout as onStart; a zero count changes no layout or visibility
				// here and is only passed on to the slider.
				if (mCall != 0 && mSMS != 0) { // 存在未读短信与未接来电
					mPhoneLayoutParams.leftMargin = Global.sScreenWidth / 2;
					mPhoneView.setLayoutParams(mPhoneLayoutParams);
					mPhoneView.setVisibility(View.VISIBLE);
				} else if (mCall != 0 && mSMS == 0) { // 存在未接来电
					mPhoneLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
					mPhoneLayoutParams.leftMargin = 0;
					mPhoneView.setLayoutParams(mPhoneLayoutParams);
					mPhoneView.setVisibility(View.VISIBLE);
				}
				mPhoneView.refreshUnreadPhone(param);
			} else if (type.equals("sms")) {
				this.mSMS = param;
				// A new SMS shows its slider and moves the phone slider to the right half, so both
				// share the row.
				if (mSMS != 0) {
					mSmsView.setVisibility(View.VISIBLE);
					mPhoneLayoutParams.leftMargin = Global.sScreenWidth / 2;
					mPhoneView.setLayoutParams(mPhoneLayoutParams);
				}
				mSmsView.refreshUnreadSms(param);
			} else if (type.equals("batterystate")) {
				this.mBatteryState = param;
				mChargeView.refreshBatteryState(param);
				// States 1 and 3 show the charge block and 0 hides it; any other value keeps the
				// current visibility.
				if (mBatteryState == 1 || mBatteryState == 3) { // 电池状态为1或3时显示充电模块
					mChargeView.setVisibility(View.VISIBLE);
					mChargeTextView.setVisibility(View.VISIBLE);
				} else if (mBatteryState == 0){ // 电池状态为0时隐藏充电模块
					mChargeView.setVisibility(View.GONE);
					mChargeTextView.setVisibility(View.GONE);
				}
			} else if (type.equals("batterylevel")) {
				// The text is updated here, but the 100% right margin is set only in onStart.
				this.mBatteryLevel = param;
				mChargeView.refreshBatteryLevel(param);
				mChargeTextView.setText(param + "%");
			}
			this.invalidate();
		}
	}
	
	/**
	 * Pushes the cached counts and battery values into the child views and sets mIslock again, so
	 * gestures work after an earlier unlock.
	 */
	public void onResume() {
		if (mPhoneView != null) {
			mPhoneView.refreshUnreadPhone(mCall);
		}
		if (mSmsView != null) {
			mSmsView.refreshUnreadSms(mSMS);
		}
		if (mChargeView != null) {
			mChargeView.refreshBatteryState(mBatteryState);
			mChargeView.refreshBatteryLevel(mBatteryLevel);
		}
		mIslock = true;
		
		mArrowMaskView.onResume();
	}
	
	public void onPause() {
		mArrowMaskView.onPause();
		mChargeView.onPause();
	}
	
	public void onStop() {
		
	}
	
	/**
	 * Forwards destroy to the custom children, recycles the lip bitmap unless already recycled,
	 * and drops view references. Touch, layout and animation code that reads mLipBitmap or these
	 * fields must not run afterwards.
	 */
	public void onDestroy() {
		if (mChargeView != null) {
			mChargeView.onDestroy();
		}
		if (mChargeTextView != null) {
			mChargeTextView = null;
		}
		if (mPhoneView != null) {
			mPhoneView.onDestroy();
		}
		if (mSmsView != null) {
			mSmsView.onDestroy();
		}
		if (mArrowMaskView != null) {
			mArrowMaskView.onDestroy();
		}
		if (mLipBitmap != null && !mLipBitmap.isRecycled()) {
			mLipBitmap.recycle();
		}
		if (mBlueImage != null) {
			mBlueImage = null;
		}
		if (mRedImage != null) {
			mRedImage = null;
		}
		if (mYellowImage != null) {
			mYellowImage = null;
		}
		if (mLipUnlockView != null) {
			mLipUnlockView = null;
		}
		if (mEyeImageView != null) {
			mEyeImageView = null;
		}
		if (mMouthImageView != null) {
			mMouthImageView = null;
		}
	}
}
