package com.soldebex.collab.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.soldebex.collab.db.entity.LastAnnotationEntity;

/**
 * Stores the last annotation XFDF; insert replaces the row with the same id.
 */
@Dao
public interface LastAnnotationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LastAnnotationEntity lastAnnotation);

    /**
     * Null when nothing is stored under this id; the primary key allows at most one row.
     */
    @Query("SELECT * FROM last_annotation_table WHERE id = :id")
    LastAnnotationEntity getLastAnnotation(String id);
}
