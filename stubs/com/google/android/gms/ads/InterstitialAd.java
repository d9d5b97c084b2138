// Stand-in for the Google Mobile Ads interstitial, which can't be had here: no ad network. A loaded ad
// is ready at once; showing it shows nothing and reports it closed through AdListener.onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if(loaded)
        {
            loaded = false;
            if(listener != null)
            {
                listener.onAdClosed();
            }
        }
    }
}
