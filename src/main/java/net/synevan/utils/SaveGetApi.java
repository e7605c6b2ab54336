/*
 * Saves app flags and the latest band readings in the default SharedPreferences through one lazily
 * created shared instance. setmCon must be called with a non-null Context before any getter,
 * setter or clear call, because they all use mPreferences, which stays null until then. Each
 * setter opens an editor, writes one key and commits synchronously. Each getter returns the stored
 * value or a fixed default: null for strings, 0 for ints and false for booleans.
 */
package net.synevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SaveGetApi {
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static SaveGetApi mInstance = null;

    /**
     * These strings are the key names used in storage, so renaming one leaves values saved earlier
     * unreachable under the new name.
     */
    public static String isFirstGuide = "isFirstGuide";
    public static String isFirstOpen = "isFirstOpen";
    public static String isBleConnect = "isBleConnect";
    public static String isFmSportStepHeatToday = "isfmsportstepheattoday";
    public static String isFmSleepToday = "isfmsleeptoday";
    public static String atyMainGetBandData = "getBandData";
    public static String bandbalance = "bandbalance";
    public static String bandcardnumber = "bandcardnumber";
    public static String bandstep = "bandstep";
    public static String bandheat = "bandheat";
    public static String bandGotoSleepPoint = "bandgotosleeppoint";
    public static String bandUpPoint = "banduppoint";
    public static String bandLightSleepTime = "bandlightsleeptime";
    public static String bandDeepSleepTime = "banddeepsleeptime";
    public static String bandWakeupTime = "bandwakeuptime";
    public static String bandTempMacAddress = "bandtempmacaddress";
    public static String bandMacAddress = "bandmacaddress";
    public static String gdbandConnectSucceed = "gdbandconnectsucceed";
    public static String isRefreshANCS = "isrefreshancs";

    /**
     * Removes the eleven reading and day-marker keys below in one commit. Band MAC addresses,
     * connection flags, the ANCS flag and the first-run flags are kept.
     */
    public void clearBandData() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(isFmSportStepHeatToday);
        editor.remove(isFmSleepToday);
        editor.remove(bandbalance);
        editor.remove(bandcardnumber);
        editor.remove(bandstep);
        editor.remove(bandheat);
        editor.remove(bandGotoSleepPoint);
        editor.remove(bandUpPoint);
        editor.remove(bandLightSleepTime);
        editor.remove(bandDeepSleepTime);
        editor.remove(bandWakeupTime);
        editor.commit();
    }

    /**
     * Makes the same removals as clearBandData except isFmSportStepHeatToday, which survives this
     * call.
     */
    public void clearNoSameBandData() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(isFmSleepToday);
        editor.remove(bandbalance);
        editor.remove(bandcardnumber);
        editor.remove(bandstep);
        editor.remove(bandheat);
        editor.remove(bandGotoSleepPoint);
        editor.remove(bandUpPoint);
        editor.remove(bandLightSleepTime);
        editor.remove(bandDeepSleepTime);
        editor.remove(bandWakeupTime);
        editor.commit();
    }

    /**
     * Stays null until setmCon receives a non-null Context, and every other instance method reads
     * it.
     */
    private SharedPreferences mPreferences = null;

    public static SaveGetApi getInstance() {
        if (mInstance == null) {
            mInstance = new SaveGetApi();
        }
        return mInstance;
    }
    public void setmCon(Context con) {
        if (con != null) {
            // A null Context is ignored, so an earlier preferences instance stays in use, and a
            // first call with null leaves the field null.
            mPreferences =
                PreferenceManager.getDefaultSharedPreferences(con);
        }
    }
    public void setFirstGuide(Boolean _firstuse) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The Boolean wrapper is unboxed here, so passing null throws NullPointerException. The
        // same holds for setFirstOpen and setgdbandConnectSucceed.
        editor.putBoolean(isFirstGuide, _firstuse);
        // commit writes to disk before returning, and its boolean result is ignored here and in
        // every other setter.
        editor.commit();
    }

    public Boolean getFirstGuide() {
        return mPreferences.getBoolean(isFirstGuide, false);
    }

    public void setFirstOpen(Boolean _firstopen) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(isFirstOpen, _firstopen);
        editor.commit();
    }

    public Boolean getFirstOpen() {
        return mPreferences.getBoolean(isFirstOpen, false);
    }


    public void setBandMacAddress(String _macaddress) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(bandMacAddress, _macaddress);
        editor.commit();
    }

    public String getBandMacAddress() {
        // Returns null when no address has been saved, so callers must handle a missing value.
        return mPreferences.getString(bandMacAddress, null);
    }

    public void setBandTempMacAddress(String _macaddress) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(bandTempMacAddress, _macaddress);
        editor.commit();
    }

    public String getBandTempMacAddress() {
        return mPreferences.getString(bandTempMacAddress, null);
    }

    public void setisFmSportStepHeatToday(String _istoday) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(isFmSportStepHeatToday, _istoday);
        editor.commit();
    }

    /**
     * Returns whatever string marker the caller stored, since this class never compares it against
     * the current date.
     */
    public String getisFmSportStepHeatToday() {
        return mPreferences.getString(isFmSportStepHeatToday, null);
    }

    public void setisFmSleepToday(String _istoday) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(isFmSleepToday, _istoday);
        editor.commit();
    }

    public String getisFmSleepToday() {
        return mPreferences.getString(isFmSleepToday, null);
    }
    public void setBalance(String _balance) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(bandbalance, _balance);
        editor.commit();
    }

    public String getBalance() {
        return mPreferences.getString(bandbalance, null);
    }

    public void setBandCardNumber(String _bandcardnumber) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(bandcardnumber, _bandcardnumber);
        editor.commit();
    }

    public String getBandCardNumber() {
        return mPreferences.getString(bandcardnumber, null);
    }

    public int getBandStep() {
        // Read as an int, so this key must only ever be written with putInt, because
        // SharedPreferences throws ClassCastException when a key holds another type.
        return mPreferences.getInt(bandstep, 0);
    }

    public void setBandStep(int _bandstep) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(bandstep, _bandstep);
        editor.commit();
    }

    public int getBandHeat() {
        return mPreferences.getInt(bandheat, 0);
    }

    public void setBandHeat(int _bandheat) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(bandheat, _bandheat);
        editor.commit();
    }

    public boolean isBleConnect() {
        // Returns only the flag last written through setBleConnect, not a live Bluetooth state.
        return mPreferences.getBoolean(isBleConnect, false);
    }

    public void setBleConnect(boolean _IsConnect) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(isBleConnect, _IsConnect);
        editor.commit();
    }

    //获得更新的入睡时间
    public void setBandGotoSleepPoint(String _sleeppoint) {
        // The sleep points are stored as strings, unlike the sleep durations below, which are
        // ints.
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(bandGotoSleepPoint, _sleeppoint);
        editor.commit();
    }

    public String getBandGotoSleepPoint() {
        return mPreferences.getString(bandGotoSleepPoint, null);
    }

    //获得更新的醒来时间
    public void setBandUpPoint(String _uppoint) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(bandUpPoint, _uppoint);
        editor.commit();
    }

    public String getBandUpPoint() {
        return mPreferences.getString(bandUpPoint, null);
    }

    //浅睡
    public int getBandLightSleepTime() {
        return mPreferences.getInt(bandLightSleepTime, 0);
    }

    public void setBandLightSleepTime(int _bandLightSleepTime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(bandLightSleepTime, _bandLightSleepTime);
        editor.commit();
    }

    //深睡
    public int getBandDeepSleepTime() {
        return mPreferences.getInt(bandDeepSleepTime, 0);
    }

    public void setBandDeepSleepTime(int _banddeepsleeptime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(bandDeepSleepTime, _banddeepsleeptime);
        editor.commit();
    }

    //清醒时间
    public int getBandWakeupTime() {
        return mPreferences.getInt(bandWakeupTime, 0);
    }

    public void setbandWakeupTime(int _wakeuptime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(bandWakeupTime, _wakeuptime);
        editor.commit();
    }

    //手环app是否主动连接
    public void setgdbandConnectSucceed(Boolean _gdbandconnectsucceed) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(gdbandConnectSucceed, _gdbandconnectsucceed);
        editor.commit();
    }

    public Boolean getgdbandConnectSucceed() {
        return mPreferences.getBoolean(gdbandConnectSucceed, false);
    }

    public boolean isRefreshANCS() {
        return mPreferences.getBoolean(isRefreshANCS, false);
    }

    public void setRefreshANCS(boolean _refreshancs) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(isRefreshANCS, _refreshancs);
        editor.commit();
    }

}
