/*
 * Builds the form for a scheduled fake call and passes most of its choices to other screens
 * through static fields. The photo goes from a camera or gallery pick through a crop activity into
 * croppedBitmap and selectedBitmap. The voice radio group writes voiceType. The style and time
 * buttons open BackGroundSelection and SetTime, whose choices come back through IconResource and
 * SetTime statics. The call button reads those statics and the name and number fields, then sets
 * an alarm that broadcasts to FakeCallReceiver.
 */
package bramevia.celebrities_calling.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bramevia.celebrities_calling.AppEntry;
import bramevia.celebrities_calling.AppListAdapter;
import bramevia.celebrities_calling.BackGroundSelection;
import bramevia.celebrities_calling.FakeCallReceiver;
import bramevia.celebrities_calling.IconArrayAdapter;
import bramevia.celebrities_calling.IconResource;
import bramevia.celebrities_calling.R;
import bramevia.celebrities_calling.SetTime;

/**
 * Main screen: the caller's name, number and photo, the style, the time and the voice, and the
 * button that schedules the fake call
 */
public class MainFragment extends Fragment {

	/**
	 * The cropped photo; the call screens show selectedBitmap once croppedBitmap is set.
	 */
	public static Bitmap croppedBitmap, selectedBitmap;
	/**
	 * 0 no voice, 1 US English, 2 UK English.
	 */
	public static int voiceType;
	/**
	 * The skins' names in BackGroundSelection's page order.
	 */
	public static String[] styleNames = { "Skin 7", "Skin 3", "Skin 2", "Skin 6", "Skin 5",
			"Skin 1", "Skin 4" };
	public static boolean timerFinished;
	public static int adShowCount;
	public static InterstitialAd interstitialAd;

	/**
	 * Request codes that onActivityResult tells apart; CROP_FROM_CAMERA also marks crops of
	 * gallery images.
	 */
	private static final int PICK_FROM_CAMERA = 1, PICK_FROM_FILE = 2, CROP_FROM_CAMERA = 3;
	/**
	 * The image to crop: either the camera's output file or the uri returned by the gallery.
	 */
	private Uri imageUri;
	EditText nameField, numberField;
	ImageView photoView, styleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new fragment replaces the shared interstitialAd.
		interstitialAd = new InterstitialAd(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		nameField = (EditText) view.findViewById(R.id.caller_name);
		numberField = (EditText) view.findViewById(R.id.caller_number);
		photoView = (ImageView) view.findViewById(R.id.caller_photo);
		styleView = (ImageView) view.findViewById(R.id.style);

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoSources();
			}
		});
		styleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BackGroundSelection.class));
			}
		});
		view.findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SetTime.class));
			}
		});
		((RadioGroup) view.findViewById(R.id.voice))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Stores the checked button's position among the group's children, so the
						// voiceType values follow the order of the buttons in the layout.
						voiceType = group.indexOfChild(group.findViewById(checkedId));
					}
				});
		view.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleCall();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the style picked on BackGroundSelection.
		styleView.setImageResource(IconResource.iconResId);
	}

	/**
	 * The alarm broadcasts to FakeCallReceiver at the custom time for option 7, else after the
	 * chosen delay.
	 */
	private void scheduleCall() {
		Intent intent = new Intent(getActivity(), FakeCallReceiver.class);
		// The extras travel in the alarm's intent, so FakeCallReceiver gets the name and number as
		// they were typed at scheduling time.
		intent.putExtra("FAKENAME", nameField.getText().toString());
		intent.putExtra("FAKENUMBER", numberField.getText().toString());
		// The request code and target are the same each time, so FLAG_UPDATE_CURRENT rewrites the
		// extras of one shared pending intent. Setting the alarm again therefore replaces the
		// pending call instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long when;
		String message;
		if (SetTime.selectedOption == 7) {
			when = SetTime.customTimeMillis;
			message = "Call at " + DateFormat.getTimeFormat(getActivity()).format(new Date(when));
		} else {
			// Example: a delay of 30 seconds gives the current time plus 30000 ms.
			when = System.currentTimeMillis() + SetTime.delaySeconds * 1000L;
			message = "Call in " + SetTime.delaySeconds + " seconds";
		}
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		// RTC_WAKEUP fires on wall-clock time and wakes a sleeping device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	private void showPhotoSources() {
		IconArrayAdapter adapter = new IconArrayAdapter(getActivity(), new String[] { "Camera",
				"Gallery" }, new Integer[] { android.R.drawable.ic_menu_camera,
				android.R.drawable.ic_menu_gallery });
		new AlertDialog.Builder(getActivity()).setTitle("Select Image")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							// The camera writes to this fixed file. imageUri keeps its location,
							// because the capture result's data is never read.
							imageUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "fake_caller.jpg"));
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, PICK_FROM_CAMERA);
						} else {
							// Any item other than Camera asks any app that can supply an image.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, PICK_FROM_FILE);
						}
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A gallery pick returns the image's uri in the result; a camera result relies on the
		// imageUri set before capture.
		if (requestCode == PICK_FROM_FILE) {
			imageUri = data.getData();
		}
		if (requestCode == PICK_FROM_FILE || requestCode == PICK_FROM_CAMERA) {
			doCrop();
		} else if (requestCode == CROP_FROM_CAMERA && data.getExtras() != null) {
			// Because return-data was set, the crop activity returns the bitmap itself in the data
			// extra.
			croppedBitmap = data.getExtras().getParcelable("data");
			selectedBitmap = croppedBitmap;
			photoView.setImageBitmap(croppedBitmap);
		}
	}

	/**
	 * Hands the image to the device's crop activity; with several, the user picks one.
	 */
	private void doCrop() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		PackageManager packageManager = getActivity().getPackageManager();
		// The query uses only the type, before the image is attached, to find every activity that
		// takes the crop action.
		List<ResolveInfo> cropApps = packageManager.queryIntentActivities(intent, 0);
		if (cropApps.isEmpty()) {
			Toast.makeText(getActivity(), "Can not find image crop app", Toast.LENGTH_SHORT).show();
			return;
		}
		// Asks for a 200 by 200 square crop returned as a bitmap in the result.
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		final ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
		for (ResolveInfo cropApp : cropApps) {
			AppEntry entry = new AppEntry();
			entry.label = packageManager.getApplicationLabel(cropApp.activityInfo.applicationInfo);
			entry.icon = packageManager.getApplicationIcon(cropApp.activityInfo.applicationInfo);
			// Each entry gets its own copy of the intent aimed at one activity, so choosing it
			// starts that activity directly.
			entry.intent = new Intent(intent);
			entry.intent.setComponent(new ComponentName(cropApp.activityInfo.packageName,
					cropApp.activityInfo.name));
			entries.add(entry);
		}
		// A single crop app starts at once; several are listed in a dialog, and the chosen row's
		// intent is started.
		if (entries.size() == 1) {
			startActivityForResult(entries.get(0).intent, CROP_FROM_CAMERA);
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle("Choose Crop App")
				.setAdapter(new AppListAdapter(getActivity(), entries),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								startActivityForResult(entries.get(item).intent, CROP_FROM_CAMERA);
							}
						}).show();
	}
}
