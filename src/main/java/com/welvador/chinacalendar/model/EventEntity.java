/*
 * A mutable holder for one calendar event's id, title, start time and description, with no
 * validation; every field starts at zero or null.
 */
package com.welvador.chinacalendar.model;

/**
 * 系统日历中的一条日程
 */
public class EventEntity {
	/**
	 * The event's id, stored as given with no checks.
	 */
	private long id;
	private String title;
	/** 开始时间(毫秒) */
	private long time;
	private String des;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
