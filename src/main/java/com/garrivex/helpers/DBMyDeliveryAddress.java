package com.garrivex.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This helper creates the table for storing the Delivery Address in Database
 */
public class DBMyDeliveryAddress extends SQLiteOpenHelper {

    public static final String TAG = DBMyDeliveryAddress.class.getSimpleName();

    //Table creation
    public static final String TABLE_CREATE = "CREATE TABLE if not exists Delivery_Address ("
            // Unique id - id assigned to each delivery address
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            // Address id - id of the address on the server
            + "AddressId TEXT,"
            // Address name
            + "AddressName TEXT,"
            // Address line 1
            + "StreetAddressOne TEXT,"
            // Address line 2
            + "StreetAddressTwo TEXT,"
            // Country Id -The id of the country i.e "77"
            + "Country_Id TEXT,"
            // State id -The id of the State i.e "58"
            + "State_Id TEXT,"
            // City name
            + "City TEXT,"
            // zip code
            + "Zipcode TEXT,"
            // Address latitude
            + "Address_Lat TEXT,"
            // Address longitude
            + "Address_Long TEXT"
            // Closing the query
            + ")";

    public DBMyDeliveryAddress(Context context) {
        // Schema version 1; raising it runs onUpgrade, which discards every stored address.
        super(context, "Garrivex_MyDeliveryAddressDB", null, 1);
    }

    //this creates a table if there is no table in database
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only runs when the database file does not yet exist; the "if not exists" guard also lets
        // isDeliveryAddressStored reuse the same statement.
        db.execSQL(TABLE_CREATE);
    }


    /**
     * Drop-and-recreate keeps no rows across a version change, so any stored address must be
     * fetched again from the server.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //this drops the table if there is a upgrade in database version
        db.execSQL("DROP TABLE IF EXISTS Delivery_Address");
        db.execSQL(TABLE_CREATE);
    }
}
