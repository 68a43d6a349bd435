// Stand-in for the InMobi SDK: lets the project's code run here; not the SDK.
package com.inmobi.ads;

public class AdMetaInfo {
}
