/*
 * Holds the single Room database for users, documents, annotations, last annotations and replies,
 * built once by getInstance under double-checked locking. That first call also records whether the
 * database file was already on disk and exposes the answer as LiveData. It also creates an XFDF
 * cache directory under the app cache, and getXfdfCacheDir returns that directory afterwards.
 * getXfdfCacheDir returns null until getInstance has run at least once. CollabDatabase_Impl
 * supplies the five abstract DAO getters.
 */
package com.soldebex.collab.db;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.soldebex.collab.db.dao.AnnotationDao;
import com.soldebex.collab.db.dao.DocumentDao;
import com.soldebex.collab.db.dao.LastAnnotationDao;
import com.soldebex.collab.db.dao.ReplyDao;
import com.soldebex.collab.db.dao.UserDao;
import com.soldebex.collab.db.entity.AnnotationEntity;
import com.soldebex.collab.db.entity.DocumentEntity;
import com.soldebex.collab.db.entity.LastAnnotationEntity;
import com.soldebex.collab.db.entity.ReplyEntity;
import com.soldebex.collab.db.entity.UserEntity;

import java.io.File;

@Database(entities = {UserEntity.class, DocumentEntity.class, AnnotationEntity.class,
        LastAnnotationEntity.class, ReplyEntity.class}, version = 10, exportSchema = false)
public abstract class CollabDatabase extends RoomDatabase {

    public abstract UserDao getUserDao();

    public abstract DocumentDao getDocumentDao();

    public abstract AnnotationDao getAnnotationDao();

    public abstract ReplyDao getReplyDao();

    public abstract LastAnnotationDao getLastAnnotationDao();

    private final MutableLiveData<Boolean> databaseExists = new MutableLiveData<>();

    // Volatile so that the unlocked null check in getInstance never sees a partly built database.
    private static volatile CollabDatabase instance;

    private static File xfdfCacheDir;

    public static CollabDatabase getInstance(Context context){
        if(instance == null){
            synchronized (CollabDatabase.class){
                if(instance == null){
                    // The application context keeps the singleton from holding on to the Activity
                    // or Service that happened to call first.
                    RoomDatabase.Builder<CollabDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                            CollabDatabase.class, "soldebex-collab.db");
                    // schema changes wipe the stored data instead of migrating it
                    builder.fallbackToDestructiveMigration();
                    CollabDatabase database = builder.build();
                    // This check runs right after build and before any DAO query opens a
                    // connection, so the file it finds can only have been made by an earlier run.
                    database.checkDatabaseExists(context.getApplicationContext());

                    File cacheDir = new File(context.getCacheDir(), "soldebex-xfdf-cache");
                    // If an earlier run already created the directory, mkdir does nothing and the
                    // same path is reused.
                    cacheDir.mkdir();
                    xfdfCacheDir = cacheDir;
                    // Published last, so a thread that skips the lock sees the cache directory set.
                    instance = database;
                }
            }
        }
        return instance;
    }

    private void checkDatabaseExists(Context context){
        File file = context.getDatabasePath("soldebex-collab.db");
        if(file.exists()){
            setDatabaseExists();
        }
    }

    /**
     * True once getInstance found the database file already on disk; unset on a fresh install.
     */
    public LiveData<Boolean> getDatabaseExists() {
        return databaseExists;
    }

    public static File getXfdfCacheDir() {
        return xfdfCacheDir;
    }

    private void setDatabaseExists() {
        // postValue rather than setValue, because getInstance may be called off the main thread.
        databaseExists.postValue(true);
    }
}
