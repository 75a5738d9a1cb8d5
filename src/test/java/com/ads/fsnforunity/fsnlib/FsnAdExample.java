package com.ads.fsnforunity.fsnlib;

import static com.ads.fsnforunity.fsnlib.MainLooper.await;
import static com.ads.fsnforunity.fsnlib.MainLooper.idle;
import static com.ads.fsnforunity.fsnlib.MainLooper.idleFor;
import static com.ads.fsnforunity.fsnlib.MainLooper.launchStarted;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdInventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays Unity's part: calls FsnAd as the game's scripts do, from the game's activity, and prints
 * what FsnAd reports and shows. Run it with: mvn test -Dtest=FsnAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class FsnAdExample {

    private static final String UNIT = "demo-native-unit";
    private final AtomicInteger loadsDone = new AtomicInteger();
    private final AtomicInteger closes = new AtomicInteger();

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void print(String completion) {
        System.out.println("OnAdCompleted(\"" + completion + "\")");
        if (completion.isEmpty()) closes.incrementAndGet();
    }

    @Test
    public void run() {
        // 1. The ad network's inventory for the unit, then FsnAd as Unity sets it up.
        AdInventory.add(UNIT, new AdInventory.Creative("Build your castle", "Play now",
                new ColorDrawable(Color.rgb(200, 40, 40)), false, 152000, "USD", "Demo Network"));
        AdInventory.add(UNIT, new AdInventory.Creative("The puzzle trailer", "Watch",
                null, true, 87000, "EUR", "Demo Network"));
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final FsnAd fsnAd = new FsnAd();
        fsnAd.Init(UNIT, 3, true, false, true);
        fsnAd.SetFsnListener(new OnFsnLoadListener() {
            @Override
            public void OnLoadingStarted() {
                System.out.println("OnLoadingStarted()");
            }

            @Override
            public void OnLoadingCompleted(int errorCode, String errorMsg) {
                System.out.println("OnLoadingCompleted(" + errorCode + ", " + errorMsg + ")");
                loadsDone.incrementAndGet();
            }

            @Override
            public void OnAdPaid(String source, String unitId, double micros, String currencyCode) {
                System.out.println("OnAdPaid(" + source + ", " + unitId + ", " + micros + ", " + currencyCode + ")");
            }
        });

        // 2. Showing before any load: FsnAd answers at once and starts a load.
        fsnAd.ShowAd(game, this::print);
        await(() -> loadsDone.get() == 1);

        // 3. The first ad, its countdown, a second ShowAd while it shows, and the close.
        fsnAd.ShowAd(game, this::print);
        idle();
        launchStarted(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("headline: " + text(dialog, R.id.headline));
        System.out.println("call to action: " + text(dialog, R.id.cta));
        fsnAd.ShowAd(game, this::print);
        idle();
        while (dialog.findViewById(R.id.iv_close).getVisibility() != View.VISIBLE) {
            System.out.println("tv_countdown: " + text(dialog, R.id.tv_countdown));
            idleFor(1000);
        }
        dialog.findViewById(R.id.btnClose).performClick();
        await(() -> closes.get() == 1 && loadsDone.get() == 2);

        // 4. The reloaded ad: a click on its call to action, then focus back from the browser.
        fsnAd.ShowAd(game, this::print);
        idle();
        launchStarted(game);
        dialog = ShadowDialog.getLatestDialog();
        System.out.println("headline: " + text(dialog, R.id.headline));
        dialog.findViewById(R.id.cta).performClick();
        dialog.getWindow().getCallback().onWindowFocusChanged(true);
        idleFor(500);
        await(() -> closes.get() == 2 && loadsDone.get() == 3);
        System.out.println("dialog showing: " + dialog.isShowing());

        // 5. A unit with nothing to serve.
        fsnAd.Init("empty-unit", 3, true, false, true);
        fsnAd.LoadAd(game);
        await(() -> loadsDone.get() == 4);
    }
}
