/*
 * Holds one code and name pair as a mutable bean; the int code reads 0 and the name reads null
 * until their setters run.
 */
package com.dratador.bean;

public class Areacounty {
	private int areacounty_code;
	private String areacounty_name;
	public int getAreacounty_code() {
		return areacounty_code;
	}
	public void setAreacounty_code(int areacounty_code) {
		this.areacounty_code = areacounty_code;
	}
	public String getAreacounty_name() {
		return areacounty_name;
	}
	public void setAreacounty_name(String areacounty_name) {
		this.areacounty_name = areacounty_name;
	}

	
}
