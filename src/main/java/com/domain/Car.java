/*
 * Mutable holder for one car record, read and written through its getters and setters, with every
 * field boxed so a value the JSON leaves out stays null. Identity rests on id alone: equals and
 * hashCode ignore every other field, so two instances with the same id match in contains, remove
 * or a hash set even when their prices or statuses differ. Because hashCode follows id, changing
 * the id of an instance already inside a hash set leaves it under its old hash.
 */
package com.domain;

import java.util.Objects;

public class Car {
	/**
	 * The only field equals and hashCode read; two cars whose ids are both null count as equal.
	 */
	private Long id;
	private String car_flag;
	private String type;
	private String flag;
	private String tag;
	private String status1;
	private String status2;
	private String nickname;
	private String phone;
	private String icon_url;
	private String banner_url;
	private String brand;
	private String brand_;
	private String number;
	private String license;
	private String content;
	private String unit_;
	/**
	 * Prices mix Integer (price, price_start, price_service, old_price, order_price) and Float
	 * (price_time, price_mile); any of them may be null, and unboxing a null one into arithmetic
	 * throws NullPointerException.
	 */
	private Integer price;
	private Integer price_start;
	private Integer price_service;
	private Float price_time;
	private Float price_mile;
	private Integer old_price;
	private Integer order_price;
	private String color;
	private Integer seat;
	private Float consumption;
	private Float volume;
	private String parts;
	private String car_id;
	private Float purchase_tax;
	private String insurance;
	private String transfer;
	private String statement;
	private Float guarantee;
	/**
	 * A Long like datetime and update_datetime; Datetime.getYMD turns such a millisecond value
	 * into yyyy-MM-dd and needs it non-null, since new Date takes a primitive long.
	 */
	private Long manu_datetime;
	private String address;
	private String problem;
	private Long datetime;
	private Long update_datetime;
	/**
	 * The same pair News carries; NewsActivity sets that pair to a window of rows, 0 to 10 and
	 * then 10 to 20.
	 */
	private Integer count;
	private Integer count_end;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCar_flag() {
		return car_flag;
	}

	public void setCar_flag(String car_flag) {
		this.car_flag = car_flag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getStatus1() {
		return status1;
	}

	public void setStatus1(String status1) {
		this.status1 = status1;
	}

	public String getStatus2() {
		return status2;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrand_() {
		return brand_;
	}

	public void setBrand_(String brand_) {
		this.brand_ = brand_;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUnit_() {
		return unit_;
	}

	public void setUnit_(String unit_) {
		this.unit_ = unit_;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Integer getPrice_start() {
		return price_start;
	}

	public void setPrice_start(Integer price_start) {
		this.price_start = price_start;
	}

	public Integer getPrice_service() {
		return price_service;
	}

	public void setPrice_service(Integer price_service) {
		this.price_service = price_service;
	}

	public Float getPrice_time() {
		return price_time;
	}

	public void setPrice_time(Float price_time) {
		this.price_time = price_time;
	}

	public Float getPrice_mile() {
		return price_mile;
	}

	public void setPrice_mile(Float price_mile) {
		this.price_mile = price_mile;
	}

	public Integer getOld_price() {
		return old_price;
	}

	public void setOld_price(Integer old_price) {
		this.old_price = old_price;
	}

	public Integer getOrder_price() {
		return order_price;
	}

	public void setOrder_price(Integer order_price) {
		this.order_price = order_price;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Integer getSeat() {
		return seat;
	}

	public void setSeat(Integer seat) {
		this.seat = seat;
	}

	public Float getConsumption() {
		return consumption;
	}

	public void setConsumption(Float consumption) {
		this.consumption = consumption;
	}

	public Float getVolume() {
		return volume;
	}

	public void setVolume(Float volume) {
		this.volume = volume;
	}

	public String getParts() {
		return parts;
	}

	public void setParts(String parts) {
		this.parts = parts;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public Float getPurchase_tax() {
		return purchase_tax;
	}

	public void setPurchase_tax(Float purchase_tax) {
		this.purchase_tax = purchase_tax;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getTransfer() {
		return transfer;
	}

	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public Float getGuarantee() {
		return guarantee;
	}

	public void setGuarantee(Float guarantee) {
		this.guarantee = guarantee;
	}

	public Long getManu_datetime() {
		return manu_datetime;
	}

	public void setManu_datetime(Long manu_datetime) {
		this.manu_datetime = manu_datetime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}

	public Long getUpdate_datetime() {
		return update_datetime;
	}

	public void setUpdate_datetime(Long update_datetime) {
		this.update_datetime = update_datetime;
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
		// instanceof is false for null, so equals(null) returns false without reaching the cast; a
		// subclass instance with the same id also matches.
		return o instanceof Car && Objects.equals(id, ((Car) o).id);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null id, which keeps two null-id cars, equal by equals,
		// on equal hashes.
		return Objects.hashCode(id);
	}
}
