package com.soldebex.collab.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.soldebex.collab.db.entity.DocumentEntity;

/**
 * Stores documents; insert replaces the document with the same id.
 */
@Dao
public interface DocumentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DocumentEntity document);

    /**
     * Null when no row has this id; id is the primary key, so at most one row matches.
     */
    @Query("SELECT * FROM document_table WHERE id = :id")
    DocumentEntity getDocument(String id);
}
