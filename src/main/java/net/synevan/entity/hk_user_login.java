/*
 * Holds the account fields of a login answer. id is an int, so an answer without it leaves 0,
 * while a missing String field stays null.
 */
package net.synevan.entity;

/**
 * The account that login and threelogin answer with (fastjson bean).
 */
public class hk_user_login {
	private int id;
	private String unionid;
	private String login_name;
	private String mobile;
	/**
	 * register_type is text, not a number, so compare it with equals rather than ==.
	 */
	private String register_type;
	private String salt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRegister_type() {
		return register_type;
	}

	public void setRegister_type(String register_type) {
		this.register_type = register_type;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}
}
