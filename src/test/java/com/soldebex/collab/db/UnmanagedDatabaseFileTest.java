/*
 * Leaves a SQLite file whose user_table has only id and name and whose user_version is never set,
 * then opens it through CollabDatabase.getInstance. The test expects the first DAO query to fail
 * with an IllegalStateException. It also expects that exception's message to name user_table
 * together with UserEntity.
 */
package com.soldebex.collab.db;

import static com.soldebex.collab.db.CollabDatabaseTest.background;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutionException;

/**
 * A file Room never managed (user_version 0) is on disk before the first getInstance of this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UnmanagedDatabaseFileTest {

    @Test
    public void tableMissingAColumnFailsTheSchemaCheck() {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("soldebex-collab.db").getParentFile().mkdirs();
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("soldebex-collab.db"), null);
        file.execSQL("CREATE TABLE user_table (id TEXT NOT NULL, name TEXT NOT NULL, PRIMARY KEY(id))");
        // setVersion is never called, so the file keeps SQLite's default user_version of 0.
        file.close();

        CollabDatabase db = CollabDatabase.getInstance(context);
        // getInstance itself does not throw; the failure surfaces on the first query, and
        // background delivers it wrapped in an ExecutionException.
        ExecutionException thrown = assertThrows(ExecutionException.class, () -> background(() -> db.getUserDao().getUser("any")));
        assertTrue(thrown.getCause() instanceof IllegalStateException);
        // The actual message is passed as the assertion message, so a failing run shows what the
        // schema check reported.
        assertTrue(thrown.getCause().getMessage(), thrown.getCause().getMessage().contains("user_table(com.soldebex.collab.db.entity.UserEntity)"));
    }
}
