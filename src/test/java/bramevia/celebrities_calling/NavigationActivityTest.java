/*
 * Robolectric tests that drive the main screen by taps and check what follows: the call button
 * schedules an alarm that rings the chosen phone skin, the style image opens the style screen and
 * shows the stored pick again on resume, a gallery pick runs a crop step whose handling depends on
 * how many crop apps exist, and the voice choice reaches the in-call screen's speech. The tests
 * share static fields on SetTime, BackGroundSelection, IconResource and MainFragment, so each test
 * sets the statics it relies on before it builds an activity. The two helpers feed the crop test:
 * addCropApp registers crop handlers and pickFromGallery replays the pick that leads to the crop
 * step.
 */
package bramevia.celebrities_calling;

import static bramevia.celebrities_calling.Calls.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import bramevia.celebrities_calling.PhoneSkins.FakeCallAccept;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin1;
import bramevia.celebrities_calling.activity.MainFragment;
import bramevia.celebrities_calling.activity.NavigationActivity;

/** The app as its launcher starts it; `mvn test -Dtest=NavigationActivityTest` runs it. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private static final String CROP = "com.android.camera.action.CROP";

    private static void addCropApp(String name) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "crop." + name;
        app.activityInfo.name = "crop." + name + ".Crop";
        // A bare ResolveInfo has no application info, so the app's own is filled in.
        app.activityInfo.applicationInfo = app().getApplicationInfo();
        shadowOf(app().getPackageManager())
                .addResolveInfoForIntent(new Intent(CROP).setType("image/*"), app);
    }

    /** Taps the photo, picks the gallery and returns an image: the crop step runs. */
    private static ShadowActivity pickFromGallery(Activity main) {
        main.findViewById(R.id.caller_photo).performClick();
        // Item 1 of the photo-source dialog is the gallery, as the GET_CONTENT check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(main);
        // The pick must be started for a result; taking it here also clears it from the queue, so
        // a caller's next read gets the crop intent.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning a content uri as the picked image is what sets off the crop step; the shadow
        // is returned so the caller can read what that step started.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
        return shadow;
    }

    @Test
    public void callButtonSetsTheAlarmThatRingsTheSelectedSkin() {
        SetTime.selectedOption = 0;
        // Skin index 5 is the one the ringing check below expects to start PhoneSkin1.
        BackGroundSelection.selectedSkinIndex = 5;
        Activity main = Robolectric.setupActivity(NavigationActivity.class);
        ((EditText) main.findViewById(R.id.caller_name)).setText("Ann");
        ((EditText) main.findViewById(R.id.caller_number)).setText("555");

        main.findViewById(R.id.time).performClick();
        // Robolectric only records started activities, so the test builds SetTime itself from the
        // recorded intent; tapping row 1 there picks the 10-second delay.
        Intent timeIntent = shadowOf(main).getNextStartedActivity();
        SetTime time = Robolectric.buildActivity(SetTime.class, timeIntent).setup().get();
        ((ListView) time.findViewById(R.id.list1)).performItemClick(null, 1, 1);

        // The trigger time must fall between before + 10000 and the time after the tap + 10000,
        // which allows for the milliseconds the tap takes.
        long before = System.currentTimeMillis();
        main.findViewById(R.id.call).performClick();
        assertEquals("Call in 10 seconds", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 10000 && alarm.triggerAtTime <= System.currentTimeMillis() + 10000);

        // Firing delivers the alarm's pending intent; idling the main looper lets the receiver run
        // and start the ringing screen from the application, not from main.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent ringing = shadowOf(app()).getNextStartedActivity();
        assertEquals(PhoneSkin1.class.getName(), ringing.getComponent().getClassName());
        assertEquals("Ann", ringing.getStringExtra("myfakename"));
        assertEquals("555", ringing.getStringExtra("myfakenumber"));

        // Option 7 is the custom time, so the alarm goes off at customTimeMillis itself, here one
        // hour (3600000 ms) after before, and not at now plus a delay.
        SetTime.selectedOption = 7;
        SetTime.customTimeMillis = before + 3600000;
        main.findViewById(R.id.call).performClick();
        assertEquals(before + 3600000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void styleOpensTheStyleScreenAndShowsThePick() {
        // The id that IconResource ships with is skin 7's
        IconResource.iconResId = R.mipmap.skin7;
        // The controller is kept so that the same activity can be paused and resumed below.
        ActivityController<NavigationActivity> controller =
                Robolectric.buildActivity(NavigationActivity.class).setup();
        ImageView style = (ImageView) controller.get().findViewById(R.id.style);
        // getCreatedFromResId shows that the image was loaded from the stored id.
        assertEquals(R.mipmap.skin7, shadowOf(style.getDrawable()).getCreatedFromResId());
        style.performClick();
        assertEquals(BackGroundSelection.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Changing the stored id and then pausing and resuming shows that the screen reloads the
        // icon on resume, as happens on return from the style screen.
        IconResource.iconResId = R.mipmap.skin3;
        controller.pause().resume();
        assertEquals(R.mipmap.skin3, shadowOf(style.getDrawable()).getCreatedFromResId());
    }

    /**
     * The steps must run in this order because crop apps pile up: none gives a toast, one is
     * started directly, two bring up a chooser.
     */
    @Test
    public void cropStepWithNoOneOrSeveralCropApps() {
        Activity main = Robolectric.setupActivity(NavigationActivity.class);
        pickFromGallery(main);
        assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());

        addCropApp("one");
        // With one handler its component is set on the intent, the picked uri is the data, and
        // return-data asks for the cropped image in the result.
        Intent crop = pickFromGallery(main).getNextStartedActivityForResult().intent;
        assertEquals(CROP, crop.getAction());
        assertEquals(Uri.parse("content://images/1"), crop.getData());
        assertEquals("crop.one.Crop", crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("return-data", false));

        addCropApp("two");
        ShadowActivity shadow = pickFromGallery(main);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Both handlers are listed; item 1 is the one added second, as the class name below
        // confirms.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);
        crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("crop.two.Crop", crop.getComponent().getClassName());

        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The cropped image comes back in the "data" extra; the same instance must end up in both
        // MainFragment statics and in the caller photo.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertSame(photo, MainFragment.croppedBitmap);
        assertSame(photo, MainFragment.selectedBitmap);
        ImageView shown = (ImageView) main.findViewById(R.id.caller_photo);
        assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void voiceChoiceReachesTheInCallScreen() {
        Activity main = Robolectric.setupActivity(NavigationActivity.class);
        // The US voice button stores voiceType 1, which FakeCallAccept reads.
        main.findViewById(R.id.voice_us).performClick();
        assertEquals(1, MainFragment.voiceType);
        // US is made available so that setting the language succeeds; the shadow never calls
        // onInit by itself, so the test calls it with SUCCESS, and then "Hello" is spoken in US
        // English.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Robolectric.buildActivity(FakeCallAccept.class).setup();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hello", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());

        // The no-voice button sets voiceType back to 0.
        main.findViewById(R.id.voice_none).performClick();
        assertEquals(0, MainFragment.voiceType);
    }
}
