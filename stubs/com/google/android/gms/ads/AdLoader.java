/* Stand-in for the ad SDK: no ad network is reached; ads come from AdInventory. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Serves the unit's next creative from AdInventory, or fails with no fill. */
public final class AdLoader {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.onNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** The stand-in's ads take no options. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Delivers the creative or the failure synchronously on the calling thread, unlike the real
     * loader, whose results arrive later on the main thread.
     */
    public void loadAd(AdRequest request) {
        final AdInventory.Creative creative = AdInventory.next(builder.adUnitId);
        if (creative != null) {
            if (builder.onNativeAdLoadedListener != null) {
                builder.onNativeAdLoadedListener.onNativeAdLoaded(new NativeAd(creative, builder.adListener));
            }
        } else if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill"));
        }
    }
}
