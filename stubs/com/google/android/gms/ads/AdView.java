package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view. An ad service is not rebuilt here: this is a plain,
 * empty view that the layout can hold, and it loads nothing.
 */
public class AdView extends View {

    /**
     * The real AdView reads ad size and unit id from these attributes. Here they only reach View.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Takes the request and loads nothing
    public void loadAd(AdRequest request) {
    }
}
