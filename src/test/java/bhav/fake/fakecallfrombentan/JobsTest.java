/*
 * Drives each job of the app the way a person or the system starts it: launcher to splash to setup
 * screen, the permission answer, delay choice, contact and photo picking, save with its alarm, the
 * alarm's service opening the call screen, and the more menu. Host opens screens, sets the wall
 * clock, presses save and rings. State passes between screens only through the "udata" shared
 * preferences and the picture at MainActivity.folderpath + "/1.jpg", which the tests fill or read
 * directly. Activity results go back through receiveResult with the intent that was started, so
 * each pick must be read from the started activities before it is answered.
 */
package bhav.fake.fakecallfrombentan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** One test a job of the app, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void startShowsSplashThenOpensSetupAfterFiveSeconds() {
        // Host.launch is the launcher's intent, and setup() runs the splash through create, start
        // and resume before any time passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, Host.launch()).setup().get();
        // The name has no id, so it is read as the first child of the content root.
        TextView name = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Fake Call", name.getText().toString());
        // 4900 ms and then 100 ms more bracket the delay: nothing has started before 5000 ms, and
        // MainActivity has started right at it.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has started the setup screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void setupScreenListsDelaysInFontAndAsksForPermissions() {
        MainActivity main = Host.openSetup();
        Spinner delays = main.findViewById(R.id.spitime);
        // Four choices; index 3, "Custom", is the one Host.pickCustom selects.
        assertEquals(4, delays.getCount());
        assertEquals("Custom", delays.getItemAtPosition(3));
        TextView title = main.findViewById(R.id.tv_title);
        assertEquals("font1.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        // Opening the setup screen asks for these three permissions in this order; the grant
        // arrays passed back in these tests line up with it.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantingPermissionsEmptiesFolderAndClearsSavedCall() throws Exception {
        MainActivity main = Host.openSetup();
        File folder = new File(MainActivity.folderpath);
        // The folder gets a file before the answer so that emptying it can be seen.
        folder.mkdirs();
        new File(folder, "1.jpg").createNewFile();
        SharedPreferences pref = main.getSharedPreferences("udata", Context.MODE_PRIVATE);
        pref.edit().putString("uname", "Mom").putString("imgurl", "x").commit();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Answers with the request code and permissions that were actually asked, as the system
        // would.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, folder.list().length);
        assertTrue(pref.getAll().isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void customDelayComesFromTheTimePicked() {
        // The clock reads 13:00 when the screen opens, but pickCustom moves it to 14:20 before
        // 14:35 is picked, so the delay is 14:35 − 14:20 = 15 minutes = 900 seconds; the time at
        // opening plays no part.
        Host.clockAt(13, 0);
        MainActivity main = Host.openSetup();
        Host.pickCustom(main, 14, 20, 14, 35);
        assertEquals(900, Host.savedDelay(main));
        // The 900 seconds are shown as 0 hours and 15 minutes.
        assertEquals("You will receive call after 0 Hour 15 minute", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactPickedFillsNameAndNumber() {
        MainActivity main = Host.openSetup();
        main.findViewById(R.id.SelectfromContact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        // The contacts provider is replaced by Host.Rows, which returns this one row for any
        // query; the "7" only has to make a row Uri under Phone.CONTENT_URI.
        Host.serve("com.android.contacts", new String[] {Phone.NUMBER, Phone.DISPLAY_NAME}, "555 0101", "Mom");
        shadowOf(main).receiveResult(pick.intent, MainActivity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        assertEquals("Mom", main.edt_name.getText().toString());
        assertEquals("555 0101", main.edt_mno.getText().toString());
    }

    @Test
    public void cameraPhotoIsCroppedSquareIntoTheCallerPicture() throws Exception {
        MainActivity main = Host.openSetup();
        // Host.Rows answers MediaStore calls with the Uri of the file it is given, as the media
        // scanner would.
        Robolectric.setupContentProvider(Host.Rows.class, MediaStore.AUTHORITY);
        main.profile_pic.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the file where the photo is expected; the test writes a 40×20
        // JPEG there, standing in for the camera.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera result has no data intent, so the photo is read back from the output file.
        shadowOf(main).receiveResult(camera.intent, MainActivity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1011, crop.requestCode);
        // The photo is copied to folderpath/1.jpg before cropping; this is the path save later
        // stores as imgurl.
        assertEquals(MainActivity.folderpath + "/1.jpg", crop.intent.getStringExtra("image-path"));
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // With a 1:1 aspect, CropImage takes width = min(40, 20·1/1) = 20 and height 20 from x 10,
        // y 0, and writes it back over 1.jpg; its result is handed to the setup screen as the
        // crop's answer.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap shown = ((BitmapDrawable) main.profile_pic.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals("Image Set Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresCallerAndSetsWakeUpAlarmForCallService() {
        MainActivity main = Host.openSetup();
        main.edt_name.setText("Mom");
        main.edt_mno.setText("555 0101");
        ShadowAlarmManager.ScheduledAlarm alarm = Host.save(main);
        SharedPreferences pref = main.getSharedPreferences("udata", Context.MODE_PRIVATE);
        assertEquals("Mom", pref.getString("uname", null));
        assertEquals("555 0101", pref.getString("number", null));
        // imgurl is stored as folderpath/1.jpg even though no picture was picked in this test.
        assertEquals(MainActivity.folderpath + "/1.jpg", pref.getString("imgurl", null));
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CallReceiver.class.getName(), service.getComponent().getClassName());
        // With no delay chosen, the first choice applies, and the alarm's intent carries it as
        // "time" = 5 seconds for CallReceiver.
        assertEquals(5, service.getIntExtra("time", 0));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // currentTimeMillis is read after save, so the trigger is checked as 5000 ms ahead within
        // 1000 ms.
        assertEquals(5000, alarm.triggerAtTime - System.currentTimeMillis(), 1000);
        assertEquals("You will receive call after 5 seconds", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmStartsCallServiceWhichOpensCallScreen() throws Exception {
        MainActivity main = Host.openSetup();
        // Sending the PendingIntent records CallReceiver as a started service instead of running
        // it.
        Host.save(main).operation.send();
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // Drops activities started before, so the next one seen can only come from the service.
        host.clearNextStartedActivities();
        Robolectric.buildService(CallReceiver.class, host.getNextStartedService()).create().startCommand(0, 1);
        // startCommand starts nothing at once; the call screen comes only after 1 second of the
        // main looper.
        assertNull(host.getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent call = host.getNextStartedActivity();
        assertEquals(NewDisplayCallActivity.class.getName(), call.getComponent().getClassName());
        // A service is not an activity, so it has to add FLAG_ACTIVITY_NEW_TASK to start one.
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void callScreenShowsSavedCallerAndRingsInLoop() throws Exception {
        File picture = new File(Host.app().getFilesDir(), "1.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture and caller are stored before ringing because the call screen reads them when
        // it is created.
        Host.app().getSharedPreferences("udata", Context.MODE_PRIVATE).edit().putString("uname", "Mom")
                .putString("number", "555 0101").putString("imgurl", picture.getPath()).commit();
        // Host.ring registers a 5000 ms ringtone for the default ringtone Uri; ShadowMediaPlayer
        // cannot prepare a source without media info.
        NewDisplayCallActivity call = Host.ring().get();
        assertEquals("Mom", call.tv_username.getText().toString());
        assertEquals("555 0101", call.tv_usermno.getText().toString());
        // A width of 30 shows that the bitmap came from the imgurl file.
        assertEquals(30, ((BitmapDrawable) call.profile_pic.getDrawable()).getBitmap().getWidth());
        MediaPlayer ringtone = call.mediaPlayer;
        assertTrue(ringtone.isPlaying());
        // The ringtone keeps playing in a loop until the call is answered or declined.
        assertTrue(ringtone.isLooping());
    }

    @Test
    public void moreMenuSharesRatesAndShowsPrivacyPolicy() {
        MainActivity main = Host.openSetup();
        // This store link both ends the share text and is the data of the rate intent.
        String store = "http://play.google.com/store/apps/details?id=bhav.fake.fakecallfrombentan";
        // The menu is opened again through pwindow before each item is pressed.
        main.findViewById(R.id.img_more).performClick();
        main.pwindow.getContentView().findViewById(R.id.llSetting).performClick();
        // Share goes through a chooser titled "Share using", which wraps the send intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Fake Call .click the link to download now " + store));
        main.findViewById(R.id.img_more).performClick();
        main.pwindow.getContentView().findViewById(R.id.llRate).performClick();
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.img_more).performClick();
        main.pwindow.getContentView().findViewById(R.id.llPrivacyPolicy).performClick();
        assertEquals("http://privacy-policy.example/index.html", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
