// Stand-in for the ad service's SDK (there is no ad server here): a banner that stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No ad server is reachable, so no banner is ever filled. */
    public void loadAd() {
    }

    public void destroy() {
    }

    /** With no ad filled, the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
