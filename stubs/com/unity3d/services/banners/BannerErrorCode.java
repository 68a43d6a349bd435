// Stand-in for the Unity Ads SDK (banners): lets the project's code run here; not the SDK.
package com.unity3d.services.banners;

public enum BannerErrorCode {UNKNOWN, NATIVE_ERROR, WEBVIEW_ERROR, NO_FILL}
