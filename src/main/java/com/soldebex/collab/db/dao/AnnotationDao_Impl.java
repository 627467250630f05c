/*
 * Reads and writes annotation_table rows for AnnotationDao over a RoomDatabase. The constructor
 * builds one insertion adapter whose SQL and bind array list the same 22 columns in the same
 * order. insert runs that adapter inside a transaction, so a row with the same id and document_id
 * is replaced rather than duplicated. getAnnotations binds the document id into a pooled query and
 * resolves every column index once. It then copies each cursor row into a new AnnotationEntity,
 * closing the cursor and releasing the query whether or not reading succeeds.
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

import com.soldebex.collab.db.entity.AnnotationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style implementation of AnnotationDao.
 */
public final class AnnotationDao_Impl implements AnnotationDao {
  /**
   * The database every query and transaction in this DAO goes through.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnnotationEntity> __insertionAdapterOfAnnotationEntity;

  public AnnotationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once per DAO and reused by every insert; it binds each entity to a
    // statement made from createQuery and executes it.
    this.__insertionAdapterOfAnnotationEntity = new EntityInsertionAdapter<AnnotationEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row with the same (id, document_id)
        // key before inserting, which is how insert keeps one row per annotation per document.
        // Column names here and in getAnnotations are spelled out by hand, so renaming a column in
        // AnnotationEntity means changing these strings too.
        return "INSERT OR REPLACE INTO `annotation_table` (`id`,`document_id`,`author_id`,`author_name`,`parent`,`in_reply_to`,`xfdf`,`contents`,`at`,`creation_date`,`date`,`last_reply_author`,`last_reply_contents`,`last_reply_date`,`y_pos`,`page`,`type`,`color`,`opacity`,`unread_count`,`unreads`,`review_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnnotationEntity value) {
        // SimpleSQLiteQuery.bind binds element i to placeholder i+1 and picks the bind call by
        // Java type, so this array must follow the column list above exactly; swapping two entries
        // would store values in the wrong columns. A null lastReplyDate is bound as SQL NULL.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.id, value.documentId, value.authorId, value.authorName,
            value.parent, value.inReplyTo, value.xfdf, value.contents, value.at, value.creationDate, value.date,
            value.lastReplyAuthor, value.lastReplyContents, value.lastReplyDate, value.yPos, value.page,
            value.type, value.color, value.opacity, value.unreadCount, value.unreads, value.reviewState});
      }
    };
  }

  @Override
  public void insert(final AnnotationEntity annotation) {
    // If the insert throws, the exception leaves runInTransaction before the transaction is marked
    // successful, so nothing is written.
    __db.runInTransaction(() -> __insertionAdapterOfAnnotationEntity.insert(annotation));
  }

  @Override
  public List<AnnotationEntity> getAnnotations(final String documentId) {
    // acquire takes a statement object from Room's pool, sized for one argument; the finally block
    // gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM annotation_table WHERE document_id = ?", 1);
    SimpleSQLiteQuery.bind(_statement, new Object[] {documentId});
    // false asks for the live cursor rather than an in-memory copy, and the null signal means the
    // query can't be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, so a missing column fails here
      // instead of being read at index -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
      final int _cursorIndexOfXfdf = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastReplyAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_author");
      final int _cursorIndexOfLastReplyContents = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_contents");
      final int _cursorIndexOfLastReplyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_date");
      final int _cursorIndexOfYPos = CursorUtil.getColumnIndexOrThrow(_cursor, "y_pos");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
      final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
      // The list is presized from the row count; a document with no annotations yields an empty
      // list, never null. With no ORDER BY, rows come back in whatever order SQLite returns them.
      final List<AnnotationEntity> _result = new ArrayList<AnnotationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnnotationEntity _item = new AnnotationEntity();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.documentId = _cursor.getString(_cursorIndexOfDocumentId);
        _item.authorId = _cursor.getString(_cursorIndexOfAuthorId);
        _item.authorName = _cursor.getString(_cursorIndexOfAuthorName);
        _item.parent = _cursor.getString(_cursorIndexOfParent);
        _item.inReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        _item.xfdf = _cursor.getString(_cursorIndexOfXfdf);
        _item.contents = _cursor.getString(_cursorIndexOfContents);
        _item.at = _cursor.getString(_cursorIndexOfAt);
        // creation_date and date are primitive longs, so a NULL in either reads back as 0.
        _item.creationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.lastReplyAuthor = _cursor.getString(_cursorIndexOfLastReplyAuthor);
        _item.lastReplyContents = _cursor.getString(_cursorIndexOfLastReplyContents);
        // A nullable INTEGER: getLong would read NULL as 0.
        _item.lastReplyDate = _cursor.isNull(_cursorIndexOfLastReplyDate) ? null : _cursor.getLong(_cursorIndexOfLastReplyDate);
        // yPos, page, type, color, opacity, unreadCount and reviewState are primitives too, so a
        // NULL in these columns reads as 0 or 0.0.
        _item.yPos = _cursor.getDouble(_cursorIndexOfYPos);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.color = _cursor.getInt(_cursorIndexOfColor);
        _item.opacity = _cursor.getDouble(_cursorIndexOfOpacity);
        _item.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.unreads = _cursor.getString(_cursorIndexOfUnreads);
        _item.reviewState = _cursor.getInt(_cursorIndexOfReviewState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on return and on any exception from the reads above, so neither the cursor nor the
      // pooled statement is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
