/*
 * Reads and writes delivery addresses in the Delivery_Address table, using a writable database
 * obtained from DBMyDeliveryAddress. Callers must call open first, because it fills sqLiteDatabase
 * and every other method uses that handle; close releases it through the helper. Rows are inserted
 * from an Address, looked up and deleted by the local _id, updated by the AddressId column, and
 * read back into Address objects. Within this class, only isDeliveryAddressStored recreates the
 * table after deleteAllDelvieryAddress drops it.
 */
package com.aldetor.rewardapp.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.aldetor.rewardapp.models.Address;

import java.util.ArrayList;
import java.util.List;

// This class is responsible for managing the operations with the database
public class DBOperations {
    //Table Delivery Address
    private static final String TABLE_DELIVERY_ADDRESS = "Delivery_Address";

    /**
     * _id is assigned by SQLite on insert and is used for lookup and delete, while AddressId is
     * written from Address.getId and is used for update. These names must match the columns in
     * TABLE_CREATE.
     */
    private static final String COL_MY_DELIVERY_ADDRESS_DATABASE_ID = "_id";//0
    private static final String COL_MY_DELIVERY_ADDRESS_ID = "AddressId";//1
    private static final String COL_MY_DELIVERY_ADDRESS_NAME = "AddressName";//2
    private static final String COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_ONE = "StreetAddressOne";//3
    private static final String COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_TWO = "StreetAddressTwo";//4
    private static final String COL_MY_DELIVERY_ADDRESS_COUNTRY_ID = "Country_Id";//5
    private static final String COL_MY_DELIVERY_ADDRESS_STATE_ID = "State_Id";//6
    private static final String COL_MY_DELIVERY_ADDRESS_CITY = "City";//7
    private static final String COL_MY_DELIVERY_ADDRESS_ZIPCODE = "Zipcode";//8
    private static final String COL_MY_DELIVERY_ADDRESS_LATITUDE = "Address_Lat";//9
    private static final String COL_MY_DELIVERY_ADDRESS_LONGITUDE = "Address_Long";//10

    public static final String TAG = DBOperations.class.getSimpleName();

    /**
     * This stays null until open runs, so calling any query method before open throws a
     * NullPointerException.
     */
    private SQLiteDatabase sqLiteDatabase;
    private SQLiteOpenHelper dbHandler;

    /**
     * Only builds the helper; no database file is opened or created until open is called.
     */
    public DBOperations(Context context) {
        dbHandler = new DBMyDeliveryAddress(context);
    }

    //Open Database
    public void open() {
        Log.i(TAG, "Database Opened");
        // On first use this creates the database file and runs the helper's onCreate, which builds
        // the table.
        sqLiteDatabase = dbHandler.getWritableDatabase();
    }

    //Close Database
    public void close() {
        Log.i(TAG, "Database Closed");
        // Closes the database the helper opened, but sqLiteDatabase still holds the old reference,
        // so open must be called again before any further use.
        dbHandler.close();
    }

    //Add My Delivery Address Details Into Table From Object
    public boolean addMyDeliveryAddress(Address mAddress) {
        // _id is not put, so SQLite assigns the next id, which starts at 1 for a new empty table.
        ContentValues values = new ContentValues();
        values.put(COL_MY_DELIVERY_ADDRESS_ID, mAddress.getId());
        values.put(COL_MY_DELIVERY_ADDRESS_NAME, mAddress.getName());
        values.put(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_ONE, mAddress.getStreet_address1());
        values.put(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_TWO, mAddress.getStreet_address2());
        values.put(COL_MY_DELIVERY_ADDRESS_COUNTRY_ID, mAddress.getCountry_id());
        values.put(COL_MY_DELIVERY_ADDRESS_STATE_ID, mAddress.getState_id());
        values.put(COL_MY_DELIVERY_ADDRESS_CITY, mAddress.getCity());
        values.put(COL_MY_DELIVERY_ADDRESS_ZIPCODE, mAddress.getZip());
        values.put(COL_MY_DELIVERY_ADDRESS_LATITUDE, mAddress.getAddress_lat());
        values.put(COL_MY_DELIVERY_ADDRESS_LONGITUDE, mAddress.getAddress_long());
        // insert returns the new row id, or -1 on an error such as the table being missing after a
        // drop, so any id of 0 or more counts as success.
        return sqLiteDatabase.insert(TABLE_DELIVERY_ADDRESS, null, values) >= 0;
    }

    //Get My Delivery Address Details By Particular Database Id
    public Address getDeliveryAddressDetails(long addressId) {
        // Selects every column of the row whose _id equals addressId; because _id is the primary
        // key, at most one row can match.
        Cursor cursor = sqLiteDatabase.query(TABLE_DELIVERY_ADDRESS, null, COL_MY_DELIVERY_ADDRESS_DATABASE_ID + "=?", new String[]{String.valueOf(addressId)}, null, null, null, null);
        // With no matching row there is nothing to read, so null is returned. The cursor is
        // otherwise never closed.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        // moveToFirst above has placed the cursor on the matching row. Columns are read by name
        // through getColumnIndex, so their order in the table does not matter.
        Address address = new Address();
        address.setDataBaseId(cursor.getLong(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_DATABASE_ID)));
        address.setId(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_ID)));
        address.setName(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_NAME)));
        address.setStreet_address1(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_ONE)));
        address.setStreet_address2(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_TWO)));
        address.setCountry_id(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_COUNTRY_ID)));
        address.setState_id(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_STATE_ID)));
        address.setCity(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_CITY)));
        address.setZip(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_ZIPCODE)));
        address.setAddress_lat(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_LATITUDE)));
        address.setAddress_long(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_LONGITUDE)));
        return address;
    }

    //Get All My Delivery Address Details As Collection Object
    public List<Address> getDeliveryAddressList() {
        // With no selection or ordering, every row is returned in no guaranteed order.
        Cursor cursor = sqLiteDatabase.query(TABLE_DELIVERY_ADDRESS, null, null, null, null, null, null);
        List<Address> address = new ArrayList<>();
        // An empty table skips the loop, so the method returns an empty list, never null.
        if (cursor.getCount() > 0) {
            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and the call returns false after the last row.
            while (cursor.moveToNext()) {
                Address mAddress = new Address();
                mAddress.setDataBaseId(cursor.getLong(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_DATABASE_ID)));
                mAddress.setId(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_ID)));
                mAddress.setName(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_NAME)));
                mAddress.setStreet_address1(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_ONE)));
                mAddress.setStreet_address2(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_TWO)));
                mAddress.setCountry_id(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_COUNTRY_ID)));
                // Log rejects a null message, so a null Country_Id or State_Id is logged through
                // String.valueOf.
                Log.e("Country:", String.valueOf(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_COUNTRY_ID))));
                mAddress.setState_id(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_STATE_ID)));
                Log.e("State:", String.valueOf(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_STATE_ID))));
                mAddress.setCity(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_CITY)));
                mAddress.setZip(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_ZIPCODE)));
                mAddress.setAddress_lat(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_LATITUDE)));
                mAddress.setAddress_long(cursor.getString(cursor.getColumnIndex(COL_MY_DELIVERY_ADDRESS_LONGITUDE)));
                address.add(mAddress);
            }
        }
        return address;
    }

    //Update My Delivery Address Details By Particular AddressId
    public int updateDeliveryAddress(Address mAddress) {
        // AddressId and _id are left out, so they keep their stored values, while every other
        // column is overwritten, set to null wherever a getter returns null.
        ContentValues values = new ContentValues();
        values.put(COL_MY_DELIVERY_ADDRESS_NAME, mAddress.getName());
        values.put(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_ONE, mAddress.getStreet_address1());
        values.put(COL_MY_DELIVERY_ADDRESS_STREET_ADDRESS_TWO, mAddress.getStreet_address2());
        values.put(COL_MY_DELIVERY_ADDRESS_COUNTRY_ID, mAddress.getCountry_id());
        values.put(COL_MY_DELIVERY_ADDRESS_STATE_ID, mAddress.getState_id());
        values.put(COL_MY_DELIVERY_ADDRESS_CITY, mAddress.getCity());
        values.put(COL_MY_DELIVERY_ADDRESS_ZIPCODE, mAddress.getZip());
        values.put(COL_MY_DELIVERY_ADDRESS_LATITUDE, mAddress.getAddress_lat());
        values.put(COL_MY_DELIVERY_ADDRESS_LONGITUDE, mAddress.getAddress_long());
        // Matches on AddressId rather than _id and returns the number of rows changed. That is 0
        // when no row has that AddressId, and more than 1 if the same AddressId was inserted
        // twice.
        return sqLiteDatabase.update(TABLE_DELIVERY_ADDRESS, values, COL_MY_DELIVERY_ADDRESS_ID + "=?", new String[]{String.valueOf(mAddress.getId())});
    }

    //Drop The Delivery Address Table
    public void deleteAllDelvieryAddress() {
        Log.e("DBOperations", "Droping Table");
        // Removes the table itself, not just its rows, so later queries fail and inserts return
        // false until isDeliveryAddressStored recreates the table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DELIVERY_ADDRESS);
    }

    //Check Whether Delivery Address Are Stored In Local Database
    public boolean isDeliveryAddressStored() {
        try {
            // Queries every row only to count them; if the table is missing, an SQLiteException is
            // raised here.
            Cursor cursor = sqLiteDatabase.query(TABLE_DELIVERY_ADDRESS, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            // A missing table, for example after deleteAllDelvieryAddress, is rebuilt empty with
            // the same schema, so the answer is false.
            sqLiteDatabase.execSQL(TABLE_CREATE);
            return false;
        }
    }

    //Delete Delivery Address Details By Particular Database Id
    public int deleteDeliveryAddress(long addressId) {
        // Returns the number of rows removed: 1 when the _id exists and 0 otherwise, since _id is
        // the primary key.
        return sqLiteDatabase.delete(TABLE_DELIVERY_ADDRESS, COL_MY_DELIVERY_ADDRESS_DATABASE_ID + " = ?", new String[]{String.valueOf(addressId)});
    }

    /**
     * Uses the same schema as the helper's TABLE_CREATE, so a table rebuilt here matches one built
     * in onCreate. IF NOT EXISTS makes it a no-op when the table is already present.
     */
    private static final String TABLE_CREATE = "CREATE TABLE if not exists Delivery_Address (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "AddressId TEXT," +
            "AddressName TEXT," +
            "StreetAddressOne TEXT," +
            "StreetAddressTwo TEXT," +
            "Country_Id TEXT," +
            "State_Id TEXT," +
            "City TEXT," +
            "Zipcode TEXT," +
            "Address_Lat TEXT," +
            "Address_Long TEXT" +
            ")";
}
