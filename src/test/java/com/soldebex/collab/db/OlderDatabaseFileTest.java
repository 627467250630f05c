/*
 * Plants a SQLite file with user_version 9 and one user row before the first
 * CollabDatabase.getInstance in this JVM, then checks what the singleton does with it. The test
 * expects the existence flag to read TRUE, the old row to be gone, and the recreated user_table to
 * accept and return new rows.
 */
package com.soldebex.collab.db;

import static android.os.Looper.getMainLooper;
import static com.soldebex.collab.db.CollabDatabaseTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldebex.collab.db.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A database file from schema version 9 is on disk before the first getInstance of this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderDatabaseFileTest {

    @Test
    public void olderFileIsReportedThenWipedByTheDestructiveFallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase does not create missing parent directories, so the databases folder
        // is made first.
        context.getDatabasePath("soldebex-collab.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("soldebex-collab.db"), null);
        old.execSQL("CREATE TABLE user_table (id TEXT PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO user_table VALUES (?, ?)", new Object[] {"old", "Old"});
        // Version 9 is treated by the test as an older schema that the database opened below will
        // not migrate.
        old.setVersion(9);
        old.close();

        CollabDatabase db = CollabDatabase.getInstance(context);
        // Runs the tasks queued on the main looper, so the existence flag is settled before
        // getValue reads it.
        shadowOf(getMainLooper()).idle();
        assertEquals(Boolean.TRUE, db.getDatabaseExists().getValue());
        // A null result shows the pre-existing row did not survive the opening.
        assertNull(background(() -> db.getUserDao().getUser("old")));
        UserEntity user = new UserEntity();
        user.id = "new";
        user.name = "New";
        // A successful insert and read-back show the wiped file was rebuilt with a working
        // user_table.
        background(() -> db.getUserDao().insert(user));
        assertEquals("New", background(() -> db.getUserDao().getUser("new")).name);
    }
}
