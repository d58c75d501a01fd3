// Stand-in for Facebook's Audience Network SDK, which can't be had here: an empty view in place
// of the AdChoices icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }

}
