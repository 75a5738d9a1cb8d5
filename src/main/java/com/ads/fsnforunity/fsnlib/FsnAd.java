/*
 * Loads one native ad through the Google Mobile Ads AdLoader and shows it full screen in a
 * countdown dialog hosted by FsnActivity. LoadAd and ShowAd post their work to the main looper, so
 * the shared state (nativeAd, lastLoadTimeMs, isAdLoading, isAdShowing, dialog) is read and
 * written on the main thread. The ad request and paid-event reports run on fresh threads. Init
 * should come before LoadAd, because the unit id, mute option and countdown are read when a
 * request is built or a dialog is shown. A loaded ad stays ready for one hour; ShowAd hands it to
 * the dialog, and dismissal destroys it and may start the next load.
 */
package com.ads.fsnforunity.fsnlib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class FsnAd extends Application {

    /**
     * Full-screen dialog that renders the native ad and keeps the close control locked until a
     * per-second countdown ends; setData must run before show, because onCreate reads nativeAd and
     * countDownSec.
     */
    private static class AdDialog extends Dialog {

        private NativeAd nativeAd = null;
        private int countDownSec = 0;
        /**
         * Remaining countdown in milliseconds: it starts at countDownSec * 1000 in onCreate and
         * drops by 1000 on each tick.
         */
        private long currentCountDownMs = 0;
        /**
         * Set when the ad is clicked, so the next time the dialog regains window focus it
         * dismisses itself.
         */
        private boolean dismissAdOnNextResume = false;

        /**
         * Both handlers are cleared in onDetachedFromWindow, so no tick or delayed dismissal runs
         * after the window is gone.
         */
        private final Handler countDownHandler = new Handler(Looper.getMainLooper());
        private final Handler dismissHandler = new Handler(Looper.getMainLooper());

        public AdDialog(@NonNull Context context) {
            super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        /**
         * Shows the whole seconds left, then schedules one tick a second later; each tick either
         * recurses or, at zero, reveals the close icon, hides the counter and arms the close
         * button. For example, countDownSec 3 shows 3, 2 and 1, then the icon after about 3 s;
         * countDownSec 0 shows 0, and the icon appears after 1 s. Removing callbacks first keeps
         * at most one pending tick.
         */
        private void doCountDown() {
            final View btnClose = findViewById(R.id.iv_close);
            final TextView tvCountDown = findViewById(R.id.tv_countdown);
            tvCountDown.setText(String.format("%s", currentCountDownMs / 1000));

            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.postDelayed(() -> {
                currentCountDownMs -= 1000;
                if (currentCountDownMs <= 0) {
                    btnClose.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.GONE);
                    registerCloseBtnClick();
                } else {
                    doCountDown();
                }
            }, 1000);
        }

        /**
         * Registers the media, headline, call-to-action and optional icon views on the
         * NativeAdView, then attaches the ad with setNativeAd after every asset view is set.
         */
        private void populateData() {
            if (nativeAd == null) return;
            final String headline = nativeAd.getHeadline();
            final String cta = nativeAd.getCallToAction();
            final NativeAd.Image adIcon = nativeAd.getIcon();

            NativeAdView adView = findViewById(R.id.native_ad_view);
            final TextView ctaTv = findViewById(R.id.cta);
            final MediaView mediaView = findViewById(R.id.media_view);
            final ImageView leftIcon = findViewById(R.id.icon);
            final TextView headlineView = findViewById(R.id.headline);

            adView.setMediaView(mediaView);
            // Video ads get the media view height set to the fsn_ad_media_video_max_height
            // dimension; other media keep the layout's height.
            if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()
                    && mediaView.getLayoutParams() != null) {
                mediaView.getLayoutParams().height =
                        getContext().getResources().getDimensionPixelSize(R.dimen.fsn_ad_media_video_max_height);
                mediaView.requestLayout();
            }

            headlineView.setText(headline);
            adView.setHeadlineView(headlineView);

            ctaTv.setText(cta);
            adView.setCallToActionView(ctaTv);

            // Without an icon the view is hidden and never registered as the icon asset.
            if (adIcon != null) {
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageDrawable(adIcon.getDrawable());
                adView.setIconView(leftIcon);
            } else {
                leftIcon.setVisibility(View.GONE);
            }
            adView.setNativeAd(nativeAd);
        }

        /**
         * Clicks are ignored while any countdown time remains; with setCancelable(false), this
         * button is the only user path to dismissal.
         */
        private void registerCloseBtnClick() {
            final View closeBtn = findViewById(R.id.btnClose);
            closeBtn.setOnClickListener(view -> {
                if (currentCountDownMs > 0) {
                    return;
                }
                dismiss();
            });
        }

        /**
         * Lets the window draw behind the system bars and hides them, with swipe bringing them
         * back briefly; it runs again on every focus gain.
         */
        private void setupFullScreenDialog() {
            Window window = getWindow();
            if (window != null) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
                final WindowInsetsControllerCompat insetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
                insetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());
                insetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

                // layoutInDisplayCutoutMode exists only from API 28, so older devices skip the
                // cutout setting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParams);
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_fsn_dialog);
            Window window = getWindow();
            if (window != null) {
                // A transparent, full-size window lets the layout control the whole screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            setCancelable(false);
            final View view = findViewById(R.id.safeRootView);
            final int adCloseBtnSize = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_close_btn_size);
            final int adChoiceSize = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_ad_choice_size);
            // The top padding keeps content clear of the cutout: the cutout top minus half the
            // close button, but never less than the ad-choice size. For example, a cutout of 80
            // px, a 48 px button and 24 px ad-choice give max(24, 56) = 56 px.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                final Insets cutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
                v.setPadding(0,
                        Math.max(adChoiceSize, cutoutInsets.top - adCloseBtnSize / 2),
                        0, 0);
                return windowInsets;
            });

            findViewById(R.id.btnClose).setVisibility(View.GONE);
            findViewById(R.id.iv_close).setVisibility(View.GONE);
            findViewById(R.id.tv_countdown).setVisibility(View.VISIBLE);
            // A long multiplication is used, so large second counts do not overflow int.
            currentCountDownMs = countDownSec * 1000L;
            populateData();
            findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_countdown).setVisibility(View.VISIBLE);
            doCountDown();
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // remove timers
            countDownHandler.removeCallbacksAndMessages(null);
            dismissHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                setupFullScreenDialog();
                // The flag is cleared before posting, so one click yields one delayed dismissal;
                // isShowing is rechecked because the user may have closed the dialog within the
                // 500 ms.
                if (dismissAdOnNextResume) {
                    dismissAdOnNextResume = false;
                    dismissHandler.postDelayed(() -> {
                        if (isShowing()) {
                            dismiss();
                        }
                    }, 500);
                }
            }
        }

        public void setData(NativeAd nativeAd, int countDownSec) {
            this.nativeAd = nativeAd;
            this.countDownSec = countDownSec;
        }

        public void setDismissAdOnNextResume(boolean dismissAdOnNextResume) {
            this.dismissAdOnNextResume = dismissAdOnNextResume;
        }
    }

    /**
     * Each call starts a separate unpooled thread.
     */
    private static void executeOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Returns the adapter's ad source name, or an empty string when the ad, its response info or
     * the loaded adapter info is null.
     */
    private static String getAdSource(NativeAd nativeAd) {
        if (nativeAd != null) {
            ResponseInfo info = nativeAd.getResponseInfo();
            if (info != null) {
                AdapterResponseInfo adapterResponseInfo = info.getLoadedAdapterResponseInfo();
                if (adapterResponseInfo != null) {
                    return adapterResponseInfo.getAdSourceName();
                }
            }
        }
        return "";
    }

    private String adUnitId = "";
    /**
     * Default countdown length in seconds, used until Init replaces it.
     */
    private int countDownSec = 3;
    private boolean loadNewAfterClose = true;
    private boolean startMuteVideo = false;
    private boolean autoDismissWhenAdClicked = false;
    private OnFsnLoadListener onFsnLoadListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdDialog dialog;
    /**
     * Set when ShowAd accepts a request and cleared in the dismiss listener; while it is set,
     * further ShowAd calls are refused.
     */
    private boolean isAdShowing = false;
    private NativeAd nativeAd;
    /**
     * Wall-clock time of the last successful load; IsAdReady measures expiry from it.
     */
    private long lastLoadTimeMs = 0;
    private boolean isAdLoading = false;

    /**
     * Runs on the main thread via LoadAd; it returns early while a fresh ad exists or a request is
     * pending, so at most one request is in flight. An expired ad does not block a new load.
     */
    private void DoLoadAd(@NonNull Activity activity) {
        if (IsAdReady() || isAdLoading) {
            return;
        }
        // The application context keeps the loader from holding a reference to the activity.
        final Context applicationContext = activity.getApplicationContext();
        isAdLoading = true;

        if (onFsnLoadListener != null) {
            onFsnLoadListener.OnLoadingStarted();
        }

        // The request is built and started on a new thread, and both the success and failure
        // callbacks post back to mainHandler before touching shared state.
        executeOnNewThread(() -> new AdLoader.Builder(applicationContext, adUnitId)
                .forNativeAd(ad -> mainHandler.post(() -> {
                    // An expired ad that this one replaces is released.
                    if (nativeAd != null) nativeAd.destroy();
                    nativeAd = ad;
                    lastLoadTimeMs = System.currentTimeMillis();

                    // Revenue is reported on a new thread, with the ad source taken from this
                    // particular ad.
                    nativeAd.setOnPaidEventListener(adValue -> executeOnNewThread(() -> {
                        final long micros = adValue.getValueMicros();
                        final String currencyCode = adValue.getCurrencyCode();
                        final String adSource = getAdSource(ad);

                        if (onFsnLoadListener != null) {
                            onFsnLoadListener.OnAdPaid(adSource, adUnitId, micros, currencyCode);
                        }
                    }));

                    // isAdLoading stays true until either this success path or onAdFailedToLoad
                    // clears it; success reports code 0 with a null message.
                    isAdLoading = false;
                    if (onFsnLoadListener != null) {
                        onFsnLoadListener.OnLoadingCompleted(0, null);
                    }
                }))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Clicks only arm a dismissal when a dialog exists and
                        // autoDismissWhenAdClicked is on.
                        if (dialog != null && autoDismissWhenAdClicked) {
                            dialog.setDismissAdOnNextResume(true);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mainHandler.post(() -> {
                            isAdLoading = false;
                            if (onFsnLoadListener != null) {
                                onFsnLoadListener.OnLoadingCompleted(loadAdError.getCode(), loadAdError.getMessage());
                            }
                        });
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestMultipleImages(true)
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(startMuteVideo)
                                .build())
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build()
                .loadAd(new AdRequest.Builder().build()));
    }

    public void Init(String adUnitId,
                     int countDownSec,
                     boolean loadNewAfterClose,
                     boolean startMuteVideo,
                     boolean autoDismissWhenAdClicked) {
        this.adUnitId = adUnitId;
        this.countDownSec = countDownSec;
        this.loadNewAfterClose = loadNewAfterClose;
        this.startMuteVideo = startMuteVideo;
        this.autoDismissWhenAdClicked = autoDismissWhenAdClicked;
    }

    public boolean IsAdLoading() {
        return isAdLoading;
    }

    /**
     * The window is 60 * 60 * 1000 = 3,600,000 ms; an ad loaded 61 minutes ago counts as not ready
     * even though nativeAd is non-null.
     */
    public boolean IsAdReady() {
        return nativeAd != null && (System.currentTimeMillis() - lastLoadTimeMs < 60 * 60 * 1000);
    }

    /**
     * Posting to the main looper lets callers on any thread start a load.
     */
    public void LoadAd(@NonNull Activity activity) {
        mainHandler.post(() -> DoLoadAd(activity));
    }

    public void SetFsnListener(OnFsnLoadListener listener) {
        onFsnLoadListener = listener;
    }

    /**
     * The listener gets exactly one call: a refusal reason straight away, or an empty string after
     * the dialog is dismissed.
     */
    public void ShowAd(@NonNull Activity activity, OnFsnCompletedListener listener) {
        mainHandler.post(() -> {
            if (isAdShowing) {
                if (listener != null) {
                    listener.OnAdCompleted("Another ad is showing");
                }
                return;
            }

            if (IsAdReady()) {
                // Set before the host screen starts, so a call before it is created is refused too.
                isAdShowing = true;
                // The callback receives the activity that hosts the dialog, which is finished
                // again when the dialog closes.
                FsnActivity.start(activity, (newActivity) -> {
                    dialog = new AdDialog(newActivity);
                    dialog.setData(nativeAd, countDownSec);
                    dialog.setOnDismissListener(dialogInterface -> {
                        // The shown ad is released, and the state cleared first so the next ShowAd
                        // is accepted.
                        if (dialog.nativeAd != null) dialog.nativeAd.destroy();
                        dialog = null;
                        isAdShowing = false;
                        // finish the host activity if it is not already going away
                        if (!newActivity.isDestroyed() && !newActivity.isFinishing()) {
                            newActivity.finish();
                        }
                        // The next load is started with the original activity, not the host that
                        // was just finished.
                        if (loadNewAfterClose) LoadAd(activity);
                        if (listener != null) listener.OnAdCompleted("");
                    });
                    dialog.show();
                    // The dialog now owns the ad; clearing the field makes IsAdReady false until a
                    // new load, and the dismiss listener destroys the shown ad.
                    nativeAd = null;
                });
            } else {
                // With no fresh ad, a load is started and the caller is told right away that
                // nothing was shown.
                LoadAd(activity);
                if (listener != null) {
                    listener.OnAdCompleted("No ad available");
                }
            }
        });
    }
}
