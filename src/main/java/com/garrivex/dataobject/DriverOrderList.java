/*
 * Gson model for one order in a driver's list. It holds the customer's name, contact number and
 * nested CustomerAddress, a nested LocationAddress, the order and payment status, and the money
 * fields: subtotal, sales tax, tax percentage, delivery fee and total. It also carries driver_id,
 * order_id and driver_order_id, plus an order status id next to the status text. All scalar values
 * are Strings, and the class computes nothing and leaves each field null when its key is absent.
 */
package com.garrivex.dataobject;

import com.google.gson.annotations.SerializedName;

public class DriverOrderList {

    /**
     * Nested objects are parsed from JSON objects under their keys, and a missing key leaves the
     * reference null, so address lookups need a null check.
     */
    @SerializedName("customer_address")
    private CustomerAddress customerAddress;

    @SerializedName("first_name")
    private String first_name;


    @SerializedName("last_name")
    private String last_name;

    @SerializedName("customer_contact_number")
    private String customer_contact_number;


    @SerializedName("order_status")
    private String order_status;

    /**
     * payment_status stays raw text, because this class defines no allowed values.
     */
    @SerializedName("payment_status")
    private String payment_status;

    @SerializedName("total_amount")
    private String total_amount;

    @SerializedName("location_address")
    private LocationAddress location_address;


    /**
     * The key is matched literally as delievry_fee, and the getter and setter keep that spelling,
     * so both the annotation and callers depend on it.
     */
    @SerializedName("delievry_fee")
    private String delievry_fee;


    @SerializedName("sales_tax")
    private String sales_tax;


    @SerializedName("driver_id")
    private String driver_id;

    @SerializedName("subtotal")
    private String subtotal;

    @SerializedName("order_id")
    private String order_id;


    /**
     * Tax percentage and the amounts are separate text values, and nothing here relates sales_tax
     * to subtotal times the percentage.
     */
    @SerializedName("tax_percentage")
    private String tax_percentage;


    @SerializedName("driver_order_id")
    private String driver_order_id;


    /**
     * Kept apart from order_status, so updating one does not change the other.
     */
    @SerializedName("order_status_id")
    private String order_status_id;

    public String getDriver_order_id() {
        return driver_order_id;
    }

    public void setDriver_order_id(String driver_order_id) {
        this.driver_order_id = driver_order_id;
    }


    public String getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(String order_status_id) {
        this.order_status_id = order_status_id;
    }

    public LocationAddress getLocation_address() {
        return location_address;
    }

    public void setLocation_address(LocationAddress location_address) {
        this.location_address = location_address;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getCustomer_contact_number() {
        return customer_contact_number;
    }

    public void setCustomer_contact_number(String customer_contact_number) {
        this.customer_contact_number = customer_contact_number;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public CustomerAddress getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(CustomerAddress customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getSales_tax() {
        return sales_tax;
    }

    public void setSales_tax(String sales_tax) {
        this.sales_tax = sales_tax;
    }

    public String getDelievry_fee() {
        return delievry_fee;
    }

    public void setDelievry_fee(String delievry_fee) {
        this.delievry_fee = delievry_fee;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTax_percentage() {
        return tax_percentage;
    }

    public void setTax_percentage(String tax_percentage) {
        this.tax_percentage = tax_percentage;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }
}
