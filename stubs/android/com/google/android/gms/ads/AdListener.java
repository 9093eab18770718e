package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener (ad services are not rebuilt here): every callback does
 * nothing until overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
