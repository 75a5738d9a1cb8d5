/* Stand-in for the ad SDK: no ad network is reached; ads come from AdInventory. */
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();
}
