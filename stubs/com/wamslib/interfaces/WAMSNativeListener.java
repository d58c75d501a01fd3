// Stand-in for the WAMS ad SDK, which can't be had here.
package com.wamslib.interfaces;

public interface WAMSNativeListener {
    void onWAMSNativeReady(String placement);
}
