/*
 * Implements CollabDatabase on Room's runtime and gives out one lazily created DAO of each kind.
 * It can clear all five tables in one transaction. It also supplies the open helper that creates,
 * drops and validates those tables at schema version 10. createOpenHelper connects a
 * RoomOpenHelper delegate to the configured SQLite helper factory. When the database opens, the
 * delegate stores the connection and starts the invalidation tracker, whose table list must name
 * the same tables that createAllTables creates.
 */
package com.soldebex.collab.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.soldebex.collab.db.dao.AnnotationDao;
import com.soldebex.collab.db.dao.AnnotationDao_Impl;
import com.soldebex.collab.db.dao.DocumentDao;
import com.soldebex.collab.db.dao.DocumentDao_Impl;
import com.soldebex.collab.db.dao.LastAnnotationDao;
import com.soldebex.collab.db.dao.LastAnnotationDao_Impl;
import com.soldebex.collab.db.dao.ReplyDao;
import com.soldebex.collab.db.dao.ReplyDao_Impl;
import com.soldebex.collab.db.dao.UserDao;
import com.soldebex.collab.db.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CollabDatabase_Impl extends CollabDatabase {
  /**
   * Every DAO field is volatile so the unlocked read in its getter sees a fully constructed DAO.
   */
  private volatile UserDao _userDao;

  private volatile DocumentDao _documentDao;

  private volatile AnnotationDao _annotationDao;

  private volatile LastAnnotationDao _lastAnnotationDao;

  private volatile ReplyDao _replyDao;

  @Override
  public AnnotationDao getAnnotationDao() {
    // The fast path returns without locking once the DAO is set. The second null check inside the
    // lock stops two threads that both saw null from each creating a DAO.
    if (_annotationDao != null) {
      return _annotationDao;
    } else {
      synchronized(this) {
        if(_annotationDao == null) {
          _annotationDao = new AnnotationDao_Impl(this);
        }
        return _annotationDao;
      }
    }
  }

  /**
   * Same double-checked creation as getAnnotationDao, locked on this database object.
   */
  @Override
  public DocumentDao getDocumentDao() {
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized(this) {
        if(_documentDao == null) {
          _documentDao = new DocumentDao_Impl(this);
        }
        return _documentDao;
      }
    }
  }

  /**
   * Same pattern again: one UserDao_Impl per database instance, created on first use.
   */
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * The reply DAO is created lazily under the same lock as the other DAOs.
   */
  @Override
  public ReplyDao getReplyDao() {
    if (_replyDao != null) {
      return _replyDao;
    } else {
      synchronized(this) {
        if(_replyDao == null) {
          _replyDao = new ReplyDao_Impl(this);
        }
        return _replyDao;
      }
    }
  }

  /**
   * The last DAO is built the same way, so every getter returns the same object on later calls.
   */
  @Override
  public LastAnnotationDao getLastAnnotationDao() {
    if (_lastAnnotationDao != null) {
      return _lastAnnotationDao;
    } else {
      synchronized(this) {
        if(_lastAnnotationDao == null) {
          _lastAnnotationDao = new LastAnnotationDao_Impl(this);
        }
        return _lastAnnotationDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes commit together or not at all. If one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_table`");
      _db.execSQL("DELETE FROM `document_table`");
      _db.execSQL("DELETE FROM `annotation_table`");
      _db.execSQL("DELETE FROM `last_annotation_table`");
      _db.execSQL("DELETE FROM `reply_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in the finally block, so it also runs after a rollback. A full WAL checkpoint moves
      // the log into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in a
      // caller's transaction that is still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker watches
    // only the five listed tables. A table left out of this list would not notify observers when
    // its rows change.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_table","document_table","annotation_table","last_annotation_table","reply_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The version 10 must equal the version in CollabDatabase's @Database annotation. A stored
    // version that differs leads, through fallbackToDestructiveMigration, to dropAllTables
    // followed by createAllTables.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the expected columns in onValidateSchema
        // exactly, or the open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `date` INTEGER NOT NULL, `current_user` INTEGER NOT NULL, `active_annotation` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document_table` (`id` TEXT NOT NULL, `share_id` TEXT, `date` INTEGER NOT NULL, `unreads` TEXT, PRIMARY KEY(`id`))");
        // The key is id plus document_id, so one annotation id can appear once per document. For
        // example, id a1 in documents d1 and d2 gives two rows, and a second insert of (a1, d1)
        // collides.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `annotation_table` (`id` TEXT NOT NULL, `document_id` TEXT NOT NULL, `author_id` TEXT NOT NULL, `author_name` TEXT, `parent` TEXT, `in_reply_to` TEXT, `xfdf` TEXT NOT NULL, `contents` TEXT, `at` TEXT, `creation_date` INTEGER NOT NULL, `date` INTEGER NOT NULL, `last_reply_author` TEXT, `last_reply_contents` TEXT, `last_reply_date` INTEGER, `y_pos` REAL NOT NULL, `page` INTEGER NOT NULL, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `opacity` REAL NOT NULL, `unread_count` INTEGER NOT NULL, `unreads` TEXT, `review_state` INTEGER NOT NULL, PRIMARY KEY(`id`, `document_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `last_annotation_table` (`id` TEXT NOT NULL, `xfdf` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Replies are keyed by id plus in_reply_to, so the same reply id may be stored once under
        // each parent it answers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reply_table` (`id` TEXT NOT NULL, `author_id` TEXT NOT NULL, `author_name` TEXT, `in_reply_to` TEXT NOT NULL, `contents` TEXT NOT NULL, `creation_date` INTEGER NOT NULL, `date` INTEGER NOT NULL, `page` INTEGER NOT NULL, `review_state` INTEGER NOT NULL, PRIMARY KEY(`id`, `in_reply_to`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42. Its string equals the first string
        // passed to RoomOpenHelper below, which RoomOpenHelper reads back on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '71520c1141ce378a08e47ebe1a1ed9bf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_table`");
        _db.execSQL("DROP TABLE IF EXISTS `document_table`");
        _db.execSQL("DROP TABLE IF EXISTS `annotation_table`");
        _db.execSQL("DROP TABLE IF EXISTS `last_annotation_table`");
        _db.execSQL("DROP TABLE IF EXISTS `reply_table`");
        // mCallbacks may be null when no callbacks were registered on the builder, hence the
        // check. Each callback is told that the stored data was just wiped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called for a new database file after createAllTables, so callbacks can rely on the
        // tables existing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and change tracking is set up on it before any callback's
        // onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrating. This schema declares no FTS tables, so
        // none are expected to be found.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, the declared type, the NOT NULL flag, the position in the
        // primary key (0 when not part of it) and the default value. For example, id here is
        // required and is key column 1. Each table's expected TableInfo is compared with what
        // TableInfo.read finds in SQLite, and the first mismatch stops the check.
        final HashMap<String, TableInfo.Column> _columnsUserTable = new HashMap<String, TableInfo.Column>(5);
        _columnsUserTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUserTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUserTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsUserTable.put("current_user", new TableInfo.Column("current_user", "INTEGER", true, 0, null, 1));
        _columnsUserTable.put("active_annotation", new TableInfo.Column("active_annotation", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTable = new TableInfo("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
        final TableInfo _existingUserTable = TableInfo.read(_db, "user_table");
        // A mismatch returns failure at once with the Expected and Found descriptions, and the
        // later tables are not checked.
        if (! _infoUserTable.equals(_existingUserTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_table(com.soldebex.collab.db.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUserTable + "\n"
                  + " Found:\n" + _existingUserTable);
        }
        final HashMap<String, TableInfo.Column> _columnsDocumentTable = new HashMap<String, TableInfo.Column>(4);
        _columnsDocumentTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDocumentTable.put("share_id", new TableInfo.Column("share_id", "TEXT", false, 0, null, 1));
        _columnsDocumentTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsDocumentTable.put("unreads", new TableInfo.Column("unreads", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentTable = new TableInfo("document_table", _columnsDocumentTable, _foreignKeysDocumentTable, _indicesDocumentTable);
        final TableInfo _existingDocumentTable = TableInfo.read(_db, "document_table");
        if (! _infoDocumentTable.equals(_existingDocumentTable)) {
          return new RoomOpenHelper.ValidationResult(false, "document_table(com.soldebex.collab.db.entity.DocumentEntity).\n"
                  + " Expected:\n" + _infoDocumentTable + "\n"
                  + " Found:\n" + _existingDocumentTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAnnotationTable = new HashMap<String, TableInfo.Column>(22);
        _columnsAnnotationTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // Key position 2 matches PRIMARY KEY(id, document_id) in createAllTables, and the order of
        // the key columns matters for the comparison.
        _columnsAnnotationTable.put("document_id", new TableInfo.Column("document_id", "TEXT", true, 2, null, 1));
        _columnsAnnotationTable.put("author_id", new TableInfo.Column("author_id", "TEXT", true, 0, null, 1));
        _columnsAnnotationTable.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("parent", new TableInfo.Column("parent", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("in_reply_to", new TableInfo.Column("in_reply_to", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("xfdf", new TableInfo.Column("xfdf", "TEXT", true, 0, null, 1));
        _columnsAnnotationTable.put("contents", new TableInfo.Column("contents", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("at", new TableInfo.Column("at", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("last_reply_author", new TableInfo.Column("last_reply_author", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("last_reply_contents", new TableInfo.Column("last_reply_contents", "TEXT", false, 0, null, 1));
        // Unlike the other date columns, last_reply_date is nullable, matching its INTEGER
        // declaration without NOT NULL.
        _columnsAnnotationTable.put("last_reply_date", new TableInfo.Column("last_reply_date", "INTEGER", false, 0, null, 1));
        _columnsAnnotationTable.put("y_pos", new TableInfo.Column("y_pos", "REAL", true, 0, null, 1));
        _columnsAnnotationTable.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("opacity", new TableInfo.Column("opacity", "REAL", true, 0, null, 1));
        _columnsAnnotationTable.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("unreads", new TableInfo.Column("unreads", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("review_state", new TableInfo.Column("review_state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnotationTable = new TableInfo("annotation_table", _columnsAnnotationTable, _foreignKeysAnnotationTable, _indicesAnnotationTable);
        final TableInfo _existingAnnotationTable = TableInfo.read(_db, "annotation_table");
        if (! _infoAnnotationTable.equals(_existingAnnotationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "annotation_table(com.soldebex.collab.db.entity.AnnotationEntity).\n"
                  + " Expected:\n" + _infoAnnotationTable + "\n"
                  + " Found:\n" + _existingAnnotationTable);
        }
        final HashMap<String, TableInfo.Column> _columnsLastAnnotationTable = new HashMap<String, TableInfo.Column>(3);
        _columnsLastAnnotationTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsLastAnnotationTable.put("xfdf", new TableInfo.Column("xfdf", "TEXT", true, 0, null, 1));
        _columnsLastAnnotationTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastAnnotationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastAnnotationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastAnnotationTable = new TableInfo("last_annotation_table", _columnsLastAnnotationTable, _foreignKeysLastAnnotationTable, _indicesLastAnnotationTable);
        final TableInfo _existingLastAnnotationTable = TableInfo.read(_db, "last_annotation_table");
        if (! _infoLastAnnotationTable.equals(_existingLastAnnotationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "last_annotation_table(com.soldebex.collab.db.entity.LastAnnotationEntity).\n"
                  + " Expected:\n" + _infoLastAnnotationTable + "\n"
                  + " Found:\n" + _existingLastAnnotationTable);
        }
        final HashMap<String, TableInfo.Column> _columnsReplyTable = new HashMap<String, TableInfo.Column>(9);
        _columnsReplyTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsReplyTable.put("author_id", new TableInfo.Column("author_id", "TEXT", true, 0, null, 1));
        _columnsReplyTable.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
        // in_reply_to is key column 2 even though it is declared fourth, matching PRIMARY KEY(id,
        // in_reply_to).
        _columnsReplyTable.put("in_reply_to", new TableInfo.Column("in_reply_to", "TEXT", true, 2, null, 1));
        _columnsReplyTable.put("contents", new TableInfo.Column("contents", "TEXT", true, 0, null, 1));
        _columnsReplyTable.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", true, 0, null, 1));
        _columnsReplyTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsReplyTable.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsReplyTable.put("review_state", new TableInfo.Column("review_state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReplyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReplyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReplyTable = new TableInfo("reply_table", _columnsReplyTable, _foreignKeysReplyTable, _indicesReplyTable);
        final TableInfo _existingReplyTable = TableInfo.read(_db, "reply_table");
        if (! _infoReplyTable.equals(_existingReplyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "reply_table(com.soldebex.collab.db.entity.ReplyEntity).\n"
                  + " Expected:\n" + _infoReplyTable + "\n"
                  + " Found:\n" + _existingReplyTable);
        }
        // Reached only when all five tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "71520c1141ce378a08e47ebe1a1ed9bf", "146cd9b7cbdfb39e5d07f1c741f1c72d");
    // The SQLite helper uses the database name from the Room builder and has RoomOpenHelper as its
    // callback, so create, upgrade and open events are passed to the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _builder.name(config.name);
    _builder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();
    // The factory comes from the builder's configuration. When none was set, Room uses the
    // framework SQLite helper.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }
}
