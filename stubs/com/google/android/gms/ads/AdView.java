// Stand-in for Google Mobile Ads' AdView: no ad service can be had here, so this banner is a plain
// View that keeps the request it is handed and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest mRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        mRequest = request;
    }

    /** The request of the last loadAd call, or null. */
    public AdRequest getLoadedRequest() {
        return mRequest;
    }
}
