/*
 * A plain holder that HpsTokenService reads through its getters when it builds the token request;
 * nothing here checks the values.
 */
package com.garrivex.heartland;

/**
 * The card data sent to the Heartland token service.
 */
public class HpsCreditCard {

    private String number;
    /**
     * Sent as exp_month exactly as set, with no range check.
     */
    private int expMonth;
    private int expYear;
    /**
     * Sent under the key cvc.
     */
    private String cvv;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }
}
