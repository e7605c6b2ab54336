/*
 * Turns a batch of raw sleep samples into one GDSleepAlgoData summary. getSleepAlgoData resets the
 * shared SleepAlgoImpl, feeds every sample to sleepAlgoPoll in list order, and then walks the
 * labelled results once. During that walk it totals light, deep and night-move time as gaps
 * between neighbouring results and collects a timeline of GDSleepAlgoOriData points.
 */
package com.melnerio.gdbandlib.sleepalgo;

import com.melnerio.gdbandlib.GDSleepData;
import com.melnerio.gdbandlib.tools.LogTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SleepAlgoManager {

    /**
     * Used only to format log lines.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
    private static SleepAlgoManager instance = null;

    private SleepAlgoImpl sleepAlgo = null;

    private SleepAlgoManager(){
        sleepAlgo = SleepAlgoImpl.getSleepAlgo();
    }

    public static SleepAlgoManager getManager(){
        if(instance == null) instance = new SleepAlgoManager();
        return instance;
    }

    // 获得睡眠算法数据
    public GDSleepAlgoData getSleepAlgoData(ArrayList<GDSleepData> oriData){
        GDSleepAlgoData sleepAlgoData = null;

        // Null or empty input returns null without touching the algorithm.
        if(oriData == null || oriData.isEmpty()){
            return null;
        }

        sleepAlgo.initAlgo();
        for(GDSleepData sleep : oriData){
            sleepAlgo.sleepAlgoPoll(sleep);
        }

        // The cast holds because initAlgo always stores an ArrayList.
        ArrayList<AlgoOutPar> res = (ArrayList<AlgoOutPar>) sleepAlgo.getAlgoResult();

        if(res != null && !res.isEmpty()) {
            int len = res.size();
            ArrayList<GDSleepAlgoOriData> list = null;
            for(int i = 0 ; i < len; i ++){

                AlgoOutPar out = res.get(i);
                AlgoOutPar outPrev = null;
                if(i > 0){
                    outPrev = res.get(i - 1);
                }

                LogTool.LogE("SleepAlgoManager", dateFormat.format(new Date(out.getDateTimeOut()))+ " ---> "+ out.getmSleepState());
                // Results before the first GOTO_SLEEP are only logged. Each later GOTO_SLEEP
                // starts a new summary and list and discards the previous one, so the last
                // detected sleep is the one returned.
                if (sleepAlgoData == null && out.getmSleepState() != SleepState.GOTO_SLEEP) {
                    continue;
                }

                switch (out.getmSleepState()) {
                    case GOTO_SLEEP:
                        sleepAlgoData = new GDSleepAlgoData();
                        list = new ArrayList<>();
                        sleepAlgoData.gotoSleepPoint = out.getDateTimeOut();
                        list.add(new GDSleepAlgoOriData(out.getDateTimeOut(), GDSleepAlgoOriData.SleepStatus.GDSleepStateGotoSleep));
                        break;
                    case LOW_SLEEP:
                        // Adds the gap since the previous result. Example: 23:00:00 then 23:05:00
                        // adds 300000 ms. Results before the first GOTO_SLEEP are skipped above,
                        // so sleepAlgoData and list exist here.
                        sleepAlgoData.lightSleepTime += out.getDateTimeOut() - outPrev.getDateTimeOut();
                        list.add(new GDSleepAlgoOriData(out.getDateTimeOut(), GDSleepAlgoOriData.SleepStatus.GDSleepStateLightSleep));
                        break;
                    case DEEP_SLEEP:
                        // Each gap is credited to the state of the later result of the pair.
                        // Results such as WAKE_S or NO_WEAR add nothing themselves, but they still
                        // serve as outPrev for the next gap.
                        sleepAlgoData.deepSleepTime += out.getDateTimeOut() - outPrev.getDateTimeOut();
                        list.add(new GDSleepAlgoOriData(out.getDateTimeOut(), GDSleepAlgoOriData.SleepStatus.GDSleepStateDeepSleep));
                        break;
                    case NIGHT_MOVE:
                        sleepAlgoData.wakeupTime += out.getDateTimeOut() - outPrev.getDateTimeOut();
                        list.add(new GDSleepAlgoOriData(out.getDateTimeOut(), GDSleepAlgoOriData.SleepStatus.GDSleepStateWakeup));
                        break;
                    case WAKEUP:
                        // A later WAKEUP overwrites an earlier one.
                        sleepAlgoData.getUpPoint = out.getDateTimeOut();
                        list.add(new GDSleepAlgoOriData(out.getDateTimeOut(), GDSleepAlgoOriData.SleepStatus.GDSleepStateGetUp));
                        break;
                    default:
                        break;
                }
            }

            // A sleep without a WAKEUP result returns null, as does a batch with no GOTO_SLEEP.
            // The log shows minutes, so 5400000 ms prints as 90.
            if (sleepAlgoData != null && sleepAlgoData.getUpPoint > 0) {
                String log = String.format("入睡：%s\n起床：%s\n浅睡：%d\n深睡：%d\n起夜：%d\n", dateFormat.format(new Date(sleepAlgoData.gotoSleepPoint)), dateFormat.format(new Date(sleepAlgoData.getUpPoint)), sleepAlgoData.lightSleepTime / 1000 / 60, sleepAlgoData.deepSleepTime / 1000 / 60, sleepAlgoData.wakeupTime / 1000 / 60);
                LogTool.LogE("SleepAlgoManager", log);
                sleepAlgoData.sleepDataList = list;
            } else {
                return null;
            }
        }

        // Null here only when the algorithm produced no results.
        return sleepAlgoData;
    }

}
