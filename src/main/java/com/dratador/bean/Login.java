/*
 * Holds one user's identity, contact, credential and profile fields as a mutable bean with a
 * getter and setter for each field. Point and coupon counts are Strings, so any arithmetic on them
 * needs parsing first, and uid and usex read 0 until they are set.
 */
package com.dratador.bean;

public class Login {
	private int uid;
	private String pohonenumber;
	private String unick;
	/**
	 * The password is kept exactly as given to setPassword and returned unchanged by getPassword.
	 */
	private String password;
	private String upoint;
	private String uhead;
	private String ucouponcount;
	private int usex;
	
	public String getPohonenumber() {
		return pohonenumber;
	}
	public void setPohonenumber(String pohonenumber) {
		this.pohonenumber = pohonenumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUnick() {
		return unick;
	}
	public void setUnick(String unick) {
		this.unick = unick;
	}
	public String getUpoint() {
		return upoint;
	}
	public void setUpoint(String upoint) {
		this.upoint = upoint;
	}
	public String getUhead() {
		return uhead;
	}
	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
	public String getUcouponcount() {
		return ucouponcount;
	}
	public void setUcouponcount(String ucouponcount) {
		this.ucouponcount = ucouponcount;
	}
	public int getUsex() {
		return usex;
	}
	public void setUsex(int usex) {
		this.usex = usex;
	}

}
