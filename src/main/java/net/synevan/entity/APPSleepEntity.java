/*
 * Plain mutable record of one sleep entry: user and device identifiers, deep and light sleep
 * counts, a night value, and start and end times kept as unparsed strings. Every field has a
 * matching getter and setter, and the full constructor copies its arguments straight into the
 * fields without any check.
 */
package net.synevan.entity;

public class APPSleepEntity {
    private int id;
    private String userid;//用户ID
    private String devicedid;//设备编号
    private int deep_sleep;//深睡
    private int latent_sleep;//浅睡
    private int night;//晚上
    private String stime;//开始时间
    private String etime;//结束时间
    /**
     * ttime and type carry no comment; like the other time fields, ttime is stored as a string and
     * never parsed here.
     */
    private String ttime;
    private String type;
    
    /**
     * Leaves the ints at zero and the strings null, so callers can fill the object through the
     * setters.
     */
    public APPSleepEntity()
    {
    	
    }
    /**
     * Arguments follow field order; deep_sleep, latent_sleep and night are three adjacent ints, so
     * passing them in the wrong order still compiles and is stored as given.
     */
    public APPSleepEntity( int id,
    	     String userid,//用户ID
    	     String devicedid,//设备编号
    	     int deep_sleep,//深睡
    	     int latent_sleep,//浅睡
    	     int night,//晚上
    	     String stime,//开始时间
    	     String etime,//结束时间
    	     String ttime,
    	     String type
    	        ) {
    	    this.id = id;
    	    this.userid = userid;
    	    this.devicedid = devicedid;
    	    this.deep_sleep = deep_sleep;
    	    this.latent_sleep = latent_sleep;
    	    this.night = night;
    	    this.stime = stime;
    	    this.etime = etime;
    	    this.ttime = ttime;
    	    this.type = type;

    	    }
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getDevicedid() {
		return devicedid;
	}
	public void setDevicedid(String devicedid) {
		this.devicedid = devicedid;
	}
	public int getDeep_sleep() {
		return deep_sleep;
	}
	public void setDeep_sleep(int deep_sleep) {
		this.deep_sleep = deep_sleep;
	}
	public int getLatent_sleep() {
		return latent_sleep;
	}
	public void setLatent_sleep(int latent_sleep) {
		this.latent_sleep = latent_sleep;
	}
	public int getNight() {
		return night;
	}
	public void setNight(int night) {
		this.night = night;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getTtime() {
		return ttime;
	}
	public void setTtime(String ttime) {
		this.ttime = ttime;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
