/*
 * Shows a full-screen incoming call that wakes the screen, plays the default ringtone in a loop
 * and fills in the caller from the "udata" preferences, or picks a random name. A touch on the
 * panel that starts left of mid-screen answers the call. That stops the ringtone, swaps in a
 * hang-up listener and starts a handler-driven mm:ss talk timer. Any other touch, or the hang-up
 * touch, ends the call. That shows "Call ended", stops the timer and closes the screen two seconds
 * later. The ringtone player, the timer fields and the handler are shared state between these
 * steps, and onDestroy releases them.
 */
package bhav.fake.fakecallfrombentan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Random;

public class NewDisplayCallActivity extends Activity {

    ImageView downPanel,iv_accept,iv_decline;
    ImageView up;
    ImageView profile_pic;
    TextView tv_username,tv_usermno;

    /**
     * This starts as a fallback and is replaced by the real display width in onCreate; only half
     * of it is used, to split the answer and decline areas.
     */
    private int width=1080;
    private boolean leftPanelTouched;
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    boolean isaccept;
    public static String[] girlnamearr={"Gwan Tannysan","Zoey","Kavin","Ruk Blank","Ban Tennysan","Max Tannysan","Megiste Lebred","Prio Gilhe","Cuper Denie","Amelgem Kid","Alen Albreght","Halan Whul"};
    long timeInMilliseconds = 0L;
    /**
     * This holds the talk time that has already been counted, and endCall adds the current run to
     * it.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * An example of the display: if updatedTime is 125000 ms, then secs is 125, mins is 2 and secs
     * becomes 5, giving "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            tv_calltiming.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposting with zero delay makes the runnable run again as soon as the main thread is
            // free, until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }

    };

    MediaPlayer mediaPlayer;
    TextView tv_calltiming;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the call screen appear over the lock screen, turn the display on and
        // keep it on while it rings.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_display_call);
        downPanel = findViewById(R.id.cawse);
        up = findViewById(R.id.bhdsb);
        tv_calltiming = findViewById(R.id.bsfdx);
        tv_username = findViewById(R.id.tv_username);
        profile_pic = findViewById(R.id.profile_pic);
        tv_usermno = findViewById(R.id.tv_usermno);


        WindowManager wm = getWindowManager();
        // Display.getSize is only used from API 13; older devices fall back to the older getWidth
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Point size = new Point();
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            width = size.x;
        }
        else
        {
            Display d = wm.getDefaultDisplay();
            width = d.getWidth();
        }
        downPanel.setOnTouchListener(new SwipeTouchListener());
        SharedPreferences pref = getSharedPreferences("udata",MODE_PRIVATE);
        String uname = pref.getString("uname",null);
        String number = pref.getString("number",null);
        String imgurl = pref.getString("imgurl",null);


        // If no caller name has been saved, one of the built-in names is picked at random on each
        // launch.
        if(uname!=null)
        {
            tv_username.setText(uname);
        }else {
            Random r = new Random();
            int i1 = r.nextInt(girlnamearr.length);
            tv_username.setText(girlnamearr[i1]);
        }

        if(number!=null)
        {
            tv_usermno.setText(number);
        }
        if(imgurl!=null)
        {
            // The image is loaded only if the saved path points to an existing file; otherwise the
            // layout's default picture stays.
            File imgFile = new  File(imgurl);
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgurl);
                profile_pic.setImageBitmap(myBitmap);

            }

        }
        // create returns null when the device has no default ringtone; the call then shows silent.
        mediaPlayer = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

    }

    @Override
    protected void onDestroy() {
        // Leaving the screen while it rings or talks stops the ringtone and the talk-time timer.
        customHandler.removeCallbacks(updateTimerThread);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    // Touch on the left half answers the call, on the right half declines it.
    class SwipeTouchListener implements View.OnTouchListener{
        public boolean onTouch( View v, MotionEvent event ) {

            if ( event.getAction() == MotionEvent.ACTION_DOWN ){
                // The split is measured against the screen width, so on a 1080-pixel display, x
                // values below 540 count as the left half.
                if(event.getX()<width/2)
                {
                    leftPanelTouched=true;
                }else{
                    leftPanelTouched=false;
                }
            } else if ( event.getAction() == MotionEvent.ACTION_UP ){
                if ( leftPanelTouched )
                    answerCall();
                else
                    endCall();
            }
            return true;
        }
    }
    /**
     * This listener replaces SwipeTouchListener once the call is answered, so any tap on the panel
     * after that hangs up.
     */
    class HangUpTouchListener implements View.OnTouchListener{
        public boolean onTouch( View v, MotionEvent event ) {

            if ( event.getAction() == MotionEvent.ACTION_UP ){
                endCall();
            }
            return true;
        }
    }

    private void answerCall(){
        isaccept=true;
        // The ringtone player is released and dropped here, so endCall and onDestroy skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        downPanel.setImageResource(R.drawable.adecw);
        up.setImageResource(R.drawable.fesb);
        downPanel.setOnTouchListener(new HangUpTouchListener());
        // The talk timer counts from the moment of answering, using uptime, which does not run
        // while the device is asleep.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void endCall(){
        downPanel.setImageResource(R.drawable.kigughs);
        up.setImageResource(R.drawable.ewh);
        tv_calltiming.setText("Call ended");
        // timeInMilliseconds stays 0 if the call was never answered, so declining adds nothing.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // A second tap during the wait below finds the player already dropped.
        if(!isaccept && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Handler handler = new Handler();
        // The screen closes two seconds after the call ends, so "Call ended" stays readable;
        // finish then triggers onDestroy's cleanup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

}
