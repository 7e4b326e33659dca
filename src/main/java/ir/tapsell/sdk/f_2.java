/*
 * Keeps the SDK's settings in the private "tapsell" preferences, builds the query parameters that
 * each ad request carries, and runs direct ads from request to display. A direct ad request hands
 * its answer to manager, caches a filled ad per zone in readyAds and schedules its expiry. Showing
 * removes the zone's ad and passes it to AdActivity. readyAds is the state shared by the request
 * answer, the expiry task and show.
 */
package ir.tapsell.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.sdk.nativeads.c;
import ir.tapsell.sdk.network.a.a.g;
import ir.tapsell.sdk.network.remote.e;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's core. Its settings live in one SharedPreferences file.
 */
public class f_2 {
    static final TapsellEmptyDirectAdRequestManager manager = new TapsellUnity();
    /**
     * Holds at most one ad per zone; a newer fill replaces an older one.
     */
    private static final Map<String, TapsellAd> readyAds = new ConcurrentHashMap<String, TapsellAd>();

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("tapsell", Context.MODE_PRIVATE);
    }

    /**
     * Asks for READ_PHONE_STATE unless permission handling is off.
     */
    public static void a(Context context, String appKey, String platform) {
        // apply() writes in the background, but reads see the values at once, so requests made
        // right after this already carry the key.
        settings(context).edit().putString("key", appKey).putString("platform", platform).apply();
        // Mode 0 never asks; any other mode asks only while the permission is not granted, and the
        // context must be an Activity to make the request.
        if (settings(context).getInt("permissionMode", 0) != 0
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    public static boolean a(Context context) {
        return settings(context).getBoolean("debug", false);
    }

    public static void a(Context context, boolean debugMode) {
        settings(context).edit().putBoolean("debug", debugMode).apply();
    }

    public static void a(Context context, String userId) {
        settings(context).edit().putString("user", userId).apply();
    }

    public static String b(Context context) {
        return settings(context).getString("user", null);
    }

    public static void b(Context context, int maxBandwidth) {
        settings(context).edit().putInt("maxBandwidth", maxBandwidth).apply();
    }

    public static void c(Context context, int maxBandwidthPercentage) {
        settings(context).edit().putInt("maxBandwidthPercentage", maxBandwidthPercentage).apply();
    }

    public static void c(Context context) {
        // Later requests omit both bandwidth parameters.
        settings(context).edit().remove("maxBandwidth").remove("maxBandwidthPercentage").apply();
    }

    public static void a(Context context, int permissionHandlingMode) {
        settings(context).edit().putInt("permissionMode", permissionHandlingMode).apply();
    }

    public static void b(Context context, boolean autoHandlePermissions) {
        // true stores mode 1, false stores mode 0.
        a(context, autoHandlePermissions ? 1 : 0);
    }

    public static String requestParameters(Context context) {
        Map<String, ?> stored = settings(context).getAll();
        String parameters = "";
        // Fixed order. Absent settings are skipped, and each value is URI-encoded and prefixed
        // with &, so the result appends to an existing query; for example, user player-1 and
        // maxBandwidth 500 give &user=player-1&maxBandwidth=500.
        for (String name : new String[]{"key", "platform", "user", "maxBandwidth", "maxBandwidthPercentage"}) {
            if (stored.get(name) != null) {
                parameters += "&" + name + "=" + Uri.encode(stored.get(name).toString());
            }
        }
        return parameters;
    }

    /**
     * A ready ad is kept until shown or its ttl runs out.
     */
    public static void a(Context context, final String zoneId, TapsellAdRequestOptions options) {
        // The answer callbacks below all run on the main thread.
        e.requestAd(context, zoneId, "direct", "&cacheType=" + options.getCacheType(), new c() {
            @Override
            public void a() {
                manager.onDirectNoAdAvailable(zoneId);
            }

            @Override
            public void a(g adSuggestion) {
                final TapsellAd ad = new TapsellAd(zoneId, adSuggestion);
                if (manager.needsDirectAdCaching()) {
                    // Without caching, the ad is only announced and cannot be shown later.
                    readyAds.put(zoneId, ad);
                }
                manager.onDirectAdAvailable(zoneId, ad);
                // The ttl is in milliseconds; a missing ttl reads as 0 and expires the ad on the
                // next turn of the main loop.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The two-argument remove drops the entry only if this same ad is still
                        // cached, so an ad already shown, or replaced by a newer fill for the
                        // zone, expires silently.
                        if (readyAds.remove(zoneId, ad)) {
                            manager.onDirectAdExpiring(zoneId, ad);
                        }
                    }
                }, adSuggestion.getTtl());
            }

            @Override
            public void a(String error) {
                manager.onDirectError(zoneId, error);
            }

            @Override
            public void b() {
                manager.onDirectNoNetwork(zoneId);
            }
        });
    }

    public static void a(Context context, String zoneId, boolean orientationVertical, boolean immersiveMode,
                         int backDisabledMode, boolean showDialog) {
        // Removing rather than reading means each cached ad is shown at most once.
        TapsellAd ad = readyAds.remove(zoneId);
        if (ad == null) {
            manager.onDirectError(zoneId, "No ad is ready for zone " + zoneId);
            return;
        }
        // AdActivity reads the ad from this static field; the intent carries only the display
        // options.
        AdActivity.ad = ad;
        context.startActivity(new Intent(context, AdActivity.class).putExtra("orientationVertical", orientationVertical)
                .putExtra("immersiveMode", immersiveMode).putExtra("backDisabledMode", backDisabledMode).putExtra("showDialog", showDialog));
    }
}
