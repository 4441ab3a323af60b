/*
 * A Robolectric test that stands in for the locker host. LockerActivity builds a RootView as its
 * whole content, passes the launch Intent's extras to RootView's onStart, forwards every other
 * lifecycle step to it, and logs each unlock broadcast. lockScreen launches it with a full state,
 * pushes one monitor update, renders the window to target/lock-screen.png and tears it down. The
 * mdpi qualifier makes 1 dp equal 1 px, and native graphics mode draws real pixels.
 */
package com.evrotia.goscreenlock.theme.joke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evrotia.goscreenlock.theme.joke.utils.Global;
import com.evrotia.goscreenlock.theme.joke.view.RootView;

/**
 * README's example. The locker app is the host and is not part of this project: this class plays
 * its part and no more, and the tests take LockerActivity as their host too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockerExample {

	/** Full screen, no title bar; the locker's state comes in the Intent's extras. */
	public static class LockerActivity extends Activity {
		
		/**
		 * Public so tests can call onMonitor on it and inspect its children directly.
		 */
		public RootView mRootView = null;
		
		private BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only logs the target extra: null for a lip unlock, "phone" or "sms" for the
				// handles.
				System.out.println("locker: unlock, then open " + intent.getStringExtra(Global.EXTRA_INTENT));
			}
		};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, because window features cannot be requested once
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mRootView = new RootView(this);
			setContentView(mRootView);
			// The exported flag is passed explicitly because newer Android releases require
			// context-registered receivers to declare one.
			registerReceiver(mUnlockReceiver, new IntentFilter(Global.ACTION_UNLOCK), RECEIVER_EXPORTED);
		}
		
		@Override
		protected void onStart() {
			super.onStart();
			// getExtras returns null when the Intent carries no extras, as with RootViewTest's
			// start(null).
			mRootView.onStart(getIntent().getExtras());
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			mRootView.onResume();
		}
		
		@Override
		protected void onPause() {
			// Pauses the view before the activity, so its animation and charge ticks stop first.
			mRootView.onPause();
			super.onPause();
		}
		
		@Override
		protected void onStop() {
			mRootView.onStop();
			super.onStop();
		}
		
		@Override
		protected void onDestroy() {
			unregisterReceiver(mUnlockReceiver);
			mRootView.onDestroy();
			super.onDestroy();
		}
	}

	@Test
	public void lockScreen() throws IOException {
		Bundle state = new Bundle();
		state.putBoolean("isquake", true);
		state.putInt("call", 2);
		state.putInt("sms", 3);
		state.putInt("batterystate", 1);
		state.putInt("batterylevel", 64);
		state.putBoolean("isfullscreen", true);
		System.out.println("locker: onStart " + state + ", then onResume");
		// setup runs create, start and resume, so the state bundle is already applied when it
		// returns.
		ActivityController<LockerActivity> locker = Robolectric.buildActivity(LockerActivity.class,
				new Intent().putExtras(state)).setup();
		
		Bundle update = new Bundle();
		update.putString("type", "batterylevel");
		update.putInt("param", 65);
		System.out.println("locker: onMonitor " + update);
		locker.get().mRootView.onMonitor(update);
		// Runs the work the update posted, such as redraws, before the screen is captured.
		shadowOf(Looper.getMainLooper()).idle();
		
		View screen = locker.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/lock-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("locker: screen " + bitmap.getWidth() + "x" + bitmap.getHeight() + " written to " + png);
		
		System.out.println("locker: onPause, onStop, onDestroy");
		// Tears down in host order, so onPause, onStop and onDestroy each reach RootView.
		locker.pause().stop().destroy();
	}
}
