/*
 * Holds the cache type, 0 unless set, that f_2 appends to direct ad requests as cacheType.
 */
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    private int cacheType;

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
}
