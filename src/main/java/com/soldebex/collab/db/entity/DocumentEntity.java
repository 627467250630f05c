/*
 * Maps document_table with id as its only key; shareId and unreads may be null, and date defaults
 * to 0.
 */
package com.soldebex.collab.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A shared document; one row of document_table.
 */
@Entity(tableName = "document_table", primaryKeys = "id")
public class DocumentEntity {

    @NonNull
    public String id;

    @ColumnInfo(name = "share_id")
    public String shareId;

    public long date;

    public String unreads;
}
