/*
 * Gson model for a cart summary: subtotal, discounted subtotal, sales tax, delivery fee and total
 * as Strings, plus the list of CartItemDetails lines. The class computes no totals and only holds
 * what the server sent.
 */
package com.garrivex.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Cart {

    @SerializedName("subtotal")
    String subtotal;

    @SerializedName("subtotal_after_discount")
    String subtotal_after_discount;

    public String getSubtotal_after_discount() {
        return subtotal_after_discount;
    }

    public void setSubtotal_after_discount(String subtotal_after_discount) {
        this.subtotal_after_discount = subtotal_after_discount;
    }

    /**
     * Returns the list parsed from the JSON key cart, or null when that key is absent, so callers
     * should check before iterating.
     */
    public ArrayList<CartItemDetails> getCartItemDetails() {
        return cartItemDetails;
    }

    public void setCartItemDetails(ArrayList<CartItemDetails> cartItemDetails) {
        this.cartItemDetails = cartItemDetails;
    }

    @SerializedName("sales_tax")
    String sales_tax;

    @SerializedName("delivery_fee")
    String delivery_fee;

    /**
     * Amounts are text, so any arithmetic on them needs parsing first.
     */
    @SerializedName("total_amount")
    String total_amount;


    @SerializedName("cart")
    ArrayList<CartItemDetails> cartItemDetails;

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getSales_tax() {
        return sales_tax;
    }

    public void setSales_tax(String sales_tax) {
        this.sales_tax = sales_tax;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
