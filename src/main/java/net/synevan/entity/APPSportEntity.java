/*
 * Carries one day's sport totals. Steps, distance, calories and the day each have a getter and
 * setter; the other six fields are set only through the ten-argument constructor.
 */
package net.synevan.entity;

/**
 * One day's sport record as SportTop7ById lists it (fastjson bean). ttime is the day,
 * yyyy-MM-dd.
 */
public class APPSportEntity {
    private int id;
    private String userid;//用户ID
    private String devicedid;//设备编号
    private int steps;//步数
    private float distance;//里程，千米
    private int calories;//卡路里
    private String stime;//开始时间
    private String etime;//结束时间
    private String type;
    private String ttime;//数据时间

    /**
     * The empty constructor lets fastjson create the object before filling it through the setters.
     */
    public APPSportEntity() {
    }

    /**
     * Takes all ten fields in declaration order. id, userid, devicedid, stime, etime and type have
     * no setters, so this is the only place in the class that sets them.
     */
    public APPSportEntity(int id, String userid, String devicedid, int steps, float distance,
            int calories, String stime, String etime, String type, String ttime) {
        this.id = id;
        this.userid = userid;
        this.devicedid = devicedid;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.stime = stime;
        this.etime = etime;
        this.type = type;
        this.ttime = ttime;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * A float, so a fractional distance such as 3.25 keeps its decimals.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public String getTtime() {
        return ttime;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }
}
