/*
 * Live wallpaper that paints one bitmap stretched over the surface and opens NavigationActivity on
 * a double tap. onCreateEngine makes a WallpaperEngine, which decodes the shared static
 * backgroundBitmap when nothing has set it. Once the surface exists, the engine posts message 0 to
 * its handler. drawFrame draws, then posts message 0 again 1 ms later, so the picture is redrawn
 * over and over until onDestroy removes the pending message. Touches pass through a
 * GestureDetector whose callbacks are all implemented by the engine, and only the double tap acts.
 */
package bramevia.celebrities_calling;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import bramevia.celebrities_calling.activity.MainFragment;
import bramevia.celebrities_calling.activity.NavigationActivity;

/**
 * Live wallpaper that draws the background bitmap; a double tap opens the app
 */
public class Wallpaper_Service extends WallpaperService {

	/**
	 * Static and shared with other code, which may replace it; it is decoded from R.drawable.bg
	 * only while it is null.
	 */
	public static Bitmap backgroundBitmap;
	/**
	 * Holds only the engine created most recently.
	 */
	private WallpaperEngine engine;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		engine = new WallpaperEngine();
		return engine;
	}

	/**
	 * Draws the wallpaper and handles its gestures
	 */
	private class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

		private int screenWidth;
		private int screenHeight;
		private Paint paint;
		private GestureDetector gestureDetector;

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0: // For refreshing the wallpaper for the first time or
						// for methods calling this method
					try {
						drawFrame();

					} catch (NullPointerException ignored) {

					}
					break;
				}
			}
		};

		/**
		 * The screen size is read here, and onSurfaceChanged replaces it with the surface's.
		 */
		WallpaperEngine() {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}

		private void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// If lockCanvas returns null, drawRGB throws, the catch swallows it, and with
				// canvas still null the finally block schedules no next frame, so the loop stops
				// until message 0 is sent again.
				canvas = holder.lockCanvas();
				canvas.drawRGB(0, 0, 0); // Refresh canvas
				drawBackground(canvas);
			} catch (Exception e) {

			} finally {
				if (canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas); // may throw
															// IllegalArgumentException
						handler.sendEmptyMessageDelayed(0, 1);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

				}
			}
		}

		private void drawBackground(Canvas canvas) {

			// For 720x1184 the bitmap is stretched to 1.09 times the height, 720x1290, so its
			// bottom 106 pixels fall below the canvas; for 540x888, 1.08 gives 959. Every other
			// size gets exactly the surface size.
			if (screenWidth == 720 && screenHeight == 1184) {
				int newWidth = screenWidth;
				int newHeight = (int) (screenHeight * 1.09);

				// A new scaled bitmap is created on every frame.
				Bitmap scaledbackground = Bitmap.createScaledBitmap(
						backgroundBitmap, newWidth, newHeight, true);

				canvas.drawBitmap(scaledbackground, 0, 0, paint);
			} else if (screenWidth == 540 && screenHeight == 888) {
				int newWidth = screenWidth;
				int newHeight = (int) (screenHeight * 1.08);

				Bitmap scaledbackground = Bitmap.createScaledBitmap(
						backgroundBitmap, newWidth, newHeight, true);
				canvas.drawBitmap(scaledbackground, 0, 0, paint);
			} else {

				Bitmap scaledbackground = Bitmap.createScaledBitmap(
						backgroundBitmap, screenWidth, screenHeight, true);
				canvas.drawBitmap(scaledbackground, 0, 0, paint);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);

			// show the shared interstitial when its display conditions are met
			if (((!MainFragment.timerFinished && (MainFragment.adShowCount == 0)) || (MainFragment.timerFinished && (MainFragment.adShowCount > 0)))
					&& MainFragment.interstitialAd != null
					&& MainFragment.interstitialAd.isLoaded()) {
				MainFragment.interstitialAd.show();
			}

			if (backgroundBitmap == null) {
				backgroundBitmap = BitmapFactory
						.decodeResource(getResources(), R.drawable.bg);
			}

			paint = new Paint();
			paint.setAntiAlias(true);
			// Because the engine also implements OnDoubleTapListener, the detector reports double
			// taps to it.
			gestureDetector = new GestureDetector(this);

			// Registered here and unregistered in onDestroy; the change callback itself does
			// nothing.
			PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext())
					.registerOnSharedPreferenceChangeListener(this);
			// Without this the engine receives no onTouchEvent calls, so a double tap could never
			// be seen.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			// Removing the pending message 0 ends the redraw loop.
			handler.removeMessages(0);
			PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext())
					.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {

			Intent myIntent = new Intent(getApplicationContext(),
					NavigationActivity.class);
			// The service has no activity task, so the launch needs FLAG_ACTIVITY_NEW_TASK.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myIntent);

			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences,
				String key) {

		}

		@Override
		public void onShowPress(MotionEvent event) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The surface size replaces the display size, so the exact-size cases in
			// drawBackground compare against the surface.
			screenWidth = width;
			screenHeight = height;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			try {
				// Locks and posts the surface once, then message 0 starts the redraw loop. Any
				// failure is swallowed, and then no loop starts.
				Canvas canvas = holder.lockCanvas();
				holder.unlockCanvasAndPost(canvas);
				handler.sendEmptyMessage(0);

			} catch (Exception ignored) {
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
		}
	}
}
