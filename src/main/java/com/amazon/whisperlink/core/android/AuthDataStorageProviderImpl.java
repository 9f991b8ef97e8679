/*
 * Keeps one DeviceAuthenticationRecord per device UUID in an SQLite table, serialized with the
 * Thrift compact protocol into a BLOB column. start() must run first: it opens the writable
 * database, stores it in a static field shared by all instances and caps its size. Before a
 * successful start the database field is null, so add, replace and remove hit a
 * NullPointerException, caught by their general catch, and return false; getAllEntries checks
 * started instead. When the database is full, add and replace drop and recreate the table,
 * discarding every stored record.
 */
package com.amazon.whisperlink.core.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.whisperlink.platform.AuthDataStorageProvider;
import com.amazon.whisperlink.platform.authentication.DeviceAuthenticationRecord;
import com.amazon.whisperlink.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TCompactProtocol;
import com.amazon.whisperlink.thrift.ThriftCodec;
import org.apache.thrift.TException;

/**
 * This class represents a storage provider
 * implementation for storing authentication records
 * of known devices in an SQLite database.
 *
 */
public class AuthDataStorageProviderImpl extends SQLiteOpenHelper implements
        AuthDataStorageProvider {
    private static final String TAG = "AuthDataStorageProviderImpl";
    private static final String AUTH_DATA_DB_NAME = "knownDeviceData.db";
    private static final int AUTH_DATA_DB_VERSION = 1;

    /**
     * Both fields are static and shared by every instance; the constructor resets started to false
     * for all of them.
     */
    private static SQLiteDatabase database;

    private static boolean started;

    /**
     * A number of bytes that represents the maximum size for
     * the SQL database.
     */
    private static final int MAXIMUM_SIZE_IN_BYTES = 10 * 1024 * 1024;

    private static final String AUTH_DATA_TABLE_NAME = "deviceAuthRecords";
    private static final String COLUMN_NAME_UUID = "uuid";
    private static final String COLUMN_NAME_AUTH_DATA = "authdata";

    /**
     * The uuid primary key keeps one row per UUID, which is why addRecord fails on an existing
     * UUID while replaceRecord overwrites it.
     */
    private static final String CREATE_TABLE_COMMAND =
            "CREATE TABLE " + AUTH_DATA_TABLE_NAME + "( " +
            COLUMN_NAME_UUID + " TEXT PRIMARY KEY," +
            COLUMN_NAME_AUTH_DATA + " BLOB )";

    private static final String DROP_TABLE_COMMAND =
            "DROP TABLE IF EXISTS " + AUTH_DATA_TABLE_NAME;

    /**
     * Used as a string to perform SQL queries
     */
    private static final String GET_ALL_COMMAND = "SELECT * FROM " + AUTH_DATA_TABLE_NAME;

    /**
     * Used as a string to perform SQL count queries
     */
    private static final String COUNT_ALL_COMMAND = "SELECT COUNT(*) FROM " + AUTH_DATA_TABLE_NAME;

    /**
     * Static serializer for the stored records.
     */
    private static final ThriftCodec SERIALIZER =
            new ThriftCodec(new TCompactProtocol.Factory());

    /**
     * Static deserializer for the stored records.
     */
    private static final ThriftCodec DESERIALIZER =
            new ThriftCodec(new TCompactProtocol.Factory());

    public AuthDataStorageProviderImpl(Context context) {
        // No cursor factory is given, and the database file is not opened until start() calls
        // getWritableDatabase.
        super(context, AUTH_DATA_DB_NAME, null, AUTH_DATA_DB_VERSION);
        started = false;
    }

    @Override
    public boolean addRecord(String uuid, DeviceAuthenticationRecord authData) {
        /*
         * For method documentation, refer the interface documentation
         */
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_UUID, uuid);
        try {
            // If serialization fails, nothing is written and the call returns false.
            values.put(COLUMN_NAME_AUTH_DATA, SERIALIZER.serialize(authData));
        } catch (TException e) {
            Log.error(TAG, "Unable to serialize DeviceAuthenticationRecord");
            return false;
        }

        try {
            // The method returns -1 if the insertion fails. Return result based on that.
            return database.insertWithOnConflict(AUTH_DATA_TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_FAIL) != -1;
        } catch (SQLiteFullException e) {
            Log.error(TAG, "Device Authentication table grew too large! Purging table");
            // Purging drops every stored record, and the record being added is not retried, so the
            // caller gets false.
            onUpgrade(database, 1, 1);
            return false;
        } catch (Exception e) {
            Log.error(TAG, "Exception adding record in table.", e);
            return false;
        }
    }

    @Override
    public boolean replaceRecord(String uuid, DeviceAuthenticationRecord authData) {
       /*
        * For method documentation, refer the interface documentation
        */
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_UUID, uuid);
        try {
            values.put(COLUMN_NAME_AUTH_DATA, SERIALIZER.serialize(authData));
        } catch (TException e) {
            Log.error(TAG, "Unable to serialize DeviceAuthenticationRecord");
            return false;
        }

        try {
            // The method returns -1 if the insertion fails. Return result based on that.
            return database.replace(AUTH_DATA_TABLE_NAME, null, values) != -1;
        } catch (SQLiteFullException e) {
            Log.error(TAG, "Device Authentication table grew too large! Purging table");
            onUpgrade(database, 1, 1);
            return false;
        } catch (Exception e) {
            Log.error(TAG, "Exception replacing record in table.", e);
            return false;
        }
    }

    @Override
    public boolean removeRecord(String uuid) {
        /*
         * For method documentation, refer the interface documentation
         */
        try {
            // delete returns the count of rows removed, so a UUID with no row still gives true;
            // only an exception gives false.
            return database.delete(AUTH_DATA_TABLE_NAME, COLUMN_NAME_UUID + "=?",
                    new String[]{uuid}) != -1;
        } catch (Exception e) {
            Log.error(TAG, "Exception deleting record in table.", e);
            return false;
        }
    }

    @Override
    public synchronized boolean isStarted() {
        /*
         * For method documentation, refer the interface documentation
         */
        return started;
    }

    @Override
    public synchronized void start() {
        /*
         * For method documentation, refer the interface documentation
         */
        try {
            // A database opened by an earlier start is closed through the helper before it is
            // opened again.
            if (database != null) {
                close();
            }

            database = getWritableDatabase();
            database.setMaximumSize(MAXIMUM_SIZE_IN_BYTES);
            // Set only after both the open and the size cap succeed.
            started = true;
        } catch (Exception e) {
            Log.error(TAG, "Error occured attempting to open databse", e);
        }
    }

    @Override
    public synchronized void stop() {
        /*
         * For method documentation, refer the interface documentation
         */
        try {
            close();
        } catch (Exception e) {
            Log.error(TAG, "Unable to close database!", e);
        }

        // Cleared even when close() threw, so later calls see the provider as stopped.
        database = null;
        started = false;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Run by the helper only when it opens a database file that has no schema yet.
        database.execSQL(CREATE_TABLE_COMMAND);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Drops the table and recreates it empty.
        database.execSQL(DROP_TABLE_COMMAND);
        onCreate(database);
    }

    @Override
    public Map<String, DeviceAuthenticationRecord> getAllEntries() {
        /*
         * For method documentation, refer the interface documentation
         */
        if (started) {
            Cursor cursor = null;
            // Fallback capacity used when the count query fails or returns no row.
            int count = 16;

            try {
                // 1. Get table row count as initial capacity for map
                cursor = database.rawQuery(COUNT_ALL_COMMAND, null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                Log.error(TAG, "Error attempting to count rows in database.", e);
            } finally {
                cursor.close();
            }

            HashMap<String, DeviceAuthenticationRecord> values = new HashMap<String, DeviceAuthenticationRecord>(count);
            try {
                // 2. Get all rows in table.
                cursor = database.rawQuery(GET_ALL_COMMAND, null);
                if (cursor.moveToFirst()) {
                    DeviceAuthenticationRecord device;
                    do {
                        device = new DeviceAuthenticationRecord();
                        try {
                            DESERIALIZER.deserialize(device, cursor.getBlob(1));
                        } catch (TException e) {
                            Log.error(TAG, "Failed to deserialize record for " + cursor.getString(0));
                            // In a do-while, continue jumps to the loop condition, so moveToNext
                            // still runs and the unreadable row is skipped instead of read again.
                            continue;
                        }
                        values.put(cursor.getString(0), device);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // An exception partway through keeps the rows already read, so a partial map is
                // returned.
                Log.error(TAG, "Error attempting to get all entries in table.", e);
            } finally {
                cursor.close();
            }

            return values;
        } else {
            Log.error(TAG, "Database not started! Unable to getAllEntries");
            // Before start() or after stop(), callers get an empty map rather than an exception.
            return new HashMap<String, DeviceAuthenticationRecord>(0);
        }
    }
}
