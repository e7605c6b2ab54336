/*
 * One sport sample of step count, heat and distance, with a timestamp in milliseconds and a head
 * flag marking the first sample of a packet. Setters for the measures and the flag are
 * package-only, while the getters and the time accessors are public. toString renders a
 * tab-separated log line.
 */
package com.melnerio.gdbandlib;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GDSportsData {
    private int steps;
    private float heat;
    private float distance;

    /**
     * Protected rather than private, so same-package code and subclasses can reach head and time
     * directly as well as through the accessors.
     */
    protected boolean head;
    protected long time;

    public GDSportsData() {
        super();
    }

    /**
     * head stays false and time stays 0 until setHead and setmTime are called.
     */
    public GDSportsData(int mSteps, float mHeat, float mDistance) {
        super();
        this.steps = mSteps;
        this.heat = mHeat;
        this.distance = mDistance;
    }

    /**
     * 步数
     */
    public int getmSteps() {
        return steps;
    }

    void setSteps(int mSteps) {
        this.steps = mSteps;
    }

    /**
     * 热量
     */
    public float getmHeat() {
        return heat;
    }

    void setHeat(float mHeat) {
        this.heat = mHeat;
    }

    /**
     * 距离
     */
    public float getmDistance() {
        return distance;
    }

    void setDistance(float mDistance) {
        this.distance = mDistance;
    }

    
    /**
     * 
     * @return true:表示 一个包起始数据
     */
    boolean isHead() {
        return head;
    }

    void setHead(boolean isHead) {
        this.head = isHead;
    }


    /**
     * 
     * @param mTime 运动数据的时间戳，毫秒
     */
    public void setmTime(long mTime) {
        this.time = mTime;
    }
    
    /**
     * 
     * @return 运动数据的时间戳，毫秒
     */
    public long getmTime() {
        return time;
    };

    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // M and d print without zero padding, unlike HH, mm and ss.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

        sb.append("[time]=" + df.format(new Date(time)) + "\t");
        sb.append("[step]=" + steps + "\t");
        sb.append("[heat]=" + heat + "\t");
        // Every field, the last one included, is followed by a tab, so the string ends with one.
        sb.append("[distance]=" + distance + "\t");
        return sb.toString();
    }
}
