/*
 * Maps annotation_table, keyed by the pair (id, document_id), so one annotation id can have
 * separate rows in different documents. Fields marked @NonNull become NOT NULL columns. Primitive
 * fields can't hold null, so a NULL read back through AnnotationDao_Impl becomes 0.
 */
package com.soldebex.collab.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * An annotation with its XFDF; one row of annotation_table, keyed by id and document_id.
 */
@Entity(tableName = "annotation_table", primaryKeys = {"id", "document_id"})
public class AnnotationEntity {

    @NonNull
    public String id;

    // Part of the primary key, and the column getAnnotations filters on.
    @NonNull
    @ColumnInfo(name = "document_id")
    public String documentId;

    @NonNull
    @ColumnInfo(name = "author_id")
    public String authorId;

    @ColumnInfo(name = "author_name")
    public String authorName;

    public String parent;

    @ColumnInfo(name = "in_reply_to")
    public String inReplyTo;

    @NonNull
    public String xfdf;

    public String contents;

    public String at;

    @ColumnInfo(name = "creation_date")
    public long creationDate;

    public long date;

    @ColumnInfo(name = "last_reply_author")
    public String lastReplyAuthor;

    @ColumnInfo(name = "last_reply_contents")
    public String lastReplyContents;

    // Boxed so that "no reply date" stays distinct from 0; AnnotationDao_Impl reads a NULL back as
    // null here.
    @ColumnInfo(name = "last_reply_date")
    public Long lastReplyDate;

    @ColumnInfo(name = "y_pos")
    public double yPos;

    public int page;

    public int type;

    public int color;

    public double opacity;

    @ColumnInfo(name = "unread_count")
    public int unreadCount;

    public String unreads;

    @ColumnInfo(name = "review_state")
    public int reviewState;
}
