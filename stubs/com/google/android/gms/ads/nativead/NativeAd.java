/* Stand-in for the ad SDK: no ad network is reached; ads come from AdInventory. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** An ad made from one creative; its first impression pays the creative's value. */
public final class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final AdInventory.Creative creative;
    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean paid = false;
    private boolean destroyed = false;

    /**
     * Unlike the SDK, where NativeAd is abstract and comes only from its ad loader, this stub is
     * built directly from an AdInventory creative.
     */
    public NativeAd(AdInventory.Creative creative, AdListener adListener) {
        this.creative = creative;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return creative.headline;
    }

    public String getCallToAction() {
        return creative.callToAction;
    }

    public Image getIcon() {
        if (creative.icon == null) return null;
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return creative.icon;
            }
        };
    }

    public MediaContent getMediaContent() {
        return () -> creative.video;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(new AdapterResponseInfo(creative.adSourceName));
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Releases the ad: it reports no impression or click after this. */
    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (paid || destroyed) return;
        paid = true;
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(creative.valueMicros, creative.currencyCode));
        }
    }

    void recordClick() {
        // A click here only calls onAdClicked; the SDK also opens the ad's destination.
        if (adListener != null && !destroyed) adListener.onAdClicked();
    }
}
