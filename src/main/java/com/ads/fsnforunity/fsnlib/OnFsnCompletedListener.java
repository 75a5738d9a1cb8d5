/*
 * Receives ShowAd's outcome: an empty string after dismissal, otherwise a refusal reason.
 */
package com.ads.fsnforunity.fsnlib;

public interface OnFsnCompletedListener {
    void OnAdCompleted(String error);
}
