// Stand-in for Facebook's Audience Network SDK, which can't be had here: a native ad made from
// the caller's own content.
package com.facebook.ads;

import android.util.Log;
import android.view.View;

public class NativeAd {

    private final String title;
    private final Image coverImage;
    private final String callToAction;

    /** A null cover URL makes an ad with no cover image. */
    public NativeAd(String title, String coverUrl, String callToAction) {
        this.title = title;
        this.coverImage = coverUrl == null ? null : new Image(coverUrl);
        this.callToAction = callToAction;
    }

    public String getAdTitle() {
        return title;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    /**
     * This only sets a logging click listener; the SDK's own also records clicks and impressions.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("NativeAd", "clicked: " + title);
            }
        });
    }

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

    }

}
