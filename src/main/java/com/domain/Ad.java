/*
 * Mutable holder for one ad record, filled and read through its getters and setters; every field
 * is a boxed type, so a value the JSON leaves out stays null. count and count_end are the same
 * pair News carries, which NewsActivity sets as the row window of a query.
 */
package com.domain;

public class Ad {
	private Long id;
	private String ad_content_url;
	private String ad_icon_url;
	private String status;
	private Long datetime;
	private Integer count;
	private Integer count_end;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAd_content_url() {
		return ad_content_url;
	}

	public void setAd_content_url(String ad_content_url) {
		this.ad_content_url = ad_content_url;
	}

	public String getAd_icon_url() {
		return ad_icon_url;
	}

	public void setAd_icon_url(String ad_icon_url) {
		this.ad_icon_url = ad_icon_url;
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
