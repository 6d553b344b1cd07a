package bhav.fake.fakecallfrombentan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The app started as a person starts it, and the device's part: contacts, gallery, ringtone. */
final class Host {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's intent, which opens SplashActivity. */
    static Intent launch() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Starts SplashActivity from the launcher, lets its 5 seconds pass, opens the MainActivity it starts. */
    static MainActivity openSetup() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch()).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Sets the default time zone so that the wall clock reads hour:minute now. */
    static void clockAt(int hour, int minute) {
        long day = TimeUnit.DAYS.toMillis(1);
        long offset = Math.floorMod(TimeUnit.MINUTES.toMillis(hour * 60 + minute) - new Date().getTime(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    /** With the wall clock at nowHour:nowMinute, chooses "Custom" and picks hour:minute. */
    static void pickCustom(MainActivity main, int nowHour, int nowMinute, int hour, int minute) {
        clockAt(nowHour, nowMinute);
        ((Spinner) main.findViewById(R.id.spitime)).setSelection(3);
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.onClick(picker, TimePickerDialog.BUTTON_POSITIVE);
    }

    /** Presses save; returns the alarm that it set. */
    static ShadowAlarmManager.ScheduledAlarm save(MainActivity main) {
        main.findViewById(R.id.iv_save).performClick();
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /** Presses save; returns the delay, in seconds, that its alarm hands CallReceiver. */
    static int savedDelay(MainActivity main) {
        return shadowOf(save(main).operation).getSavedIntent().getIntExtra("time", 0);
    }

    /** Starts CallReceiver as the alarm does and opens the call screen that it starts, a ringtone in place. */
    static ActivityController<NewDisplayCallActivity> ring() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent start = new Intent(app(), CallReceiver.class).putExtra("time", 5);
        Robolectric.buildService(CallReceiver.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(NewDisplayCallActivity.class, call).setup();
    }

    static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** Serves the authority's queries with one row, as the contacts or gallery provider would. */
    static void serve(String authority, String[] columns, Object... row) {
        Rows.cursor = new MatrixCursor(columns);
        Rows.cursor.addRow(row);
        Robolectric.setupContentProvider(Rows.class, authority);
    }

    /** A provider of the device's: its query gives the rows set last; as the media scanner, it hands back the file's Uri. */
    public static class Rows extends ContentProvider {
        static MatrixCursor cursor;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return cursor; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
