/*
 * Starts a full-screen fake incoming call when its broadcast arrives. onReceive reads the caller
 * name and number from the FAKENAME and FAKENUMBER extras, keeps them in static fields, prepares
 * CallSetup, and then picks one PhoneSkin activity by BackGroundSelection.selectedSkinIndex,
 * passing the same two values under myfakename and myfakenumber. The index-to-skin mapping is not
 * in numeric order: 0 opens PhoneSkin7, 1 PhoneSkin3, 2 PhoneSkin2, 3 PhoneSkin6, 4 PhoneSkin5, 5
 * PhoneSkin1 and 6 PhoneSkin4; any other index starts nothing.
 */
package bramevia.celebrities_calling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bramevia.celebrities_calling.PhoneSkins.PhoneSkin1;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin2;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin3;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin4;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin5;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin6;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin7;

/**
 * This broadcast receiver starts the call screen of the selected phone skin
 * with the fake caller's name and number
 */
public class FakeCallReceiver extends BroadcastReceiver {
	/**
	 * Static, so the values of the last received broadcast stay readable after onReceive returns;
	 * each is null when the broadcast lacks that extra.
	 */
	public static String fakeName, fakeNumber;

	Intent skinIntent;

	@Override
	public void onReceive(Context context, Intent intent) {

		fakeName = intent.getStringExtra("FAKENAME");
		fakeNumber = intent.getStringExtra("FAKENUMBER");

		// CallSetup.init runs for every index before a skin is chosen.
		CallSetup.init(context);

		if (BackGroundSelection.selectedSkinIndex == 0) {
			// Only the index 0 path calls CallSetup.start before launching its skin; the other
			// paths get init alone.
			CallSetup.start();

			skinIntent = new Intent(context.getApplicationContext(),
					PhoneSkin7.class);
			// A receiver has no activity task of its own, so starting an activity from its context
			// needs FLAG_ACTIVITY_NEW_TASK.
			skinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			skinIntent.putExtra("myfakename", fakeName);
			skinIntent.putExtra("myfakenumber", fakeNumber);
			context.startActivity(skinIntent);
		}

		// The checks are separate ifs, each against a different value, so one index matches at
		// most one branch.
		if (BackGroundSelection.selectedSkinIndex == 1) {
			Intent callIntent = new Intent(context.getApplicationContext(),
					PhoneSkin3.class);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("myfakename", fakeName);
			callIntent.putExtra("myfakenumber", fakeNumber);
			context.startActivity(callIntent);
		}

		if (BackGroundSelection.selectedSkinIndex == 2) {
			Intent callIntent = new Intent(context.getApplicationContext(),
					PhoneSkin2.class);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("myfakename", fakeName);
			callIntent.putExtra("myfakenumber", fakeNumber);
			context.startActivity(callIntent);
		}
		
		if (BackGroundSelection.selectedSkinIndex == 3) {
			Intent callIntent = new Intent(context.getApplicationContext(),
					PhoneSkin6.class);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("myfakename", fakeName);
			callIntent.putExtra("myfakenumber", fakeNumber);
			context.startActivity(callIntent);
		}
		
		if (BackGroundSelection.selectedSkinIndex == 4) {
			Intent callIntent = new Intent(context.getApplicationContext(),
					PhoneSkin5.class);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("myfakename", fakeName);
			callIntent.putExtra("myfakenumber", fakeNumber);
			context.startActivity(callIntent);
		}
		
		if (BackGroundSelection.selectedSkinIndex == 5) {
			Intent callIntent = new Intent(context.getApplicationContext(),
					PhoneSkin1.class);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("myfakename", fakeName);
			callIntent.putExtra("myfakenumber", fakeNumber);
			context.startActivity(callIntent);
		}
		
		if (BackGroundSelection.selectedSkinIndex == 6) {
			Intent callIntent = new Intent(context.getApplicationContext(),
					PhoneSkin4.class);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("myfakename", fakeName);
			callIntent.putExtra("myfakenumber", fakeNumber);
			context.startActivity(callIntent);
		}

	}

}
