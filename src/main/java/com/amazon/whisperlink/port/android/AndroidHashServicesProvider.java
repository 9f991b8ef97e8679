/*
 * Stores lists of service descriptions keyed by a hash string in a single SQLite table, with each
 * list serialized to a blob through SerializeUtil. start must run before the other calls, because
 * it opens the writable database that add, delete, lookup and purge all use; stop closes it and
 * drops the handle. Size is capped. When an insert hits the cap, or countAndPurge finds more rows
 * than a threshold, the whole table is dropped and recreated empty. Most failures are logged and
 * turned into return values instead of exceptions.
 */
package com.amazon.whisperlink.port.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import com.amazon.whisperlink.platform.HashServicesProvider;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.SerializeUtil;
import com.amazon.whisperlink.util.StringUtil;

import java.util.Collections;
import java.util.List;

import org.apache.thrift.TException;

public class AndroidHashServicesProvider
  extends SQLiteOpenHelper implements HashServicesProvider
{
  private static final String TAG = "AndroidHashServicesProvider";
  public static final String WP_HASHSERVICES_DB_NAME = "hashservices.db";
  public static final int WP_HASHSERVICES_DB_VERSION = 1;
  private static final String BLOB_TYPE = " BLOB";
  private static final String COMMA_SEPARATOR = ",";
  private static final String SQL_CREATE_TABLE = "CREATE TABLE hashservices (hash TEXT PRIMARY KEY" + COMMA_SEPARATOR + "services" + BLOB_TYPE + " )";
  private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS hashservices";
  private static final String TABLE_NAME = "hashservices";
  private static final String HASH_COLUMN = "hash";
  private static final String SERVICES_COLUMN = "services"; // the services are saved in serialized byte array form
  /**
   * Returned by addOneEntry when the hash already exists, distinct from -1, which covers invalid
   * arguments, serialization failure and other database errors.
   */
  private static final long INSERT_CONFLICT = -2;
  
  /**
   * Column positions follow DEFAULT_PROJECTION order; hasHash projects only the hash column, so
   * index 0 holds there too.
   */
  private static final int HASH_INDEX = 0;
  private static final int SERVICES_INDEX = 1;
  
  private static final String[] DEFAULT_PROJECTION = new String[] { HASH_COLUMN, SERVICES_COLUMN };
  
  // Upper bound on the database size
  private static final long MAX_DATABASE_SIZE = 1000000; // 1M
  
  /**
   * Null until start succeeds and again after stop; the query methods dereference it inside try
   * blocks, so a null handle is logged and yields their empty result.
   */
  private SQLiteDatabase database;

  public AndroidHashServicesProvider(Context context)
  {
    super(context, WP_HASHSERVICES_DB_NAME, null, WP_HASHSERVICES_DB_VERSION);
  }

  /**
   * Returns -1 if the list cannot be serialized, otherwise whatever addOneEntry returns, which is
   * the new row id on success.
   */
  @Override
  public long addHashServices(String hash, List<Description> services) {
    byte[] servicesByteArray = null;
    try {
      servicesByteArray = SerializeUtil.serializeServices(services);
    } catch (TException ex) {
      Log.error(TAG, "Failed to serialize services", ex);
      return -1;
    }
    
    return addOneEntry(database, hash, servicesByteArray);
  }

  private long addOneEntry(SQLiteDatabase db, String hash, byte[] servicesByteArray) {
    long id = -1;
    // An empty hash, a null blob or an unstarted provider is rejected before SQLite is touched.
    if (db != null && !StringUtil.isEmpty(hash) && servicesByteArray != null) {
      ContentValues values = new ContentValues();
      values.put(HASH_COLUMN, hash);
      values.put(SERVICES_COLUMN, servicesByteArray);
      try {
        // CONFLICT_FAIL makes a duplicate hash raise SQLiteConstraintException instead of
        // replacing the row, so the first list stored for a hash is kept.
        id = db.insertWithOnConflict(TABLE_NAME,
                null, values, SQLiteDatabase.CONFLICT_FAIL);
      } catch(SQLiteFullException e) {
        Log.error(TAG, "Database is full, drop all the tables and recreate again");
        // Drops and recreates the table, discarding every stored entry, then retries the insert
        // once outside the surrounding catch clauses.
        this.onUpgrade(db, WP_HASHSERVICES_DB_VERSION, WP_HASHSERVICES_DB_VERSION);
        id = db.insertWithOnConflict(TABLE_NAME,
                null, values, SQLiteDatabase.CONFLICT_FAIL);
      } catch(SQLiteConstraintException e) {
        Log.info(TAG, "Insertion conflict hit, ignore. hash=" + hash);
        id = INSERT_CONFLICT;
      } catch (Exception e) {
        // catch all exceptions because otherwise it would crash
        Log.error(TAG, "Unknown SQLite database exception", e);
      }
    } else {
      Log.error(TAG, "Fail to add one entry, invalid arguments");
      id = -1;
    }
    return id;
  }

  @Override
  public int deleteHashServices(String hash) {
    if (database == null) {
      Log.error(TAG, "Failed to delete the hash, database is null.");
      return 0;
    } else {
      Log.info(TAG, "Deleting entry with hash " + hash);
    }
    // Returns the number of rows removed: 0 when the hash is absent, and at most 1 because hash is
    // the primary key.
    return database.delete(TABLE_NAME, HASH_COLUMN + "=?", new String[]{hash});
  }

  @Override
  @NonNull
  public List<Description> getServicesByHash(String hash) {
    Cursor cursor = null;
    try {
      cursor = database.query(TABLE_NAME,
          DEFAULT_PROJECTION,
          HASH_COLUMN + "=?",
          new String[]{hash},
          null, null, null);
      // Only the first row is read; the primary key allows at most one match.
      if (cursor != null && cursor.moveToFirst()) {
        byte[] servicesByteArray = cursor.getBlob(SERVICES_INDEX);
        if (servicesByteArray != null && servicesByteArray.length != 0) {
          try {
            return SerializeUtil.deserializeServices(servicesByteArray);
          } catch (TException e) {
            Log.error(TAG, "Failed to de-serialize services hash data", e);
            // remove that one corrupted entry
            deleteHashServices(hash);
          }
        }
      }
    } catch (Exception e) {
      Log.error(TAG, "Fail to query database", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // Callers get an empty list, never null, for a missing hash, an empty or corrupt blob, or a
    // query error.
    return Collections.emptyList();
  }

  @Override
  public void stop() {
    // close from SQLiteOpenHelper releases the open database, and clearing the field sends later
    // calls down their null-database paths until start runs again.
    close();
    database = null;
  }

  @Override
  public boolean hasHash(String hash) {
    Cursor cursor = null;
    try {
      cursor = database.query(TABLE_NAME,
          new String[]{HASH_COLUMN},
          HASH_COLUMN + "=?",
          new String[]{hash},
          null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        String returnedHash = cursor.getString(HASH_INDEX);
        return !StringUtil.isEmpty(returnedHash);
      }
      return false;
    } catch (Exception e) {
      Log.error(TAG, "Fail to query database", e);
      return false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * The count and the drop-and-recreate run in one transaction. A count strictly above
   * purgeThreshold removes everything: with a threshold of 500, 501 rows are wiped and 500 are
   * kept.
   */
  @Override
  public void countAndPurge(int purgeThreshold) {
    if (database == null) {
      Log.error(TAG, "Need to start the hash services provider first");
      return;
    }
    database.beginTransaction();
    Cursor cursor = null;
    try {
      cursor = database.query(TABLE_NAME,
          new String[]{HASH_COLUMN},
          null, null, null, null, null);
      Log.debug(TAG, "count of database=" + cursor.getCount());
      if (cursor != null && (cursor.getCount() > purgeThreshold)) {
        this.onUpgrade(database, WP_HASHSERVICES_DB_VERSION, WP_HASHSERVICES_DB_VERSION);
      }
      database.setTransactionSuccessful();
    } catch (Exception e) {
      Log.error(TAG, "Fail to commit transaction to count and purge database", e);
    } finally {
      database.endTransaction();
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Runs when the database is first created and again from onUpgrade after the table is dropped,
   * so the size cap is reapplied each time.
   */
  public void onCreate(SQLiteDatabase database) {
    database.execSQL(SQL_CREATE_TABLE);
    database.setMaximumSize(MAX_DATABASE_SIZE);
  }

  /**
   * Ignores both version numbers and always drops and recreates the table; addOneEntry and
   * countAndPurge call it with equal versions purely to wipe the data.
   */
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      database.execSQL(SQL_DROP_TABLE);
      onCreate(database);
  }

  @Override
  public void start(){
    try {
      // Closing first lets start be called again safely; getWritableDatabase then opens the file,
      // running onCreate if the database is new.
      if(database != null) {
        close();
      }
      database = getWritableDatabase();
    } catch (Exception e) {
      Log.error(TAG, "Failed to get the database", e);
    }
  }
}
