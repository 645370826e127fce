/*
 * One flat model with many public fields covering ordering, payment, delivery, account and review
 * data, plus a nested responseData of type ResponseDataNew. Unannotated fields take their own
 * names as JSON keys under Gson's default naming, so renaming a field changes the key that is
 * sent. With Gson's default settings null fields are skipped on output, so unset String fields are
 * omitted. The primitive fields payment_through, save_card, is_container_app and order_source_id
 * are always written, as 0 or false when unset.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class CartRequest
{
    public int payment_through;
    public boolean save_card;
    public String total_amount;
    public String cvv;
    public String nonce;
    public String app_type;
    public String chain_app_keyword;
    public String message;
    public String time_zone;
    public String authtoken;
    public String order_type;
    public String order_id;
    public String customer_id;
    public String delivery_fee;
    public String discount;
    public String name;
    public String user_id;
    public String user_type;
    public String contact_number;
    public String coupon_id;
    public String subject;
    public String coupon_code;
    public String advance_order_date;
    public String delivery_time;
    public String day;
    public String restaurant_id;
    public String location_id;
    public String mode;
    public String payment_profile_id;
    public String add_notes;
    public String delivery_address;
    public String order_delivery_type;
    public String delivery_type;
    public String unique_keyword;
    public String pricing;
    public String twitter_id;
    public String email;
    public String facebook_id;
    public String last_name;
    public String sub_total;
    public String delivery_address_id;
    public String first_name;
    public String reward_id;
    public String available_points;
    public String unique_id;
    /**
     * Coordinates are strings here, so the caller formats the numbers, and a null value is omitted
     * rather than sent as zero.
     */
    public String customer_lat;
    public String customer_long;
    public String address_lat;
    public String address_long;
    public String tip_amount;
    public String sales_tax;
    public String payment_gateway;
    public String payment_method;
    public String radius;
    public String sort_by;
    public String transaction_id;
    public String slug;
    public String device_type;
    public String item_id;
    public String device_token;
    public String unique_device_identifier;
    public String login_emailNcell;
    /**
     * password, confirm_password, old_password and new_password are independent strings, and
     * nothing here checks that they match.
     */
    public String password;
    public String confirm_password;
    public String old_password;
    public String new_password;
    public String token_for_business;
    public String tax_percentage;
    public String min_order_amount;
    public String food_quality;
    public String service_quality;
    public String review;
    public String minimum_points;
    public String order_pickup_time;
    public String storehours_type;
    public String early_closing_status;
    public String early_closing_message;
    public boolean is_container_app;
    public String delivery_zipcode;
    public String delivery_city;
    public String delivery_state;
    public String delivery_lat;
    public String delivery_long;
    public String delivery_country;
    public String country_id;
    public String onesignal_userid;
    public String order_prepare_and_delivery_time;
    public int order_source_id;

    @SerializedName("responseData")
    public ResponseDataNew responseData;

    public String res_order_type;
    public String expected_completion;
    public String driver_id;
}
