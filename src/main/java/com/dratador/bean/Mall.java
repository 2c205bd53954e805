/*
 * Describes one mall with id, name, address, head, activity and location fields, all
 * package-private and exposed through a getter and setter for each. Latitude, longitude and
 * distance are Strings, so any distance maths or sorting has to parse them first. Compared as text
 * they misorder numbers, for example "9" sorting after "10".
 */
package com.dratador.bean;

public class Mall {
	int mall_id;
	String mall_name;
	String mall_address_detail;
	/**
	 * distance is a plain stored value; nothing in this class computes it from the latitude and
	 * longitude fields.
	 */
	String distance;
	String mall_head;
	String mall_activity_name;
	/**
	 * Activity start and end times are int, so they hold at most 2147483647 and differ in type
	 * from the long time fields in Discount.
	 */
	int mall_activity_start_time;
	int mall_activity_end_time;
	String mall_activity_des;
	String mall_latitude;
	String mall_longitude;
	
	public String getDistance() {
		return distance;
	}

	public String getMall_latitude() {
		return mall_latitude;
	}

	public void setMall_latitude(String mall_latitude) {
		this.mall_latitude = mall_latitude;
	}

	public String getMall_longitude() {
		return mall_longitude;
	}

	public void setMall_longitude(String mall_longitude) {
		this.mall_longitude = mall_longitude;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getMall_id() {
		return mall_id;
	}

	public void setMall_id(int mall_id) {
		this.mall_id = mall_id;
	}

	public String getMall_name() {
		return mall_name;
	}

	public void setMall_name(String mall_name) {
		this.mall_name = mall_name;
	}

	public String getMall_address_detail() {
		return mall_address_detail;
	}

	public void setMall_address_detail(String mall_address_detail) {
		this.mall_address_detail = mall_address_detail;
	}

	public String getMall_head() {
		return mall_head;
	}

	public void setMall_head(String mall_head) {
		this.mall_head = mall_head;
	}

	public String getMall_activity_name() {
		return mall_activity_name;
	}

	public void setMall_activity_name(String mall_activity_name) {
		this.mall_activity_name = mall_activity_name;
	}

	public int getMall_activity_start_time() {
		return mall_activity_start_time;
	}

	public void setMall_activity_start_time(int mall_activity_start_time) {
		this.mall_activity_start_time = mall_activity_start_time;
	}

	public int getMall_activity_end_time() {
		return mall_activity_end_time;
	}

	public void setMall_activity_end_time(int mall_activity_end_time) {
		this.mall_activity_end_time = mall_activity_end_time;
	}

	public String getMall_activity_des() {
		return mall_activity_des;
	}

	public void setMall_activity_des(String mall_activity_des) {
		this.mall_activity_des = mall_activity_des;
	}

	

}
