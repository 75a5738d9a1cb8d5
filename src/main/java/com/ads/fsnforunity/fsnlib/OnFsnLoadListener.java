/*
 * Reports the start of a load, its result (code 0 on success) and ad revenue.
 */
package com.ads.fsnforunity.fsnlib;

public interface OnFsnLoadListener {
    void OnLoadingStarted();
    void OnLoadingCompleted(int errorCode, String errorMsg);
    void OnAdPaid(String source, String unitId, double micros, String currencyCode);
}
