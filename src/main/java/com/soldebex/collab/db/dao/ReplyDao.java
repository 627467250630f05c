package com.soldebex.collab.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.soldebex.collab.db.entity.ReplyEntity;

import java.util.List;

/**
 * Stores replies; insert replaces the reply with the same id to the same annotation.
 */
@Dao
public interface ReplyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ReplyEntity reply);

    /**
     * Replies to one annotation, or an empty list if none; order is whatever SQLite returns.
     */
    @Query("SELECT * FROM reply_table WHERE in_reply_to = :annotationId")
    List<ReplyEntity> getReplies(String annotationId);
}
