package com.ads.fsnforunity.fsnlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives Robolectric's main looper for FsnAd's test and example. */
final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the condition holds; loads and payments arrive from threads. */
    static void await(BooleanSupplier condition) {
        final long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what falls due. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Creates the FsnActivity that the caller's activity was asked to start, as Android would. */
    static FsnActivity launchStarted(Activity caller) {
        final Intent started = shadowOf(caller).getNextStartedActivity();
        if (started == null || !FsnActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("FsnActivity was not started: " + started);
        }
        return Robolectric.buildActivity(FsnActivity.class, started).setup().get();
    }
}
