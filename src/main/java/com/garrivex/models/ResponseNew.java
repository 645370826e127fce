package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseNew {

    @SerializedName("description")
    public String description;

    @SerializedName("Restaurant")
    public Restaurant restaurant;

    /**
     * Key "Cart" (capital C) fills this CartNew object; the lowercase "cart" key further down is a
     * different key and fills the OrderDetail list instead, since Gson matches names
     * case-sensitively.
     */
    @SerializedName("Cart")
    public CartNew cartCount;

    @SerializedName("order")
    private OrderNew order;

    /**
     * The field shares its type's name; in expressions such as the setter's assignment the simple
     * name means the field, so OrderStatus = orderStatus stores into it.
     */
    @SerializedName("OrderStatus")
    private OrderStatus OrderStatus;

    @SerializedName("Customer")
    private Customer Customer;

    /**
     * Key OrderDetail maps here under a different Java name, so access goes through
     * getLiOrderDetail.
     */
    @SerializedName("OrderDetail")
    private List<OrderDetail> liOrderDetail;

    /**
     * Point totals arrive as Strings here, and the nested Points object carries fields under the
     * same key names.
     */
    @SerializedName("earned_points")
    private String earned_points;

    @SerializedName("used_points")
    private String used_points;

    @SerializedName("available_points")
    private String available_points;

    @SerializedName("locations")
    private List<Location> locations;

    @SerializedName("DeliveryAddresses")
    private List<Address> DeliveryAddresses;

    @SerializedName("cart")
    public List<OrderDetail> cart;

    /**
     * Monetary amounts stay Strings as sent; callers parse them before doing arithmetic.
     */
    @SerializedName("delivery_fee")
    public String delivery_fee;

    @SerializedName("sales_tax")
    public String sales_tax;

    @SerializedName("subtotal")
    public String subtotal;

    @SerializedName("total_amount")
    public String total_amount;

    @SerializedName("locationSettings")
    public LocationSettingNew locationSettings;

    @SerializedName("item_details")
    public List<ItemDetails> item_details;

    /**
     * 0 when the key is absent, indistinguishable from a sent 0.
     */
    @SerializedName("cart_count")
    public int cart_count;

    @SerializedName("unique_order_id")
    public String unique_order_id;

    @SerializedName("location_id")
    public String location_id;

    @SerializedName("location_name")
    public String location_name;

    @SerializedName("paymentSettings")
    public PaymentSettings paymentSettings;

    /**
     * The same key also appears inside paymentSettings; the two are mapped independently.
     */
    @SerializedName("auth_payment_profile")
    public boolean auth_payment_profile;

    @SerializedName("discount_amount")
    public String discount_amount;

    @SerializedName("quantity")
    public String quantity;

    @SerializedName("Menugroup")
    public List<MenuGroup> menuGroup;

    @SerializedName("title")
    public String title;

    @SerializedName("about_us")
    public About about_us;
    @SerializedName("url")
    public String url;
    /**
     * Private, unlike the public version next to it; read it via getStatus. 0 when absent.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("version")
    public int version;

    @SerializedName("program_name")
    private String program_name;

    @SerializedName("reward")
    private List<Rewards> reward;

    @SerializedName("Points")
    private Points points;

    @SerializedName("QR_code_url")
    private String QR_code_url;


    /**
     * Getters return the stored reference itself, so a list obtained here can be changed by the
     * caller and the change shows in this object.
     */
    public OrderNew getOrder() {
        return order;
    }

    public void setOrder(OrderNew order) {
        this.order = order;
    }

    public OrderStatus getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        OrderStatus = orderStatus;
    }

    public Customer getCustomer() {
        return Customer;
    }

    /**
     * Like the OrderStatus setter, this assigns the field named Customer, not the type.
     */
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
