/*
 * Holds one entry's text, int star value, nickname and int create value in package-private fields,
 * which same-package code can read or write without going through the accessors.
 */
package com.dratador.bean;

public class History {
	String a_detail;
	int a_star;
	String m_nick;
	int create;
	public String getA_detail() {
		return a_detail;
	}
	public void setA_detail(String a_detail) {
		this.a_detail = a_detail;
	}
	public int getA_star() {
		return a_star;
	}
	public void setA_star(int a_star) {
		this.a_star = a_star;
	}
	public String getM_nick() {
		return m_nick;
	}
	public void setM_nick(String m_nick) {
		this.m_nick = m_nick;
	}
	public int getCreate() {
		return create;
	}
	public void setCreate(int create) {
		this.create = create;
	}

}
