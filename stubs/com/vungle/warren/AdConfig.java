// Stand-in for the Vungle (Liftoff Monetize) SDK 6: lets the project's code run here; not the SDK.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {VUNGLE_MREC, BANNER, BANNER_SHORT, BANNER_LEADERBOARD}
}
