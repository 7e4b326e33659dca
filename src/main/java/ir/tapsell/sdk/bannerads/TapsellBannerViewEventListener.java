/*
 * Events a TapsellBannerView reports; all but onHideBannerView answer its ad request.
 */
package ir.tapsell.sdk.bannerads;

public interface TapsellBannerViewEventListener {
    void onError(String error);

    void onHideBannerView();

    void onNoAdAvailable();

    void onNoNetwork();

    void onRequestFilled();
}
