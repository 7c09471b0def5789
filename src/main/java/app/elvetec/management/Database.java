/*
 * Keeps a local SQLite store with three tables: a Trip history, a TripToUpload queue of location
 * paths, and ObdVehicle rows. Saving a trip writes it to Trip, and also queues its path for upload
 * when TripService.InternetType is 0 and the trip_data_option preference is 1. It then trims Trip
 * by one row once Trip holds more than five. GetTripsForUpload and DeleteById read and remove
 * queue rows by their ID. Each write method opens the database and closes it before returning.
 */
package app.elvetec.management;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Database extends SQLiteOpenHelper {
    /**
     * Kept so the trip insert can read the shared preferences.
     */
    Context c;

    public Database(Context c) {
        // Raising the version number 6 makes onUpgrade run on existing installs.
        super(c, "SekurIt.db", null, 6);
        this.c = c;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // GetTrips reads these columns by position: ID is 0, Username 1, and VehicleId through
        // Date are 2 to 6. Reordering them changes what each map key holds.
        db.execSQL("create table Trip(ID INTEGER PRIMARY KEY   AUTOINCREMENT,Username TEXT ,VehicleId TEXT ,VehicleName TEXT ,LocationPath TEXT ,PlateNumber TEXT,Date TEXT)");
        db.execSQL("create table TripToUpload(ID INTEGER PRIMARY KEY   AUTOINCREMENT,LocationPath TEXT)");
        // The vehicles linked to the phone's OBD device (app.zenvevik.bt.VehicleList)
        db.execSQL("create table ObdVehicle(ID INTEGER PRIMARY KEY   AUTOINCREMENT,SerialNo TEXT ,BtAddress TEXT ,VehicleName TEXT ,PlateNumber TEXT ,VIN TEXT ,Year TEXT ,Make TEXT ,Model TEXT ,Color TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Every upgrade drops all three tables, losing stored trips, queued uploads and vehicles
        // before onCreate rebuilds them empty.
        sqLiteDatabase.execSQL("drop table if exists Trip");
        sqLiteDatabase.execSQL("drop table if exists TripToUpload");
        sqLiteDatabase.execSQL("drop table if exists ObdVehicle");
        onCreate(sqLiteDatabase);
    }

    public void insert(String Username, String VehicleId, String VehicleName, String LocationPath, String PlateNumber) {
        SQLiteDatabase database = this.getWritableDatabase();
        Calendar calendar= Calendar.getInstance();
        // Date is stored as local time text in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String CurrentDate=sdf.format(calendar.getTime());

        ContentValues cv = new ContentValues();
        cv.put("Username", Username);
        cv.put("VehicleId", VehicleId);
        cv.put("VehicleName", VehicleName);
        cv.put("LocationPath", LocationPath);
        cv.put("PlateNumber", PlateNumber);
        cv.put("Date", CurrentDate);

        database.insert("Trip", null, cv);
        SharedPreferences sharedPreferences=c.getSharedPreferences(Constants.PREF,Context.MODE_PRIVATE);
        // getInt falls back to 1, so a user who never set trip_data_option still has paths queued
        // when InternetType is 0.
        if (TripService.InternetType==0 && sharedPreferences.getInt("trip_data_option",1)==1 ) {
            ContentValues cv2 = new ContentValues();
            cv2.put("LocationPath", LocationPath);
            database.insert("TripToUpload", null, cv2);
        }
        // Counts the trips of every user, not just this one. The sixth saved row makes the count
        // 6, and delete() removes one row, leaving five.
        Cursor cursor=database.rawQuery("select * from Trip",null);
        if(cursor.getCount()>5)
        {
            delete();
        }
        database.close();

    }

    /** Stores a vehicle linked to the OBD device with this Bluetooth address. */
    public void insert(String SerialNo, String BtAddress, String VehicleName, String PlateNumber, String VIN, String Year, String Make, String Model, String Color) {
        // Nothing checks for an existing row, so saving the same BtAddress twice keeps two rows.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("SerialNo", SerialNo);
        cv.put("BtAddress", BtAddress);
        cv.put("VehicleName", VehicleName);
        cv.put("PlateNumber", PlateNumber);
        cv.put("VIN", VIN);
        cv.put("Year", Year);
        cv.put("Make", Make);
        cv.put("Model", Model);
        cv.put("Color", Color);
        database.insert("ObdVehicle", null, cv);
        database.close();
    }

    public ArrayList<HashMap<String, String>> GetTrips(String Username) {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> tripsList = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from Trip where Username=?", new String[]{Username});
        // Returns an empty list when the user has no trips.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("VehicleId", cursor.getString(2));
                map.put("VehicleName", cursor.getString(3));
                map.put("LocationPath", cursor.getString(4));
                map.put("PlateNumber", cursor.getString(5));
                map.put("Date", cursor.getString(6));
                tripsList.add(map);
            } while (cursor.moveToNext());
        }
        return tripsList;
    }
    public void delete() {
        SQLiteDatabase database = this.getWritableDatabase();
        // limit 1 with no ORDER BY removes whichever row SQLite returns first.
        database.delete("Trip", "id IN (Select id from Trip limit 1)", null);
        database.close();
    }

    public ArrayList<HashMap<String, String>> GetTripsForUpload() {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> tripsList = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from TripToUpload", null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                // The ID is read as text so it can be passed straight to DeleteById.
                map.put("ID", cursor.getString(0));
                map.put("LocationPath", cursor.getString(1));//LocationPath
                tripsList.add(map);
            } while (cursor.moveToNext());
        }
        return tripsList;
    }
    public void DeleteById(String ID){
        SQLiteDatabase database =this.getWritableDatabase();
        // An ID with no matching row deletes nothing.
        database.delete("TripToUpload","ID=?",new String[]{ID});
        database.close();
    }
}
