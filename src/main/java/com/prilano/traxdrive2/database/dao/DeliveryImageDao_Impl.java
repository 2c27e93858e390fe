/*
 * Stores and reads DeliveryImage rows in the delivery_images table through Room. Inserts and
 * deletes go through adapters built once in the constructor, and each runs in its own transaction.
 * The blocking reads acquire a pooled statement, map the cursor and release both in finally.
 * getPendingImagesCount instead hands its statement to a LiveData that reruns the count whenever
 * delivery_images changes, so that statement lives as long as the callback.
 */
package com.prilano.traxdrive2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilano.traxdrive2.database.entities.DeliveryImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeliveryImageDao_Impl implements DeliveryImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeliveryImage> __insertionAdapterOfDeliveryImage;

  private final EntityDeletionOrUpdateAdapter<DeliveryImage> __deletionAdapterOfDeliveryImage;

  public DeliveryImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeliveryImage = new EntityInsertionAdapter<DeliveryImage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL for an id of 0 so the table assigns one; OR ABORT makes a
        // constraint conflict throw, which skips setTransactionSuccessful in insert and rolls the
        // row back.
        return "INSERT OR ABORT INTO `delivery_images` (`id`,`driver_id`,`sequence`,`delivery_id`,`type`,`path`,`ship_vendor_id`,`date_created`,`encryption`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeliveryImage value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.sequence);
        stmt.bindLong(4, value.deliveryId);
        // Nullable strings go through bindNull because bindString does not accept null.
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
        if (value.path == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.path);
        }
        stmt.bindLong(7, value.shipVendorId);
        stmt.bindLong(8, value.dateCreated);
        if (value.encryption == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.encryption);
        }
      }
    };
    this.__deletionAdapterOfDeliveryImage = new EntityDeletionOrUpdateAdapter<DeliveryImage>(__db) {
      @Override
      public String createQuery() {
        // Only the id locates the row, so the other fields of the passed image do not affect which
        // row is removed.
        return "DELETE FROM `delivery_images` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeliveryImage value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final DeliveryImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeliveryImage.insert(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DeliveryImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete for this one image; an image whose id matches no row deletes nothing and
      // raises no error.
      __deletionAdapterOfDeliveryImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeliveryImage> getAllPendingImages() {
    // There is no WHERE clause, so every stored image is returned, in no defined order.
    final String _sql = "SELECT * FROM delivery_images";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfDeliveryId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfShipVendorId = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_vendor_id");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption");
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<DeliveryImage> _result = new ArrayList<DeliveryImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeliveryImage _item;
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final int _tmpSequence;
        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
        final long _tmpDeliveryId;
        _tmpDeliveryId = _cursor.getLong(_cursorIndexOfDeliveryId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final int _tmpShipVendorId;
        _tmpShipVendorId = _cursor.getInt(_cursorIndexOfShipVendorId);
        final String _tmpEncryption;
        _tmpEncryption = _cursor.getString(_cursorIndexOfEncryption);
        _item = new DeliveryImage(_tmpDeliveryId,_tmpType,_tmpPath,_tmpSequence,_tmpShipVendorId,_tmpEncryption,_tmpDriverId);
        // id and dateCreated are not constructor arguments, so they are set from the row after
        // construction.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getPendingImagesCount() {
    final String _sql = "SELECT count(*) FROM delivery_images";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's invalidation tracker reruns call when delivery_images is written while the LiveData
    // is active; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"delivery_images"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // count(*) always yields one non-null row, so in practice this returns the count, for
            // example 0 for an empty table.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is reused for every rerun, so it is released only when the callback object
        // is garbage collected, not after each query.
        _statement.release();
      }
    });
  }

  @Override
  public Integer getImagesCount() {
    // Same count as getPendingImagesCount, but read once on the calling thread instead of
    // observed.
    final String _sql = "SELECT count(*) FROM delivery_images";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getLastSequenceForDeliveryIdAndType(final long deliveryId, final String type) {
    // Descending order puts the highest sequence first, and only that row is read: sequences 1, 2
    // and 3 give 3, and no matching image gives 0.
    final String _sql = "SELECT sequence FROM delivery_images WHERE delivery_id = ? AND type = ? order by sequence desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deliveryId);
    _argIndex = 2;
    // A null type binds NULL, and type = NULL matches no row in SQL, so the result is then 0.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
