// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.ads.mediation.admob;

/** Named only as the key of a request's network extras. */
public class AdMobAdapter {
}
