/*
 * Holds one row in which every field, including pointvalue and totalCount, is a String, so callers
 * must parse before adding values; an unparsed "10" plus "5" concatenates to "105".
 */
package com.dratador.bean;

public class Point {
	private String optime;
	private String opdetail;
	private String shead;
	private String pointtypename;
	private String pointvalue;
	/**
	 * totalCount is stored per row as text and is not derived from pointvalue or any other field
	 * here.
	 */
	private String totalCount;
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	public String getPointvalue() {
		return pointvalue;
	}
	public void setPointvalue(String pointvalue) {
		this.pointvalue = pointvalue;
	}
	public String getPointtypename() {
		return pointtypename;
	}
	public void setPointtypename(String pointtypename) {
		this.pointtypename = pointtypename;
	}
	public String getOptime() {
		return optime;
	}
	public void setOptime(String optime) {
		this.optime = optime;
	}
	public String getOpdetail() {
		return opdetail;
	}
	public void setOpdetail(String opdetail) {
		this.opdetail = opdetail;
	}
	public String getShead() {
		return shead;
	}
	public void setShead(String shead) {
		this.shead = shead;
	}
	

}
