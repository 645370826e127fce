/*
 * Gson model for one location's ordering settings, mapping each JSON key named in a SerializedName
 * annotation onto a field. Scalar values such as tax, minimum order and delivery range are kept as
 * strings exactly as received, so any number or flag parsing falls to the caller. Business, Pickup
 * and Delivery are nested objects that fill in the same way. The accessors only read or write
 * fields and do no checks, so any key absent from the JSON leaves its field null.
 */
package com.garrivex.dataobject;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are package-private and have no initial values, so Gson fills them by reflection. The
 * JSON keys come from the annotations, and neither field order nor field names affect the mapping.
 */
public class LocationSetting {

	@SerializedName("id")
	String id;

	public Business getBusiness() {
		return business;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}

	/**
	 * Nested object whose fields Gson fills recursively; it is null when the key is absent.
	 */
	@SerializedName("business")
	Business business;

	/**
	 * Kept as the raw string the server sends; nothing here turns it into a boolean.
	 */
	@SerializedName("online_ordering")
	String online_ordering;

	@SerializedName("phonenumber")
	String phonenumber;

	@SerializedName("store_description")
	String store_description;

	@SerializedName("order_type")
	String order_type;

	@SerializedName("order_delivery_type")
	String order_delivery_type;

	@SerializedName("time_zone")
	String time_zone;

	public String getOrder_prepare_and_delivery_time() {
		return order_prepare_and_delivery_time;
	}

	public void setOrder_prepare_and_delivery_time(
			String order_prepare_and_delivery_time) {
		this.order_prepare_and_delivery_time = order_prepare_and_delivery_time;
	}

	public String getTax_percentage() {
		return tax_percentage;
	}

	public void setTax_percentage(String tax_percentage) {
		this.tax_percentage = tax_percentage;
	}

	@SerializedName("order_prepare_and_delivery_time")
	String order_prepare_and_delivery_time;

	/**
	 * A percentage stored as text; callers must parse it before doing any arithmetic.
	 */
	@SerializedName("tax_percentage")
	String tax_percentage;

	public Delivery getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Delivery deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public Pickup getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(Pickup pickupTime) {
		this.pickupTime = pickupTime;
	}

	/**
	 * The JSON key "pickup" feeds pickupTime, so getPickupTime returns the whole Pickup object
	 * with its start, end and partial times, not a single time value.
	 */
	@SerializedName("pickup")
	Pickup pickupTime;

	/**
	 * Likewise, the key "delivery" feeds deliveryTime, which holds a Delivery object.
	 */
	@SerializedName("delivery")
	Delivery deliveryTime;

	/**
	 * Stored as text with no unit attached; delivery_charge_unit is a separate string field.
	 */
	@SerializedName("delivery_range")
	String delivery_range;

	public String getOrder_pickup_time() {
		return order_pickup_time;
	}

	public void setOrder_pickup_time(String order_pickup_time) {
		this.order_pickup_time = order_pickup_time;
	}

	@SerializedName("order_pickup_time")
	String order_pickup_time;

	@SerializedName("delivery_charge_unit")
	String delivery_charge_unit;

	/**
	 * A string, so an absent key gives null rather than zero.
	 */
	@SerializedName("min_order_amount")
	String min_order_amount;

	@SerializedName("geofencing_status")
	String geofencing_status;

	@SerializedName("facebook_login")
	String facebook_login;

	public String getFacebook_login() {
		return facebook_login;
	}

	public void setFacebook_login(String facebook_login) {
		this.facebook_login = facebook_login;
	}

	public String getGeofencing_status() {
		return geofencing_status;
	}

	public void setGeofencing_status(String geofencing_status) {
		this.geofencing_status = geofencing_status;
	}

	public String getTime_zone() {
		return time_zone;
	}

	public void setTime_zone(String time_zone) {
		this.time_zone = time_zone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOnline_ordering() {
		return online_ordering;
	}

	public void setOnline_ordering(String online_ordering) {
		this.online_ordering = online_ordering;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getStore_description() {
		return store_description;
	}

	public void setStore_description(String store_description) {
		this.store_description = store_description;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_delivery_type() {
		return order_delivery_type;
	}

	public void setOrder_delivery_type(String order_delivery_type) {
		this.order_delivery_type = order_delivery_type;
	}

	public String getDelivery_range() {
		return delivery_range;
	}

	public void setDelivery_range(String delivery_range) {
		this.delivery_range = delivery_range;
	}

	public String getDelivery_charge_unit() {
		return delivery_charge_unit;
	}

	public void setDelivery_charge_unit(String delivery_charge_unit) {
		this.delivery_charge_unit = delivery_charge_unit;
	}

	public String getMin_order_amount() {
		return min_order_amount;
	}

	public void setMin_order_amount(String min_order_amount) {
		this.min_order_amount = min_order_amount;
	}
}
