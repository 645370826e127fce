/*
 * One flat request body shared by many calls, with fields named for user, login, review, order,
 * payment, delivery, reward and coupon data. A caller sets only the fields its call needs, and
 * unset String fields stay null. Only responseData has an explicit JSON name; every other key is
 * the field name itself.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class CartRequest {
	public String first_name;
	public String last_name;
	public String email;
	public String sales_tax;
	public String name;
	public String advance_order_date;
	public String delivery_time;
	public String day;
	public String expected_completion;
	public String early_closing_message;
	public String early_closing_status;
	public String contact_number;
	public String mode;
	/**
	 * Both password fields are plain strings, and nothing here checks that they match.
	 */
	public String password;
	public String confirm_password;
	public String onesignal_userid;
	public String facebook_id;
	public String twitter_id;
	public String sort_by;
	public String message;
	/**
	 * The one annotated field; its key matches the field name and is read into a ResponseDataNew.
	 */
	@SerializedName("responseData") public ResponseDataNew responseData;
	public String review;
	public String food_quality;
	public String service_quality;
	public String subject;
	public String radius;
	public String unique_id;
	public String authtoken;
	public String customer_id;
	public String customer_lat;
	public String customer_long;
	public String user_id;
	public String slug;
	public String user_type;
	/**
	 * Primitive, so it is 0 rather than null when unset and always carries a value.
	 */
	public int order_source_id;
	public String restaurant_id;
	public String device_type;
	public String delivery_type;
	public String delivery_address_id;
	public String order_type;
	public String payment_profile_id;
	public String delivery_address;
	public String payment_method;
	public String nonce;
	public String unique_keyword;
	public String order_id;
	public String transaction_id;
	/**
	 * Like order_source_id, an int that defaults to 0.
	 */
	public int payment_through;
	public String tip_amount;
	public String total_amount;
	public String pricing;
	public String login_emailNcell;
	public String country_id;
	public String payment_gateway;
	public String token_for_business;
	public String location_id;
	public String device_token;
	public String add_notes;
	/**
	 * A boolean, so it is false unless set.
	 */
	public boolean save_card;
	public String available_points;
	public String minimum_points;
	public String reward_id;
	public String order_delivery_type;
	public String order_pickup_time;
	public String order_prepare_and_delivery_time;
	public String address_lat;
	public String address_long;
	public String delivery_country;
	public String old_password;
	public String new_password;
	public String delivery_lat;
	public String delivery_long;
	public String delivery_city;
	public String delivery_state;
	public String delivery_fee;
	public String driver_id;
	public String storehours_type;
	public String min_order_amount;
	public String item_id;
	public String sub_total;
	public String cvv;
	public String discount;
	public String delivery_zipcode;
	public String tax_percentage;
	public String coupon_id;
	public String coupon_code;
	public String time_zone;
	public String unique_device_identifier;
	public String res_order_type;

	public String app_type;
	public String chain_app_keyword;
	/**
	 * A boolean that defaults to false, unlike the String fields above it.
	 */
	public boolean is_container_app;
}
