/* Stand-in for the ad SDK: no ad network is reached; ads come from AdInventory. */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/** What the stand-in serves: creatives queued per ad unit id, each served once, in order. */
public final class AdInventory {

    public static final class Creative {
        public final String headline;
        public final String callToAction;
        public final Drawable icon;
        public final boolean video;
        public final long valueMicros;
        public final String currencyCode;
        public final String adSourceName;

        public Creative(String headline, String callToAction, Drawable icon, boolean video,
                        long valueMicros, String currencyCode, String adSourceName) {
            this.headline = headline;
            this.callToAction = callToAction;
            this.icon = icon;
            this.video = video;
            this.valueMicros = valueMicros;
            this.currencyCode = currencyCode;
            this.adSourceName = adSourceName;
        }
    }

    private static final Map<String, Queue<Creative>> units = new HashMap<>();

    private AdInventory() {
    }

    public static synchronized void add(String adUnitId, Creative creative) {
        units.computeIfAbsent(adUnitId, id -> new ArrayDeque<>()).add(creative);
    }

    public static synchronized void clear() {
        units.clear();
    }

    /** The unit's next creative, or null where it has none left. */
    static synchronized Creative next(String adUnitId) {
        final Queue<Creative> queue = units.get(adUnitId);
        return queue == null ? null : queue.poll();
    }
}
