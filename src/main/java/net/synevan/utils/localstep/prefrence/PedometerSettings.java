/*
 * Wraps the given SharedPreferences. It reads the units and maintain choices with defaults, and
 * writes the desired pace or speed for the chosen mode. It also keeps a service_running flag that
 * StepService sets true in onCreate and false in onDestroy; isNewStart and clearServiceRunning
 * read and clear that flag.
 */
package net.synevan.utils.localstep.prefrence;

import android.content.SharedPreferences;

/**
 * 计步器设置，存在默认的 SharedPreferences 中：单位（公制/英制）、保持的目标（步频或速度）及其值，
 * 以及计步服务是否在运行的记号。
 */
public class PedometerSettings {

    /**
     * These are the values getMaintainOption returns. M_NONE is also the fallback for any stored
     * string other than "pace" or "speed".
     */
    public static final int M_NONE = 1;
    public static final int M_PACE = 2;
    public static final int M_SPEED = 3;

    private final SharedPreferences mSettings;

    public PedometerSettings(SharedPreferences settings) {
        mSettings = settings;
    }

    public boolean isMetric() {
        return mSettings.getString("units", "metric").equals("metric");
    }

    public int getMaintainOption() {
        String p = mSettings.getString("maintain", "none");
        return p.equals("pace") ? M_PACE : p.equals("speed") ? M_SPEED : M_NONE;
    }

    public int getDesiredPace() {
        return mSettings.getInt("desired_pace", 180);
    }

    public float getDesiredSpeed() {
        return mSettings.getFloat("desired_speed", 4.0f);
    }

    public void savePaceOrSpeedSetting(int maintain, float desiredPaceOrSpeed) {
        SharedPreferences.Editor editor = mSettings.edit();
        // Pace is stored as an int, so the float is truncated: 179.9 is stored as 179. Any other
        // maintain value writes nothing, though apply still runs on the empty editor.
        if (maintain == M_PACE) {
            editor.putInt("desired_pace", (int) desiredPaceOrSpeed);
        } else if (maintain == M_SPEED) {
            editor.putFloat("desired_speed", desiredPaceOrSpeed);
        }
        editor.apply();
    }

    /** 服务启动时记下 true，停止时记下 false */
    public void saveServiceRunning(boolean running) {
        mSettings.edit().putBoolean("service_running", running).apply();
    }

    public boolean isServiceRunning() {
        return mSettings.getBoolean("service_running", false);
    }

    /** 没有正在运行的服务记录时，要重新启动计步服务 */
    public boolean isNewStart() {
        return !isServiceRunning();
    }

    /** 页面读过记号后清掉它；仍在运行的服务会在绑定时找回 */
    public void clearServiceRunning() {
        saveServiceRunning(false);
    }
}
