package bhav.fake.fakecallfrombentan;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in Robolectric, its host here (not a test, run by the README's start command):
 * SplashActivity from the launcher, its 5 seconds, then what the setup screen it opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = Host.openSetup();
        System.out.println("Screen: " + main.getLocalClassName());
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.tv_title)).getText());
        System.out.println("Name: " + main.edt_name.getHint() + ", number: " + main.edt_mno.getHint());
        Spinner delays = main.findViewById(R.id.spitime);
        for (int i = 0; i < delays.getCount(); i++) {
            System.out.println("Delay choice: " + delays.getItemAtPosition(i));
        }
    }
}
