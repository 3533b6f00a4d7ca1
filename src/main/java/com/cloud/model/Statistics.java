/*
 * Holds one row of counters plus a creation time, read and written through StatisticsMapper's
 * select, insert and update methods.
 */
package com.cloud.model;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class Statistics {
	private static final long     serialVersionUID = 1L;

	/**
	 * All counters are boxed Integers that start null, so code that adds to them must check for
	 * null before unboxing.
	 */
	private Integer id;
	private Integer addCount;
	private Integer renewCount;
	private Integer renewDay;
	private Integer rkCount;
	private Integer dlCount;
	private Integer ldCount;
	/**
	 * The getter and setter pass the same Date instance through, so later changes to that Date
	 * show up in this object.
	 */
	private Date createTime;

	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setId(Integer id) 
	{
		this.id = id;
	}
	public Integer getId() 
	{
		return id;
	}
	public void setAddCount(Integer addCount)
	{
		this.addCount = addCount;
	}
	public Integer getAddCount() 
	{
		return addCount;
	}
	public void setRenewCount(Integer renewCount) 
	{
		this.renewCount = renewCount;
	}

	public Integer getRenewCount() 
	{
		return renewCount;
	}
	public void setRenewDay(Integer renewDay) 
	{
		this.renewDay = renewDay;
	}

	public Integer getRenewDay() 
	{
		return renewDay;
	}
	public void setRkCount(Integer rkCount)
	{
		this.rkCount = rkCount;
	}

	public Integer getRkCount()
	{
		return rkCount;
	}
	public void setDlCount(Integer dlCount)
	{
		this.dlCount = dlCount;
	}

	public Integer getDlCount() 
	{
		return dlCount;
	}

	public void setLdCount(Integer ldCount)
	{
		this.ldCount = ldCount;
	}

	public Integer getLdCount()
	{
		return ldCount;
	}

	/**
	 * Builds a multi-line description with commons-lang ToStringBuilder, one name and value per
	 * line, reading each field through its getter; null fields print as <null>.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this,ToStringStyle.MULTI_LINE_STYLE)
				.append("id", getId())
				.append("addCount", getAddCount())
				.append("renewCount", getRenewCount())
				.append("renewDay", getRenewDay())
				.append("rkCount", getRkCount())
				.append("dlCount", getDlCount())
				.append("ldCount", getLdCount())
				.append("createTime", getCreateTime())
				.toString();
	}
}
