/*
 * Mutable holder for one notice, filled from the back-end's JSON array and shown by NewsActivity's
 * rows. count and count_end carry no notice data: NewsActivity sets only them on an otherwise
 * empty News to send the row window of a query.
 */
package com.domain;

public class News {
	private Long id;
	private String title;
	private String content;
	private String phone;
	private String status;
	/**
	 * NewsActivity formats this with Datetime.getYMD, which needs a non-null value.
	 */
	private Long datetime;
	private Integer count;
	private Integer count_end;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCount_end() {
		return count_end;
	}

	public void setCount_end(Integer count_end) {
		this.count_end = count_end;
	}
}
