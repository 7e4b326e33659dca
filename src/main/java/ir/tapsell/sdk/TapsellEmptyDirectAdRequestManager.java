/*
 * No-op receiver for the direct ad events that f_2 calls on the main thread; subclasses override
 * what they need.
 */
package ir.tapsell.sdk;

public class TapsellEmptyDirectAdRequestManager {
    /**
     * With false, f_2 does not keep fetched ads, so a later show finds none for the zone.
     */
    public boolean needsDirectAdCaching() {
        return false;
    }

    public void onDirectAdAvailable(String zoneId, TapsellAd ad) {
    }

    public void onDirectAdClosed(String zoneId, TapsellAd ad) {
    }

    public void onDirectAdExpiring(String zoneId, TapsellAd ad) {
    }

    public void onDirectAdOpened(String zoneId, TapsellAd ad) {
    }

    public void onDirectAdShowFinished(String zoneId, TapsellAd ad, boolean completed) {
    }

    public void onDirectError(String zoneId, String error) {
    }

    public void onDirectNoAdAvailable(String zoneId) {
    }

    public void onDirectNoNetwork(String zoneId) {
    }
}
