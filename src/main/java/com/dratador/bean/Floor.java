/*
 * Pairs a floor name with a floor_count kept as text, so any number in it arrives unparsed and
 * unchecked.
 */
package com.dratador.bean;

public class Floor {
	String floor_name;
	String floor_count;

	public String getFloor_count() {
		return floor_count;
	}

	public void setFloor_count(String floor_count) {
		this.floor_count = floor_count;
	}

	public String getFloor_name() {
		return floor_name;
	}

	public void setFloor_name(String floor_name) {
		this.floor_name = floor_name;
	}

}
