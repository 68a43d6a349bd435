// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.out;

public class RewardInfo {
}
