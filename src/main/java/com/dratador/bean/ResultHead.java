/*
 * Reply head parsed by Gson; callers treat error_code 0 as success.
 */
package com.dratador.bean;

public class ResultHead {
	private int error_code;
	private String error_msg;

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

}
