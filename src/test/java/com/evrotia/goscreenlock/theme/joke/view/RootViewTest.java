/*
 * Drives RootView through LockerActivity with synthetic touches and monitor bundles. It checks, by
 * child index, the images, visibility, margins, vibration and unlock broadcasts. start builds a
 * fresh activity on every call, so one test can compare several launch states. The main looper
 * only runs when told to, so each step that posts work is followed by idle to let spring-backs and
 * charge ticks run. At mdpi every expected pixel figure equals its dp value.
 */
package com.evrotia.goscreenlock.theme.joke.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.evrotia.goscreenlock.theme.joke.LockerExample.LockerActivity;
import com.evrotia.goscreenlock.theme.joke.R;
import com.evrotia.goscreenlock.theme.joke.utils.Global;

/** RootView as the locker joins it: LockerActivity builds it, starts and resumes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RootViewTest {

	/** RootView's children, in the order it adds them. */
	private static final int BLUE = 0, YELLOW = 1, RED = 2, CHARGE = 3, PERCENT = 4, PHONE = 5, SMS = 6,
			LIP = 7, EYES = 8, MOUTH = 9, ARROW = 10;

	private ActivityController<LockerActivity> mLocker;
	private RootView mRoot;

	private void start(Bundle state) {
		Intent intent = state == null ? new Intent() : new Intent().putExtras(state);
		mLocker = Robolectric.buildActivity(LockerActivity.class, intent).setup();
		mRoot = mLocker.get().mRootView;
		// Runs anything posted during setup before the test inspects the layout.
		idle(0);
	}

	@Test
	public void opensOnTheCurrentFaceWithHandlesAndChargeHidden() {
		start(null);
		assertEquals(View.VISIBLE, mRoot.getVisibility());
		assertEquals(R.drawable.bg, resId(mRoot.getBackground()));
		assertEquals(R.drawable.blue_1, image(EYES));
		assertEquals(R.drawable.blue_mouth, image(MOUTH));
		assertEquals(R.drawable.lip, resId(child(LIP).getBackground()));
		assertEquals(R.drawable.charge_now, image(BLUE));
		assertEquals(R.drawable.red, image(RED));
		assertEquals(View.VISIBLE, child(ARROW).getVisibility());
		assertEquals(270 + 50, child(ARROW).getTop());
		for (int hidden : new int[] { CHARGE, PERCENT, PHONE, SMS }) {
			assertEquals(View.GONE, child(hidden).getVisibility());
		}
	}

	@Test
	public void onStartShowsTheHandlesAndChargeOfTheLockersState() {
		// The state arguments are call, sms, batteryState, batteryLevel, quake and fullScreen. Two
		// calls and three messages show both handles, with the phone handle at 240, half the 480
		// px width.
		start(state(2, 3, 1, 64, true, false));
		assertEquals(View.VISIBLE, child(PHONE).getVisibility());
		assertEquals(View.VISIBLE, child(SMS).getVisibility());
		assertEquals(240, params(PHONE).leftMargin);
		assertEquals(0, params(SMS).leftMargin);
		assertEquals("Missed calls 2", text(PHONE));
		assertEquals("Messages 3", text(SMS));
		assertEquals(View.VISIBLE, child(CHARGE).getVisibility());
		assertEquals(View.VISIBLE, child(PERCENT).getVisibility());
		assertEquals("64%", text(PERCENT));
		// The percent label's right margin is 15 for "64%" but 10 for "100%".
		assertEquals(15, params(PERCENT).rightMargin);

		// Battery state 3 also shows the charge view, not only state 1.
		start(state(2, 0, 3, 100, true, false));
		assertEquals(View.VISIBLE, child(PHONE).getVisibility());
		assertEquals(View.GONE, child(SMS).getVisibility());
		assertEquals(0, params(PHONE).leftMargin);
		assertEquals(View.VISIBLE, child(CHARGE).getVisibility());
		assertEquals("100%", text(PERCENT));
		assertEquals(10, params(PERCENT).rightMargin);

		start(state(0, 3, 0, 50, true, false));
		assertEquals(View.GONE, child(PHONE).getVisibility());
		assertEquals(View.VISIBLE, child(SMS).getVisibility());
		assertEquals(View.GONE, child(CHARGE).getVisibility());
		assertEquals(View.GONE, child(PERCENT).getVisibility());

		// With isfullscreen set, statusBarHeight reads 24 and the face parts move down 12, half of
		// it. The charge view's top margin becomes 800 - 50 + 24.
		start(state(0, 0, 1, 50, true, true));
		assertEquals(24, Global.statusBarHeight);
		assertEquals(265 + 12, child(LIP).getTop());
		assertEquals(265 + 12, child(MOUTH).getTop());
		assertEquals(90 + 12, child(EYES).getTop());
		assertEquals(320 + 12, child(ARROW).getTop());
		assertEquals(800 - 50 + 24, params(CHARGE).topMargin);
	}

	@Test
	public void faceButtonChangesTheFaceForLaterRootViewsToo() {
		start(null);
		tap(YELLOW);
		assertEquals(R.drawable.yellow_bg, resId(mRoot.getBackground()));
		assertEquals(R.drawable.yellow_mouth, image(MOUTH));
		assertEquals(R.drawable.yellow_1, image(EYES));
		assertEquals(R.drawable.blue, image(BLUE));
		assertEquals(R.drawable.charge_now, image(YELLOW));

		// A second activity still opens on the yellow face, so the choice outlives a single
		// RootView.
		start(null);
		assertEquals(R.drawable.yellow_bg, resId(mRoot.getBackground()));
		assertEquals(R.drawable.yellow_1, image(EYES));
		assertEquals(R.drawable.charge_now, image(YELLOW));
		tap(BLUE); // the other tests open on the blue face
	}

	@Test
	public void lipDraggedPastAQuarterVibratesOncePerCrossingAndUnlocks() {
		start(state(0, 0, 0, 0, true, false));
		// Pressing the lip switches the eyes to their second image and hides the arrow.
		touch(MotionEvent.ACTION_DOWN, 240, 290);
		assertEquals(R.drawable.blue_2, image(EYES));
		assertEquals(View.GONE, child(ARROW).getVisibility());
		touch(MotionEvent.ACTION_MOVE, 240, 290 + 150);
		// The lip grows by the drag distance: 50 at rest plus 150.
		assertEquals(50 + 150, params(LIP).height);
		assertFalse(vibrating());
		// 210 px is past a quarter of the 800 px height (200), so this first crossing vibrates;
		// 150 did not.
		touch(MotionEvent.ACTION_MOVE, 240, 290 + 210);
		assertTrue(vibrating());
		// Lets the 50 ms vibration end, so the next check sees only a new vibration.
		idle(100);
		// Staying beyond the threshold does not vibrate again. Going back to 100 and then out to
		// 230 crosses it again, and that does vibrate.
		touch(MotionEvent.ACTION_MOVE, 240, 290 + 220);
		assertFalse(vibrating());
		touch(MotionEvent.ACTION_MOVE, 240, 290 + 100);
		touch(MotionEvent.ACTION_MOVE, 240, 290 + 230);
		assertTrue(vibrating());
		// Releasing past the threshold sends one unlock with no target. After 500 ms the lip and
		// eyes are back at rest.
		touch(MotionEvent.ACTION_UP, 240, 290 + 230);
		idle(500);
		assertEquals(1, unlocks().size());
		assertEquals(Global.ACTION_UNLOCK, unlocks().get(0).getAction());
		assertNull(unlocks().get(0).getStringExtra(Global.EXTRA_INTENT));
		assertEquals(50, params(LIP).height);
		assertEquals(R.drawable.blue_1, image(EYES));
	}

	@Test
	public void shortOrUpwardLipDragsSpringBackWithoutUnlocking() {
		// With isquake false, crossing 200 gives no vibration. A release at 100 then springs back
		// without unlocking.
		start(state(0, 0, 0, 0, false, false));
		touch(MotionEvent.ACTION_DOWN, 240, 290);
		touch(MotionEvent.ACTION_MOVE, 240, 290 + 210);
		assertFalse(vibrating());
		touch(MotionEvent.ACTION_MOVE, 240, 290 + 100);
		touch(MotionEvent.ACTION_UP, 240, 290 + 100);
		idle(500);
		assertTrue(unlocks().isEmpty());
		assertEquals(50, params(LIP).height);
		assertEquals(View.VISIBLE, child(ARROW).getVisibility());

		// An upward drag never unlocks.
		drag(240, 290, true, -100);
		assertTrue(unlocks().isEmpty());
		assertEquals(50, params(LIP).height);
	}

	@Test
	public void phoneHandleDraggedRightUnlocksToPhone() {
		// x = 300 falls on the phone handle, which starts at 240 when both handles show.
		dragHandle(PHONE, SMS, 300, R.drawable.phone_click, R.drawable.phone_unclick, "phone", 240);
	}

	@Test
	public void smsHandleDraggedRightUnlocksToSms() {
		// x = 100 falls on the sms handle, which starts at 0.
		dragHandle(SMS, PHONE, 100, R.drawable.sms_click, R.drawable.sms_unclick, "sms", 0);
	}

	/** With both handles shown: a short drag springs back, one past a quarter of the width unlocks. */
	private void dragHandle(int handle, int other, float x, int pressed, int normal, String target, int rest) {
		start(state(2, 3, 0, 0, true, false));
		// drag releases at its start point, and 60 px is under a quarter of 480 (120), so nothing
		// unlocks.
		drag(x, 705, false, 60);
		assertTrue(unlocks().isEmpty());
		assertEquals(rest, params(handle).leftMargin);

		// Holding one handle gives it the pressed image and hides the other handle.
		touch(MotionEvent.ACTION_DOWN, x, 705);
		assertEquals(pressed, resId(child(handle).getBackground()));
		assertEquals(View.GONE, child(other).getVisibility());
		// 130 px passes 120, so it vibrates, and the handle's left margin follows the finger.
		touch(MotionEvent.ACTION_MOVE, x + 130, 705);
		assertTrue(vibrating());
		assertEquals(rest + 130, params(handle).leftMargin);
		// The release sends the handle's target as EXTRA_INTENT, and then both handles return to
		// rest.
		touch(MotionEvent.ACTION_UP, x + 130, 705);
		idle(500);
		assertEquals(1, unlocks().size());
		assertEquals(target, unlocks().get(0).getStringExtra(Global.EXTRA_INTENT));
		assertEquals(normal, resId(child(handle).getBackground()));
		assertEquals(View.VISIBLE, child(other).getVisibility());
		assertEquals(rest, params(handle).leftMargin);
	}

	@Test
	public void onMonitorUpdatesCountsHandlesAndCharge() {
		start(state(0, 0, 0, 40, true, false));
		// With only calls, the phone handle sits at 0. Once messages arrive it moves to 240 beside
		// the sms handle.
		monitor("call", 2);
		assertEquals(View.VISIBLE, child(PHONE).getVisibility());
		assertEquals(0, params(PHONE).leftMargin);
		assertEquals("Missed calls 2", text(PHONE));
		monitor("sms", 1);
		assertEquals(View.VISIBLE, child(SMS).getVisibility());
		assertEquals(240, params(PHONE).leftMargin);
		assertEquals("Messages 1", text(SMS));

		monitor("batterystate", 1);
		assertEquals(View.VISIBLE, child(CHARGE).getVisibility());
		assertEquals(View.VISIBLE, child(PERCENT).getVisibility());
		ChargeMask charge = (ChargeMask) child(CHARGE);
		int shown = charge.mShownLevel;
		// 1000 ms covers five 200 ms charge ticks, so the shown level must have moved.
		idle(1000);
		assertNotEquals(shown, charge.mShownLevel);
		monitor("batterylevel", 55);
		assertEquals("55%", text(PERCENT));
		// Ending the charge hides both views and stops the ticks. The shown level then stays at
		// the battery level, 55, however long the looper runs.
		monitor("batterystate", 0);
		assertEquals(View.GONE, child(CHARGE).getVisibility());
		assertEquals(View.GONE, child(PERCENT).getVisibility());
		idle(1000);
		assertEquals(55, charge.mShownLevel);
	}

	@Test
	public void lifecycleDrivesAnimationsTouchAndRelease() throws Exception {
		start(state(0, 0, 1, 50, true, false));
		assertNotNull(child(ARROW).getAnimation());
		// Two 250 px lip drags before pausing are expected to give one broadcast in total; a drag
		// after resume adds the second.
		drag(240, 290, true, 250);
		drag(240, 290, true, 250);
		assertEquals(1, unlocks().size());

		mLocker.pause();
		ChargeMask charge = (ChargeMask) child(CHARGE);
		// While paused, 1000 ms of looper time leaves no arrow animation and the charge level at
		// 50.
		idle(1000);
		assertNull(child(ARROW).getAnimation());
		assertEquals(50, charge.mShownLevel);

		mLocker.resume();
		assertNotNull(child(ARROW).getAnimation());
		drag(240, 290, true, 250);
		assertEquals(2, unlocks().size());

		// The children are held before destroy so their released images can be checked afterwards.
		// The lip bitmap is private, so it is read by reflection.
		View phone = child(PHONE), sms = child(SMS), arrow = child(ARROW);
		Field lip = RootView.class.getDeclaredField("mLipBitmap");
		lip.setAccessible(true);
		mLocker.pause().stop().destroy();
		assertTrue(((Bitmap) lip.get(mRoot)).isRecycled());
		assertNull(((ImageView) arrow).getDrawable());
		assertNull(phone.getBackground());
		assertNull(sms.getBackground());
	}

	private static Bundle state(int call, int sms, int batteryState, int batteryLevel, boolean quake, boolean fullScreen) {
		Bundle state = new Bundle();
		state.putInt("call", call);
		state.putInt("sms", sms);
		state.putInt("batterystate", batteryState);
		state.putInt("batterylevel", batteryLevel);
		state.putBoolean("isquake", quake);
		state.putBoolean("isfullscreen", fullScreen);
		return state;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private View child(int index) {
		return mRoot.getChildAt(index);
	}

	private FrameLayout.LayoutParams params(int index) {
		return (FrameLayout.LayoutParams) child(index).getLayoutParams();
	}

	private String text(int index) {
		return ((TextView) child(index)).getText().toString();
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int image(int index) {
		return resId(((ImageView) child(index)).getDrawable());
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are both 0. The event is dispatched to the root view, as a real
		// touch would be, and recycled afterwards.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		mRoot.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses at (x, y), moves down or right by the distance and lets go. */
	private void drag(float x, float y, boolean down, int distance) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, down ? x : x + distance, down ? y + distance : y);
		// Releases at the start point, not the moved one, then idles 500 ms so spring-back
		// animations can finish.
		touch(MotionEvent.ACTION_UP, x, y);
		idle(500);
	}

	private static boolean vibrating() {
		Context context = RuntimeEnvironment.getApplication();
		// Reads the shadow vibrator, which reports vibrating only until the requested duration of
		// looper time has passed.
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private static List<Intent> unlocks() {
		Application application = RuntimeEnvironment.getApplication();
		// Returns every broadcast the application has sent during this test, in order.
		return shadowOf(application).getBroadcastIntents();
	}

	private void tap(int button) {
		View view = child(button);
		// Taps the centre of the button's laid-out bounds.
		float x = (view.getLeft() + view.getRight()) / 2f, y = (view.getTop() + view.getBottom()) / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void monitor(String type, int param) {
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putInt("param", param);
		mRoot.onMonitor(data);
		// Runs whatever the update posted before the test checks the result.
		idle(0);
	}
}
