/*
 * One catch-all model for several replies and one request. Gson fills whichever keys a reply
 * carries and leaves the rest null, so a caller reads only the getters that belong to its call.
 * Those are the address fields after saving an address, the profile fields for the profile, and
 * storehours, order, favorites, Restaurant or DeliveryAddresses for the list replies. For the
 * profile update, the profile setters and the public request fields are filled and the object is
 * serialised. Null fields are left out of that JSON, because Gson skips nulls by default.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shared payload of the replies wrapped in OrderResponseMain (profile, addresses, order history,
 * store hours, favourites, restaurant lists), and the body of the profile update; each reply fills
 * only its own fields.
 */
public class OrderResponse {
    /**
     * Request-only fields, sent under their own names.
     */
    public String authtoken;
    /**
     * These fields are unannotated, so Gson uses their Java names as the JSON keys.
     */
    public String restaurant_id;
    public String customer_id;

    /**
     * The saved address of the add/edit address reply.
     */
    @SerializedName("id")
    private String id;
    /**
     * The address name; any reply that carries a "name" key fills this same field.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("street_address1")
    private String street_address1;
    @SerializedName("street_address2")
    private String street_address2;
    @SerializedName("country_id")
    private String country_id;
    @SerializedName("state_id")
    private String state_id;
    @SerializedName("city")
    private String city;
    @SerializedName("zip")
    private String zip;
    @SerializedName("address_lat")
    private String address_lat;
    /**
     * Coordinates are strings here too, as in Address.
     */
    @SerializedName("address_long")
    private String address_long;

    /**
     * The profile; also what the profile update sends. The notification flags are "1" or "0".
     */
    @SerializedName("first_name")
    private String first_name;
    /**
     * Like the other profile fields, this has a setter because the update request is built from
     * this class.
     */
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("email")
    private String email;
    @SerializedName("contact_number")
    private String contact_number;
    /**
     * Birthday and anniversary stay the raw strings exchanged with the server; no date parsing
     * happens here.
     */
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("anniversary")
    private String anniversary;
    @SerializedName("email_notification")
    private String email_notification;
    /**
     * A notification toggle sets this to the string "1" or "0", not to a boolean.
     */
    @SerializedName("text_notification")
    private String text_notification;

    /**
     * Time slots of the store-hours reply.
     */
    @SerializedName("storehours")
    private List<String> storehours;
    /**
     * Rows of the order-history reply.
     */
    @SerializedName("order")
    private List<OrderNew> order;
    /**
     * The favourites list; each entry is parsed into a Favorites object with its own fields.
     */
    @SerializedName("favorites")
    private List<Favorites> favorites;

    /**
     * Capitalised keys as in ResponseNew ("Restaurant", "DeliveryAddresses").
     */
    @SerializedName("Restaurant")
    private List<Restaurant> liRestaurant;
    /**
     * Uses the same element type as Address, so these entries share its getters and its local
     * dataBaseId.
     */
    @SerializedName("DeliveryAddresses")
    private List<Address> myDeliveryAddress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreet_address1() {
        return street_address1;
    }

    public String getStreet_address2() {
        return street_address2;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getState_id() {
        return state_id;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getAddress_lat() {
        return address_lat;
    }

    public String getAddress_long() {
        return address_long;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getEmail_notification() {
        return email_notification;
    }

    public void setEmail_notification(String email_notification) {
        this.email_notification = email_notification;
    }

    public String getText_notification() {
        return text_notification;
    }

    public void setText_notification(String text_notification) {
        this.text_notification = text_notification;
    }

    /**
     * Returns null, not an empty list, when the reply has no "storehours" key; the same holds for
     * every list getter below.
     */
    public List<String> getStorehours() {
        return storehours;
    }

    public List<OrderNew> getOrder() {
        return order;
    }

    public List<Favorites> getFavorites() {
        return favorites;
    }

    public List<Restaurant> getLiRestaurant() {
        return liRestaurant;
    }

    public List<Address> getMyDeliveryAddress() {
        return myDeliveryAddress;
    }
}
