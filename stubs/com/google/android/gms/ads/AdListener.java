// Stand-in for the Google Mobile Ads listener, with the one call the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }
}
