package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    /**
     * 1 for a cached ad, 2 for a streamed one.
     */
    private int cacheType;

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
}
