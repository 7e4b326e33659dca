/*
 * Walks once through Unity's calls to TapsellUnity, from setup through a rewarded video, a banner
 * and a native banner, printing results rather than asserting them. After each request, settle()
 * lets the background request finish and its answer reach the main thread.
 */
package com.unity3d.player;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.VideoView;

import adserver.AdServer;
import ir.tapsell.sdk.AdActivity;
import ir.tapsell.sdk.TapsellUnity;
import ir.tapsell.sdk.network.remote.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static ir.tapsell.sdk.TapsellUnityTest.settle;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Unity's part against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        AdServer server = new AdServer("video:rewarded", "banner", "native");
        // Sends all SDK requests to the local AdServer.
        e.baseUrl = server.url();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        TapsellUnity.setPermissionHandlerConfig(1);
        System.out.println("Tapsell " + TapsellUnity.getVersion() + " initialized: " + TapsellUnity.initialize("example-key"));
        TapsellUnity.setDebugMode(true);
        TapsellUnity.setAppUserId("player-1");
        TapsellUnity.setMaxAllowedBandwidthUsagePercentage(50);
        System.out.println("debug " + TapsellUnity.isDebugMode() + ", user " + TapsellUnity.getAppUserId());
        TapsellUnity.requestAd("video", true);
        settle();
        TapsellUnity.showAd("video", true, true, 1, false);
        // Builds the ad activity from the intent that showAd started on the game activity.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Fires the video's completion listener directly, so the ad counts as completed.
        shadowOf((VideoView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getOnCompletionListener().onCompletion(null);
        // Because the video has completed, back closes even though backDisabledMode is 1.
        ad.onBackPressed();
        TapsellUnity.requestBannerAd("banner", 1, 2, 5);
        settle();
        TapsellUnity.hideBannerAd("banner");
        TapsellUnity.showBannerAd("banner");
        TapsellUnity.requestNativeBannerAd("native");
        settle();
        // Takes the id of the first native ad that TapsellUnity cached.
        String adId = TapsellUnity.getCachedUnityNativeBannerAds().keySet().iterator().next();
        TapsellUnity.onNativeBannerAdShown(adId);
        TapsellUnity.onNativeBannerAdClicked(adId);
        settle();
        server.stop();
    }
}
