/*
 * Holds optime, opdetail, pointvalue and totalCount as Strings, the same fields Point has minus
 * its shead and pointtypename, with no conversion or checks on any of them.
 */
package com.dratador.bean;

public class QianDao {
	private String optime;
	private String opdetail;
	private String pointvalue;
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

}
