// Stand-in for Google Mobile Ads, an ad service that can't be had here: only the members the app
// calls. Starting it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
