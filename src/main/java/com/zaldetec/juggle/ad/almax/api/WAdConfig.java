/*
 * Holds one ad session's settings and last-reported ad details as public mutable fields: platform
 * type, filter tags, revenue, current ad type, and the network and placement that filled the ad.
 * The four format sections (banner, mrecs, interstitial, reward) are lazily created process-wide
 * singletons. Every WAdConfig instance therefore points at the same Banner, Mrecs, Interstitial
 * and Reward objects, and a unit id written through one instance is seen through all of them.
 * Interstitial and Reward each hold their own Max and Hs singletons, which are distinct classes
 * from the other's. MaxStatsHelper reads adType, networkName, networkPlacement, adRevenue and the
 * Max or banner unit ids from here when it builds events.
 */
package com.zaldetec.juggle.ad.almax.api;

public class WAdConfig {
    /**
     * AD平台类型 hs\max\pangle
     */
    public String platformType = "hs";

    /**
     * 广告筛选标签-传给max的key渠道名称（传给max的联运专用包名）
     */
    public String adCreateId;

    /**
     * max广告revenue值-单位USD
     */
    public double adRevenue = 0.0;

    /**
     * 广告筛选标签-传给max的key 用户忠诚度
     */
    public String adCreateReviewId;

    /**
     * ad  SDK版本
     */
    public static String getSdkVersion() {
        // Static and constant, so it returns the same string whatever the fields of any instance
        // hold, and it can be read before a WAdConfig exists.
        return "AdSDK_BASE_V1.0";
    }

    /**
     * 广告类型
     */
    public AdType adType = AdType.interstitialAd;

    /**
     * 广告单元id
     */
    public String adUnitId = null;

    /**
     * 广告加载成功平台名称
     */
    public String networkName = null;

    /**
     * 广告加载成功Unit id
     */
    public String networkPlacement = null;


    /**
     * IronSource appkey
     */
    public String ironsSourceAppkey = "";

    /**
     * 广告渠道类型
     */
    public enum AdChannel {
        Max, Facebook, Pangle, HS
    }

    /**
     * 广告类型
     */
    public enum AdType {
        /**
         * The constant names here are the strings that the BAdBaseInterface readiness methods
         * document as adType arguments. MaxStatsHelper has no case for mrecsAd, so that type
         * reports an empty format and unit id.
         */
        bannerAd,        interstitialAd,        rewardAd,        mrecsAd
    }

    /**
     * These field initializers fetch the shared singletons, so the four references are identical
     * across all WAdConfig instances. Reassigning one of these fields on an instance detaches only
     * that instance.
     */
    public Banner banner = Banner.getInstance();
    public Mrecs mrecs = Mrecs.getInstance();
    public Interstitial interstitial = Interstitial.getInstance();
    public Reward reward = Reward.getInstance();

    /**
     * 横幅广告
     */
    public static class Banner {
        /**
         * Max广告id
         */
        public String adUnitId = null;
        /**
         * Hs广告id
         */
        public String adUnitId2 = null;

        public int space = 0;
        public Location location = Location.Bottom;

        /**
         * Hs广告刷新时间 :秒
         */
        public int refreshSeconds = 0;

        /**
         * Uses the initialization-on-demand holder pattern: the Banner is built the first time
         * this runs, and JVM class initialization makes that creation happen once even under
         * concurrent calls.
         */
        public static Banner getInstance() {
            return Banner.SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Banner instance = new Banner();
        }

        /**
         * Private so that getInstance is the only way to obtain a Banner.
         */
        private Banner() {

        }

        public enum Location {
            Top,            Bottom
        }
    }

    /**
     * Mrecs广告
     */
    public static class Mrecs {
        /**
         * Max广告id
         */
        public String adUnitId = null;
        /**
         * Hs广告id
         */
        public String adUnitId2 = null;

        public int space = 0;
        public Location location = Location.Bottom;

        public static Mrecs getInstance() {
            return Mrecs.SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Mrecs instance = new Mrecs();
        }

        private Mrecs() {

        }

        public enum Location {
            Top,            Bottom
        }
    }

    /**
     * 插屏广告
     */
    public static class Interstitial {
        /**
         * admob广告id
         */
        public String admobUnitId = "";
        /**
         * Ironsource id
         */
        public String ironSourceUnitId = "";


        /**
         * These point at the Interstitial.Max and Interstitial.Hs singletons, which are separate
         * from Reward's Max and Hs, so interstitial and reward unit ids never overwrite each
         * other.
         */
        public Max max = Max.getInstance();
        public Hs hs = Hs.getInstance();

        public static class Max {
            /**
             * max广告id
             */
            public String adUnitId = null;

            /**
             * max广告id
             */
            public String adUnitId2 = null;

            /**
             * 是否刷新
             */
            public boolean isInterReset = false;

            /**
             * Private, with a holder-backed getInstance, following the same lazy single-instance
             * pattern as Banner.
             */
            private Max() {
            }

            public static Max getInstance() {
                return Max.SingletonHolder.instance;
            }

            private static class SingletonHolder {
                private static Max instance = new Max();
            }
        }

        public static class Hs {
            /**
             * hs广告id
             */
            public String adUnitId = null;
            /**
             * hs广告id
             */
            public String adUnitId2 = null;

            /**
             * 是否刷新
             */
            public boolean isInterReset = false;

            private Hs() {
            }

            public static Hs getInstance() {
                return Hs.SingletonHolder.instance;
            }

            private static class SingletonHolder {
                private static Hs instance = new Hs();
            }
        }

        private Interstitial() {
        }

        public static Interstitial getInstance() {
            return Interstitial.SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Interstitial instance = new Interstitial();
        }
    }

    /**
     * 激励广告
     */
    public static class Reward {
        /**
         * admob广告id
         */
        public String admobUnitId = "";
        /**
         * Ironsource id
         */
        public String ironSourceUnitId = "";

        /**
         * Follows the same sharing rule as Interstitial: Reward.Max and Reward.Hs are their own
         * singletons, and MaxStatsHelper reads only max.adUnitId for rewardAd events.
         */
        public Max max = Max.getInstance();
        public Hs hs = Hs.getInstance();

        public static class Max {
            /**
             * max广告id
             */
            public String adUnitId = null;

            /**
             * max广告id
             */
            public String adUnitId2 = null;

            /**
             * 是否刷新
             */
            public boolean isRewardReset = false;

            private Max() {
            }

            public static Max getInstance() {
                return Max.SingletonHolder.instance;
            }

            private static class SingletonHolder {
                private static Max instance = new Max();

            }
        }

        public static class Hs {

            /**
             * hs广告id
             */
            public String adUnitId = null;
            /**
             * hs广告id
             */
            public String adUnitId2 = null;

            /**
             * 是否刷新
             */
            public boolean isRewardReset = false;

            private Hs() {
            }

            public static Hs getInstance() {
                return Hs.SingletonHolder.instance;
            }

            private static class SingletonHolder {
                private static Hs instance = new Hs();
            }
        }

        private Reward() {
        }

        public static Reward getInstance() {
            return Reward.SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Reward instance = new Reward();
        }
    }
}
