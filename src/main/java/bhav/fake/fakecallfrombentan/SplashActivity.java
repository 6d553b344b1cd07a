/*
 * Shows a splash layout while it requests an interstitial ad, and after five seconds moves on to
 * MainActivity. The ad is shown at that moment only if it has loaded by then.
 */
package bhav.fake.fakecallfrombentan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {

    private InterstitialAd iad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        // After 5000 ms the main screen opens and this activity finishes, then the ad is shown on
        // top of it if it is ready; if not, it is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                finish();
                if (iad.isLoaded()){
                    iad.show();
                }
            }
        },5000);
    }
}
