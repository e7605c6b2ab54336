/*
 * Holds the profile fields as plain Strings, each with a getter and setter, so numeric values such
 * as age, high or weight stay unparsed text that callers must convert.
 */
package net.synevan.entity;

/**
 * The profile that getUserInfo answers with (fastjson bean).
 */
public class hk_user_info {
	private String phone;
	private String sex;
	private String age;
	private String high;
	private String weight;
	/**
	 * qq_id and qq are separate fields that nothing here ties together; either stays null when the
	 * answer leaves it out.
	 */
	private String qq_id;
	private String qq;
	private String weixin_id;
	private String weixin;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Returned as text: a caller needing a number must parse it and handle null or non-numeric
	 * values.
	 */
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getQq_id() {
		return qq_id;
	}

	public void setQq_id(String qq_id) {
		this.qq_id = qq_id;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin_id() {
		return weixin_id;
	}

	public void setWeixin_id(String weixin_id) {
		this.weixin_id = weixin_id;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
}
