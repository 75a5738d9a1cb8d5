/*
 * Drives FsnAd through Init, SetFsnListener, LoadAd, ShowAd and the IsAd queries under
 * Robolectric, with creatives queued in AdInventory for the unit. Listener callbacks become
 * strings in events and ShowAd results go to completions, so each test can compare them as ordered
 * lists. Each show follows the same order: ShowAd, then idle, then launchStarted, which creates
 * the FsnActivity that ShowAd asked the caller to start. Timings such as the countdown, the
 * dismiss delay and expiry are checked by advancing the main looper's clock with idleFor.
 */
package com.ads.fsnforunity.fsnlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ads.fsnforunity.fsnlib.MainLooper.await;
import static com.ads.fsnforunity.fsnlib.MainLooper.idle;
import static com.ads.fsnforunity.fsnlib.MainLooper.idleFor;
import static com.ads.fsnforunity.fsnlib.MainLooper.launchStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdInventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** FsnAd as Unity's scripts call it, with the ad stand-in's inventory behind it. */
@RunWith(RobolectricTestRunner.class)
// Instrumented, so that FsnAd's clock is the main looper's.
@Config(instrumentedPackages = "com.ads.fsnforunity.fsnlib")
public class FsnAdTest {

    private static final String UNIT = "unit-1";

    /**
     * Copy-on-write lists, because callbacks can arrive on other threads while the test thread
     * reads the lists.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> completions = new CopyOnWriteArrayList<>();
    private Activity activity;
    private FsnAd fsnAd;

    /**
     * AdInventory is static and shared by every test, so leftover creatives would otherwise be
     * served to the next test.
     */
    @Before
    public void setUp() {
        AdInventory.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fsnAd = new FsnAd();
        fsnAd.Init(UNIT, 3, true, false, true);
        fsnAd.SetFsnListener(new OnFsnLoadListener() {
            @Override
            public void OnLoadingStarted() {
                events.add("started");
            }

            @Override
            public void OnLoadingCompleted(int errorCode, String errorMsg) {
                events.add("completed " + errorCode + " " + errorMsg);
            }

            @Override
            public void OnAdPaid(String source, String unitId, double micros, String currencyCode) {
                // The cast to long makes 125000 print as "125000" rather than "125000.0", which
                // the paid assertion relies on.
                events.add("paid " + source + " " + unitId + " " + (long) micros + " " + currencyCode);
            }
        });
    }

    /**
     * Each call queues one creative, and each load takes the next one in order, so a reload after
     * a close serves the second creative.
     */
    private static void addCreative(String headline, boolean withIcon, boolean video) {
        AdInventory.add(UNIT, new AdInventory.Creative(headline, "Install",
                withIcon ? new ColorDrawable(Color.RED) : null, video, 125000, "USD", "TestNetwork"));
    }

    private void load() {
        fsnAd.LoadAd(activity);
        // The load completes off the test thread; await keeps idling the main looper until FsnAd
        // reports ready.
        await(() -> fsnAd.IsAdReady());
    }

    /** Shows the loaded ad in the FsnActivity that ShowAd starts; returns that activity. */
    private FsnActivity show() {
        fsnAd.ShowAd(activity, completions::add);
        // Runs what ShowAd queued on the main looper before the host activity is created; without
        // this step the dialog would not appear yet.
        idle();
        return launchStarted(activity);
    }

    private static Dialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void loadReportsStartThenSuccess() {
        addCreative("Castle", true, false);
        load();
        // A successful load reports error code 0 with a null message.
        assertEquals(Arrays.asList("started", "completed 0 null"), events);
        assertFalse(fsnAd.IsAdLoading());
    }

    @Test
    public void loadWithoutFillReportsStartThenNoFill() {
        // setUp cleared the inventory, so the loader answers with ERROR_CODE_NO_FILL, which is 3,
        // and "No fill".
        fsnAd.LoadAd(activity);
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("started", "completed 3 No fill"), events);
        assertFalse(fsnAd.IsAdReady());
        assertFalse(fsnAd.IsAdLoading());
    }

    @Test
    public void showCountsDownClosesAndLoadsAgain() {
        addCreative("Castle", true, false);
        // The second creative is there for the reload that follows the close; the test ends by
        // checking that reload made an ad ready.
        addCreative("Dragon", false, true);
        load();
        final FsnActivity host = show();
        assertTrue(dialog().isShowing());
        assertEquals("Castle", text(R.id.headline));
        assertEquals("Install", text(R.id.cta));
        assertEquals("3", text(R.id.tv_countdown));
        idleFor(1000);
        assertEquals("2", text(R.id.tv_countdown));
        idleFor(1000);
        assertEquals("1", text(R.id.tv_countdown));
        assertEquals(View.GONE, dialog().findViewById(R.id.iv_close).getVisibility());
        // A click while the countdown still shows 1 must leave the dialog open.
        dialog().findViewById(R.id.btnClose).performClick();
        assertTrue(dialog().isShowing());
        idleFor(1000);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.tv_countdown).getVisibility());
        dialog().findViewById(R.id.btnClose).performClick();
        // Two completions are expected: the first load and the reload started by the close.
        await(() -> events.stream().filter(e -> e.startsWith("completed")).count() == 2);
        assertFalse(dialog().isShowing());
        assertEquals(Arrays.asList(""), completions);
        assertTrue(host.isFinishing());
        assertTrue(fsnAd.IsAdReady());
    }

    @Test
    public void closeWithoutReloadStartsNoLoad() {
        // Re-initialises with 0 and false as the second and third arguments. The second queued
        // creative means that IsAdReady being false at the end shows no load was started, not that
        // the inventory was empty.
        fsnAd.Init(UNIT, 0, false, false, true);
        addCreative("Castle", true, false);
        addCreative("Dragon", true, false);
        load();
        show();
        idleFor(1000);
        dialog().findViewById(R.id.btnClose).performClick();
        idleFor(1000);
        assertEquals(Arrays.asList(""), completions);
        assertEquals(1, events.stream().filter("started"::equals).count());
        assertFalse(fsnAd.IsAdReady());
    }

    @Test
    public void impressionReportsPaidValueWithSourceAndUnit() {
        addCreative("Castle", true, false);
        load();
        show();
        await(() -> events.size() == 3);
        // The third event follows "started" and "completed". It carries the creative's source
        // name, the unit id, the micros as a long, and the currency.
        assertEquals("paid TestNetwork unit-1 125000 USD", events.get(2));
    }

    @Test
    public void adClickDismissesOnNextFocusGain() {
        addCreative("Castle", true, false);
        load();
        final FsnActivity host = show();
        dialog().findViewById(R.id.cta).performClick();
        // A click on the call to action alone does not dismiss the dialog, even after a second.
        idleFor(1000);
        assertTrue(dialog().isShowing());
        dialog().getWindow().getCallback().onWindowFocusChanged(true);
        // Focus gain starts a 500 ms delay: after 499 ms the dialog still shows, and it is gone
        // after 1 more.
        idleFor(499);
        assertTrue(dialog().isShowing());
        idleFor(1);
        assertFalse(dialog().isShowing());
        assertEquals(Arrays.asList(""), completions);
        assertTrue(host.isFinishing());
    }

    @Test
    public void noSecondLoadWhileLoadingOrReady() {
        addCreative("Castle", true, false);
        addCreative("Dragon", true, false);
        // Back-to-back loads, and then a load while an ad is ready, must give a single
        // started/completed pair, even though a second creative is available.
        fsnAd.LoadAd(activity);
        fsnAd.LoadAd(activity);
        await(() -> fsnAd.IsAdReady());
        fsnAd.LoadAd(activity);
        idleFor(100);
        assertEquals(Arrays.asList("started", "completed 0 null"), events);
    }

    @Test
    public void adExpiresAnHourAfterLoad() {
        addCreative("Castle", true, false);
        load();
        // The ad is ready at 3,599,999 ms after loading and not at 3,600,000 ms, measured on the
        // main looper's clock.
        idleFor(60 * 60 * 1000 - 1);
        assertTrue(fsnAd.IsAdReady());
        idleFor(1);
        assertFalse(fsnAd.IsAdReady());
    }

    @Test
    public void iconShowsOnlyForAdWithOne() {
        addCreative("Castle", true, false);
        addCreative("Dragon", false, false);
        load();
        show();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.icon).getVisibility());
        // Dismissing the dialog directly also leads to a reload, which serves the icon-less second
        // creative.
        dialog().dismiss();
        await(() -> fsnAd.IsAdReady());
        show();
        assertEquals("Dragon", text(R.id.headline));
        assertEquals(View.GONE, dialog().findViewById(R.id.icon).getVisibility());
    }

    @Test
    public void videoAdGetsMediaHeight() {
        addCreative("Castle", true, false);
        addCreative("Dragon", false, true);
        load();
        show();
        final int videoHeight = activity.getResources().getDimensionPixelSize(R.dimen.fsn_ad_media_video_max_height);
        // The non-video creative must not get the video height; the video creative must get
        // exactly R.dimen.fsn_ad_media_video_max_height.
        assertTrue(dialog().findViewById(R.id.media_view).getLayoutParams().height != videoHeight);
        dialog().dismiss();
        await(() -> fsnAd.IsAdReady());
        show();
        assertEquals(videoHeight, dialog().findViewById(R.id.media_view).getLayoutParams().height);
    }

    @Test
    public void showWithoutAdOrWhileShowingReportsWhy() {
        addCreative("Castle", true, false);
        // ShowAd before any load reports "No ad available" and also starts a load, which the later
        // await relies on, since LoadAd is never called here.
        fsnAd.ShowAd(activity, completions::add);
        idle();
        assertEquals(Arrays.asList("No ad available"), completions);
        await(() -> fsnAd.IsAdReady());
        show();
        completions.clear();
        fsnAd.ShowAd(activity, completions::add);
        idle();
        assertEquals(Arrays.asList("Another ad is showing"), completions);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void secondShowBeforeHostStartsIsRefused() {
        addCreative("Castle", true, false);
        load();
        fsnAd.ShowAd(activity, completions::add);
        // Both calls come before the host activity exists; the second is refused, and
        // getNextStartedActivity then shows that only one start was requested.
        fsnAd.ShowAd(activity, completions::add);
        idle();
        assertEquals(Arrays.asList("Another ad is showing"), completions);
        launchStarted(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Castle", text(R.id.headline));
    }
}
