package com.soldebex.collab.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.soldebex.collab.db.entity.AnnotationEntity;

import java.util.List;

/**
 * Stores annotations; insert replaces the annotation with the same id in the same document.
 */
@Dao
public interface AnnotationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AnnotationEntity annotation);

    /**
     * Returns an empty list, never null, when nothing matches; rows with the same id in other
     * documents are excluded.
     */
    @Query("SELECT * FROM annotation_table WHERE document_id = :documentId")
    List<AnnotationEntity> getAnnotations(String documentId);
}
