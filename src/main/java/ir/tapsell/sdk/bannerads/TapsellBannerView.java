/*
 * Requests a banner ad as soon as the view is built and turns the answer into view state and
 * listener calls. A fill sets the title as the text and makes a tap open the creative's url, while
 * no ad, an error or no network only notify the listener. Sizes come from TapsellBannerType in dp
 * and are converted to pixels with the screen density. The listener must be set right after
 * construction, because the callbacks arrive later on the main thread.
 */
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ir.tapsell.sdk.nativeads.c;
import ir.tapsell.sdk.network.a.a.g;
import ir.tapsell.sdk.network.remote.e;
import ir.tapsell.sdk.utils.l;

/**
 * A banner ad: it requests its ad when built, shows its title and opens its url when tapped.
 */
public class TapsellBannerView extends TextView {
    private TapsellBannerViewEventListener listener;

    public TapsellBannerView(Context context, TapsellBannerType type, String zoneId) {
        super(context);
        if (type == null) {
            // Posted, so that the listener set after construction hears it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("Unknown banner size");
                }
            });
            // No request is sent for an unknown size.
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0, BANNER_320x50 becomes 640 by 100 pixels.
        setWidth((int) (type.width * density));
        setHeight((int) (type.height * density));
        // Type banner with no extra query parameters; the callbacks run on the main thread.
        e.requestAd(context, zoneId, "banner", "", new c() {
            @Override
            public void a() {
                listener.onNoAdAvailable();
            }

            @Override
            public void a(final g adSuggestion) {
                setText(adSuggestion.c());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        l.a(getContext(), adSuggestion.h().d());
                    }
                });
                listener.onRequestFilled();
            }

            @Override
            public void a(String error) {
                listener.onError(error);
            }

            @Override
            public void b() {
                listener.onNoNetwork();
            }
        });
    }

    public void setEventListener(TapsellBannerViewEventListener listener) {
        this.listener = listener;
    }

    public void showBannerView() {
        setVisibility(VISIBLE);
    }

    public void hideBannerView() {
        setVisibility(GONE);
        listener.onHideBannerView();
    }
}
