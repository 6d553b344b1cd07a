/*
 * Checks the rules that the jobs rest on: how each fixed delay maps to seconds and toast text, the
 * custom delay across an hour, empty and denied permission answers, saving with an empty name, how
 * a gallery pick finds its file, the call screen's fallback name, which half of the panel answers
 * or declines, and release of the ringtone. Host opens the setup screen, sets the clock, presses
 * save, rings and touches; call-screen state is read through NewDisplayCallActivity's fields.
 */
package bhav.fake.fakecallfrombentan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void eachFixedChoiceSetsItsDelayAndToast() {
        MainActivity main = Host.openSetup();
        Spinner delays = main.findViewById(R.id.spitime);
        // Position 0 (5 seconds) is checked in JobsTest and position 3 is Custom, which leaves
        // these two.
        int[] positions = {1, 2};
        int[] seconds = {10, 60};
        String[] toasts = {"10 seconds", "1 minute"};
        for (int i = 0; i < positions.length; i++) {
            delays.setSelection(positions[i]);
            // Running the looper delivers the spinner's selection before save reads it.
            ShadowLooper.idleMainLooper();
            assertEquals(seconds[i], Host.savedDelay(main));
            assertEquals("You will receive call after " + toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void customDelayAcrossTheTwelveOClockHourIsTheClockDifference() {
        MainActivity main = Host.openSetup();
        // The expected 1200 seconds is (12·60 + 10) − (11·60 + 50) = 730 − 710 = 20 minutes, even
        // though the minutes fall from 50 to 10 as the hour changes.
        Host.pickCustom(main, 11, 50, 12, 10);
        assertEquals(1200, Host.savedDelay(main));
    }

    @Test
    public void deniedPermissionClosesTheScreenAndAnEmptyAnswerChangesNothing() {
        MainActivity main = Host.openSetup();
        SharedPreferences pref = main.getSharedPreferences("udata", Context.MODE_PRIVATE);
        pref.edit().putString("uname", "Mom").commit();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // An empty result, as Android sends when the request is interrupted, leaves the screen
        // open, shows no toast and keeps the stored data.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Mom", pref.getString("uname", null));
        // One denial is enough to toast and close the screen; data is cleared only when all three
        // are granted, so "Mom" stays.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals("Mom", pref.getString("uname", null));
    }

    @Test
    public void saveWithEmptyNameKeepsTheNameSavedBefore() {
        MainActivity main = Host.openSetup();
        SharedPreferences pref = main.getSharedPreferences("udata", Context.MODE_PRIVATE);
        // A name stored before, with the name field left empty, checks that save keeps it while
        // still storing the number.
        pref.edit().putString("uname", "Mom").commit();
        main.edt_mno.setText("555 0101");
        Host.save(main);
        assertEquals("Mom", pref.getString("uname", null));
        assertEquals("555 0101", pref.getString("number", null));
    }

    @Test
    public void galleryUsesTheUriPathWithoutCursorAndToastsWhenNoPathCanBeRead() throws Exception {
        MainActivity main = Host.openSetup();
        // Clears earlier starts so the next result request read is the gallery's.
        shadowOf(main).clearNextStartedActivities();
        File picked = new File(main.getFilesDir(), "picked.jpg");
        // Three bytes that are not an image, so a byte-for-byte copy can be checked.
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        main.profile_pic.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, gallery.requestCode);
        shadowOf(main).receiveResult(gallery.intent, MainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A file Uri is used by its path with no provider query; its bytes are copied to
        // folderpath/1.jpg and the crop (1011) is started.
        assertEquals(1011, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(MainActivity.folderpath, "1.jpg").toPath()));

        // The served row has only a display name, so the content Uri gives no readable path: no
        // crop starts and the failure toast shows.
        Host.serve(MediaStore.AUTHORITY, new String[] {MediaStore.Images.Media.DISPLAY_NAME}, "picked.jpg");
        shadowOf(main).receiveResult(gallery.intent, MainActivity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("Load Image failed. Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callWithoutSavedNameShowsOneOfTheNames() {
        NewDisplayCallActivity call = Host.ring().get();
        // With no stored name, the caller shown is one of girlnamearr.
        assertTrue(Arrays.asList(NewDisplayCallActivity.girlnamearr).contains(call.tv_username.getText().toString()));
    }

    @Test
    public void leftHalfAnswersAndCountsTalkTimeThenReleaseHangsUp() {
        NewDisplayCallActivity call = Host.ring().get();
        MediaPlayer ringtone = call.mediaPlayer;
        // x 10 lies in the left half, so this down and up answers.
        Host.touch(call.downPanel, MotionEvent.ACTION_DOWN, 10);
        Host.touch(call.downPanel, MotionEvent.ACTION_UP, 10);
        assertEquals(R.drawable.adecw, shadowOf(call.downPanel.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.fesb, shadowOf(call.up.getDrawable()).getCreatedFromResId());
        // Answering releases the ringtone, which leaves its player at END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        ShadowSystemClock.advanceBy(65, TimeUnit.SECONDS);
        // The talk timer advances through posted main-looper tasks; 65 seconds after answering,
        // one task shows 01:05 as mm:ss.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("01:05", call.tv_calltiming.getText().toString());
        // Once the call is answered, a later up, here at x 300 with no new down, hangs up.
        Host.touch(call.downPanel, MotionEvent.ACTION_UP, 300);
        assertEquals(R.drawable.kigughs, shadowOf(call.downPanel.getDrawable()).getCreatedFromResId());
        assertEquals("Call ended", call.tv_calltiming.getText().toString());
        // The screen closes within 2 seconds of hanging up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void rightHalfDeclinesAndClosesTwoSecondsLater() {
        NewDisplayCallActivity call = Host.ring().get();
        MediaPlayer ringtone = call.mediaPlayer;
        // EMULATE makes the shadow handle calls in the wrong state as a device would, since the
        // second decline below acts on a player already at END.
        shadowOf(ringtone).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // 10 pixels from the screen's right edge, which is in the right half.
        float right = call.getResources().getDisplayMetrics().widthPixels - 10;
        Host.touch(call.downPanel, MotionEvent.ACTION_DOWN, right);
        Host.touch(call.downPanel, MotionEvent.ACTION_UP, right);
        assertEquals(R.drawable.kigughs, shadowOf(call.downPanel.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ewh, shadowOf(call.up.getDrawable()).getCreatedFromResId());
        assertEquals("Call ended", call.tv_calltiming.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        Host.touch(call.downPanel, MotionEvent.ACTION_DOWN, right);
        Host.touch(call.downPanel, MotionEvent.ACTION_UP, right);
        // The second decline changes nothing: the screen stays open at 1900 ms and closes at 2000
        // ms, counting from the touches.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(call.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aPhoneWithoutRingtoneStillDeclinesAndClosingTheScreenReleasesTheRingtone() {
        // Built with no intent and no registered ringtone, so there is no playing ringtone to
        // stop.
        NewDisplayCallActivity silent = Robolectric.buildActivity(NewDisplayCallActivity.class).setup().get();
        Host.touch(silent.downPanel, MotionEvent.ACTION_DOWN, silent.getResources().getDisplayMetrics().widthPixels - 10);
        // The down at the right edge decides the decline, though the up lands at x 0.
        Host.touch(silent.downPanel, MotionEvent.ACTION_UP, 0);
        assertEquals("Call ended", silent.tv_calltiming.getText().toString());
        ActivityController<NewDisplayCallActivity> ringing = Host.ring();
        MediaPlayer ringtone = ringing.get().mediaPlayer;
        // Pausing, stopping and destroying the ringing screen releases its ringtone to END.
        ringing.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
    }
}
