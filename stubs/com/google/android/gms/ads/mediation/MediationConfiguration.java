// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads.mediation;

/** One configured ad source of the adapter, handed to initialize. */
public class MediationConfiguration {
}
