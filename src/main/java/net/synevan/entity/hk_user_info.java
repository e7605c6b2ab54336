package net.synevan.entity;

/**
 * The profile that getUserInfo answers with (fastjson bean).
 */
public class hk_user_info {
	private int id;
	private String unionid;
	private String login_name;
	private String phone;
	private String nick_name;
	private String head_img;
	private String sex;
	private String age;
	private String high;
	private String weight;
	private String qq_id;
	private String qq;
	private String weixin_id;
	private String weixin;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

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

	@Override
	public String toString() {
		return "hk_user_info [" + "id=" + id + ", " + "unionid=" + unionid + ", " + "login_name=" + login_name + ", " + "phone=" + phone + ", " + "nick_name=" + nick_name + ", " + "head_img=" + head_img + ", " + "sex=" + sex + ", " + "age=" + age + ", " + "high=" + high + ", " + "weight=" + weight + ", " + "qq_id=" + qq_id + ", " + "qq=" + qq + ", " + "weixin_id=" + weixin_id + ", " + "weixin=" + weixin + "]";
	}
}
