/*
 * Holds a url string and a description string as a mutable pair, both null until set.
 */
package com.dratador.bean;

public class Img {
	
	String i_url;
	String i_des;
	public String getI_url() {
		return i_url;
	}
	public void setI_url(String i_url) {
		this.i_url = i_url;
	}
	public String getI_des() {
		return i_des;
	}
	public void setI_des(String i_des) {
		this.i_des = i_des;
	}
	
}
