/*
 * Runs as a started service that reads a delay in milliseconds from the "time" extra of its start
 * intent and runs a CallCountdownTimer for that long. When the timer finishes, the timer calls
 * back into launchCallScreen, which opens NewDisplayCallActivity. Binding is not supported, since
 * onBind returns null.
 */
package bhav.fake.fakecallfrombentan;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

public class CallReceiver extends Service {

    final int tickInterval = 1000;
    int requestedTime;
    int remainingTime;
    int status = 0;
    private CountDownTimer countdownTimer;

    public CallReceiver() {
        Log.e("in","CallReceiver con");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent,startId);
        try {
            // A missing intent, missing extras or any other failure here lands in the catch below,
            // so no timer is started and nothing is shown.
            requestedTime = intent.getExtras().getInt("time");
            remainingTime = requestedTime;
            countdownTimer =new CallCountdownTimer(this,remainingTime,tickInterval);
            countdownTimer.start();
        }catch(Exception e)
        {
            Log.e("err",e.getMessage()+"-");
        }

    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    public void launchCallScreen() {
        Intent intent = new Intent(getApplicationContext(),NewDisplayCallActivity.class);
        // NEW_TASK is needed because the activity is started from a service context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
