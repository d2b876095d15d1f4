/*
 * Keeps a local SQLite copy of vehicles, routes, students, drivers, notifications and alert
 * settings, turning each pojo into a ContentValues row on write and rebuilding it from a Cursor on
 * read. Every table has an autoincrement integer id, and every list reader sorts by that id
 * descending, so the most recently inserted rows come first. Booleans are stored as 1/0 integers
 * through the two private converters, and route school coordinates are stored as text and parsed
 * back into doubles. Drivers are upserted inside insertNewDataToDrivers by route id, while
 * students have an exists check and an update keyed on route point id plus detail id, and their
 * insert method adds a row unconditionally. The delete methods empty tables but keep their schema.
 */
package com.velvotro.firmayonetim;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velvotro.firmayonetim.pojo.Driver;
import com.velvotro.firmayonetim.pojo.Emergency;
import com.velvotro.firmayonetim.pojo.Notification;
import com.velvotro.firmayonetim.pojo.Route;
import com.velvotro.firmayonetim.pojo.Student;
import com.velvotro.firmayonetim.pojo.Vehicle;

import java.util.ArrayList;

/**
 * One helper owns the single database file; getWritableDatabase and getReadableDatabase open it
 * lazily on first use, and that first open of a missing file is what triggers onCreate.
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * File name given to SQLiteOpenHelper; renaming it makes the helper open a new, empty database
     * and leaves the old file on disk.
     */
    private static final String DB_NAME = "serviscellinfo_db";

    // vehicle table
    private static final String VEHICLE_TABLE_NAME = "vehicles";
    /**
     * Local primary key assigned by SQLite, distinct from vehicle_id; updateVehicle matches on
     * this column while isVehicleExistInDB and getVehicleById match on vehicle_id.
     */
    private static final String VEHICLE_COLOUMN_ID = "id";
    /**
     * Stored with put(int) and read back with getInt, so the department id must fit in a Java int.
     */
    private static final String VEHICLE_COLOUMN_DEPARTMENT_ID = "department_id";
    private static final String VEHICLE_COLOUMN_DEPARTMENT_NAME = "department_name";
    /**
     * The identifier callers search by; nothing in the schema makes it unique, so repeated inserts
     * of the same vehicle produce several rows with equal vehicle_id.
     */
    private static final String VEHICLE_COLOUMN_VEHICLE_ID = "vehicle_id";
    private static final String VEHICLE_COLOUMN_PHONE = "phone";
    private static final String VEHICLE_COLOUMN_VEHICLE_CODE = "vehicle_code";
    private static final String VEHICLE_COLOUMN_DEVICE_CODE = "device_code";
    /**
     * The constant name says code but the column is ignition_status; it holds whatever int
     * Vehicle.getIgnition returns.
     */
    private static final String VEHICLE_COLOUMN_IGNITION_CODE = "ignition_status";
    private static final String VEHICLE_COLOUMN_SPEED = "speed";
    /**
     * Declared REAL and read with getDouble, so fractional distances such as 12.5 round-trip
     * unchanged.
     */
    private static final String VEHICLE_COLOUMN_TODAY_KM = "today_km";
    private static final String VEHICLE_COLOUMN_LATITUDE = "latitude";
    private static final String VEHICLE_COLOUMN_LONGITUDE = "longitude";
    /**
     * Kept as TEXT exactly as Vehicle.getDate supplies it; this class never parses it or sorts by
     * it.
     */
    private static final String VEHICLE_COLOUMN_DATE = "date";


    //routes table
    private static final String ROUTE_TABLE_NAME = "routes";
    /**
     * Local row key for routes; route_id below is the separate identifier carried by the Route
     * object.
     */
    private static final String ROUTE_COLOUMN_ID = "id";
    private static final String ROUTE_COLOUMN_STATUS = "status";
    private static final String ROUTE_COLOUMN_ROUTE_ID = "route_id";
    /**
     * Integer link from a route to a vehicle; no foreign key enforces that a matching vehicles row
     * exists.
     */
    private static final String ROUTE_COLOUMN_VEHICLE_ID = "vehicle_id";
    private static final String ROUTE_COLOUMN_ROUTE_NAME = "route_name";
    /**
     * School coordinates are declared TEXT, unlike the REAL coordinates of vehicles and students,
     * so insertNewDataToRoutes stringifies them and getAllRoutes parses them back.
     */
    private static final String ROUTE_COLOUMN_VEHICLE_SCHOOL_LAT = "school_lat";
    private static final String ROUTE_COLOUMN_VEHICLE_SCHOOL_LON = "school_lon";
    /**
     * Holds 1 or 0; getAllRoutes turns only the value 1 into true.
     */
    private static final String ROUTE_COLOUMN_IS_SCHOOL_ENTER_ENABLED = "is_enabled";


    //students table
    private static final String STUDENTS_TABLE_NAME = "students";
    private static final String STUDENTS_COLOUMN_ID = "id";
    private static final String STUDENTS_COLOUMN_NAME = "name";
    private static final String STUDENTS_COLOUMN_PHONE = "phone";
    private static final String STUDENTS_COLOUMN_LATITUDE = "latitude";
    private static final String STUDENTS_COLOUMN_LONGITUDE = "longitude";
    /**
     * Together with route_point_detail_id this pair is the lookup key used by
     * isStudentExistsInTable and updateStudent.
     */
    private static final String STUDENTS_COLOUMN_ROUTE_POINT_ID = "route_point_id";
    private static final String STUDENTS_COLOUMN_ROUTE_POINT_DETAIL_ID = "route_point_detail_id";
    /**
     * The seven day columns each hold 1 or 0 written through convertBoolToInt.
     */
    private static final String STUDENTS_COLOUMN_IS_MONDAY = "is_monday";
    private static final String STUDENTS_COLOUMN_IS_TUESDAY = "is_tuesday";
    private static final String STUDENTS_COLOUMN_IS_WEDNESDAY = "is_wednesday";
    private static final String STUDENTS_COLOUMN_IS_THURSDAY = "is_thursday";
    private static final String STUDENTS_COLOUMN_IS_FRIDAY = "is_friday";
    private static final String STUDENTS_COLOUMN_IS_SATUDAY = "is_saturday";
    private static final String STUDENTS_COLOUMN_IS_SUNDAY = "is_sunday";
    /**
     * Filter column for getAllStudentsByRouteId.
     */
    private static final String STUDENTS_COLOUMN_ROUTE_ID = "route_id";


    //notification table
    private static final String NOTIFOCATION_TABLE_NAME = "notification";
    private static final String NOTIFOCATION_COLOUMN_ID = "id";
    /**
     * Notification rows carry a vehicle id and a route id as plain integers with no constraint
     * linking them to other tables.
     */
    private static final String NOTIFOCATION_COLOUMN_VEHICLE_ID = "vehicle_id";
    private static final String NOTIFOCATION_COLOUMN_CONTENT = "content";
    private static final String NOTIFOCATION_COLOUMN_ROUTE_ID = "route_id";
    /**
     * Date stored as the text the Notification object provides; list order comes from the row id,
     * not from this column.
     */
    private static final String NOTIFOCATION_COLOUMN_INFORMATION_DATE = "information_date";


    //driver table
    private static final String DRIVER_TABLE_NAME = "driver";
    private static final String DRIVER_COLOUMN_ID = "id";
    /**
     * Driver vehicle code is TEXT here, matching the vehicles table vehicle_code column type.
     */
    private static final String DRIVER_COLOUMN_VEHICLE_CODE = "vehicle_code";
    private static final String DRIVER_COLOUMN_NAME = "name";
    /**
     * Route id is the key the driver upsert checks and updates on, so at most one driver per route
     * is maintained through insertNewDataToDrivers.
     */
    private static final String DRIVER_COLOUMN_ROUTE_ID = "route_id";
    private static final String DRIVER_COLOUMN_PHONE = "phone";



    // emergency table
    private static final String EMERGENCY_TABLE_NAME = "emergency";
    private static final String EMERGENCY_COLOUMN_ID = "id";
    private static final String EMERGENCY_COLOUMN_PHONE = "phone";
    private static final String EMERGENCY_COLOUMN_NAME = "name";
    /**
     * Start and end times are stored as TEXT in whatever format Emergency supplies.
     */
    private static final String EMERGENCY_COLOUMN_START_TIME = "start_time";
    private static final String EMERGENCY_COLOUMN_END_TIME = "end_time";
    /**
     * The columns from here to son_iki_uzun_sure_rolanti hold 1/0 flags from convertBoolToInt,
     * with guzergah_disi_uyari_suresi as the one plain integer value.
     */
    private static final String EMERGENCY_COLOUMN_UYARI_SMS = "uyari_sms";
    private static final String EMERGENCY_COLOUMN_UYARI_CAGRI = "uyari_cagri";
    private static final String EMERGENCY_COLOUMN_UYARI_MOBIL = "uyari_mobil";
    private static final String EMERGENCY_COLOUMN_SABAH_HAREKET_ETMESSE = "sabah_hareket_etmezse";
    private static final String EMERGENCY_COLOUMN_NOKTA_DISINDA_INDIRIRSE = "nokta_disinda_indirirse";
    private static final String EMERGENCY_COLOUMN_INDI_BINDI_YAPILMAZSA = "indi_bindi_yapilmazsa";
    private static final String EMERGENCY_COLOUMN_OKUL_CIKISINDA_YOKLAMA_YAPILMAZSA = "okul_cikisinda_yoklama_yapilmazsa";
    /**
     * Written straight from getGuzergahDisiUyariSuresi without conversion and read back with
     * getInt, so any int value survives.
     */
    private static final String EMERGENCY_COLOUMN_GUZERGAH_DISI_UYARI_SURESI = "guzergah_disi_uyari_suresi";
    private static final String EMERGENCY_COLOUMN_SON_IKI_GUZERGAH_DISI = "son_iki_guzergah_disi";
    private static final String EMERGENCY_COLOUMN_SON_IKI_CIHAZ_KAPANIRSA = "son_iki_cihaz_kapanirsa";
    private static final String EMERGENCY_COLOUMN_SON_IKI_KONTAK_KAPANIRSA = "son_iki_kontak_kapanirsa";
    private static final String EMERGENCY_COLOUMN_KAMERA_KOPUKSA_UYAR = "kamera_kopuksa_uyar";
    private static final String EMERGENCY_COLOUMN_INMEDI_AKSAM_INMEYENLERI = "inmedi_aksam_inmeyenleri";
    /**
     * The constant name ends in a dotted capital I, a different Java identifier character from a
     * plain I, while the column string itself is ASCII; references must use the same character.
     */
    private static final String EMERGENCY_COLOUMN_INMEDI_SABAH_INMEYENLERİ = "inmedi_sabah_inmeyenleri";
    private static final String EMERGENCY_COLOUMN_SON_IKI_UZUN_SURE_ROLANTI= "son_iki_uzun_sure_rolanti";


    /**
     * DDL for vehicles; every column but id is NOT NULL, so an insert whose ContentValues carries
     * a null string fails the constraint and SQLiteDatabase.insert returns -1 instead of storing
     * the row.
     */
    private final String VEHICLES = "CREATE TABLE IF NOT EXISTS \""
            + VEHICLE_TABLE_NAME
            + "\" (\""
            + VEHICLE_COLOUMN_ID
            + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \""
            + VEHICLE_COLOUMN_DEPARTMENT_ID
            + "\" INTEGER NOT NULL , \""
            + VEHICLE_COLOUMN_DEPARTMENT_NAME
            + "\" TEXT NOT NULL , \""
            + VEHICLE_COLOUMN_VEHICLE_ID
            + "\" INTEGER NOT NULL , \""
            + VEHICLE_COLOUMN_PHONE
            + "\" TEXT NOT NULL , \""
            + VEHICLE_COLOUMN_VEHICLE_CODE
            + "\" TEXT NOT NULL , \""
            + VEHICLE_COLOUMN_DEVICE_CODE
            + "\" TEXT NOT NULL , \""
            + VEHICLE_COLOUMN_IGNITION_CODE
            + "\" INTEGER NOT NULL , \""
            + VEHICLE_COLOUMN_SPEED
            + "\" INTEGER NOT NULL , \""
            + VEHICLE_COLOUMN_TODAY_KM
            + "\" REAL NOT NULL , \""
            + VEHICLE_COLOUMN_LATITUDE
            + "\" REAL NOT NULL , \""
            + VEHICLE_COLOUMN_LONGITUDE
            + "\" REAL NOT NULL , \""
            + VEHICLE_COLOUMN_DATE
            + "\" TEXT NOT NULL )";

    /**
     * DDL for routes; the column order here differs from the put order in insertNewDataToRoutes,
     * which does not matter because ContentValues binds by column name.
     */
    private final String ROUTES = "CREATE TABLE IF NOT EXISTS \""
            + ROUTE_TABLE_NAME
            + "\" (\""
            + ROUTE_COLOUMN_ID
            + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \""
            + ROUTE_COLOUMN_ROUTE_ID
            + "\" INTEGER NOT NULL , \""
            + ROUTE_COLOUMN_IS_SCHOOL_ENTER_ENABLED
            + "\" INTEGER NOT NULL , \""
            + ROUTE_COLOUMN_ROUTE_NAME
            + "\" TEXT NOT NULL , \""
            + ROUTE_COLOUMN_VEHICLE_ID
            + "\" INTEGER NOT NULL , \""
            + ROUTE_COLOUMN_VEHICLE_SCHOOL_LAT
            + "\" TEXT NOT NULL , \""
            + ROUTE_COLOUMN_VEHICLE_SCHOOL_LON
            + "\" TEXT NOT NULL , \""
            + ROUTE_COLOUMN_STATUS
            + "\" INTEGER NOT NULL )";


    /**
     * DDL for students with seven integer day columns; IF NOT EXISTS means running it against an
     * existing table is a no-op and leaves the older column set in place.
     */
    private final String STUDENTS = "CREATE TABLE IF NOT EXISTS \""
            + STUDENTS_TABLE_NAME
            + "\" (\""
            + STUDENTS_COLOUMN_ID
            + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \""
            + STUDENTS_COLOUMN_NAME
            + "\" TEXT NOT NULL , \""
            + STUDENTS_COLOUMN_PHONE
            + "\" TEXT NOT NULL , \""
            + STUDENTS_COLOUMN_LATITUDE
            + "\" REAL NOT NULL , \""
            + STUDENTS_COLOUMN_LONGITUDE
            + "\" REAL NOT NULL , \""
            + STUDENTS_COLOUMN_ROUTE_POINT_ID
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_ROUTE_POINT_DETAIL_ID
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_IS_MONDAY
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_IS_TUESDAY
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_IS_WEDNESDAY
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_IS_THURSDAY
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_IS_FRIDAY
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_IS_SATUDAY
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_IS_SUNDAY
            + "\" INTEGER NOT NULL , \""
            + STUDENTS_COLOUMN_ROUTE_ID
            + "\" INTEGER NOT NULL )";


    /**
     * DDL for notifications with integer vehicle and route links and text content and date.
     */
    private final String NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS \""
            + NOTIFOCATION_TABLE_NAME
            + "\" (\""
            + NOTIFOCATION_COLOUMN_ID
            + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \""
            + NOTIFOCATION_COLOUMN_VEHICLE_ID
            + "\" INTEGER NOT NULL , \""
            + NOTIFOCATION_COLOUMN_CONTENT
            + "\" TEXT NOT NULL , \""
            + NOTIFOCATION_COLOUMN_ROUTE_ID
            + "\" INTEGER NOT NULL , \""
            + NOTIFOCATION_COLOUMN_INFORMATION_DATE
            + "\" TEXT NOT NULL )";


    /**
     * DDL for drivers; route_id carries no UNIQUE constraint, so uniqueness per route depends on
     * callers going through insertNewDataToDrivers.
     */
    private final String DRIVER = "CREATE TABLE IF NOT EXISTS \""
            + DRIVER_TABLE_NAME
            + "\" (\""
            + DRIVER_COLOUMN_ID
            + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \""
            + DRIVER_COLOUMN_VEHICLE_CODE
            + "\" TEXT NOT NULL , \""
            + DRIVER_COLOUMN_NAME
            + "\" TEXT NOT NULL , \""
            + DRIVER_COLOUMN_ROUTE_ID
            + "\" INTEGER NOT NULL , \""
            + DRIVER_COLOUMN_PHONE
            + "\" TEXT NOT NULL )";


    /**
     * DDL for the alert settings table: name, phone and two text times followed by integer flag
     * columns and one integer duration.
     */
    private final String EMERGENCY = "CREATE TABLE IF NOT EXISTS \""
            + EMERGENCY_TABLE_NAME
            + "\" (\""
            + EMERGENCY_COLOUMN_ID
            + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \""
            + EMERGENCY_COLOUMN_NAME
            + "\" TEXT NOT NULL , \""
            + EMERGENCY_COLOUMN_PHONE
            + "\" TEXT NOT NULL , \""
            + EMERGENCY_COLOUMN_START_TIME
            + "\" TEXT NOT NULL , \""
            + EMERGENCY_COLOUMN_END_TIME
            + "\" TEXT NOT NULL , \""
            + EMERGENCY_COLOUMN_UYARI_SMS
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_UYARI_CAGRI
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_UYARI_MOBIL
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_SABAH_HAREKET_ETMESSE
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_NOKTA_DISINDA_INDIRIRSE
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_INDI_BINDI_YAPILMAZSA
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_OKUL_CIKISINDA_YOKLAMA_YAPILMAZSA
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_GUZERGAH_DISI_UYARI_SURESI
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_SON_IKI_GUZERGAH_DISI
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_SON_IKI_CIHAZ_KAPANIRSA
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_SON_IKI_KONTAK_KAPANIRSA
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_KAMERA_KOPUKSA_UYAR
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_INMEDI_AKSAM_INMEYENLERI
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_INMEDI_SABAH_INMEYENLERİ
            + "\" INTEGER NOT NULL , \""
            + EMERGENCY_COLOUMN_SON_IKI_UZUN_SURE_ROLANTI
            + "\" INTEGER NOT NULL )";

    /**
     * Reads the app package versionCode and passes it as the schema version; getPackageInfo throws
     * NameNotFoundException when the package cannot be found, which is why callers must handle
     * that checked exception.
     */
    public DBManager(Context context) throws PackageManager.NameNotFoundException {
        // The database version follows the app build number, so raising versionCode in a release
        // triggers onUpgrade on the next open, and SQLiteOpenHelper requires the version to be at
        // least 1.
        super(context, DB_NAME, null, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }

    /**
     * Runs only when the database file does not exist yet; it creates all six tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table references another through a constraint, so the order of these statements
        // carries no dependency.
        db.execSQL(ROUTES);
        db.execSQL(STUDENTS);
        db.execSQL(DRIVER);
        db.execSQL(EMERGENCY);
        db.execSQL(VEHICLES);
        db.execSQL(NOTIFICATIONS);
    }

    /**
     * The body is empty, so a version change leaves existing tables, columns and rows untouched;
     * the CREATE statements in onCreate are not rerun on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reports whether a table has a column by reading the column names of an empty result; it
     * returns false both when the column is missing and when the query throws, for example because
     * the table does not exist.
     */
    private boolean existsColumnInTable(SQLiteDatabase sqLiteDatabase, String tableName, String columnToCheck) {
        // Declared before the try so the finally block can close whatever cursor was opened,
        // including when rawQuery itself throws and the variable stays null.
        Cursor mCursor = null;
        try {
            // Query no rows, only the column layout
            mCursor = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;

        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?

            return false;
        } finally {
            // Closing in finally releases the cursor on the true, false and exception paths alike.
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Closes the helper's open database when the garbage collector finalizes this object; timing
     * of that call is decided by the runtime, not by this class.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
    }

    /**
     * Returns true when at least one vehicles row has the vehicle's vehicle_id, false when none
     * does; duplicates still count as present.
     */
    public boolean isVehicleExistInDB(Vehicle vehicle) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The id is an int concatenated into the SQL text, giving for example "where vehicle_id =
        // 42".
        String Query = "Select * from " + VEHICLE_TABLE_NAME + " where " + VEHICLE_COLOUMN_VEHICLE_ID + " = " + vehicle.getVehicleId();
        Cursor cursor = sqLiteDatabase.rawQuery(Query, null);
        // getCount runs the query; a count of 0 means absent, and the cursor is closed on both
        // return paths.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Adds a new row every time it is called; it does not consult isVehicleExistInDB, so callers
     * wanting one row per vehicle_id must check first and use updateVehicle instead.
     */
    public void insertNewDataToVehicles(Vehicle vehicle) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(VEHICLE_COLOUMN_DEPARTMENT_ID, vehicle.getDepartmentId());
        contentValues.put(VEHICLE_COLOUMN_DEPARTMENT_NAME, vehicle.getDepartmentName());
        contentValues.put(VEHICLE_COLOUMN_VEHICLE_ID, vehicle.getVehicleId());
        contentValues.put(VEHICLE_COLOUMN_VEHICLE_CODE, vehicle.getVehicleCode());
        contentValues.put(VEHICLE_COLOUMN_PHONE, vehicle.getPhone());
        contentValues.put(VEHICLE_COLOUMN_IGNITION_CODE, vehicle.getIgnition());
        contentValues.put(VEHICLE_COLOUMN_SPEED, vehicle.getSpeed());
        contentValues.put(VEHICLE_COLOUMN_TODAY_KM, vehicle.getTodayKm());
        contentValues.put(VEHICLE_COLOUMN_DATE, vehicle.getDate());
        contentValues.put(VEHICLE_COLOUMN_LATITUDE, vehicle.getLatitude());
        contentValues.put(VEHICLE_COLOUMN_LONGITUDE, vehicle.getLongitude());
        contentValues.put(VEHICLE_COLOUMN_DEVICE_CODE, vehicle.getDeviceCode());
        // The row id returned by insert is discarded, so the Vehicle object's own id is not filled
        // in here; it gets one only when read back through a getter.
        db.insert(VEHICLE_TABLE_NAME, null, contentValues);
    }

    /**
     * Reads every vehicle row, newest id first, and rebuilds a Vehicle for each; an empty table
     * yields an empty list.
     */
    public ArrayList<Vehicle> getAllVehicles() {
        ArrayList<Vehicle> array_list = new ArrayList<Vehicle>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + VEHICLE_TABLE_NAME + " order by " + VEHICLE_COLOUMN_ID + " desc", null);
        // On an empty result moveToFirst returns false and isAfterLast is true, so the loop body
        // is skipped.
        res.moveToFirst();

        // Each pass reads the current row by column name and then advances, ending once the cursor
        // moves past the last row.
        while (res.isAfterLast() == false) {
            // getColumnIndex looks each column up by the name constants, so they must match the
            // schema strings in VEHICLES.
            int id = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_ID));
            int departmentId = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_DEPARTMENT_ID));
            String departmentName = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_DEPARTMENT_NAME));
            int vehicleId = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_VEHICLE_ID));
            String phone = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_PHONE));
            String vehicleCode = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_VEHICLE_CODE));
            int ignitionCode = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_IGNITION_CODE));
            int speed = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_SPEED));
            double todayKm = res.getDouble(res.getColumnIndex(VEHICLE_COLOUMN_TODAY_KM));
            String date = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_DATE));
            double latitude = res.getDouble(res.getColumnIndex(VEHICLE_COLOUMN_LATITUDE));
            double longitude = res.getDouble(res.getColumnIndex(VEHICLE_COLOUMN_LONGITUDE));
            String deviceCode = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_DEVICE_CODE));

            Vehicle vehicle = new Vehicle();
            vehicle.setId(id);
            vehicle.setDepartmentId(departmentId);
            vehicle.setDepartmentName(departmentName);
            vehicle.setVehicleId(vehicleId);
            vehicle.setPhone(phone);
            vehicle.setVehicleCode(vehicleCode);
            vehicle.setIgnition(ignitionCode);
            vehicle.setSpeed(speed);
            vehicle.setTodayKm(todayKm);
            vehicle.setDate(date);
            vehicle.setLatitude(latitude);
            vehicle.setLongitude(longitude);
            vehicle.setDeviceCode(deviceCode);

            array_list.add(vehicle);
            res.moveToNext();
        }

        // The cursor is closed after the loop; the database connection stays open and owned by the
        // helper.
        res.close();
        return array_list;
    }

    /**
     * Returns the first row whose vehicle_id matches; when several rows share it, which one comes
     * first is left to SQLite because the query has no order by.
     */
    public Vehicle getVehicleById(int vehicleIdForQuery) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + VEHICLE_TABLE_NAME +
                " where " + VEHICLE_COLOUMN_VEHICLE_ID + "=" + vehicleIdForQuery, null);
        // Callers must make sure a matching row exists, for example with isVehicleExistInDB,
        // because the reads below assume the cursor sits on a valid row.
        res.moveToFirst();
        int id = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_ID));
        int departmentId = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_DEPARTMENT_ID));
        String departmentName = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_DEPARTMENT_NAME));
        int vehicleId = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_VEHICLE_ID));
        String phone = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_PHONE));
        String vehicleCode = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_VEHICLE_CODE));
        int ignitionCode = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_IGNITION_CODE));
        int speed = res.getInt(res.getColumnIndex(VEHICLE_COLOUMN_SPEED));
        double todayKm = res.getDouble(res.getColumnIndex(VEHICLE_COLOUMN_TODAY_KM));
        String date = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_DATE));
        double latitude = res.getDouble(res.getColumnIndex(VEHICLE_COLOUMN_LATITUDE));
        double longitude = res.getDouble(res.getColumnIndex(VEHICLE_COLOUMN_LONGITUDE));
        String deviceCode = res.getString(res.getColumnIndex(VEHICLE_COLOUMN_DEVICE_CODE));

        Vehicle vehicle = new Vehicle();

        vehicle.setId(id);
        vehicle.setDepartmentId(departmentId);
        vehicle.setDepartmentName(departmentName);
        vehicle.setVehicleId(vehicleId);
        vehicle.setPhone(phone);
        vehicle.setVehicleCode(vehicleCode);
        vehicle.setIgnition(ignitionCode);
        vehicle.setSpeed(speed);
        vehicle.setTodayKm(todayKm);
        vehicle.setDate(date);
        vehicle.setLatitude(latitude);
        vehicle.setLongitude(longitude);
        vehicle.setDeviceCode(deviceCode);

        res.close();
        return vehicle;
    }


    /**
     * Overwrites every data column of the row whose primary key equals vehicle.getId(), including
     * vehicle_id itself; if no row has that id, update changes nothing.
     */
    public void updateVehicle(Vehicle vehicle) {


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        int departmentId = vehicle.getDepartmentId();
        String departmentName = vehicle.getDepartmentName();
        int vehicleId = vehicle.getVehicleId();
        String phone = vehicle.getPhone();
        String vehicleCode = vehicle.getVehicleCode();
        int ignition = vehicle.getIgnition();
        int speed = vehicle.getSpeed();
        double todayKm = vehicle.getTodayKm();
        String date = vehicle.getDate();
        double latitude = vehicle.getLatitude();
        double longitude = vehicle.getLongitude();
        String deviceCode = vehicle.getDeviceCode();

        contentValues.put(VEHICLE_COLOUMN_DEPARTMENT_ID, departmentId);
        contentValues.put(VEHICLE_COLOUMN_DEPARTMENT_NAME, departmentName);
        contentValues.put(VEHICLE_COLOUMN_VEHICLE_ID, vehicleId);
        contentValues.put(VEHICLE_COLOUMN_PHONE, phone);
        contentValues.put(VEHICLE_COLOUMN_VEHICLE_CODE, vehicleCode);
        contentValues.put(VEHICLE_COLOUMN_IGNITION_CODE, ignition);
        contentValues.put(VEHICLE_COLOUMN_SPEED, speed);
        contentValues.put(VEHICLE_COLOUMN_TODAY_KM, todayKm);
        contentValues.put(VEHICLE_COLOUMN_DATE, date);
        contentValues.put(VEHICLE_COLOUMN_LATITUDE, latitude);
        contentValues.put(VEHICLE_COLOUMN_LONGITUDE, longitude);
        contentValues.put(VEHICLE_COLOUMN_DEVICE_CODE, deviceCode);

        // The row id is bound as a string argument, so id 7 becomes the selection "id = ?" with
        // argument "7".
        db.update(VEHICLE_TABLE_NAME,
                contentValues,
                VEHICLE_COLOUMN_ID + " = ?",
                new String[]{String.valueOf(vehicle.getId())});
    }

    /**
     * Appends one notification row; there is no duplicate check, so sending the same notification
     * twice stores it twice.
     */
    public void insertNewDataToNotification(Notification notification) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTIFOCATION_COLOUMN_CONTENT, notification.getContent());
        contentValues.put(NOTIFOCATION_COLOUMN_VEHICLE_ID, notification.getVehicleId());
        contentValues.put(NOTIFOCATION_COLOUMN_ROUTE_ID, notification.getRouteId());
        contentValues.put(NOTIFOCATION_COLOUMN_INFORMATION_DATE, notification.getInformationDate());

        // Content and date must be non-null, since both columns are TEXT NOT NULL.
        db.insert(NOTIFOCATION_TABLE_NAME, null, contentValues);
    }

    /**
     * Reads all notifications newest first; an empty table gives an empty list through the same
     * cursor loop pattern as getAllVehicles.
     */
    public ArrayList<Notification> getAllNotifications() {
        ArrayList<Notification> array_list = new ArrayList<Notification>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + NOTIFOCATION_TABLE_NAME + " order by " + NOTIFOCATION_COLOUMN_ID + " desc", null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {

            int id = res.getInt(res.getColumnIndex(NOTIFOCATION_COLOUMN_ID));
            int vehicleId = res.getInt(res.getColumnIndex(NOTIFOCATION_COLOUMN_VEHICLE_ID));
            String content = res.getString(res.getColumnIndex(NOTIFOCATION_COLOUMN_CONTENT));
            int routeId = res.getInt(res.getColumnIndex(NOTIFOCATION_COLOUMN_ROUTE_ID));
            String informationDate = res.getString(res.getColumnIndex(NOTIFOCATION_COLOUMN_INFORMATION_DATE));

            Notification notification = new Notification();
            notification.setId(id);
            notification.setVehicleId(vehicleId);
            notification.setContent(content);
            notification.setRouteId(routeId);
            notification.setInformationDate(informationDate);

            array_list.add(notification);
            res.moveToNext();
        }

        res.close();
        return array_list;
    }


    /**
     * Appends one alert settings row, converting each boolean flag to 1 or 0 and storing the
     * duration integer unchanged.
     */
    public void insertNewDataToEmergency(Emergency emergency) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(EMERGENCY_COLOUMN_NAME, emergency.getName());
        contentValues.put(EMERGENCY_COLOUMN_PHONE, emergency.getPhone());
        contentValues.put(EMERGENCY_COLOUMN_END_TIME, emergency.getEndTime());
        contentValues.put(EMERGENCY_COLOUMN_START_TIME, emergency.getStartTime());
        // convertBoolToInt turns true into 1 and false into 0 to fit the INTEGER NOT NULL flag
        // columns.
        contentValues.put(EMERGENCY_COLOUMN_UYARI_SMS, convertBoolToInt(emergency.isAcilUyariyiSMSIleYap()));
        contentValues.put(EMERGENCY_COLOUMN_UYARI_CAGRI, convertBoolToInt(emergency.isAcilUyariyiCagriIleYap()));
        contentValues.put(EMERGENCY_COLOUMN_UYARI_MOBIL, convertBoolToInt(emergency.isAcilUyariyiMobilBildirimIleYap()));
        contentValues.put(EMERGENCY_COLOUMN_SABAH_HAREKET_ETMESSE, convertBoolToInt(emergency.isSabahAracHareketEtmezseUyar()));
        contentValues.put(EMERGENCY_COLOUMN_NOKTA_DISINDA_INDIRIRSE, convertBoolToInt(emergency.isNoktaDisindaIndirirseUyar()));
        contentValues.put(EMERGENCY_COLOUMN_INDI_BINDI_YAPILMAZSA, convertBoolToInt(emergency.isIndiBindiYapilmazsaUyar()));
        contentValues.put(EMERGENCY_COLOUMN_OKUL_CIKISINDA_YOKLAMA_YAPILMAZSA, convertBoolToInt(emergency.isOkulCikisindaYoklamaYapilmazsaUyar()));
        // This value is not a flag, so it is put as its raw int; for example 15 is stored as 15,
        // not collapsed to 1.
        contentValues.put(EMERGENCY_COLOUMN_GUZERGAH_DISI_UYARI_SURESI, emergency.getGuzergahDisiUyariSuresi());
        contentValues.put(EMERGENCY_COLOUMN_SON_IKI_GUZERGAH_DISI, convertBoolToInt(emergency.isSonIkiGuzergahDisiYaparsaUyar()));
        contentValues.put(EMERGENCY_COLOUMN_SON_IKI_CIHAZ_KAPANIRSA, convertBoolToInt(emergency.isSonIkiCihazKapanirsaUyar()));
        contentValues.put(EMERGENCY_COLOUMN_SON_IKI_KONTAK_KAPANIRSA, convertBoolToInt(emergency.isSonIkiKontakKapanirsaUyar()));
        contentValues.put(EMERGENCY_COLOUMN_SON_IKI_UZUN_SURE_ROLANTI, convertBoolToInt(emergency.isSonIkiUzunSureRolantideBeklerseUyar()));
        contentValues.put(EMERGENCY_COLOUMN_INMEDI_AKSAM_INMEYENLERI, convertBoolToInt(emergency.isInmediAksamInmeyenleriUyar()));
        contentValues.put(EMERGENCY_COLOUMN_INMEDI_SABAH_INMEYENLERİ, convertBoolToInt(emergency.isInmediSabahInmeyenleriUyar()));
        contentValues.put(EMERGENCY_COLOUMN_KAMERA_KOPUKSA_UYAR, convertBoolToInt(emergency.isKameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar()));
        db.insert(EMERGENCY_TABLE_NAME, null, contentValues);
    }

    /**
     * Rebuilds every alert settings row newest first; flags come back through convertIntToBoolean,
     * so the pair of converters keeps a stored 1 as true and 0 as false.
     */
    public ArrayList<Emergency> getAllEmergencies() {
        ArrayList<Emergency> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + EMERGENCY_TABLE_NAME + " order by " + EMERGENCY_COLOUMN_ID + " desc", null);

        res.moveToFirst();
        while (res.isAfterLast() == false) {

            int id = res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_ID));
            String name = res.getString(res.getColumnIndex(EMERGENCY_COLOUMN_NAME));
            String phone = res.getString(res.getColumnIndex(EMERGENCY_COLOUMN_PHONE));
            String endTime = res.getString(res.getColumnIndex(EMERGENCY_COLOUMN_END_TIME));
            String startTime = res.getString(res.getColumnIndex(EMERGENCY_COLOUMN_START_TIME));

            // The duration is read as a plain int, mirroring how insertNewDataToEmergency wrote
            // it.
            int guzergahDisiSuresi = res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_GUZERGAH_DISI_UYARI_SURESI));
            // Each flag is read as an int and mapped back to a boolean by testing for exactly 1.
            boolean acilUyariyiSmsIleYap = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_UYARI_SMS)));
            boolean acilUyariyiCagriIleYap = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_UYARI_CAGRI)));
            boolean acilUyariyiMobilIleYap = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_UYARI_MOBIL)));
            boolean sabahHareketEtmezse = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_SABAH_HAREKET_ETMESSE)));
            boolean noktaDisindaIndirirse = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_NOKTA_DISINDA_INDIRIRSE)));
            boolean indiBindiYapılmazsa = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_INDI_BINDI_YAPILMAZSA)));
            boolean okulCikisindaYoklamaYapilmazsa = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_OKUL_CIKISINDA_YOKLAMA_YAPILMAZSA)));

            boolean sonIkiGuzergahDisiYaparsa = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_SON_IKI_GUZERGAH_DISI)));
            boolean sonIkiCihazKapanirsa = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_SON_IKI_CIHAZ_KAPANIRSA)));
            boolean sonIkiKontakKapanirsa = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_SON_IKI_KONTAK_KAPANIRSA)));
            boolean uzunSureRolantideBeklerse = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_SON_IKI_UZUN_SURE_ROLANTI)));
            boolean inmediSabahInmeyenleri = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_INMEDI_SABAH_INMEYENLERİ)));
            boolean inmediAksamInmeyenleri = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_INMEDI_AKSAM_INMEYENLERI)));
            boolean guzergahSaatleriKameraKopuksaUyar = convertIntToBoolean(res.getInt(res.getColumnIndex(EMERGENCY_COLOUMN_KAMERA_KOPUKSA_UYAR)));

            Emergency emergency = new Emergency();
            emergency.setId(id);
            emergency.setName(name);
            emergency.setPhone(phone);
            emergency.setStartTime(startTime);
            emergency.setEndTime(endTime);
            emergency.setAcilUyariyiSMSIleYap(acilUyariyiSmsIleYap);
            emergency.setAcilUyariyiCagriIleYap(acilUyariyiCagriIleYap);
            emergency.setAcilUyariyiMobilBildirimIleYap(acilUyariyiMobilIleYap);
            emergency.setSabahAracHareketEtmezseUyar(sabahHareketEtmezse);
            emergency.setNoktaDisindaIndirirseUyar(noktaDisindaIndirirse);
            emergency.setIndiBindiYapilmazsaUyar(indiBindiYapılmazsa);
            emergency.setOkulCikisindaYoklamaYapilmazsaUyar(okulCikisindaYoklamaYapilmazsa);
            emergency.setGuzergahDisiUyariSuresi(guzergahDisiSuresi);
            emergency.setSonIkiGuzergahDisiYaparsaUyar(sonIkiGuzergahDisiYaparsa);
            emergency.setSonIkiCihazKapanirsaUyar(sonIkiCihazKapanirsa);
            emergency.setSonIkiKontakKapanirsaUyar(sonIkiKontakKapanirsa);
            emergency.setSonIkiUzunSureRolantideBeklerseUyar(uzunSureRolantideBeklerse);
            emergency.setInmediSabahInmeyenleriUyar(inmediSabahInmeyenleri);
            emergency.setInmediAksamInmeyenleriUyar(inmediAksamInmeyenleri);
            emergency.setKameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar(guzergahSaatleriKameraKopuksaUyar);

            array_list.add(emergency);
            res.moveToNext();
        }

        res.close();
        return array_list;
    }

    /**
     * Encodes a boolean for an INTEGER column: true gives 1, false gives 0.
     */
    private int convertBoolToInt(boolean param) {
        return param ? 1 : 0;
    }

    /**
     * Only the value 1 decodes to true; 0, 2 or any other int decodes to false.
     */
    private boolean convertIntToBoolean(int param) {
        return param == 1;
    }

    /**
     * Upsert keyed on route_id: a driver counts as existing when any row has the same route id,
     * and the update branch rewrites the row of that route id.
     */
    public void insertNewDataToDrivers(Driver driver) {

        // A driver counts as existing when any row shares its route id, so a second driver for the
        // same route replaces the first one's name, phone and vehicle code.
        if (isDriverExistInDB(driver)) {
            updateDriver(driver);
        } else {
            // The insert path is reached only when no row has this route id, which keeps at most
            // one row per route as long as drivers are added through this method.
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(DRIVER_COLOUMN_NAME, driver.getName());
            contentValues.put(DRIVER_COLOUMN_PHONE, driver.getPhone());
            contentValues.put(DRIVER_COLOUMN_VEHICLE_CODE, driver.getVehicleCode());
            contentValues.put(DRIVER_COLOUMN_ROUTE_ID, driver.getRouteId());
            // Logs the route id of each newly inserted driver under the tag also used by the read
            // and student update logs.
            Log.d("Firma Yönetim", "new driver routeid= " + driver.getRouteId());

            db.insert(DRIVER_TABLE_NAME, null, contentValues);
        }
    }


    /**
     * Rewrites name, phone, vehicle code and route id on every row whose route_id equals the
     * driver's route id; if several rows match, all of them receive the same values.
     */
    public void updateDriver(Driver driver) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(DRIVER_COLOUMN_NAME, driver.getName());
        contentValues.put(DRIVER_COLOUMN_PHONE, driver.getPhone());
        contentValues.put(DRIVER_COLOUMN_VEHICLE_CODE, driver.getVehicleCode());
        // The route id is written back unchanged, since it is also the value used to select the
        // row.
        contentValues.put(DRIVER_COLOUMN_ROUTE_ID, driver.getRouteId());

        // update returns the number of changed rows, which this method discards.
        db.update(DRIVER_TABLE_NAME,
                contentValues,
                DRIVER_COLOUMN_ROUTE_ID + " = ?",
                new String[]{String.valueOf(driver.getRouteId())});
    }


    /**
     * Counts driver rows with the same route id; any count above 0 means present.
     */
    public boolean isDriverExistInDB(Driver driver) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String Query = "Select * from " + DRIVER_TABLE_NAME + " where " + DRIVER_COLOUMN_ROUTE_ID + " = " + driver.getRouteId();
        Cursor cursor = sqLiteDatabase.rawQuery(Query, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Returns the drivers of one route newest first; a route with no drivers gives an empty list.
     */
    public ArrayList<Driver> getAllDriversByRouteId(int routeId) {
        ArrayList<Driver> array_list = new ArrayList<Driver>();
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite accepts == as equality, so this filter behaves the same as = for the integer
        // route id.
        Cursor res = db.rawQuery("select * from " + DRIVER_TABLE_NAME + " where " + DRIVER_COLOUMN_ROUTE_ID + " == " + routeId + " order by " + DRIVER_COLOUMN_ID + " desc", null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            int id = res.getInt(res.getColumnIndex(DRIVER_COLOUMN_ID));
            String name = res.getString(res.getColumnIndex(DRIVER_COLOUMN_NAME));
            String phone = res.getString(res.getColumnIndex(DRIVER_COLOUMN_PHONE));
            String vehicleCode = res.getString(res.getColumnIndex(DRIVER_COLOUMN_VEHICLE_CODE));
            Driver driver = new Driver();
            driver.setId(id);
            driver.setName(name);
            driver.setPhone(phone);
            driver.setVehicleCode(vehicleCode);
            // The route id comes from the parameter rather than the cursor; the where clause
            // guarantees they are equal.
            driver.setRouteId(routeId);

            array_list.add(driver);
            res.moveToNext();
        }
        // Logs the route id and how many drivers were found for it, for example size=0 when the
        // route has none.
        Log.d("Firma Yönetim", "get driver routeid= " + routeId + " size=" + array_list.size());
        res.close();
        return array_list;
    }


    /**
     * A student is identified by the pair of route point id and route point detail id; both must
     * match for the row to count as present.
     */
    public boolean isStudentExistsInTable(Student student) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Both ids are concatenated as integers, giving for example "route_point_id = 3 AND
        // route_point_detail_id = 9".
        String Query = "Select * from " + STUDENTS_TABLE_NAME + " where " +
                STUDENTS_COLOUMN_ROUTE_POINT_ID + " = " + student.getRoutePointId()
                + " AND " + STUDENTS_COLOUMN_ROUTE_POINT_DETAIL_ID + " = " + student.getRoutePointDetailId();
        Cursor cursor = sqLiteDatabase.rawQuery(Query, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Overwrites the stored fields of every student row matching the same route point id and
     * detail id pair that isStudentExistsInTable checks, so the two methods together form the
     * student upsert.
     */
    public void updateStudent(Student student) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(STUDENTS_COLOUMN_NAME, student.getStudentName());
        contentValues.put(STUDENTS_COLOUMN_LATITUDE, student.getLatitude());
        contentValues.put(STUDENTS_COLOUMN_LONGITUDE, student.getLongitude());
        contentValues.put(STUDENTS_COLOUMN_PHONE, student.getPhoneNumber());
        contentValues.put(STUDENTS_COLOUMN_ROUTE_ID, student.getRouteId());
        contentValues.put(STUDENTS_COLOUMN_ROUTE_POINT_DETAIL_ID, student.getRoutePointDetailId());
        // The key columns are written with the values used to select the row, so they stay the
        // same after the update.
        contentValues.put(STUDENTS_COLOUMN_ROUTE_POINT_ID, student.getRoutePointId());
        contentValues.put(STUDENTS_COLOUMN_IS_MONDAY, convertBoolToInt(student.isMonday()));
        contentValues.put(STUDENTS_COLOUMN_IS_TUESDAY, convertBoolToInt(student.isTuesday()));
        contentValues.put(STUDENTS_COLOUMN_IS_WEDNESDAY, convertBoolToInt(student.isWednesday()));
        contentValues.put(STUDENTS_COLOUMN_IS_THURSDAY, convertBoolToInt(student.isThursday()));
        contentValues.put(STUDENTS_COLOUMN_IS_FRIDAY, convertBoolToInt(student.isFriday()));
        contentValues.put(STUDENTS_COLOUMN_IS_SATUDAY, convertBoolToInt(student.isSaturday()));
        contentValues.put(STUDENTS_COLOUMN_IS_SUNDAY, convertBoolToInt(student.isSunday()));

        // Both key values are bound as strings in the same order as the two placeholders in the
        // selection.
        int effectedCount = db.update(STUDENTS_TABLE_NAME,
                contentValues,
                STUDENTS_COLOUMN_ROUTE_POINT_ID + " = ? AND " + STUDENTS_COLOUMN_ROUTE_POINT_DETAIL_ID + " = ?",
                new String[]{String.valueOf(student.getRoutePointId()), String.valueOf(student.getRoutePointDetailId())});
        // Logs how many rows the update touched; 0 means no student with that key pair existed.
        Log.d("Firma Yönetim", "updateStudent effectedCount=" + effectedCount);
    }

    /**
     * Always appends a new row; pairing it with isStudentExistsInTable and updateStudent is what
     * keeps one row per route point id and detail id pair.
     */
    public void insertNewDataToStudents(Student student) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(STUDENTS_COLOUMN_NAME, student.getStudentName());
        contentValues.put(STUDENTS_COLOUMN_LATITUDE, student.getLatitude());
        contentValues.put(STUDENTS_COLOUMN_LONGITUDE, student.getLongitude());
        contentValues.put(STUDENTS_COLOUMN_PHONE, student.getPhoneNumber());
        contentValues.put(STUDENTS_COLOUMN_ROUTE_POINT_DETAIL_ID, student.getRoutePointDetailId());
        contentValues.put(STUDENTS_COLOUMN_ROUTE_POINT_ID, student.getRoutePointId());
        contentValues.put(STUDENTS_COLOUMN_IS_MONDAY, convertBoolToInt(student.isMonday()));
        contentValues.put(STUDENTS_COLOUMN_IS_TUESDAY, convertBoolToInt(student.isTuesday()));
        contentValues.put(STUDENTS_COLOUMN_IS_WEDNESDAY, convertBoolToInt(student.isWednesday()));
        contentValues.put(STUDENTS_COLOUMN_IS_THURSDAY, convertBoolToInt(student.isThursday()));
        contentValues.put(STUDENTS_COLOUMN_IS_FRIDAY, convertBoolToInt(student.isFriday()));
        contentValues.put(STUDENTS_COLOUMN_IS_SATUDAY, convertBoolToInt(student.isSaturday()));
        contentValues.put(STUDENTS_COLOUMN_IS_SUNDAY, convertBoolToInt(student.isSunday()));
        contentValues.put(STUDENTS_COLOUMN_ROUTE_ID, student.getRouteId());

        // Every column is NOT NULL, so a null name or phone would keep the row from being stored.
        db.insert(STUDENTS_TABLE_NAME, null, contentValues);
    }

    /**
     * Returns the students of one route newest first, decoding the seven day flags back to
     * booleans.
     */
    public ArrayList<Student> getAllStudentsByRouteId(int routeId) {
        ArrayList<Student> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + STUDENTS_TABLE_NAME + " where " +
                STUDENTS_COLOUMN_ROUTE_ID + " == " + routeId + " order by " + STUDENTS_COLOUMN_ID + " desc", null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Student student = new Student();

            int id = res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_ID));
            String studentName = res.getString(res.getColumnIndex(STUDENTS_COLOUMN_NAME));
            String phoneNumber = res.getString(res.getColumnIndex(STUDENTS_COLOUMN_PHONE));
            double latitude = res.getDouble(res.getColumnIndex(STUDENTS_COLOUMN_LATITUDE));
            double longitude = res.getDouble(res.getColumnIndex(STUDENTS_COLOUMN_LONGITUDE));
            int routePointId = res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_ROUTE_POINT_ID));
            int routePointDetailId = res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_ROUTE_POINT_DETAIL_ID));
            boolean isMonday = convertIntToBoolean(res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_IS_MONDAY)));
            boolean isTuesday = convertIntToBoolean(res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_IS_TUESDAY)));
            boolean isWednesday = convertIntToBoolean(res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_IS_WEDNESDAY)));
            boolean isThursday = convertIntToBoolean(res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_IS_THURSDAY)));
            boolean isFriday = convertIntToBoolean(res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_IS_FRIDAY)));
            boolean isSaturday = convertIntToBoolean(res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_IS_SATUDAY)));
            boolean isSunday = convertIntToBoolean(res.getInt(res.getColumnIndex(STUDENTS_COLOUMN_IS_SUNDAY)));

            student.setId(id);
            student.setStudentName(studentName);
            student.setPhoneNumber(phoneNumber);
            student.setLatitude(latitude);
            student.setLongitude(longitude);
            student.setRoutePointId(routePointId);
            student.setRoutePointDetailId(routePointDetailId);
            // The route id is taken from the parameter, which the where clause makes equal to the
            // stored value.
            student.setRouteId(routeId);
            student.setMonday(isMonday);
            student.setTuesday(isTuesday);
            student.setWednesday(isWednesday);
            student.setThursday(isThursday);
            student.setFriday(isFriday);
            student.setSaturday(isSaturday);
            student.setSunday(isSunday);

            array_list.add(student);
            res.moveToNext();
        }

        res.close();
        return array_list;
    }

    /**
     * Appends one route row with school coordinates stored as text and the school enter flag as 1
     * or 0.
     */
    public void insertNewDataToRoutes(Route route) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(ROUTE_COLOUMN_ROUTE_ID, route.getRouteId());
        contentValues.put(ROUTE_COLOUMN_ROUTE_NAME, route.getRouteName());
        contentValues.put(ROUTE_COLOUMN_STATUS, route.getStatus());
        contentValues.put(ROUTE_COLOUMN_VEHICLE_ID, route.getVehicleId());
        // Concatenating with an empty string produces the double's text form, for example 41.0082
        // becomes "41.0082", which Double.parseDouble reads back to the same value in
        // getAllRoutes.
        contentValues.put(ROUTE_COLOUMN_VEHICLE_SCHOOL_LAT, "" + route.getSchoolLat());
        contentValues.put(ROUTE_COLOUMN_VEHICLE_SCHOOL_LON, "" + route.getSchoolLon());
        // The flag is encoded inline here rather than through convertBoolToInt, with the same 1
        // for true and 0 for false.
        if (route.isSchoolEnterEnabled()) {
            contentValues.put(ROUTE_COLOUMN_IS_SCHOOL_ENTER_ENABLED, 1);
        } else {
            contentValues.put(ROUTE_COLOUMN_IS_SCHOOL_ENTER_ENABLED, 0);
        }

        // There is no duplicate check on route_id, so repeated inserts of the same route create
        // separate rows.
        db.insert(ROUTE_TABLE_NAME, null, contentValues);

    }

    /**
     * Rebuilds every route newest first, parsing the text coordinates and the school enter flag
     * back into their Java types.
     */
    public ArrayList<Route> getAllRoutes() {
        ArrayList<Route> array_list = new ArrayList<Route>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + ROUTE_TABLE_NAME + " order by " + ROUTE_COLOUMN_ID + " desc", null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {

            Route route = new Route();
            int id = res.getInt(res.getColumnIndex(ROUTE_COLOUMN_ID));
            String routeName = res.getString(res.getColumnIndex(ROUTE_COLOUMN_ROUTE_NAME));
            int routeId = res.getInt(res.getColumnIndex(ROUTE_COLOUMN_ROUTE_ID));
            int status = res.getInt(res.getColumnIndex(ROUTE_COLOUMN_STATUS));

            // The coordinates are read as strings because the schema declares these columns TEXT.
            String schoolLatString = res.getString(res.getColumnIndex(ROUTE_COLOUMN_VEHICLE_SCHOOL_LAT));
            String schoolLonString = res.getString(res.getColumnIndex(ROUTE_COLOUMN_VEHICLE_SCHOOL_LON));
            int isEnabled = res.getInt(res.getColumnIndex(ROUTE_COLOUMN_IS_SCHOOL_ENTER_ENABLED));
            // Defaults to false and becomes true only when the stored flag equals 1, matching
            // convertIntToBoolean.
            boolean isSchoolEnterEnabled = false;
            if (isEnabled == 1) {
                isSchoolEnterEnabled = true;
            }
            // parseDouble expects the text written by insertNewDataToRoutes; text that is not a
            // number makes it throw NumberFormatException.
            double schoolLat = Double.parseDouble(schoolLatString);
            double schoolLon = Double.parseDouble(schoolLonString);

            route.setId(id);
            route.setRouteName(routeName);
            route.setRouteId(routeId);
            route.setStatus(status);
            route.setSchoolLat(schoolLat);
            route.setSchoolLon(schoolLon);
            route.setSchoolEnterEnabled(isSchoolEnterEnabled);
            array_list.add(route);
            res.moveToNext();

        }

        res.close();
        return array_list;
    }

    /**
     * Empties the routes, students, driver and notification tables while leaving vehicles and
     * emergency rows, which have their own delete methods.
     */
    public void deleteAllTableRows() {
        // Deleting with a null where clause removes every row of each table; autoincrement ids
        // continue from their previous highest value rather than restarting.
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(ROUTE_TABLE_NAME, null, null);
        db.delete(STUDENTS_TABLE_NAME, null, null);
        db.delete(DRIVER_TABLE_NAME, null, null);
        db.delete(NOTIFOCATION_TABLE_NAME, null, null);

    }

    /**
     * Removes every vehicle row; the table itself remains for later inserts.
     */
    public void deleteVehiclesTables() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(VEHICLE_TABLE_NAME, null, null);
    }

    /**
     * Removes every route row without touching students or drivers that reference those routes.
     */
    public void deleteRoutesTables() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(ROUTE_TABLE_NAME, null, null);
    }

    /**
     * Removes every stored alert settings row.
     */
    public void deleteEmergencyTables() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(EMERGENCY_TABLE_NAME, null, null);
    }

    /**
     * Removes every student row across all routes.
     */
    public void deleteStudentsTables() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(STUDENTS_TABLE_NAME, null, null);
    }

}
