package com.soldebex.collab.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * The XFDF of the last annotation change; one row of last_annotation_table.
 */
@Entity(tableName = "last_annotation_table", primaryKeys = "id")
public class LastAnnotationEntity {

    /**
     * Primary key; inserting again with this id replaces xfdf and date.
     */
    @NonNull
    public String id;

    @NonNull
    public String xfdf;

    public long date;
}
