package net.synevan.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A city of the transit cards, as getallCity lists it (fastjson bean).
 */
public class CityEntity {
	@JSONField(name = "city_code")
	private String cityCode;
	@JSONField(name = "city_name")
	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
