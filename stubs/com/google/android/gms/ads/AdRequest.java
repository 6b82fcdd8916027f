package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request. An ad service is not rebuilt here: the request carries
 * nothing, and AdView.loadAd loads nothing with it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * The real builder can also add keywords and extras. This one has only build, which always
         * gives an empty request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
