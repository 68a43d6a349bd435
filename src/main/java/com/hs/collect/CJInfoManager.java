/*
 * Pulls six values out of a loaded MaxAd into a CjInfo, mostly by reflecting on non-public fields
 * of the two AppLovin implementation classes named in aaName and afName. getCJD takes string
 * fragments from field "a" and a JSONObject from field "c", counts the waterfall's network
 * responses through the public API, then calls getC2, which walks a chain of fields down to a
 * click_url value. Each value starts as "unKnow" or 0, and each lookup has its own catch, so a
 * failure in one still lets the others run. The static strings are the search keys that both
 * methods share.
 */
package com.hs.collect;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.zaldetec.juggle.common.utils.AptLog;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public class CJInfoManager {
    public static String TAG = "CJInfoManager";

    public static CJInfoManager instance;

    public static String aaName = "com.applovin.impl.mediation.a.a";
    public static String afName = "com.applovin.impl.mediation.a.f";
    public static String ad = "advertised";
    public static String ct = "Content";
    /**
     * Concatenation gives "advertisedContent", which is searched for in the string form of field
     * a.
     */
    public static String ac = ad + ct;
    public static String an = "adomain";
    public static String al = "appUrl";
    public static String ck = "click";
    public static String ul = "_url";
    /**
     * Gives "click_url", the key that getC2 reads from the adObject JSON.
     */
    public static String cl = ck + ul;
    /**
     * Added to each log line before the ad's network name.
     */
    public static String mmn = " mmn :";

    /**
     * Reflection failures are caught and logged, so the returned CjInfo falls back to "unKnow" for
     * strings and 0 for counts wherever a lookup fails.
     */
    public static CjInfo getCJD(MaxAd maxAd) {
        String c7 = "unKnow";
        String c6 = "unKnow";
        String c5 = "unKnow";
        int c4 = 0;
        int c3 = 0;
        String c2 = "unKnow";

        try {
            // If this class cannot be loaded, the outer catch skips every lookup, including getC2,
            // and only defaults are returned.
            Class<?> af_class = Class.forName(afName);
            //c7
            try {
                Field a = af_class.getDeclaredField("a");
                a.setAccessible(true);
                // Reads the field off the MaxAd itself, which works only if maxAd is an instance
                // of the afName class; otherwise get throws and c7 and c6 keep their defaults.
                Object af_a = a.get(maxAd);
                if (af_a != null) {
                    String af_a_string = af_a.toString();
                    if (af_a_string.contains(ac)) {
                        // lastIndexOf uses the final occurrence. The value runs from just after
                        // the key up to the next closing brace, then loses all backslashes, quotes
                        // and colons: advertisedContent\":\"Foo\"} gives \":\"Foo\", then ":"Foo",
                        // then :Foo, then Foo.
                        int indexOf = af_a_string.lastIndexOf(ac);
                        String substring = af_a_string.substring(indexOf);
                        if (substring.contains("}")) {
                            int end_2 = substring.indexOf("}");
                            c7 = substring.substring(ac.length(), end_2)
                                    .replace("\\", "").replace("\"", "").replace(":", "");
                            AptLog.d(TAG, "result====c7 :" + c7 +  mmn + maxAd.getNetworkName());
                        }
                    }
                    //c6
                    if (af_a_string.contains(al)) {
                        int indexOf = af_a_string.lastIndexOf(al);
                        String substring = af_a_string.substring(indexOf);
                        if (!TextUtils.isEmpty(substring)) {
                            if (substring.contains(",")) {
                                int index = substring.indexOf(",");
                                c6 = substring.substring(al.length(), index).replace("\\", "").replace("\"", "").replaceFirst(":", "").replace("u003d", "=");
                                AptLog.d(TAG, "result====c6: " + c6 +  mmn + maxAd.getNetworkName());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //c5
            try {
                Field content = af_class.getDeclaredField("c");
                content.setAccessible(true);
                Object af_c = content.get(maxAd);
                if (af_c != null) {
                    // JSONObject.get throws when adomain is absent, and the String cast throws
                    // when it holds another type; either way c5 stays "unKnow".
                    Object adomain_object = ((JSONObject) af_c).get(an);
                    if (adomain_object != null) {
                        c5 = (String) adomain_object;
                        AptLog.d(TAG,"result====c5: " + c5 +  mmn + maxAd.getNetworkName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //c4  、 c3
            try {
                if(maxAd.getWaterfall()!=null && maxAd.getWaterfall().getNetworkResponses()!=null) {
                    List<MaxNetworkResponseInfo> networkResponses = maxAd.getWaterfall().getNetworkResponses();
                    if (networkResponses != null && networkResponses.size() > 0) {
                        // c4 is the number of network responses in the waterfall.
                        c4 = networkResponses.size();
                        // The loop never breaks, so c3 ends as the 1-based position of the last
                        // loaded response, or 0 if none loaded. Example: the states failed,
                        // loaded, loaded give c4 = 3 and c3 = 3.
                        for (int i = 0; i < networkResponses.size(); i++) {
                            //获取最后一个adLoadState==AD_LOADED 的position
                            if (networkResponses.get(i).getAdLoadState() == MaxNetworkResponseInfo.AdLoadState.AD_LOADED) {
                                c3 = i + 1;
                                AptLog.d(TAG, "result====" + "c3: " + c3 +  mmn + maxAd.getNetworkName());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Resets c4 but keeps any c3 already found before the exception.
                c4 = 0;
            }

            //c2
            try {
                c2 = getC2(maxAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built outside every try, so a CjInfo is returned even when the class lookup fails.
        CjInfo data = new CjInfo();
        data.setC7(c7);
        data.setC6(c6);
        data.setC5(c5);
        data.setC4(c4);
        data.setC3(c3);
        data.setC2(c2);
        AptLog.d(TAG, "result====" + "data: " + data +  mmn + maxAd.getNetworkName());
      return data;
    }

    ////c2
    public static String getC2(MaxAd maxAd) {
        String c2 = "unKnow";
        try {
            Class<?> aa_class = Class.forName(aaName);
            Field a = aa_class.getDeclaredField("a");
            a.setAccessible(true);
            Object aa_a = a.get(maxAd);

            if (aa_a != null) {
                // Looks up g on the runtime class, so the field must be declared there and not
                // inherited.
                Field loaderField = aa_a.getClass().getDeclaredField("g");
                loaderField.setAccessible(true);
                Object adLoader = loaderField.get(aa_a);
                if (adLoader != null) {
                    Class<?> loaderClass = adLoader.getClass();
                    MaxAdFormat adFormat = maxAd.getFormat();
                    // Only interstitial and rewarded formats get a field name. Banner and every
                    // other format keep the empty name, so getDeclaredField throws and the result
                    // stays "unKnow".
                    String loadedFieldName = "";
                    if (adFormat.equals(MaxAdFormat.BANNER)) {
                        loadedFieldName = "";
                    } else if (adFormat.equals(MaxAdFormat.INTERSTITIAL)) {
                        loadedFieldName = "loadedInterstitialAd";
                    } else if (adFormat.equals(MaxAdFormat.REWARDED)) {
                        loadedFieldName = "loadedRewardedAd";
                    }
                    //loadedRewardedAd
                    Field loadedRewardedAd = loaderClass.getDeclaredField(loadedFieldName);
                    loadedRewardedAd.setAccessible(true);

                    Object loadedRewardedAd_a = loadedRewardedAd.get(adLoader);
                    if (loadedRewardedAd_a != null) {
                        // adObject 声明在第三层父类中
                        Field adObject = loadedRewardedAd_a.getClass().getSuperclass().getSuperclass().getSuperclass()
                                .getDeclaredField("adObject");
                        // Three getSuperclass steps from the loaded ad's runtime class must reach
                        // the class that declares adObject; a shallower hierarchy throws before
                        // this line.
                        adObject.setAccessible(true);
                        JSONObject result = (JSONObject) adObject.get(loadedRewardedAd_a);

                        if (result != null) {

                            // getString throws when click_url is absent; the catch then returns
                            // "unKnow".
                            c2 = result.getString(cl);
                            AptLog.d(TAG, "result====" + "c2:" + c2 +  mmn + maxAd.getNetworkName() + " format："+maxAd.getFormat());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c2;
    }
}
