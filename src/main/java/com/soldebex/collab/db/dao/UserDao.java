package com.soldebex.collab.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.soldebex.collab.db.entity.UserEntity;

/**
 * Stores users; insert replaces the user with the same id.
 */
@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserEntity user);

    /**
     * Null when no user has this id; a null id also matches nothing.
     */
    @Query("SELECT * FROM user_table WHERE id = :id")
    UserEntity getUser(String id);
}
