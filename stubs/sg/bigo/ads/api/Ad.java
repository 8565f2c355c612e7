package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import sg.bigo.ads.BigoAdSdk;

/**
 * Stand-in for Bigo Ads: a filled ad. A load fills only when the system property named after the
 * slot id holds a bid price; otherwise it fails with no fill. Callbacks are posted to the main
 * looper. The ad expires when it is shown: opened, impression, rewarded where it is a rewarded
 * ad, then closed. Each load is logged under the tag "BigoAds" as "load slotId".
 */
public abstract class Ad {
    private static final int NO_FILL = 1001;
    private static final AtomicInteger creatives = new AtomicInteger();

    private final AdBid bid;
    private final String creativeId;
    private boolean shown;
    protected AdInteractionListener listener;

    Ad(String slotId, double price) {
        bid = new AdBid(slotId, price);
        creativeId = slotId + "-creative-" + creatives.incrementAndGet();
    }

    static <T extends Ad> void load(String slotId, AdLoadListener<T> listener, BiFunction<String, Double, T> create) {
        Log.i(BigoAdSdk.TAG, "load " + slotId);
        String price = System.getProperty(slotId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (price == null) {
                listener.onError(new AdError(NO_FILL, "No fill"));
            } else {
                listener.onAdLoaded(create.apply(slotId, Double.parseDouble(price)));
            }
        });
    }

    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isExpired() {
        return shown;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show() {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
            onShown();
            listener.onAdClosed();
        });
    }

    void onShown() {
    }
}
