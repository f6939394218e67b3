/*
 * Holds one static wake lock. init builds it from the power service, and start turns the screen on
 * and keeps it bright for up to 10 seconds.
 */
package bramevia.celebrities_calling;

import android.content.Context;
import android.os.PowerManager;

/**
 * Readies the device for a fake call: a wake lock that turns the screen on, so that the ringing
 * screen shows on a sleeping phone
 */
public class CallSetup {

	private static PowerManager.WakeLock wakeLock;

	/**
	 * Must run before start, which otherwise finds wakeLock null.
	 */
	public static void init(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "CallSetup");
	}

	/**
	 * Held for 10 seconds at most, long enough for the ringing screen to take over.
	 */
	public static void start() {
		wakeLock.acquire(10000);
	}
}
