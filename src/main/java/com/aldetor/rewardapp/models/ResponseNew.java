/*
 * Catch-all Gson body shared by many replies: each call fills only the keys it sends, and every
 * other field keeps Java's default of null, 0 or false. It mixes store data (Restaurant, menu
 * groups, locations, settings), order data (order, status, customer, details, cart), loyalty data
 * (points, rewards) and checkout totals kept as strings. Public fields are read directly; the
 * private ones go through the getter and setter pairs below.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseNew {

    /**
     * Private, reached only through getQR_code_url and setQR_code_url at the end of the class.
     */
    @SerializedName("QR_code_url")
    private String QR_code_url;

    @SerializedName("paymentSettings")
    public PaymentSettings paymentSettings;

    @SerializedName("Restaurant")
    public Restaurant restaurant;

    /**
     * The JSON key is the capitalised Menugroup; Gson matches keys case-sensitively, so a
     * differently cased key leaves this null.
     */
    @SerializedName("Menugroup")
    public List<MenuGroup> menuGroup;

    @SerializedName("locationSettings")
    public LocationSettingNew locationSettings;

    @SerializedName("location_id")
    public String location_id;

    /**
     * An int, so an absent version reads as 0.
     */
    @SerializedName("version")
    public int version;

    @SerializedName("locations")
    private List<Location> locations;

    @SerializedName("DeliveryAddresses")
    private List<Address> DeliveryAddresses;

    @SerializedName("status")
    private int status;

    @SerializedName("order")
    private OrderNew order;

    /**
     * The field shares its type's name; where used as a value inside this class the name resolves
     * to the field, which is why setOrderStatus can assign it without this.
     */
    @SerializedName("OrderStatus")
    private OrderStatus OrderStatus;

    @SerializedName("Customer")
    private Customer Customer;

    /**
     * The OrderDetail key lands in liOrderDetail, read through getLiOrderDetail.
     */
    @SerializedName("OrderDetail")
    private List<OrderDetail> liOrderDetail;

    /**
     * Top-level point totals, separate from the nested Points object under the Points key; Gson
     * fills each from its own keys.
     */
    @SerializedName("earned_points")
    private String earned_points;

    @SerializedName("used_points")
    private String used_points;

    @SerializedName("available_points")
    private String available_points;

    @SerializedName("location_name")
    public String location_name;

    @SerializedName("program_name")
    private String program_name;

    @SerializedName("reward")
    private List<Rewards> reward;

    @SerializedName("Points")
    private Points points;

    @SerializedName("cart_count")
    public int cart_count;

    /**
     * Keys Cart and cart differ only in case and are distinct to Gson: Cart fills this CartNew
     * object, while cart fills the OrderDetail list below.
     */
    @SerializedName("Cart")
    public CartNew cartCount;

    @SerializedName("about_us")
    public About about_us;

    /**
     * Boolean, so absence reads as false; PaymentSettings carries a field under the same key name.
     */
    @SerializedName("auth_payment_profile")
    public boolean auth_payment_profile;

    @SerializedName("url")
    public String url;

    /**
     * Checkout money amounts stay as strings; parse them before doing arithmetic.
     */
    @SerializedName("subtotal")
    public String subtotal;

    @SerializedName("sales_tax")
    public String sales_tax;

    @SerializedName("unique_order_id")
    public String unique_order_id;

    @SerializedName("item_details")
    public List<ItemDetails> item_details;

    @SerializedName("cart")
    public List<OrderDetail> cart;

    @SerializedName("delivery_fee")
    public String delivery_fee;

    @SerializedName("discount_amount")
    public String discount_amount;

    @SerializedName("total_amount")
    public String total_amount;

    @SerializedName("quantity")
    public String quantity;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    public OrderNew getOrder() {
        return order;
    }

    public void setOrder(OrderNew order) {
        this.order = order;
    }

    public OrderStatus getOrderStatus() {
        return OrderStatus;
    }

    /**
     * Assigns the field directly; the parameter name differs only in case, so no this qualifier is
     * needed.
     */
    public void setOrderStatus(OrderStatus orderStatus) {
        OrderStatus = orderStatus;
    }

    public Customer getCustomer() {
        return Customer;
    }

    public void setCustomer(Customer customer) {
        Customer = customer;
    }

    public List<OrderDetail> getLiOrderDetail() {
        return liOrderDetail;
    }

    public void setLiOrderDetail(List<OrderDetail> liOrderDetail) {
        this.liOrderDetail = liOrderDetail;
    }

    public String getEarned_points() {
        return earned_points;
    }

    public void setEarned_points(String earned_points) {
        this.earned_points = earned_points;
    }

    public String getUsed_points() {
        return used_points;
    }

    public void setUsed_points(String used_points) {
        this.used_points = used_points;
    }

    public String getAvailable_points() {
        return available_points;
    }

    public void setAvailable_points(String available_points) {
        this.available_points = available_points;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public List<Address> getDeliveryAddresses() {
        return DeliveryAddresses;
    }

    public void setDeliveryAddresses(List<Address> deliveryAddresses) {
        DeliveryAddresses = deliveryAddresses;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public List<Rewards> getReward() {
        return reward;
    }

    public void setReward(List<Rewards> reward) {
        this.reward = reward;
    }

    public Points getPoints() {
        return points;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public String getQR_code_url() {
        return QR_code_url;
    }

    public void setQR_code_url(String QR_code_url) {
        this.QR_code_url = QR_code_url;
    }
}
