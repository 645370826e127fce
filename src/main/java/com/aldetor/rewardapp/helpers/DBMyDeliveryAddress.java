/*
 * Creates and versions the local SQLite database that holds the Delivery_Address table. The
 * constructor names the database file at version 1. onCreate runs TABLE_CREATE when the file is
 * first built, and onUpgrade drops the table and then recreates it.
 */
package com.aldetor.rewardapp.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBMyDeliveryAddress extends SQLiteOpenHelper {
    /**
     * The trailing numbers give each column's position in the table.
     */
    public static final String TABLE_CREATE = "CREATE TABLE if not exists Delivery_Address (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +  //0
            "AddressId TEXT," +//1
            "AddressName TEXT," +//2
            "StreetAddressOne TEXT," +//3
            "StreetAddressTwo TEXT," +//4
            "Country_Id TEXT," +//5
            "State_Id TEXT," +//6
            "City TEXT," +//7
            "Zipcode TEXT," +//8
            "Address_Lat TEXT," +//9
            "Address_Long TEXT" +//10
            ")";
    public static final String TAG = DBMyDeliveryAddress.class.getSimpleName();

    public DBMyDeliveryAddress(Context context) {
        super(context, "Effortless_Reward_App_MyDeliveryAddressDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored address, so the table comes back empty.
        db.execSQL("DROP TABLE IF EXISTS " + "Delivery_Address");
        db.execSQL(TABLE_CREATE);
    }
}
