/*
 * Maps AuthToken objects to and from rows of the auth_tokens SQLite table through Room. insertAuth
 * writes a token inside a transaction using an insertion adapter built once in the constructor.
 * findByDriverId and hasNoDriverIds each run a one-off query whose pooled statement is released
 * with its cursor in a finally block. All three methods block the caller and refuse to run inside
 * a suspending transaction.
 */
package com.prilano.traxdrive2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilano.traxdrive2.database.entities.auth.AuthToken;

public final class AuthDAO_Impl implements AuthDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AuthToken> __insertionAdapterOfAuthToken;

  public AuthDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO and reused for every insertAuth call; bind must fill the six placeholders
    // in the same order as the column list in createQuery.
    this.__insertionAdapterOfAuthToken = new EntityInsertionAdapter<AuthToken>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so an unsaved token gets a key from the
        // table; OR REPLACE overwrites a row that conflicts on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `auth_tokens` (`id`,`access_token`,`refresh_token`,`expiration`,`driver_id`,`contact_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthToken value) {
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so a missing token is stored as SQL NULL.
        if (value.accessToken == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.accessToken);
        }
        if (value.refreshToken == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.refreshToken);
        }
        stmt.bindLong(4, value.expiration);
        stmt.bindLong(5, value.driverId);
        stmt.bindLong(6, value.contactId);
      }
    };
  }

  @Override
  public long insertAuth(final AuthToken authToken) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; if the insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      final long _result = __insertionAdapterOfAuthToken.insertAndReturnId(authToken);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AuthToken findByDriverId(final int driverId) {
    // The query has no ORDER BY, so if several rows share the driver id, which one comes first is
    // not defined; only that first row is mapped.
    final String _sql = "select * from auth_tokens where driver_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, driverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
      final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final AuthToken _result;
      if(_cursor.moveToFirst()) {
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        final long _tmpExpiration;
        _tmpExpiration = _cursor.getLong(_cursorIndexOfExpiration);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final int _tmpContactId;
        _tmpContactId = _cursor.getInt(_cursorIndexOfContactId);
        _result = new AuthToken(_tmpDriverId,_tmpContactId,_tmpAccessToken,_tmpRefreshToken,_tmpExpiration);
        // id is not a constructor argument, so it is set from the row after construction.
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int hasNoDriverIds() {
    // count(*) gives the number of tokens with driver_id 0, and LIMIT 1 caps the single aggregate
    // row rather than the count, so 3 such tokens return 3 and any nonzero result means at least
    // one exists.
    final String _sql = "select count(*) from auth_tokens where driver_id = 0 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
