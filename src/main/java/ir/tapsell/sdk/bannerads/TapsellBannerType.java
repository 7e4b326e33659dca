/*
 * Maps banner size codes to dimensions in dp.
 */
package ir.tapsell.sdk.bannerads;

/**
 * The banner sizes in dp, for the values 1 to 4.
 */
public enum TapsellBannerType {
    BANNER_320x50(320, 50),
    BANNER_320x100(320, 100),
    BANNER_250x250(250, 250),
    BANNER_300x250(300, 250);

    public final int width;
    public final int height;

    TapsellBannerType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TapsellBannerType fromValue(int value) {
        // Codes are 1-based in declaration order: 1 gives BANNER_320x50, 4 gives BANNER_300x250,
        // and 0, 5 or 9 give null.
        return value >= 1 && value <= values().length ? values()[value - 1] : null;
    }
}
