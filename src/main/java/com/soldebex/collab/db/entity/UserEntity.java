/*
 * Maps user_table keyed by id; currentUser is stored as an integer flag and activeAnnotation may
 * be null.
 */
package com.soldebex.collab.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A collaborator; one row of user_table.
 */
@Entity(tableName = "user_table", primaryKeys = "id")
public class UserEntity {

    @NonNull
    public String id;

    @NonNull
    public String name;

    public long date;

    @ColumnInfo(name = "current_user")
    public boolean currentUser;

    @ColumnInfo(name = "active_annotation")
    public String activeAnnotation;
}
