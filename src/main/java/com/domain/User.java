/*
 * Mutable holder for one user account, every field boxed so anything the JSON omits stays null.
 * equals and hashCode look at id alone, so two copies of the same account match in a list or hash
 * set whatever their other fields say, and two users with null ids match each other. Changing the
 * id of a User already held in a hash set strands it under its old hash.
 */
package com.domain;

import java.util.Objects;

public class User {
	private Long id;
	private String phone;
	private String password;
	private String email;
	private String type;
	private String nickname;
	private String sex;
	private String district;
	private String icon_url;
	/**
	 * A Long like the other datetimes; Datetime.getYMD formats such millisecond values as
	 * yyyy-MM-dd.
	 */
	private Long register_datetime;
	private Integer count;
	private Integer count_end;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public Long getRegister_datetime() {
		return register_datetime;
	}

	public void setRegister_datetime(Long register_datetime) {
		this.register_datetime = register_datetime;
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

	/** Lists drop the server's copy of a record, so two copies are equal when their ids are. */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without reaching the cast.
		return o instanceof User && Objects.equals(id, ((User) o).id);
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null id, in step with equals treating null ids as equal.
		return Objects.hashCode(id);
	}
}
