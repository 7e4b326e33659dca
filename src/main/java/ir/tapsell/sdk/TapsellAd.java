/*
 * Pairs a requested zone with the ad suggestion the server returned, exposing the suggestion's id
 * and rewarded flag publicly and the whole suggestion only within the package.
 */
package ir.tapsell.sdk;

import ir.tapsell.sdk.network.a.a.g;

public class TapsellAd {
    private final String zoneId;
    private final g suggestion;

    TapsellAd(String zoneId, g suggestion) {
        this.zoneId = zoneId;
        this.suggestion = suggestion;
    }

    public String getId() {
        return suggestion.a().toString();
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isRewardedAd() {
        return suggestion.isRewarded();
    }

    g getSuggestion() {
        return suggestion;
    }
}
