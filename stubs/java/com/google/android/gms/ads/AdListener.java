// Stand-in for Google Mobile Ads' ad listener (no ad service here).
package com.google.android.gms.ads;

/**
 * Only onAdClosed here; the real listener has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
