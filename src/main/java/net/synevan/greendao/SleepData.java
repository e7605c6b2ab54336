/*
 * Holds one sleep record made of an optional id, an int state and a timestamp, with a plain getter
 * and setter for each.
 */
package net.synevan.greendao;

/**
 * Entity holding one sleep state record.
 */
public class SleepData {

    /**
     * Declared as Long rather than long so the id can be left unset as null.
     */
    private Long id;
    /** Not-null value. */
    private int State;
    /**
     * May be null, and the time-range queries in DbService filter and sort on this field.
     */
    private java.util.Date time;

    public SleepData() {
    }

    public SleepData(Long id) {
        this.id = id;
    }

    public SleepData(Long id, int State, java.util.Date time) {
        this.id = id;
        this.State = State;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

}
