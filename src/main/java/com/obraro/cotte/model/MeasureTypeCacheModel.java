/*
 * Maps one cached record to a SQLite table through xUtils DbUtils annotations. @Table names the
 * table, @Id marks id as the key column, and each @Column ties a field to the column named in its
 * annotation. id and figuretype also carry @NotNull, so their columns are created NOT NULL and
 * figuretype must be set before an instance is saved. The getters and setters only move values in
 * and out; saving and loading go through DbUtils, not this class.
 */
package com.obraro.cotte.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 上门量体缓存信息（预约服务）
 * 保存员工信息
 */
@Table(name="MeasureTypeCacheModel")
public class MeasureTypeCacheModel implements Serializable { 
	
	//标识
	@Id
	@NotNull
	private int id;
	//服务项目类型
	@Column(column="figuretype")
	@NotNull
	private String figuretype;
	/**
	 * Column names match field names but are set explicitly. Renaming a field leaves its stored
	 * column unchanged, while editing a column string makes the class stop matching tables created
	 * under the old name.
	 */
	@Column(column="goodName")
	private String goodName;
	//名字
	@Column(column="realname")
	private String realname;
	//id
	@Column(column="figureid")
	private String figureid;
	//电话
	@Column(column="phone")
	private String phone;
	/**
	 * timepart and dateline hold date and time values as text, while datetime is a long. The class
	 * never derives one from the other, so callers must set both to keep them consistent.
	 */
	@Column(column="timepart")
	private String timepart;
	@Column(column="dateline")
	private String dateline;
	@Column(column="region")
	private String region;
	@Column(column="serveid")
	private String serveid;
	/**
	 * datetime is the only long among the columns and defaults to 0 when never set, so 0 cannot be
	 * told apart from a missing value.
	 */
	@Column(column="datetime")
	private long datetime;
	//预约地址
	@Column(column="servename")
	private String servename;
	//师傅名字
	@Column(column="figurername")
	private String figurername;
	//师傅id
	@Column(column="figurerid")
	private String figurerid;
	public String getServename() {
		return servename;
	}
	public void setServename(String servename) {
		this.servename = servename;
	}
	public String getFigurername() {
		return figurername;
	}
	public void setFigurername(String figurername) {
		this.figurername = figurername;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFiguretype() {
		return figuretype;
	}
	public void setFiguretype(String figuretype) {
		this.figuretype = figuretype;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTimepart() {
		return timepart;
	}
	public void setTimepart(String timepart) {
		this.timepart = timepart;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getServeid() {
		return serveid;
	}
	public void setServeid(String serveid) {
		this.serveid = serveid;
	}
	public String getFigurerid() {
		return figurerid;
	}
	public void setFigurerid(String figurerid) {
		this.figurerid = figurerid;
	}
	public String getFigureid() {
		return figureid;
	}
	public void setFigureid(String figureid) {
		this.figureid = figureid;
	}
	public long getDatetime() {
		return datetime;
	}
	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}	
}
