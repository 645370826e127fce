/*
 * Describes one placed order as Gson parses it, both for history rows and for the order-detail
 * reply. Amounts, dates and statuses stay the strings that were received, so callers must parse
 * them before doing arithmetic or comparisons. Only is_favorite and is_rate have setters. These
 * let a screen show a favourite toggle or a submitted rating without reloading the order.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * One placed order: a row of the order history, or the "order" of the order-detail reply.
 */
public class OrderNew {
    /**
     * Server order id, kept as a string.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("location_id")
    private String location_id;
    @SerializedName("location_name")
    private String location_name;
    @SerializedName("status")
    private String status;
    @SerializedName("date")
    private String date;
    @SerializedName("created")
    private String created;
    /**
     * Unparsed time string, stored in whatever format the reply uses.
     */
    @SerializedName("expected_completion")
    private String expected_completion;
    @SerializedName("delivery_type")
    private String delivery_type;
    @SerializedName("order_type")
    private String order_type;
    @SerializedName("payment_status")
    private String payment_status;
    @SerializedName("payment_method")
    private String payment_method;
    /**
     * A single string, not an Address object.
     */
    @SerializedName("delivery_address")
    private String delivery_address;
    @SerializedName("order_note")
    private String order_note;
    @SerializedName("customer_full_name")
    private String customer_full_name;
    @SerializedName("customer_email")
    private String customer_email;
    @SerializedName("customer_contact_number")
    private String customer_contact_number;
    @SerializedName("coupon_code")
    private String coupon_code;
    /**
     * The money fields are strings; a value such as "12.50" must be parsed before a tip or fee is
     * added to it.
     */
    @SerializedName("sub_total")
    private String sub_total;
    @SerializedName("sales_tax")
    private String sales_tax;
    @SerializedName("delivery_fee")
    private String delivery_fee;
    @SerializedName("discount")
    private String discount;
    @SerializedName("tip_amount")
    private String tip_amount;
    @SerializedName("total_amount")
    private String total_amount;
    /**
     * "1" or "0", as a string; is_rate below is an int (1 when rated).
     */
    @SerializedName("is_favorite")
    private String is_favorite;
    @SerializedName("is_rate")
    private int is_rate;
    /**
     * Hours since the order was placed; rating is allowed up to 72.
     */
    @SerializedName("total_hr")
    private double total_hr;

    public String getId() {
        return id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getCreated() {
        return created;
    }

    public String getExpected_completion() {
        return expected_completion;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public String getOrder_note() {
        return order_note;
    }

    public String getCustomer_full_name() {
        return customer_full_name;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public String getCustomer_contact_number() {
        return customer_contact_number;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getSub_total() {
        return sub_total;
    }

    public String getSales_tax() {
        return sales_tax;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTip_amount() {
        return tip_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    /**
     * Lets a screen flip the flag between "1" and "0" locally after toggling a favourite.
     */
    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_rate() {
        return is_rate;
    }

    /**
     * Set to 1 locally once a rating has been submitted, which matches the meaning the server
     * gives the field.
     */
    public void setIs_rate(int is_rate) {
        this.is_rate = is_rate;
    }

    /**
     * Worked example: 80.5 is past the 72-hour limit, while 71.9 is still within it.
     */
    public double getTotal_hr() {
        return total_hr;
    }
}
