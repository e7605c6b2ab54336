/*
 * Bean for one card bound to a user. It holds a record id, the owning user_id, card number and
 * city code as strings, disabled and default flags as ints, a bind time and an alias. The
 * JSONField annotation makes fastjson write and read bind_time as text in the yyyy-MM-dd HH:mm:ss
 * pattern, not as a number. toString lists every field by reflection through commons-lang.
 */
package net.synevan.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class hk_user_card {
	private int id ;
	private int user_id;
	private String card_no;
	private String city_code;
	/**
	 * Both flags are plain ints, and no value range is enforced here.
	 */
	private int is_disabled;
	private int is_default;
	/**
	 * The pattern carries no zone, so fastjson formats and parses it in its default time zone.
	 */
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	private Date bind_time;
	private String other_name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public int getIs_disabled() {
		return is_disabled;
	}
	public void setIs_disabled(int is_disabled) {
		this.is_disabled = is_disabled;
	}
	public int getIs_default() {
		return is_default;
	}
	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
	public Date getBind_time() {
		return bind_time;
	}
	public void setBind_time(Date bind_time) {
		this.bind_time = bind_time;
	}
	public String getOther_name() {
		return other_name;
	}
	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}
	public hk_user_card() {
		super();
	}
	
	public hk_user_card(int id, int user_id, String card_no, String city_code,
			int is_disabled, int is_default, Date bind_time, String other_name) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.card_no = card_no;
		this.city_code = city_code;
		this.is_disabled = is_disabled;
		this.is_default = is_default;
		this.bind_time = bind_time;
		this.other_name = other_name;
	}
	@Override
	public String toString() {
		// Reads the fields through reflection, so fields added later appear in the output without
		// changing this method.
		return ToStringBuilder.reflectionToString(this);
	}
}
