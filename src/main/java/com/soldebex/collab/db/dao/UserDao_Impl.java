/*
 * Reads and writes user_table rows for UserDao. insert writes id, name, date, current_user and
 * active_annotation through an INSERT OR REPLACE in a transaction, so storing a user again with
 * the same id overwrites every column. getUser reads at most one row back, turning the stored
 * integer flag into currentUser.
 */
package com.soldebex.collab.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.soldebex.collab.db.entity.UserEntity;

/**
 * Room-style implementation of UserDao; SimpleSQLiteQuery.bind binds null as SQL NULL and a
 * boolean as 1 or 0.
 */
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // The replace writes every column from the entity, so a partly filled UserEntity clears
        // the columns it leaves unset; for example, a null activeAnnotation overwrites a stored
        // one with NULL.
        return "INSERT OR REPLACE INTO `user_table` (`id`,`name`,`date`,`current_user`,`active_annotation`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.id, value.name, value.date, value.currentUser, value.activeAnnotation});
      }
    };
  }

  @Override
  public void insert(final UserEntity user) {
    // runInTransaction begins, marks successful and ends the transaction around the insert.
    __db.runInTransaction(() -> __insertionAdapterOfUserEntity.insert(user));
  }

  @Override
  public UserEntity getUser(final String id) {
    // The id is bound as the one argument of a pooled statement, which the finally block releases.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_table WHERE id = ?", 1);
    SimpleSQLiteQuery.bind(_statement, new Object[] {id});
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row for the id returns null rather than a default user.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final UserEntity _result = new UserEntity();
      _result.id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
      _result.name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name"));
      _result.date = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date"));
      // current_user holds 1 or 0, so any non-zero value reads back true; a NULL reads as 0 and so
      // as false.
      _result.currentUser = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "current_user")) != 0;
      _result.activeAnnotation = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "active_annotation"));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
