/*
 * Maps reply_table with the key (id, in_reply_to), so the same reply id under two annotations
 * gives two rows; getReplies selects on in_reply_to.
 */
package com.soldebex.collab.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A reply to an annotation; one row of reply_table, keyed by id and in_reply_to.
 */
@Entity(tableName = "reply_table", primaryKeys = {"id", "in_reply_to"})
public class ReplyEntity {

    @NonNull
    public String id;

    @NonNull
    @ColumnInfo(name = "author_id")
    public String authorId;

    @ColumnInfo(name = "author_name")
    public String authorName;

    // Part of the key and the column ReplyDao_Impl filters on, so it has to be set before insert.
    @NonNull
    @ColumnInfo(name = "in_reply_to")
    public String inReplyTo;

    @NonNull
    public String contents;

    @ColumnInfo(name = "creation_date")
    public long creationDate;

    public long date;

    public int page;

    @ColumnInfo(name = "review_state")
    public int reviewState;
}
