/* Stand-in for the ad SDK: no ad network is reached; ads come from AdInventory. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** The stand-in serves one image at most and draws no AdChoices, so these options change nothing. */
public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;

    public static final class Builder {
        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }

    private NativeAdOptions() {
    }
}
