/*
 * Wraps the delivery-address SQLite table defined by DBMyDeliveryAddress, turning Address objects
 * into rows and back. The constructor only builds the helper. open() must run first because it
 * fills the sqLiteDatabase field that every other method reads, and after close() it must be
 * called again before further use. Rows carry two ids: the local _id, used by
 * getDeliveryAddressDetails and deleteDeliveryAddress, and the server AddressId, used by
 * updateDeliveryAddress. deleteAllDelvieryAddress drops the table itself, and
 * isDeliveryAddressStored is where the table gets recreated.
 */
package com.garrivex.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrivex.models.Address;

import java.util.ArrayList;
import java.util.List;

public class DBOperations {
    public final static String TAG = DBOperations.class.getSimpleName();
    /**
     * Helper that owns the database file; both getWritableDatabase and close go through it.
     */
    private SQLiteOpenHelper dbHandler;
    /**
     * Null until open() is called, so any query method used before that throws a
     * NullPointerException.
     */
    private SQLiteDatabase sqLiteDatabase;

    public DBOperations(Context context) {

        dbHandler = new DBMyDeliveryAddress(context);
    }

    /**
     * This is to open the database.
     */

    public void open() {
        Log.i(TAG, "Database Opened");
        // On first use getWritableDatabase creates the database file and runs
        // DBMyDeliveryAddress.onCreate; later calls reuse the existing file.
        sqLiteDatabase = dbHandler.getWritableDatabase();
    }

    /**
     * This is to close the database.
     */
    public void close() {
        Log.i(TAG, "Database Closed");
        // Closing the helper closes the connection held in sqLiteDatabase, but the field still
        // points at it, so open() must be called again before any other method.
        dbHandler.close();
    }

    /**
     * Stores a delivery address.
     */
    public boolean addMyDeliveryAddress(Address mAddress) {

        // _id is left out so SQLite assigns the next AUTOINCREMENT value; nothing checks whether
        // this AddressId is already stored, so one server address can end up in two rows.
        ContentValues values = new ContentValues();
        values.put("AddressId", mAddress.getId());
        values.put("AddressName", mAddress.getName());
        values.put("StreetAddressOne", mAddress.getStreet_address1());
        values.put("StreetAddressTwo", mAddress.getStreet_address2());
        values.put("Country_Id", mAddress.getCountry_id());
        values.put("State_Id", mAddress.getState_id());
        values.put("City", mAddress.getCity());
        values.put("Zipcode", mAddress.getZip());
        values.put("Address_Lat", mAddress.getAddress_lat());
        values.put("Address_Long", mAddress.getAddress_long());

        // insert returns the new row id, or -1 when it fails. For example, the first row in an
        // empty table gets 1, which gives true, while -1 gives false.
        long result = sqLiteDatabase.insert("Delivery_Address", null, values);

        return result >= 0;
    }

    /**
     * Fetches the delivery address stored under the given database id.
     */
    public Address getDeliveryAddressDetails(long id) {
        // The id is bound as text, so 42 becomes "42"; because _id is the primary key, at most one
        // row matches.
        Cursor cursor = sqLiteDatabase.query("Delivery_Address", null, "_id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null) {
            // With no matching row there is nothing to read, so null is returned. The cursor is
            // otherwise never closed.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

        }
        // The cursor now sits on the single matching row, and every column is looked up by name,
        // so the column order in TABLE_CREATE does not matter here.
        Address addr = new Address();
        addr.setDataBaseId(cursor.getLong(cursor.getColumnIndex("_id")));
        addr.setId(cursor.getString(cursor.getColumnIndex("AddressId")));
        addr.setName(cursor.getString(cursor.getColumnIndex("AddressName")));
        addr.setStreet_address1(cursor.getString(cursor.getColumnIndex("StreetAddressOne")));
        addr.setStreet_address2(cursor.getString(cursor.getColumnIndex("StreetAddressTwo")));
        addr.setCountry_id(cursor.getString(cursor.getColumnIndex("Country_Id")));
        addr.setState_id(cursor.getString(cursor.getColumnIndex("State_Id")));
        addr.setCity(cursor.getString(cursor.getColumnIndex("City")));
        addr.setZip(cursor.getString(cursor.getColumnIndex("Zipcode")));
        addr.setAddress_lat(cursor.getString(cursor.getColumnIndex("Address_Lat")));
        addr.setAddress_long(cursor.getString(cursor.getColumnIndex("Address_Long")));

        return addr;
    }

    public List<Address> getDeliveryAddressList() {

        // No ORDER BY is given, so the list comes back in whatever order SQLite returns the rows.
        Cursor cursor = sqLiteDatabase.query("Delivery_Address", null, null, null, null, null, null);
        List<Address> addr = new ArrayList<>();
        // An empty table skips the loop, and the caller gets an empty list rather than null.
        if (cursor.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext reads row one first and
            // returns false after the last row.
            while (cursor.moveToNext()) {

                Address address = new Address();
                address.setDataBaseId(cursor.getLong(cursor.getColumnIndex("_id")));
                address.setId(cursor.getString(cursor.getColumnIndex("AddressId")));
                address.setName(cursor.getString(cursor.getColumnIndex("AddressName")));
                address.setStreet_address1(cursor.getString(cursor.getColumnIndex("StreetAddressOne")));
                address.setStreet_address2(cursor.getString(cursor.getColumnIndex("StreetAddressTwo")));
                address.setCountry_id(cursor.getString(cursor.getColumnIndex("Country_Id")));
                // getString returns null for a NULL column, so the value is logged via String.valueOf.
                Log.e("Country:", String.valueOf(cursor.getString(cursor.getColumnIndex("Country_Id"))));
                address.setState_id(cursor.getString(cursor.getColumnIndex("State_Id")));
                Log.e("State:", String.valueOf(cursor.getString(cursor.getColumnIndex("State_Id"))));
                address.setCity(cursor.getString(cursor.getColumnIndex("City")));
                address.setZip(cursor.getString(cursor.getColumnIndex("Zipcode")));
                address.setAddress_lat(cursor.getString(cursor.getColumnIndex("Address_Lat")));
                address.setAddress_long(cursor.getString(cursor.getColumnIndex("Address_Long")));

                addr.add(address);
            }
        }

        return addr;
    }

    /**
     * Update Delivery Address
     */
    public int updateDeliveryAddress(Address address) {

        // AddressId is not put, so this method never changes a row's server id.
        ContentValues values = new ContentValues();
        values.put("AddressName", address.getName());
        values.put("StreetAddressOne", address.getStreet_address1());
        values.put("StreetAddressTwo", address.getStreet_address2());
        values.put("Country_Id", address.getCountry_id());
        values.put("State_Id", address.getState_id());
        values.put("City", address.getCity());
        values.put("Zipcode", address.getZip());
        values.put("Address_Lat", address.getAddress_lat());
        values.put("Address_Long", address.getAddress_long());

        // Rows are matched by the server AddressId, not by _id. The result is the number of rows
        // changed: 0 when no row has that AddressId, and 2 if the same AddressId was inserted
        // twice.
        return sqLiteDatabase.update("Delivery_Address", values, "AddressId=?",
                new String[]{String.valueOf(address.getId())});
    }

    /**
     * Deletes all stored delivery addresses by dropping the table.
     */
    public void deleteAllDelvieryAddress() {
        Log.e("DBOperations", "Droping Table");
        // This drops the table rather than emptying it. DBMyDeliveryAddress.onCreate does not run
        // again for a database file that already exists, so the table comes back only through the
        // catch block in isDeliveryAddressStored.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Delivery_Address");
    }

    public boolean isDeliveryAddressStored() {

        try {
            // If the table has been dropped, query throws SQLiteException, and control passes to
            // the catch block below.
            Cursor cursor = sqLiteDatabase.query("Delivery_Address", null, null, null, null, null, null);
            // A single stored row is enough to return true.
            if (cursor.getCount() > 0) {

                return true;
            } else {

                return false;
            }
        } catch (SQLiteException e) {

            // the table may have been dropped, so create it again
            final String TABLE_CREATE = "CREATE TABLE if not exists Delivery_Address ("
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
            // This schema must stay identical to DBMyDeliveryAddress.TABLE_CREATE, or a recreated
            // table will differ from one built by onCreate; false follows because the new table is
            // empty.
            sqLiteDatabase.execSQL(TABLE_CREATE);
            return false;
        }


    }

    public int deleteDeliveryAddress(long dbId) {

        // Deletes by local _id, so the result is 0 or 1 because _id is the primary key.
        return sqLiteDatabase.delete("Delivery_Address", "_id = ?",
                new String[]{String.valueOf(dbId)});
    }
}
