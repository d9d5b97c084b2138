// Stand-in for the Google Mobile Ads listener: c() is the ad-closed call.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void c()
    {
    }
}
