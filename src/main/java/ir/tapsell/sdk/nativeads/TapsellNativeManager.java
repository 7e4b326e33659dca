/*
 * Requests a native banner ad for a zone and hands the listener one of the four answers of c on
 * the main thread.
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;

import ir.tapsell.sdk.network.remote.e;

public class TapsellNativeManager {
    public static void getNativeBannerAd(Context context, String zoneId, c listener) {
        e.requestAd(context, zoneId, "native", "", listener);
    }
}
