/*
 * Waits for a set time and then, in onFinish, asks the owning CallReceiver to open the incoming
 * call screen.
 */
package bhav.fake.fakecallfrombentan;

import android.os.CountDownTimer;

public class CallCountdownTimer extends CountDownTimer {

    final CallReceiver callReceiver;
    public CallCountdownTimer(CallReceiver callReceiver, int startTime, int interval) {
        super(startTime, interval);
        this.callReceiver=callReceiver;
    }

    // When the delay runs out, show the incoming call screen.
    @Override
    public void onFinish() {
        this.callReceiver.launchCallScreen();
        this.cancel();
    }

    /**
     * Each tick is ignored; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

}
