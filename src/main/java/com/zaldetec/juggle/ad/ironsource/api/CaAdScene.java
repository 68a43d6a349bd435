/*
 * Normalizes an ad placement name for reporting. A name that matches one of three known scene
 * strings is returned as it stands. Any other name is replaced by a default name chosen from the
 * ad type code, or by "unknow" when the code is none of the three defined values.
 */
package com.zaldetec.juggle.ad.ironsource.api;

import android.text.TextUtils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告类型定义
 */
public class CaAdScene {

    /**
     * Source-only marker with no members, placed on the int parameter of getSceneString to flag
     * that it takes one of the banner, interstitial or reward codes; it is not kept at run time,
     * so nothing checks it.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface SceneType {
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface Scene {
    }

    public static final String SwitchApps = "switchapps";//应用切换场景
    public static final String GameEnd = "gameend";//游戏结束场景
    public static final String GameRefresh = "gamerefresh";//游戏刷新场景

    //默认上传
    public static final String DefaultBanner = "DefaultBanner";
    public static final String DefaultInterstitial = "DefaultInterstitial";
    public static final String DefaultRewardedVideo = "DefaultRewardedVideo";
    public static final String UNKNOW = "unknow";

    public static final int banner = 1000;
    public static final int interstitial = 1001;
    public static final int reward = 1002;

    private static List<String> scenes = new ArrayList<>();

    public static String getSceneString(String scene, @SceneType int type) {
        // The static list is filled on the first call and holds the three scene names from then
        // on.
        if (scenes.isEmpty()) {
            scenes.add(SwitchApps);
            scenes.add(GameEnd);
            scenes.add(GameRefresh);
        }
        if (scenes.contains(scene)) {
            for (String name : scenes) {
                if (TextUtils.equals(name, scene)) {
                    return name;
                }
            }
        } else {
            // A null or unknown scene lands here: ("level3", 1001) returns DefaultInterstitial,
            // while ("level3", 5) falls through to UNKNOW.
            switch (type) {
                case banner:
                    return DefaultBanner;
                case interstitial:
                    return DefaultInterstitial;
                case reward:
                    return DefaultRewardedVideo;
            }
        }
        return UNKNOW;
    }
}
