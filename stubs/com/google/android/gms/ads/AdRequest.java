// Stand-in for the ad service's AdRequest (not the real ads SDK, which is not rebuilt here): it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
