/*
 * Holds one sport record made of a timestamp, a step count, heat and distance as floats, and an
 * isHead flag. One constructor sets all fields, and each field has a getter and a setter.
 */
package net.synevan.greendao;

/**
 * Entity holding one sport data record.
 */
public class SportData {

    /**
     * Declared as Long so an unset id can stay null. The no-argument and id-only constructors
     * leave the other fields at zero, false or null.
     */
    private Long id;
    private java.util.Date time;
    private int step;
    /** Not-null value. */
    private float heat;
    /** Not-null value. */
    private float distance;
    /**
     * Its getter is named getIsHead, which keeps the whole field name after the get prefix.
     */
    private boolean isHead;

    public SportData() {
    }

    public SportData(Long id) {
        this.id = id;
    }

    public SportData(Long id, java.util.Date time, int step, float heat, float distance, boolean isHead) {
        this.id = id;
        this.time = time;
        this.step = step;
        this.heat = heat;
        this.distance = distance;
        this.isHead = isHead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /** Not-null value. */
    public float getHeat() {
        return heat;
    }

    public void setHeat(float heat) {
        this.heat = heat;
    }

    /** Not-null value. */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean getIsHead() {
        return isHead;
    }

    public void setIsHead(boolean isHead) {
        this.isHead = isHead;
    }

}
