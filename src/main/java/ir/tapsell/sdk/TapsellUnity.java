/*
 * Connects a Unity game to the ad SDK. Static methods called from Unity act on
 * UnityPlayer.currentActivity, and results go back to Unity as UnitySendMessage calls to an object
 * named TapsellManager, each carrying the string returned by an h.* object's a(). Plain settings
 * and showAd are passed straight to f_2. Banner views are stored per zone id in bannerList, so
 * requestBannerAd must run first or showBannerAd and hideBannerAd find nothing. Filled native
 * banner ads are cached under their suggestion id, and the shown and clicked hooks look them up by
 * the id Unity was sent.
 */
package ir.tapsell.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;
import ir.tapsell.sdk.d.c;
import ir.tapsell.sdk.nativeads.TapsellNativeManager;
import ir.tapsell.sdk.nativeads.UnityNativeBannerAdWrapper;
import ir.tapsell.sdk.network.a.a.g;
import ir.tapsell.sdk.network.remote.e;
import ir.tapsell.sdk.utils.l;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The static members serve calls from Unity, and an instance receives direct-ad events through the
 * overridden methods at the end of the class.
 */
public class TapsellUnity extends TapsellEmptyDirectAdRequestManager implements NoProguard {
    /**
     * Position codes come from Unity in requestBannerAd, and CENTER is never compared directly.
     * Any vertical value other than TOP means bottom, and any horizontal value other than LEFT or
     * RIGHT means centre.
     */
    private static final int TOP = 1, BOTTOM = 2, LEFT = 3, RIGHT = 4, CENTER = 5;
    /**
     * The map is keyed by zone id. Keys are held weakly, so an entry lasts only while its zone id
     * string is still reachable elsewhere. The synchronized wrapper makes each single map call
     * atomic across the Unity thread and the main-thread runnables.
     */
    private static Map<String, TapsellBannerView> bannerList = Collections.synchronizedMap(new WeakHashMap<String, TapsellBannerView>());
    /**
     * The key is adSuggestion.a().toString(), as stored by requestNativeBannerAd. This class never
     * removes entries, and getCachedUnityNativeBannerAds hands the same map to other callers.
     */
    private static final Map<String, UnityNativeBannerAdWrapper> cachedUnityNativeBannerAds = Collections.synchronizedMap(new HashMap<String, UnityNativeBannerAdWrapper>());


    @Override
    public boolean needsDirectAdCaching() {
        return true;
    }

    public static String getVersion() {
        return "4.0.1";
    }

    public static void clearBandwidthUsageConstrains() {
        f_2.c(UnityPlayer.currentActivity);
    }

    public static String getAppUserId() {
        return f_2.b(UnityPlayer.currentActivity);
    }

    /**
     * Any exception from f_2.a becomes false, so the caller gets a plain result instead of a
     * thrown exception. The third argument is always an empty string.
     */
    public static boolean initialize(String applicationKey) {
        try {
            f_2.a(UnityPlayer.currentActivity, applicationKey, "");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isDebugMode() {
        return f_2.a(UnityPlayer.currentActivity);
    }

    /**
     * The method expects an id that requestNativeBannerAd earlier sent to Unity. Each entry of
     * h().f() is passed to e.a with the current activity. Then a(activity, null) runs at most once
     * per wrapper, and h().d() is passed to l.a.
     */
    public static void onNativeBannerAdClicked(String adId) {
        if (cachedUnityNativeBannerAds != null) {
            if (cachedUnityNativeBannerAds.containsKey(adId)) {
                UnityNativeBannerAdWrapper ad = cachedUnityNativeBannerAds.get(adId);

                if (ad != null && ad.getAdSuggestion() != null) {
                    if (ad.getAdSuggestion().h() != null
                            && ad.getAdSuggestion().h().f() != null) {
                        for (int j = 0; j < ad.getAdSuggestion().h().f().size(); j++) {
                            e.a(UnityPlayer.currentActivity,
                                    ad.getAdSuggestion().h().f().get(j));
                        }
                    }

                    // The done flag is shared with onNativeBannerAdShown. For an ad that is shown
                    // and then clicked, a(activity, null) runs at the show and is skipped here.
                    // The flag is set before the call, so if the call throws, it will not be
                    // retried.
                    if (!ad.isDoneStateReported()) {
                        ad.setDoneStateReported(true);
                        ad.getAdSuggestion().a(UnityPlayer.currentActivity, null);
                    }
                    cachedUnityNativeBannerAds.put(adId, ad);

                    String deepLink = ad.getAdSuggestion().h().d();
                    l.a(UnityPlayer.currentActivity, deepLink);
                } else {
                    c.a("Clicked ad is null");
                }
            } else {
                c.a("Id passed for clicked native ad not found");
            }
        } else {
            c.a("Invalid map of clicked native ads.");
        }
    }

    /**
     * The lookup and guards are the same as in the click hook, but this method only makes the
     * once-per-ad a(activity, null) report. Here the flag is set after the call, so if the call
     * throws, the next show or click tries the report again.
     */
    public static void onNativeBannerAdShown(String adId) {
        if (cachedUnityNativeBannerAds != null) {
            if (cachedUnityNativeBannerAds.containsKey(adId)) {
                UnityNativeBannerAdWrapper ad = cachedUnityNativeBannerAds.get(adId);

                if (ad != null && ad.getAdSuggestion() != null) {
                    if (!ad.isDoneStateReported()) {
                        ad.getAdSuggestion().a(UnityPlayer.currentActivity, null);
                        ad.setDoneStateReported(true);
                    }
                    cachedUnityNativeBannerAds.put(adId, ad);
                } else {
                    c.a("Clicked ad is null");
                }
            } else {
                c.a("Id passed for clicked native ad not found");
            }
        } else {
            c.a("Invalid map of clicked native ads.");
        }
    }

    /**
     * The cache type is 1 when cacheable and 2 otherwise, so requestAd("z", false) sends options
     * with cache type 2. A return of true only means f_2.a returned without throwing.
     */
    public static boolean requestAd(final String zoneId, boolean cacheable) {
        try {
            TapsellAdRequestOptions tapsellAdRequestOptions = new TapsellAdRequestOptions();
            tapsellAdRequestOptions.setCacheType(cacheable ? 1 : 2);

            f_2.a(UnityPlayer.currentActivity, zoneId, tapsellAdRequestOptions);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public static void requestBannerAd(final String zoneId, final int size, final int verticalPosition, final int horizontalPosition) {
        if (zoneId != null) {
            final Activity activity = UnityPlayer.currentActivity;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An existing banner for the same zone is detached and removed first.
                    if (bannerList.containsKey(zoneId)) {
                        unSubscribeBannerAd(zoneId);
                    }

                    // The size code is mapped with TapsellBannerType.fromValue. The listener is
                    // attached before the view is registered with subscribeBannerAd.
                    final TapsellBannerView tapsellBannerView = new TapsellBannerView(activity, TapsellBannerType.fromValue(size), zoneId);
                    tapsellBannerView.setEventListener(new TapsellBannerViewEventListener() {
                        @Override
                        public void onError(String error) {
                            // Each listener event sends a differently named message with the zone
                            // id, and the error message also carries the error text.
                            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyBannerError", new h.b(zoneId, error).a());
                        }

                        @Override
                        public void onHideBannerView() {
                            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyHideBanner", new h.e(zoneId).a());
                        }

                        @Override
                        public void onNoAdAvailable() {
                            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyBannerNoAdAvailable", new h.e(zoneId).a());
                        }

                        @Override
                        public void onNoNetwork() {
                            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyBannerNoNetwork", new h.e(zoneId).a());
                        }

                        @Override
                        public void onRequestFilled() {
                            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyBannerRequestFilled", new h.e(zoneId).a());
                            // Each fill adds a new full-screen FrameLayout on top of the activity
                            // content, with the banner placed inside it by gravity.
                            FrameLayout frameLayout = new FrameLayout(activity);
                            int position = (verticalPosition == TOP ? Gravity.TOP : Gravity.BOTTOM);
                            int horizontalGravity = (horizontalPosition == LEFT ? Gravity.LEFT : Gravity.CENTER);
                            // For example, verticalPosition 1 (TOP) with horizontalPosition 4
                            // (RIGHT) gives Gravity.TOP | Gravity.RIGHT. Vertical 2 with
                            // horizontal 5 gives Gravity.BOTTOM | Gravity.CENTER, and horizontal 3
                            // gives LEFT.
                            position |= horizontalPosition == RIGHT ? Gravity.RIGHT : horizontalGravity;
                            // A View can have only one parent, and addView throws
                            // IllegalStateException if the child is still attached elsewhere. So a
                            // banner left inside an earlier wrapper is detached first.
                            if (tapsellBannerView.getParent() != null) {
                                ((ViewGroup) tapsellBannerView.getParent()).removeView(tapsellBannerView);
                            }
                            frameLayout.addView(tapsellBannerView, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    position
                            ));
                            activity.addContentView(frameLayout, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT));
                            // Keep the banner hidden for a second, then show it and redraw the content view.
                            tapsellBannerView.setVisibility(View.GONE);
                            // A Handler built with no arguments binds to the looper of the thread
                            // that runs onRequestFilled, so the delayed runnable runs on that same
                            // thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tapsellBannerView.setVisibility(View.VISIBLE);
                                    activity.findViewById(android.R.id.content).invalidate();
                                }
                            }, 1000);
                        }
                    });
                    // Any earlier view for this zone id in bannerList is replaced.
                    subscribeBannerAd(zoneId, tapsellBannerView);
                }
            });
        }
    }

    /**
     * Unlike requestBannerAd, nothing is posted to the main looper here. Each callback wraps its
     * work in try/catch, so a failure while building or sending a message is printed and not
     * thrown back to the caller.
     */
    public static void requestNativeBannerAd(final String zoneId) {
        TapsellNativeManager.getNativeBannerAd(UnityPlayer.currentActivity, zoneId, new ir.tapsell.sdk.nativeads.c() {
            @Override
            public void a() {
                try {
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNativeBannerNoAdAvailable", new h.e(zoneId).a());
                } catch (Exception e) {
                    c.a("Error sending callback message to unity");
                    e.printStackTrace();
                }
            }

            @Override
            public void a(g adSuggestion) {
                try {
                    // On a fill, b and then c are called on the suggestion with the activity
                    // before the wrapper is cached. Both calls set the same doing flag.
                    UnityNativeBannerAdWrapper ad = new UnityNativeBannerAdWrapper(adSuggestion);
                    if (ad.getAdSuggestion() != null) {
                        ad.getAdSuggestion().b(UnityPlayer.currentActivity);
                        ad.setDoingStateReported(true);
                    }
                    if (ad.getAdSuggestion() != null) {
                        ad.getAdSuggestion().c(UnityPlayer.currentActivity);
                        ad.setDoingStateReported(true);
                    }
                    // This key is the same string sent to Unity as the ad id, and Unity passes it
                    // back to onNativeBannerAdShown and onNativeBannerAdClicked.
                    cachedUnityNativeBannerAds.put(adSuggestion.a().toString(), ad);

                    // The payload carries the zone id, the ad id, and values read from the
                    // suggestion and its h() object, in the order the h.c constructor expects.
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNativeBannerRequestFilled",
                            new h.c(zoneId, adSuggestion.a().toString(), adSuggestion.c(), adSuggestion.i(),
                                    adSuggestion.e(), adSuggestion.h().e(), adSuggestion.h().a(),
                                    adSuggestion.h().b()
                            ).a());
                } catch (Exception e) {
                    c.a("Error sending callback message to unity");
                    e.printStackTrace();
                }
            }

            @Override
            public void a(String error) {
                try {
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNativeBannerError", (new h.b(zoneId, error)).a());
                } catch (Exception e) {
                    c.a("Error sending callback message to unity");
                    e.printStackTrace();
                }
            }

            @Override
            public void b() {
                try {
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNativeBannerNoNetwork", (new h.e(zoneId)).a());
                } catch (Exception e) {
                    c.a("Error sending callback message to unity");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setAppUserId(final String userId) {
        f_2.a(UnityPlayer.currentActivity, userId);
    }

    @Deprecated
    public static void setAutoHandlePermissions(boolean autoHandlePermissions) {
        f_2.b(UnityPlayer.currentActivity, autoHandlePermissions);
    }

    public static void setDebugMode(boolean isDebugModeOn) {
        f_2.a(UnityPlayer.currentActivity, isDebugModeOn);
    }

    public static void setMaxAllowedBandwidthUsage(int maxAllowedBandwidthUsage) {
        f_2.b(UnityPlayer.currentActivity, maxAllowedBandwidthUsage);
    }

    public static void setMaxAllowedBandwidthUsagePercentage(int maxAllowedBandwidthUsagePercentage) {
        f_2.c(UnityPlayer.currentActivity, maxAllowedBandwidthUsagePercentage);
    }

    public static void setPermissionHandlerConfig(int permissionHandlingMode) {
        f_2.a(UnityPlayer.currentActivity, permissionHandlingMode);
    }

    public static void showAd(String zoneId, boolean orientationVertical, boolean immersiveMode, int backDisabledMode, boolean showDialog) {
        f_2.a(UnityPlayer.currentActivity, zoneId, orientationVertical, immersiveMode, backDisabledMode, showDialog);
    }

    /**
     * The banner only appears if requestBannerAd stored a view for this zone id. A null or unknown
     * zone id does nothing, and hideBannerAd follows the same rule.
     */
    public static void showBannerAd(String zoneId) {
        if (zoneId != null &&
                bannerList.containsKey(zoneId)) {
            bannerList.get(zoneId).showBannerView();
        }
    }

    public static void hideBannerAd(String zoneId) {
        if (zoneId != null &&
                bannerList.containsKey(zoneId)) {
            bannerList.get(zoneId).hideBannerView();
        }
    }

    /**
     * A null zone id is not stored. Otherwise any view already held for the zone is replaced.
     */
    private static void subscribeBannerAd(String zoneId, TapsellBannerView tapsellBannerView) {
        if (zoneId != null) {
            bannerList.put(zoneId, tapsellBannerView);
        }
    }

    /**
     * This undoes the two additions made in onRequestFilled: the banner leaves its FrameLayout
     * wrapper, and the wrapper leaves the content view. A banner that was never filled has no
     * parent, so only its map entry is dropped. The only call comes from requestBannerAd, after
     * containsKey has found the zone.
     */
    private static void unSubscribeBannerAd(String zoneId) {
        if (zoneId != null) {
            TapsellBannerView tapsellBannerView = bannerList.get(zoneId);
            ViewGroup wrapper = (ViewGroup) tapsellBannerView.getParent();
            if (wrapper != null) {
                wrapper.removeView(tapsellBannerView);
                ((ViewGroup) wrapper.getParent()).removeView(wrapper);
            }

            bannerList.remove(zoneId);
        }
    }

    /**
     * The live synchronized map is returned, not a copy. Iterating over it requires holding its
     * lock, as Collections.synchronizedMap requires.
     */
    public static Map<String, UnityNativeBannerAdWrapper> getCachedUnityNativeBannerAds() {
        return cachedUnityNativeBannerAds;
    }

    /**
     * The payload carries the zone id and the ad id. A failure while building or sending it is
     * caught and printed, so the event source never sees an exception, and the other overrides
     * below handle failures the same way.
     */
    @Override
    public void onDirectAdAvailable(String zoneId, TapsellAd ad) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyAdAvailable", (new h.a(zoneId, ad.getId())).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectAdClosed(String zoneId, TapsellAd ad) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyClosed", (new h.a(zoneId, ad.getId())).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectAdExpiring(String zoneId, TapsellAd ad) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyExpiring", (new h.a(zoneId, ad.getId())).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectAdOpened(String zoneId, TapsellAd ad) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyOpened", (new h.a(zoneId, ad.getId())).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }

    /**
     * The payload uses ad.getZoneId() rather than the zoneId parameter, and adds the completed
     * flag and whether the ad is rewarded.
     */
    @Override
    public void onDirectAdShowFinished(String zoneId, TapsellAd ad, boolean completed) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyAdShowFinished",
                    (new h.d(ad.getZoneId(), ad.getId(), completed, ad.isRewardedAd())).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }

    /**
     * The error, no-ad and no-network events carry only the zone id, plus the error text for the
     * error event.
     */
    @Override
    public void onDirectError(String zoneId, String error) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyError", (new h.b(zoneId, error)).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectNoAdAvailable(String zoneId) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNoAdAvailable", (new h.e(zoneId)).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectNoNetwork(String zoneId) {
        try {
            UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNoNetwork", (new h.e(zoneId)).a());
        } catch (Exception e) {
            c.a("Error sending callback message to unity");
            e.printStackTrace();
        }
    }
}
