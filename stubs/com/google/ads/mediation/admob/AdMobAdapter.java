// Stand-in for the AdMob mediation adapter: the key under which a request carries its extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
