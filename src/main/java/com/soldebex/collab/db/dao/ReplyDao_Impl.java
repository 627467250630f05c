/*
 * Reads and writes reply_table rows for ReplyDao. insert runs a shared INSERT OR REPLACE adapter
 * inside a transaction, so a reply with the same id and in_reply_to replaces the stored one. The
 * same reply id under another annotation is a separate row. getReplies selects by in_reply_to,
 * resolves the nine column indexes once and copies each row into a new ReplyEntity, closing the
 * cursor and releasing the pooled query on every path.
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

import com.soldebex.collab.db.entity.ReplyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style implementation of ReplyDao.
 */
public final class ReplyDao_Impl implements ReplyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReplyEntity> __insertionAdapterOfReplyEntity;

  public ReplyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReplyEntity = new EntityInsertionAdapter<ReplyEntity>(__db) {
      @Override
      public String createQuery() {
        // The conflict that triggers a replace is on the (id, in_reply_to) key, so replacing one
        // reply never touches a reply with the same id under another annotation.
        return "INSERT OR REPLACE INTO `reply_table` (`id`,`author_id`,`author_name`,`in_reply_to`,`contents`,`creation_date`,`date`,`page`,`review_state`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReplyEntity value) {
        // Array order must follow the column list in createQuery, because SimpleSQLiteQuery.bind
        // binds by position; a null authorName becomes SQL NULL.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.id, value.authorId, value.authorName, value.inReplyTo,
            value.contents, value.creationDate, value.date, value.page, value.reviewState});
      }
    };
  }

  @Override
  public void insert(final ReplyEntity reply) {
    // An exception from the insert ends the transaction unmarked, so no partial row is kept.
    __db.runInTransaction(() -> __insertionAdapterOfReplyEntity.insert(reply));
  }

  @Override
  public List<ReplyEntity> getReplies(final String annotationId) {
    // The annotation id goes in as the bound value of the single ?, not as part of the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reply_table WHERE in_reply_to = ?", 1);
    SimpleSQLiteQuery.bind(_statement, new Object[] {annotationId});
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
      // An annotation with no replies yields an empty list, not null; without ORDER BY the row
      // order is whatever SQLite returns.
      final List<ReplyEntity> _result = new ArrayList<ReplyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReplyEntity _item = new ReplyEntity();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.authorId = _cursor.getString(_cursorIndexOfAuthorId);
        _item.authorName = _cursor.getString(_cursorIndexOfAuthorName);
        _item.inReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        _item.contents = _cursor.getString(_cursorIndexOfContents);
        // creation_date, date, page and review_state are primitives, so a NULL in those columns
        // reads back as 0.
        _item.creationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.reviewState = _cursor.getInt(_cursorIndexOfReviewState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a column lookup throws, so the cursor and pooled query are not left open.
      _cursor.close();
      _statement.release();
    }
  }
}
