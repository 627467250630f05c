/*
 * Keeps one XFDF string and date per id in last_annotation_table for LastAnnotationDao. insert
 * writes the entity through an INSERT OR REPLACE inside a transaction, so each id holds only the
 * latest xfdf stored for it. getLastAnnotation reads that row back into a new
 * LastAnnotationEntity, or returns null.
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

import com.soldebex.collab.db.entity.LastAnnotationEntity;

/**
 * Room-style implementation of LastAnnotationDao.
 */
public final class LastAnnotationDao_Impl implements LastAnnotationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LastAnnotationEntity> __insertionAdapterOfLastAnnotationEntity;

  public LastAnnotationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLastAnnotationEntity = new EntityInsertionAdapter<LastAnnotationEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `last_annotation_table` (`id`,`xfdf`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastAnnotationEntity value) {
        // Values follow the column order id, xfdf, date of the statement above, because
        // SimpleSQLiteQuery.bind binds by position.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.id, value.xfdf, value.date});
      }
    };
  }

  @Override
  public void insert(final LastAnnotationEntity lastAnnotation) {
    __db.runInTransaction(() -> __insertionAdapterOfLastAnnotationEntity.insert(lastAnnotation));
  }

  @Override
  public LastAnnotationEntity getLastAnnotation(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM last_annotation_table WHERE id = ?", 1);
    SimpleSQLiteQuery.bind(_statement, new Object[] {id});
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // moveToFirst is false when no row has this id, and the method then returns null instead of
      // an empty entity.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final LastAnnotationEntity _result = new LastAnnotationEntity();
      _result.id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
      _result.xfdf = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf"));
      // A NULL date would read back as 0 through getLong.
      _result.date = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date"));
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including the early null
      // return.
      _cursor.close();
      _statement.release();
    }
  }
}
