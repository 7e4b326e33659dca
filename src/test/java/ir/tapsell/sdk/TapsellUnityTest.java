/*
 * Tests TapsellUnity end to end under Robolectric against a local AdServer that serves the zones
 * video (rewarded), banner and native, and gives no ad for the zone none. Each test starts a fresh
 * server and initialises with key-1. Results are checked through the messages UnityPlayer records,
 * the server's request log, the Tapsell log tag and the activities started.
 */
package ir.tapsell.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import adserver.AdServer;
import com.unity3d.player.UnityPlayer;
import ir.tapsell.sdk.network.remote.e;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Executors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapsellUnityTest {
    private AdServer server;
    private Activity activity;

    /**
     * Lets every request finish and its answer arrive.
     */
    public static void settle() throws Exception {
        // Three rounds, because an answer handled on the main thread can queue a new request, such
        // as a state report after a native fill.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idle();
            // Waits for a no-op task on the single background thread, which cannot run before
            // every earlier request has finished.
            e.background.submit(Executors.callable(new Thread())).get();
        }
        // Delivers the answers of the last round.
        shadowOf(getMainLooper()).idle();
    }

    private static JSONObject received(String method) throws Exception {
        String last = null;
        for (String message : UnityPlayer.messages) {
            // Messages look like "Method {json}"; the last one for the method wins.
            last = message.startsWith(method + " ") ? message.substring(method.length() + 1) : last;
        }
        return new JSONObject(last);
    }

    @Before
    public void setUp() throws Exception {
        server = new AdServer("video:rewarded", "banner", "native");
        e.baseUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        TapsellUnity.initialize("key-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initializeAsksForPhoneStateUnlessHandlingIsOff() {
        assertEquals("4.0.1", TapsellUnity.getVersion());
        TapsellUnity.setAutoHandlePermissions(false);
        assertTrue(TapsellUnity.initialize("key-1"));
        // setAutoHandlePermissions(false) stores mode 0, which requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TapsellUnity.setPermissionHandlerConfig(2);
        TapsellUnity.initialize("key-1");
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        UnityPlayer.currentActivity = null;
        // Without a current activity, initialize reports false.
        assertFalse(TapsellUnity.initialize("key-1"));
    }

    @Test
    public void settingsAreSentWithEachRequestAndLoggedInDebugMode() throws Exception {
        TapsellUnity.setDebugMode(true);
        TapsellUnity.setAppUserId("player-1");
        TapsellUnity.setMaxAllowedBandwidthUsage(500);
        TapsellUnity.setMaxAllowedBandwidthUsagePercentage(20);
        assertTrue(TapsellUnity.isDebugMode());
        assertEquals("player-1", TapsellUnity.getAppUserId());
        TapsellUnity.requestAd("none", false);
        // The first request's url is already built, so only the second one drops the bandwidth
        // parameters.
        TapsellUnity.clearBandwidthUsageConstrains();
        TapsellUnity.requestAd("none", false);
        settle();
        String request = "/ad?zone=none&type=direct&cacheType=2&key=key-1&platform=&user=player-1";
        assertEquals("[" + request + "&maxBandwidth=500&maxBandwidthPercentage=20, " + request + "]", server.requests.toString());
        // Debug mode logs every answer; entry 1 is the second request, answered 204 for the zone
        // none.
        assertTrue(ShadowLog.getLogsForTag("Tapsell").get(1).msg.endsWith("answered 204"));
    }

    @Test
    public void requestedAdIsAvailableUntilItsTtlRunsOut() throws Exception {
        TapsellUnity.requestAd("video", true);
        settle();
        String adId = received("NotifyAdAvailable").getString("adId");
        // Running the main looper for the ttl fires the expiry task that f_2 posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AdServer.TTL));
        assertEquals(adId, received("NotifyExpiring").getString("adId"));
    }

    @Test
    public void refusedMissingUnreachableAndUnreadyAdsReachUnity() throws Exception {
        // The server refuses a null key with an error, which reaches Unity as NotifyError.
        TapsellUnity.initialize(null);
        TapsellUnity.requestAd("video", true);
        settle();
        TapsellUnity.initialize("key-1");
        TapsellUnity.requestAd("none", true);
        settle();
        // Stopping the server makes the next request fail to connect, giving NotifyNoNetwork, and
        // leaves nothing cached for showAd.
        server.stop();
        TapsellUnity.requestAd("video", true);
        settle();
        TapsellUnity.showAd("video", true, false, 0, false);
        assertEquals("[NotifyError {\"zoneId\":\"video\",\"error\":\"Invalid app key\"}, NotifyNoAdAvailable {\"zoneId\":\"none\"}, "
                + "NotifyNoNetwork {\"zoneId\":\"video\"}, NotifyError {\"zoneId\":\"video\",\"error\":\"No ad is ready for zone video\"}]",
                UnityPlayer.messages.toString());
    }

    private AdActivity showAndPressBack(int backDisabledMode) throws Exception {
        TapsellUnity.requestAd("video", true);
        settle();
        // Landscape, immersive, the given back mode, and no confirm dialog.
        TapsellUnity.showAd("video", false, true, backDisabledMode, false);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Back is pressed before the video completes.
        ad.onBackPressed();
        return ad;
    }

    @Test
    public void shownAdClosesOnlyOnceCompletedWhenBackIsDisabled() throws Exception {
        AdActivity ad = showAndPressBack(1);
        // Mode 1 ignores back until the video has ended.
        assertFalse(ad.isFinishing());
        shadowOf((VideoView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getOnCompletionListener().onCompletion(null);
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.getRequestedOrientation());
        String adId = received("NotifyOpened").getString("adId");
        // Zone video serves a rewarded ad, so rewarded is true; completed is true because back
        // came after completion.
        assertEquals("{\"zoneId\":\"video\",\"adId\":\"" + adId + "\",\"completed\":true,\"rewarded\":true}",
                received("NotifyAdShowFinished").toString());
        assertEquals(adId, received("NotifyClosed").getString("adId"));
    }

    @Test
    public void backClosesAnUnfinishedAdWhenAllowed() throws Exception {
        // Mode 0 without a dialog closes at once and reports completed false.
        assertTrue(showAndPressBack(0).isFinishing());
        assertFalse(received("NotifyAdShowFinished").getBoolean("completed"));
    }

    private View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the first child of the last container added to the activity's content
        // view.
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void bannerIsFilledPlacedShownAndHiddenAndReportsNoAdAndUnknownSize() throws Exception {
        TapsellUnity.requestBannerAd("none", 1, 2, 5);
        settle();
        // Size 9 has no TapsellBannerType, so this call fails before any request is sent.
        TapsellUnity.requestBannerAd("banner", 9, 2, 5);
        settle();
        TapsellUnity.requestBannerAd("banner", 1, 1, 4);
        settle();
        assertEquals("[NotifyBannerNoAdAvailable {\"zoneId\":\"none\"}, NotifyBannerError {\"zoneId\":\"banner\",\"error\":"
                + "\"Unknown banner size\"}, NotifyBannerRequestFilled {\"zoneId\":\"banner\"}]", UnityPlayer.messages.toString());
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        // The filled banner starts hidden and becomes visible after a second.
        assertEquals(View.GONE, banner().getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, banner().getVisibility());
        TapsellUnity.hideBannerAd("banner");
        assertEquals("banner", received("NotifyHideBanner").getString("zoneId"));
        assertEquals(View.GONE, banner().getVisibility());
        TapsellUnity.showBannerAd("banner");
        assertEquals(View.VISIBLE, banner().getVisibility());
        Thread unity = new Thread() {
            @Override
            public void run() {
                // Called from a thread other than the main one; the request must still go out.
                TapsellUnity.requestBannerAd("banner", 1, 1, 4);
            }
        };
        unity.start();
        unity.join();
        settle();
        // The requests are none, the first banner and this one; the size-9 call never reached the
        // server.
        assertEquals(3, server.requests.size());
    }

    @Test
    public void nativeBannerIsFilledShownAndClickedAndUnknownOnesIgnored() throws Exception {
        TapsellUnity.requestNativeBannerAd("none");
        TapsellUnity.requestNativeBannerAd("native");
        settle();
        assertEquals("none", received("NotifyNativeBannerNoAdAvailable").getString("zoneId"));
        String adId = received("NotifyNativeBannerRequestFilled").getString("adId");
        // An unknown id sends nothing.
        TapsellUnity.onNativeBannerAdClicked("unknown");
        TapsellUnity.onNativeBannerAdShown(adId);
        TapsellUnity.onNativeBannerAdClicked(adId);
        settle();
        // The ad id is replaced by ID so the expected list can be written out; the three state
        // reports come before the click request.
        assertEquals("[/ad?zone=none&type=native&key=key-1&platform=, /ad?zone=native&type=native&key=key-1&platform=, "
                + "/state?ad=ID&state=received, /state?ad=ID&state=doing, /state?ad=ID&state=done, /click/ID]",
                server.requests.toString().replace(adId, "ID"));
        // The click opens the server's open url for the ad, and no other activity is started.
        assertEquals(server.url() + "open/" + adId, shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
