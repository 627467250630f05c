/*
 * Reads and writes document_table rows for DocumentDao. insert binds id, share_id, date and
 * unreads into an INSERT OR REPLACE run inside a transaction, so re-inserting an id overwrites the
 * whole row. getDocument binds the id into a pooled query and builds at most one DocumentEntity
 * from the first row.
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

import com.soldebex.collab.db.entity.DocumentEntity;

/**
 * Room-style implementation of DocumentDao.
 */
public final class DocumentDao_Impl implements DocumentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DocumentEntity> __insertionAdapterOfDocumentEntity;

  public DocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocumentEntity = new EntityInsertionAdapter<DocumentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `document_table` (`id`,`share_id`,`date`,`unreads`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentEntity value) {
        // Order must match the column list in createQuery, since binding is by position; a null
        // shareId or unreads is bound as SQL NULL.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.id, value.shareId, value.date, value.unreads});
      }
    };
  }

  @Override
  public void insert(final DocumentEntity document) {
    __db.runInTransaction(() -> __insertionAdapterOfDocumentEntity.insert(document));
  }

  @Override
  public DocumentEntity getDocument(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM document_table WHERE id = ?", 1);
    SimpleSQLiteQuery.bind(_statement, new Object[] {id});
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An unknown id gives no row, so the method returns null; id is the primary key, so reading
      // only the first row is enough.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final DocumentEntity _result = new DocumentEntity();
      _result.id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
      _result.shareId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "share_id"));
      // date is a primitive long, so a NULL date reads back as 0, while share_id and unreads come
      // back null when stored as NULL.
      _result.date = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date"));
      _result.unreads = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "unreads"));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
