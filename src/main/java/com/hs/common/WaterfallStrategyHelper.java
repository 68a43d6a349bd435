/*
 * Picks which waterfall ad entries to request next for an ad unit. Strict serial mode looks only
 * at the head of the list. Every other mode walks the list in order and collects idle entries up
 * to the unit's parallel limit from ConfigParseHelper. An empty result means nothing should be
 * started now.
 */
package com.hs.common;

import com.hs.ads.base.AdInfo;
import com.hs.ads.core.AdLoadStrategy;
import com.hs.config.ConfigParseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaterfallStrategyHelper {

    public static List<AdInfo> findNextItems(String unitId, List<AdInfo> waterfallItemsList, AdLoadStrategy.AdLoadMode
            loadMode, boolean isFiredByLoad) {
        if (loadMode == AdLoadStrategy.AdLoadMode.SERIAL_STRICT) {
            return findNextSerialItem(waterfallItemsList);
        } else {
            return findNextParallelItems(unitId, waterfallItemsList, isFiredByLoad);
        }
    }

    /**
     * Only the first entry matters. If it is neither idle nor finished, for example still loading,
     * the result is empty; otherwise that one entry is returned, even if it has already finished.
     */
    private static List<AdInfo> findNextSerialItem(List<AdInfo> waterfallItemsList) {
        List<AdInfo> selectedItemList = new ArrayList<>();

        Iterator<AdInfo> itr = waterfallItemsList.iterator();
        if (!itr.hasNext()) {
            return selectedItemList;
        }

        AdInfo adInfo = itr.next();
        if (!adInfo.isIdle() && !adInfo.hasFinished()) {
            return selectedItemList;
        }

        selectedItemList.add(adInfo);
        return selectedItemList;
    }

    private static List<AdInfo> findNextParallelItems(String unitId, List<AdInfo> waterfallItemsList, boolean isFiredByLoad) {
        List<AdInfo> selectedItemList = new ArrayList<>();
        int runningCount = 0;
        boolean needWaiting = false;

        // 并行策略
        int parallelCount = ConfigParseHelper.getParallelRequestCount(unitId);
        Iterator<AdInfo> itr = waterfallItemsList.iterator();
        while (itr.hasNext()) {
            AdInfo adInfo = itr.next();
            // Found the waterfall which already successes
            // Will not return the subsequent waterfall
            if (adInfo.hasSucceed()) {
                // A succeeded entry ends the scan. It is returned alone only when nothing was
                // picked before it; otherwise the idle entries already picked are returned without
                // it.
                if (selectedItemList.size() == 0) {
                    selectedItemList.add(adInfo);
                }
                break;
            }
            // Only running entries seen before the current position are counted. needWaiting turns
            // off the first-load shortcut for every later entry.
            if (adInfo.isRunning()) {
                runningCount++;
                needWaiting = true;
            }

            if (!adInfo.isIdle()) {
                continue;
            }

            // 首次请求，且当前没有正在运行的item，当前策略以串行请求执行
            // 如果列表有选中加载的ad则以并行策略加载列表广告
            if (isFiredByLoad && !needWaiting && selectedItemList.isEmpty()) {
                // On a load-triggered call with nothing running ahead of it, the first idle entry
                // is taken without checking the limit, so even a parallelCount of 0 returns one
                // entry.
                selectedItemList.add(adInfo);
                continue;
            }
            // 如果没达到并行请求上限，则并行执行瀑布流内其他ad
            if (runningCount >= parallelCount || selectedItemList.size() >= parallelCount) {
                // Running and selected counts are each checked against the limit separately, not
                // summed. Example with parallelCount 2 and [running, idle, idle, idle]: the first
                // idle entry is added (0 selected), the second is added (1 selected), and the
                // third stops the scan (2 selected).
                break;
            }

            selectedItemList.add(adInfo);
        }
        return selectedItemList;
    }
}
