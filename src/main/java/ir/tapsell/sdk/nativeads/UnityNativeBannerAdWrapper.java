/*
 * Pairs a native ad suggestion with two flags that record whether its doing and done state reports
 * have been sent; both start false and change only through their setters.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.network.a.a.g;

public class UnityNativeBannerAdWrapper {
    private final g adSuggestion;
    private boolean doingStateReported;
    private boolean doneStateReported;

    public UnityNativeBannerAdWrapper(g adSuggestion) {
        this.adSuggestion = adSuggestion;
    }

    public g getAdSuggestion() {
        return adSuggestion;
    }

    public void setDoingStateReported(boolean doingStateReported) {
        this.doingStateReported = doingStateReported;
    }

    public boolean isDoneStateReported() {
        return doneStateReported;
    }

    public void setDoneStateReported(boolean doneStateReported) {
        this.doneStateReported = doneStateReported;
    }
}
