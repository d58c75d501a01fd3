// Stand-in for the WAMS ad SDK, which can't be had here: the Activity base that WAMS calls back.
package com.wamslib;

import android.app.Activity;
import android.os.Bundle;

public abstract class WAMSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WAMS.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        WAMS.getInstance().unregister(this);
        super.onDestroy();
    }

    public abstract void onWAMSBannerReady(String placement);

    public abstract void onInterstitialClose(String placement);

    public abstract void onAppStartReady(boolean ready);

}
