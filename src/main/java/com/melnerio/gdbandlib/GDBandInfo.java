/*
 * Holds the band's sport-reminder and sleep-alarm settings and converts them to and from byte
 * packets. toPacket builds a 16-byte list starting with 0xAA, 0x06, 0x0D. parsePacket accepts only
 * a 17-byte list and, besides the settings, reads alert flags and a battery level that exist only
 * on the received side. Hours and minutes travel as BCD bytes, each week as a 7-bit mask with bit
 * i for day i, and each on/off switch as 0x7F or 0x00. The public constructor snaps the interval
 * to the nearest of eight fixed options, while the setter stores its value unchanged.
 */
package com.melnerio.gdbandlib;

import java.util.ArrayList;

/**
 * 手环基础参数
 * 
 */
public class GDBandInfo {
    /**
     * Buffer shared by toPacket and parsePacket: toPacket clears, refills and returns it, and
     * parsePacket replaces it with the caller's list, so a list a caller received or passed in is
     * overwritten by the next toPacket.
     */
    private ArrayList<Byte> dataList;
    /**
     * Index i matches bit i of the week mask; seven entries keep weekToByte within its bit table.
     */
    private boolean[] sportAlarmRepeatWeek = new boolean[7];
    private boolean sportAlarmOpen;
    private boolean sleepAlarmOpen;
    private int sleepAlarmHour;
    private int sleepAlarmMinute;
    private boolean[] sleepAlarmRepeatWeek = new boolean[7];
    private int sportInterval;
    /**
     * Allowed reminder intervals; the public constructor maps any input to the closest entry.
     */
    private int[] sportIntervalOptions = {15,30,45,60,75,90,105,120};
    
    /*警报标志位*/
    private byte alertFlags;
    
    public static final int ALERT_TYPE_DATA_FULL = 1;/*数据满*/
    public static final int ALERT_TYPE_LOSE_TIME = 2;/*时间丢失*/
    public static final int ALERT_TYPE_LOW_BATTERY = 3;/*电量低*/
    /**
     * Only parsePacket sets it, from byte 15; otherwise it stays 0.
     */
    private int battery;/*电量百分比*/
    private int sportStartTime24H;/*24h*/
    private int sportEndTime24H;

    /**
     * Package-only constructor that leaves every setting at zero or false, with both week arrays
     * all false, until parsePacket fills them.
     */
    GDBandInfo() {
        dataList = new ArrayList<Byte>();
    }

    /**
     * 构造方法
     * 
     * @param mStartTimeOfSportAlarm_24H
     *            运动提醒的开始时间，24小时，如8,23。表示早上8:00,晚上23:00
     * @param mEndTimeOfSportAlarm_24H
     *            运动提醒的结束时间，24小时，如8,23。表示早上8:00,晚上23:00
     * @param mSportInterval
     *            运动提醒间隔，取15至120中最接近的档位
     * @param mSportAlarmRepeat_week
     *            运动提醒重复的星期 7天，从0-6。
     * @param isSportAlarmOpen
     *            运动提醒是否开启
     * @param mSleepAlarmHour
     *            睡眠提醒的时间，24小时，如8,23。表示早上8:00,晚上23:00
     * @param mSleepAlarmMinute
     *            睡眠提醒的时间，分钟
     * @param mSleepAlarmRepeat_week
     *            睡眠提醒重复的星期 7天，从0-6。
     * @param isSleepAlarmOpen
     *            睡眠提醒是否开启
     */

    public GDBandInfo(int mStartTimeOfSportAlarm_24H,
            int mEndTimeOfSportAlarm_24H, int mSportInterval,
            boolean[] mSportAlarmRepeat_week, boolean isSportAlarmOpen,
            int mSleepAlarmHour, int mSleepAlarmMinute,
            boolean[] mSleepAlarmRepeat_week, boolean isSleepAlarmOpen) {
        super();

        this.sportStartTime24H = mStartTimeOfSportAlarm_24H;
        this.sportEndTime24H = mEndTimeOfSportAlarm_24H;
        // The caller's array is kept as is, not copied, so later changes to it show up in the next
        // packet; the same holds for the sleep array and both week setters.
        this.sportAlarmRepeatWeek = mSportAlarmRepeat_week;
        this.sportAlarmOpen = isSportAlarmOpen;

        this.sleepAlarmHour = mSleepAlarmHour;
        this.sleepAlarmMinute = mSleepAlarmMinute;
        this.sleepAlarmRepeatWeek = mSleepAlarmRepeat_week;
        this.sleepAlarmOpen = isSleepAlarmOpen;

        // Linear search for the option nearest mSportInterval. For example, 50 gives distances 35,
        // 20, 5, 10, ... so 45 is chosen; 0 becomes 15 and 500 becomes 120. Options are 15 apart
        // and inputs are integers, so two options are never equally close.
        int distance,minDistance=99999,index = 0;
        for(int i=0;i<sportIntervalOptions.length;i++){
            distance = Math.abs(mSportInterval - sportIntervalOptions[i]);
            if(minDistance>=distance){
                minDistance = distance;
                index = i;
            }
        }
        
        
        this.sportInterval = sportIntervalOptions[index];
        dataList = new ArrayList<Byte>();
    }

    ArrayList<Byte> toPacket() {
        if (dataList == null)
            dataList = new ArrayList<Byte>();
        else
            dataList.clear();

        // Fixed header bytes; parsePacket does not check them and reads settings from index 3 on.
        dataList.add((byte) 0xAA);
        dataList.add((byte) 0x06);
        dataList.add((byte) 0x0D);
        // intToBcd turns 8 into 0x08 and 23 into 0x23.
        dataList.add(intToBcd(sportStartTime24H));
        dataList.add(intToBcd(sportEndTime24H));
        // Keeps the low 8 bits; every option chosen by the constructor fits, but a value above 255
        // stored through setmSportInterval loses its high bits.
        dataList.add((byte) (sportInterval & 0xFF));
        dataList.add(weekToByte(sportAlarmRepeatWeek));
        dataList.add((byte) (sportAlarmOpen ? 0x7F : 0x00));

        dataList.add(intToBcd(sleepAlarmHour));
        dataList.add(intToBcd(sleepAlarmMinute));
        // Bytes at indexes 10, 12, 14 and 15 are sent as zero; parsePacket skips 10 and 12 and
        // reads alert flags and battery from 14 and 15.
        dataList.add((byte) 0x00);
        dataList.add(weekToByte(sleepAlarmRepeatWeek));
        dataList.add((byte) 0x00);
        dataList.add((byte) (sleepAlarmOpen ? 0x7F : 0x00));
        dataList.add((byte) 0x00);
        dataList.add((byte) 0x00);

        return dataList;
    }

    boolean parsePacket(ArrayList<Byte> data) {
        // Null or any other length returns false and leaves every field unchanged.
        if (data != null && data.size() == 17) {
            dataList = data;
            sportStartTime24H = bcdToInt(data.get(3));
            sportEndTime24H = bcdToInt(data.get(4));
            // & 0xFF turns the signed byte into 0..255, so intervals above 127 are not read as
            // negative.
            sportInterval = data.get(5) & 0x0FF;
            // Byte 6 holds the sport week mask and byte 11 the sleep one; byteToWeek ignores bit 7
            // of each.
            sportAlarmRepeatWeek = byteToWeek((byte) (data.get(6) & 0xff));
            // Only exactly 0x7F counts as on; any other value reads as off.
            sportAlarmOpen = (data.get(7) & 0xFF) == 0x7F;

            sleepAlarmHour = bcdToInt(data.get(8));
            sleepAlarmMinute = bcdToInt(data.get(9));
            sleepAlarmRepeatWeek = byteToWeek((byte) (data.get(11) & 0xff));

            // Index 16, the last byte, is not read.
            sleepAlarmOpen = (data.get(13) & 0xFF) == 0x7F;

            alertFlags =(byte)(data.get(14)&0xff);
            battery = data.get(15)&0xff;

            return true;
        } else {
            return false;
        }
    }

    /**
     * BCD码转十进制
     * 
     * @param data
     *            要转换的BCD数据。
     * @return 十进制数据
     */
    static int bcdToInt(byte data) {
        int low, high;
        low = data & 0x0F;
        // Masking after the shift discards sign extension, so a byte such as 0x99, which is
        // negative in Java, still yields nibbles 9 and 9, i.e. 99.
        high = (data >> 4) & 0x0F;
        // For example, 0x23 gives 2 * 10 + 3 = 23; nibbles above 9 are not rejected, so 0x1A
        // yields 1 * 10 + 10 = 20.
        return high * 10 + low;
    }

    /**
     * 十进制转BCD码
     * 
     * @param data
     *            要转换的十进制数据。
     * @return BCD码
     */
    static byte intToBcd(int data) {
        // Reads the decimal digits as hexadecimal: 23 becomes "23" and then 0x23. Inputs 0 to 79
        // work, which covers hours and minutes; 80 and above parse to more than 127, and
        // Byte.parseByte throws NumberFormatException.
        return Byte.parseByte(Integer.toString(data), 16);

    }

    /**
     * 字节转7天
     * 
     * @param repeat
     *            要转换的字节（从0x00->0x7F）。
     * @return 储存一周7天的数组，1代表每天激活，0表示不激活。
     */
    static boolean[] byteToWeek(byte repeat) {
        boolean[] rep = new boolean[7];

        // For example, 0x41 sets days 0 and 6; bit 7 maps to no day.
        rep[0] = (repeat & 0x01) == 0x01;
        rep[1] = (repeat >> 1 & 0x01) == 0x01;
        rep[2] = (repeat >> 2 & 0x01) == 0x01;
        rep[3] = (repeat >> 3 & 0x01) == 0x01;
        rep[4] = (repeat >> 4 & 0x01) == 0x01;
        rep[5] = (repeat >> 5 & 0x01) == 0x01;
        rep[6] = (repeat >> 6 & 0x01) == 0x01;

        return rep;
    }
    
    static boolean[] byteToAlert(byte alert){
        boolean[] ale = new boolean[3];

        // Bit order matches ALERT_TYPE_DATA_FULL, ALERT_TYPE_LOSE_TIME and ALERT_TYPE_LOW_BATTERY;
        // the other five bits are dropped.
        ale[0] = (alert & 0x01) == 0x01;
        ale[1] = (alert >> 1 & 0x01) == 0x01;
        ale[2] = (alert >> 2 & 0x01) == 0x01;
        
        return ale;
    }

    /**
     * 7天转字节
     * 
     * @param repeat
     *            储存一周7天的数组，1代表每天激活，0表示不激活。
     * @return 要转换的字节（从0x00->0x7F）。
     */
    static byte weekToByte(boolean[] repeat) {
        byte rep = 0x00;
        int i = 0;
        byte[] week = new byte[] {0x01,0x02,0x04,0x08,0x10,0x20,0x40};
        int len = repeat.length;

        // Precedence makes this (rep + week[i]) & 0xff, and each day adds a distinct bit, so the
        // sum equals a bitwise OR; days 0, 2 and 6 give 0x01 + 0x04 + 0x40 = 0x45. A shorter array
        // leaves the higher days clear, and a longer one throws ArrayIndexOutOfBoundsException at
        // index 7.
        for (i = 0; i < len; i++) {
            if (repeat[i])
                rep = (byte) (rep + week[i] & 0xff);
        }

        return rep;
    }

    /**
     * 获取运动提醒的开始时间
     * 
     * @return 开始时间，24小时，如8,23。表示早上8:00,晚上23:00
     */
    public int getmStartTimeOfSportAlarm_24H() {
        return sportStartTime24H;
    }

    /**
     * 设置运动提醒的开始时间
     * 
     * @param mStartTimeOfSportAlarm_24H
     *            开始时间，24小时，如8,23。表示早上8:00,晚上23:00
     */
    public void setmStartTimeOfSportAlarm_24H(int mStartTimeOfSportAlarm_24H) {
        this.sportStartTime24H = mStartTimeOfSportAlarm_24H;
    }

    /**
     * 获取运动提醒的结束时间
     * 
     * @return 结束时间，24小时，如8,23。表示早上8:00,晚上23:00
     */
    public int getmEndTimeOfSportAlarm_24H() {
        return sportEndTime24H;
    }

    /**
     * 设置运动提醒的结束时间
     * 
     * @param mEndTimeOfSportAlarm_24H
     *            结束时间，24小时，如8,23。表示早上8:00,晚上23:00
     */
    public void setmEndTimeOfSportAlarm_24H(int mEndTimeOfSportAlarm_24H) {
        this.sportEndTime24H = mEndTimeOfSportAlarm_24H;
    }

    /**
     * 获取运动提醒间隔时间
     * 
     * @return 运动提醒间隔
     */
    public int getmSportInterval() {
        return sportInterval;
    }

    /**
     * 设置运动提醒间隔时间
     * 
     * @param mSportInterval
     *            运动提醒间隔
     */
    public void setmSportInterval(int mSportInterval) {
        // Unlike the public constructor, stores the value without snapping it to one of the
        // options.
        this.sportInterval = mSportInterval;
    }

    /**
     * 运动提醒是否开启
     * 
     * @return 是否开启
     */
    public boolean isSportAlarmOpen() {
        return sportAlarmOpen;
    }

    /**
     * 设置运动提醒是否开启
     * 
     * @param isSportAlarmOpen
     *            是否开启
     */
    public void setSportAlarmOpen(boolean isSportAlarmOpen) {
        this.sportAlarmOpen = isSportAlarmOpen;
    }

    /**
     * 获取睡眠提醒时间
     * 
     * @return 小时,24小时，如8,23。表示早上8:00,晚上23:00
     */
    public int getmSleepAlarmHour() {
        return sleepAlarmHour;
    }

    /**
     * 设置睡眠提醒时间
     * 
     * @param mSleepAlarmHour
     *            小时,24小时，如8,23。表示早上8:00,晚上23:00
     */
    public void setmSleepAlarmHour(int mSleepAlarmHour) {
        this.sleepAlarmHour = mSleepAlarmHour;
    }

    /**
     * 获取睡眠提醒的分钟
     * 
     * @return 分钟
     */
    public int getmSleepAlarmMinute() {
        return sleepAlarmMinute;
    }

    /**
     * 设置睡眠提醒的分钟
     * 
     * @param mSleepAlarmMinute
     *            分钟
     */
    public void setmSleepAlarmMinute(int mSleepAlarmMinute) {
        this.sleepAlarmMinute = mSleepAlarmMinute;
    }

    /**
     * 睡眠提醒是否开启
     * 
     * @return 是否开启
     */
    public boolean isSleepAlarmOpen() {
        return sleepAlarmOpen;
    }

    /**
     * 设置睡眠提醒是否开启
     * 
     * @param isSleepAlarmOpen
     *            是否开启
     */
    public void setSleepAlarmOpen(boolean isSleepAlarmOpen) {
        this.sleepAlarmOpen = isSleepAlarmOpen;
    }

    /**
     * 获取警报
     * 
     * @return 警报类型列表
     */
    public int[] getmAlert() {
        boolean[] alert = byteToAlert(alertFlags);
        ArrayList<Integer> list = new ArrayList<Integer>();
        int len = alert.length;
        // byteToAlert always returns three entries, so this branch always runs.
        if (len == 3) {
            boolean isAlertFullData = alert[0];
            boolean isAlertLoseTime = alert[1];
            boolean isAlertBattery = alert[2];
            if (isAlertFullData)
                list.add(ALERT_TYPE_DATA_FULL);
            if (isAlertLoseTime)
                list.add(ALERT_TYPE_LOSE_TIME);
            if (isAlertBattery)
                list.add(ALERT_TYPE_LOW_BATTERY);

            // With no flag set this returns null rather than an empty array, so callers must check
            // for null; flags 0x05 give {1, 3}.
            if (list.size() > 0) {
                int[] alertTypes = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    alertTypes[i] = list.get(i);
                }
                return alertTypes;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取电池电量百分比，如99
     * 
     * @return 电量百分比
     */
    public int getmBattery() {
        return battery;
    }

    /**
     * 获取运动提醒重复的星期 7天，从0-6。
     * 
     * @return 运动提醒重复的星期 7天，从0-6。
     */
    public boolean[] getmSportAlarmRepeat_week() {
        // Returns the internal array itself, so changing it changes the next packet.
        return sportAlarmRepeatWeek;
    }

    /**
     * 设置运动提醒重复的星期 7天，从0-6。
     * 
     * @param mSportAlarmRepeat_week
     *            运动提醒重复的星期 7天，从0-6。
     */
    public void setmSportAlarmRepeat_week(boolean[] mSportAlarmRepeat_week) {
        this.sportAlarmRepeatWeek = mSportAlarmRepeat_week;
    }

    /**
     * 获取睡眠提醒重复的星期 7天，从0-6。
     * 
     * @return 睡眠提醒重复的星期 7天，从0-6。
     */
    public boolean[] getmSleepAlarmRepeat_week() {
        return sleepAlarmRepeatWeek;
    }

    /**
     * 设置睡眠提醒重复的星期 7天，从0-6。
     * 
     * @param mSleepAlarmRepeat_week
     *            睡眠提醒重复的星期 7天，从0-6。
     */
    public void setmSleepAlarmRepeat_week(boolean[] mSleepAlarmRepeat_week) {
        this.sleepAlarmRepeatWeek = mSleepAlarmRepeat_week;
    }

}
