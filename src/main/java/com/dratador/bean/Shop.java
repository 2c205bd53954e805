/*
 * Describes one shop through package-private fields for identity, placement, pricing, contact,
 * rating, activity and points, each with a getter and setter. Under bean-style introspection
 * getShop_id maps to a property named shop_id, so the underscore names carry through to any
 * mapping that works from accessors. Same-package code can also touch the fields directly and
 * bypass the setters.
 */
package com.dratador.bean;

public class Shop {
	int shop_id;
	String shop_name;
	String shop_head;
	/**
	 * shop_floor and shop_floor_name are separate Strings with nothing keeping them consistent;
	 * setting one leaves the other as it was.
	 */
	String shop_floor;
	String shop_floor_name;
	String shop_no;
	/**
	 * Price, star and give-point values are int, so each reads 0 when never set, which this class
	 * cannot tell apart from a real zero.
	 */
	int shop_average_unit_price;
	String shop_tel;
	int shop_star;
	String shop_activity_name;
	/**
	 * Activity times are int like Mall's, capped at 2147483647, unlike the long times in Discount.
	 */
	int shop_activity_start_time;
	int shop_activity_end_time;
	int shop_give_point;

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_head() {
		return shop_head;
	}

	public void setShop_head(String shop_head) {
		this.shop_head = shop_head;
	}

	public String getShop_floor() {
		return shop_floor;
	}

	public void setShop_floor(String shop_floor) {
		this.shop_floor = shop_floor;
	}

	public String getShop_floor_name() {
		return shop_floor_name;
	}

	public void setShop_floor_name(String shop_floor_name) {
		this.shop_floor_name = shop_floor_name;
	}

	public String getShop_no() {
		return shop_no;
	}

	public void setShop_no(String shop_no) {
		this.shop_no = shop_no;
	}

	public int getShop_average_unit_price() {
		return shop_average_unit_price;
	}

	public void setShop_average_unit_price(int shop_average_unit_price) {
		this.shop_average_unit_price = shop_average_unit_price;
	}

	public String getShop_tel() {
		return shop_tel;
	}

	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}

	public int getShop_star() {
		return shop_star;
	}

	public void setShop_star(int shop_star) {
		this.shop_star = shop_star;
	}

	public String getShop_activity_name() {
		return shop_activity_name;
	}

	public void setShop_activity_name(String shop_activity_name) {
		this.shop_activity_name = shop_activity_name;
	}

	public int getShop_activity_start_time() {
		return shop_activity_start_time;
	}

	public void setShop_activity_start_time(int shop_activity_start_time) {
		this.shop_activity_start_time = shop_activity_start_time;
	}

	public int getShop_activity_end_time() {
		return shop_activity_end_time;
	}

	public void setShop_activity_end_time(int shop_activity_end_time) {
		this.shop_activity_end_time = shop_activity_end_time;
	}

	public int getShop_give_point() {
		return shop_give_point;
	}

	public void setShop_give_point(int shop_give_point) {
		this.shop_give_point = shop_give_point;
	}

}
