// Stand-in for the WAMS ad SDK, which can't be had here. It starts with no ad of any placement
// (no fill); ready() makes one ready from the caller's own content and calls the ready callback.
package com.wamslib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.wamslib.interfaces.WAMSNativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WAMS {

    /** The placement of the interstitial shown at the app's start. */
    public static final String APP_START = "AppStart";

    private static WAMS instance;

    private final List<WAMSActivity> activities = new ArrayList<>();
    private final Map<String, Object> ads = new HashMap<>();
    private WAMSNativeListener nativeListener;

    public static WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    void register(WAMSActivity activity) {
        // The SDK lives as long as the app: an activity of another Application starts it afresh.
        if (!activities.isEmpty() && activities.get(0).getApplication() != activity.getApplication()) {
            activities.clear();
            ads.clear();
            nativeListener = null;
        }
        activities.add(activity);
    }

    void unregister(WAMSActivity activity) {
        activities.remove(activity);
    }

    /**
     * Makes the ad of a placement ready: a NativeAd is a native ad, a View a banner and a Dialog an
     * interstitial, which APP_START's listeners are told of.
     */
    public void ready(String placement, Object ad) {
        ads.put(placement, ad);
        if (ad instanceof NativeAd && nativeListener != null) {
            nativeListener.onWAMSNativeReady(placement);
        }
        for (WAMSActivity activity : activities) {
            if (ad instanceof View) {
                activity.onWAMSBannerReady(placement);
            } else if (placement.equals(APP_START)) {
                activity.onAppStartReady(true);
            }
        }
    }

    public void loadNative(WAMSNativeListener listener) {
        nativeListener = listener;
    }

    public NativeAd getNativeAd(Context context, String placement) {
        return (NativeAd) ads.get(placement);
    }

    public View addBanner(Activity activity, String placement) {
        return (View) ads.get(placement);
    }

    /** Shows the placement's ready interstitial once; its close calls onInterstitialClose. */
    public boolean showInterstitial(Activity activity, final String placement, final WAMSActivity listener) {
        if (!(ads.get(placement) instanceof Dialog)) {
            return false;
        }
        Dialog dialog = (Dialog) ads.remove(placement);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onInterstitialClose(placement);
            }
        });
        dialog.show();
        return true;
    }

    public boolean showInterstitialAtStart(Activity activity, WAMSActivity listener) {
        return showInterstitial(activity, APP_START, listener);
    }

}
