/*
 * Carries one record of numeric, time and text fields as a serializable mutable bean, with each
 * field read and written through its own getter and setter pair. The time values are kept as long,
 * while the counts, ids and prices are int. Nothing here checks one field or relates it to
 * another, so a caller can leave any combination of them unset or inconsistent.
 */
package com.dratador.bean;

import java.io.Serializable;

public class Discount implements Serializable {
	
	/**
	 * Fixed version stamp checked when a serialized instance is read back; keeping it at 1L while
	 * fields are added lets older streams still load, with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private int discountId;
	private int exchangetime;
	private int dcount;
	private int did;
	/**
	 * Time values here, like optime, endtime and createtime below, use long, so a number above the
	 * int limit of 2147483647, such as 3000000000, is stored whole.
	 */
	private long dendtime;
	private int dpoint;
	/**
	 * totalCount sits on each instance rather than on a list holder, so every record carries its
	 * own copy, and setting it on one leaves the others unchanged.
	 */
	private int totalCount;
	private String discountcode;
	private String discountname;
	private String shead;
	private long optime;
	private String sname;
	private int disprice; // 抵扣券价格
	private int dstatus; // 抵扣券状态
	private String disdetail;
	private int sid;
	private long endtime;
	private long createtime;
	public int getDiscountId() {
		return discountId;
	}
	public void setDiscountId(int discountId) {
		this.discountId = discountId;
	}

	public int getExchangetime() {
		return exchangetime;
	}

	public void setExchangetime(int exchangetime) {
		this.exchangetime = exchangetime;
	}

	public int getDcount() {
		return dcount;
	}

	public void setDcount(int dcount) {
		this.dcount = dcount;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public long getDendtime() {
		return dendtime;
	}

	public void setDendtime(long dendtime) {
		this.dendtime = dendtime;
	}

	public int getDpoint() {
		return dpoint;
	}

	public void setDpoint(int dpoint) {
		this.dpoint = dpoint;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getDiscountcode() {
		return discountcode;
	}

	public void setDiscountcode(String discountcode) {
		this.discountcode = discountcode;
	}

	public String getDiscountname() {
		return discountname;
	}

	public void setDiscountname(String discountname) {
		this.discountname = discountname;
	}

	public String getShead() {
		return shead;
	}

	public void setShead(String shead) {
		this.shead = shead;
	}

	public long getOptime() {
		return optime;
	}

	public void setOptime(long optime) {
		this.optime = optime;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public int getDisprice() {
		return disprice;
	}

	public void setDisprice(int disprice) {
		this.disprice = disprice;
	}

	public String getDisdetail() {
		return disdetail;
	}

	public void setDisdetail(String disdetail) {
		this.disdetail = disdetail;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getDstatus() {
		return dstatus;
	}

	public void setDstatus(int dstatus) {
		this.dstatus = dstatus;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	
}
