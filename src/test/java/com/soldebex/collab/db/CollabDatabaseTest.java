/*
 * Checks CollabDatabase and its five DAOs through round trips on a Robolectric application. Each
 * test writes entities on a single background thread, reads them back the same way and asserts on
 * the copies. The tests cover replacement on a repeated key, composite keys, null and boolean
 * columns, and misses that return null or an empty list. They also cover clearing all tables and
 * table-change notices. Helpers at the bottom set only each entity's required fields, so every
 * other field checks the default round trip.
 */
package com.soldebex.collab.db;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.room.InvalidationTracker;

import com.soldebex.collab.db.dao.AnnotationDao;
import com.soldebex.collab.db.dao.ReplyDao;
import com.soldebex.collab.db.dao.UserDao;
import com.soldebex.collab.db.entity.AnnotationEntity;
import com.soldebex.collab.db.entity.DocumentEntity;
import com.soldebex.collab.db.entity.LastAnnotationEntity;
import com.soldebex.collab.db.entity.ReplyEntity;
import com.soldebex.collab.db.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * CollabDatabase as callers reach it, through getInstance. Room refuses queries on the main
 * thread, so DAO calls run on a background executor; the singleton lives for the JVM, so each test
 * uses keys of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CollabDatabaseTest {

    /**
     * One worker thread runs every DAO call, so a test's writes and reads happen in submission
     * order, off the Robolectric main thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Blocks until the call finishes and returns its value; an exception thrown on the worker
     * comes back wrapped in ExecutionException and fails the test.
     */
    static <T> T background(Callable<T> call) throws Exception {
        return executor.submit(call).get();
    }

    /**
     * The same wait, for calls with no result such as a batch of inserts.
     */
    static void background(Runnable run) throws Exception {
        executor.submit(run).get();
    }

    /**
     * Fetched on the test thread; only the DAO calls are pushed to the executor.
     */
    private final CollabDatabase db = CollabDatabase.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void getInstanceSharesOneDatabaseAndMakesTheXfdfCacheDir() {
        // A second getInstance call must return the very same object, not open a second database.
        assertSame(db, CollabDatabase.getInstance(RuntimeEnvironment.getApplication()));
        File dir = CollabDatabase.getXfdfCacheDir();
        assertTrue(dir.isDirectory());
        assertEquals("soldebex-xfdf-cache", dir.getName());
        assertEquals("cache", dir.getParentFile().getName());
        // Runs pending main-looper tasks first, so the getDatabaseExists check sees any value
        // posted there.
        shadowOf(getMainLooper()).idle();
        assertNull("no file before the first getInstance", db.getDatabaseExists().getValue());
    }

    @Test
    public void userDaoStoresReplacesAndMisses() throws Exception {
        UserDao dao = db.getUserDao();
        UserEntity me = user("me");
        me.date = 42;
        me.currentUser = true;
        UserEntity other = user("other");
        other.activeAnnotation = "a1";
        // Both inserts run in one task; me has currentUser true and date 42, while other leaves
        // currentUser false and sets activeAnnotation, so both flag states and a null string are
        // checked on read.
        background(() -> { dao.insert(me); dao.insert(other); });
        UserEntity read = background(() -> dao.getUser("me"));
        assertEquals("me", read.name);
        assertEquals(42, read.date);
        assertTrue(read.currentUser);
        assertNull(read.activeAnnotation);
        read = background(() -> dao.getUser("other"));
        assertFalse(read.currentUser);
        assertEquals("a1", read.activeAnnotation);
        // Renaming and inserting again with id "me" must overwrite the row, not add one or fail on
        // the key.
        me.name = "Renamed";
        background(() -> dao.insert(me));
        assertEquals("Renamed", background(() -> dao.getUser("me")).name);
        // An id never stored reads as null, not as an exception.
        assertNull(background(() -> dao.getUser("nobody")));
    }

    @Test
    public void documentDaoStoresAndMisses() throws Exception {
        DocumentEntity shared = document("shared");
        shared.shareId = "s1";
        // "local" is inserted without a shareId, to check that a NULL share_id reads back as null.
        background(() -> { db.getDocumentDao().insert(shared); db.getDocumentDao().insert(document("local")); });
        assertEquals("s1", background(() -> db.getDocumentDao().getDocument("shared")).shareId);
        DocumentEntity read = background(() -> db.getDocumentDao().getDocument("local"));
        assertEquals("local", read.id);
        assertNull(read.shareId);
        assertNull(background(() -> db.getDocumentDao().getDocument("nowhere")));
    }

    @Test
    public void annotationDaoKeysAnnotationsByIdAndDocument() throws Exception {
        AnnotationDao dao = db.getAnnotationDao();
        AnnotationEntity first = annotation("a1", "doc1");
        first.lastReplyDate = 5L;
        first.yPos = 1.5;
        // The same id "a1" in two documents: with the key (id, document_id) these are two rows,
        // and only the doc1 row has lastReplyDate 5 and yPos 1.5.
        background(() -> { dao.insert(first); dao.insert(annotation("a1", "doc2")); });
        AnnotationEntity read = background(() -> dao.getAnnotations("doc1")).get(0);
        assertEquals("a1", read.id);
        assertEquals("<xfdf/>", read.xfdf);
        assertEquals(Long.valueOf(5), read.lastReplyDate);
        assertEquals(1.5, read.yPos, 0);
        // The doc2 row never set lastReplyDate, so it must read back as null, not 0.
        assertNull(background(() -> dao.getAnnotations("doc2")).get(0).lastReplyDate);
        first.contents = "edited";
        // Re-inserting with changed contents must replace the doc1 row, leaving one row there and
        // the doc2 row untouched.
        background(() -> dao.insert(first));
        List<AnnotationEntity> doc1 = background(() -> dao.getAnnotations("doc1"));
        assertEquals(1, doc1.size());
        assertEquals("edited", doc1.get(0).contents);
        assertEquals(1, background(() -> dao.getAnnotations("doc2")).size());
        // An unknown document yields an empty list rather than null.
        assertTrue(background(() -> dao.getAnnotations("nodoc")).isEmpty());
    }

    @Test
    public void replyDaoKeysRepliesByIdAndAnnotation() throws Exception {
        ReplyDao dao = db.getReplyDao();
        ReplyEntity reply = reply("r1", "a1");
        reply.authorName = "Ann";
        // "r1" under a1 and under a2 stays two rows because in_reply_to is part of the key; only
        // the first has an author name.
        background(() -> { dao.insert(reply); dao.insert(reply("r1", "a2")); });
        ReplyEntity read = background(() -> dao.getReplies("a1")).get(0);
        assertEquals("r1", read.id);
        assertEquals("a1", read.inReplyTo);
        assertEquals("Ann", read.authorName);
        read = background(() -> dao.getReplies("a2")).get(0);
        assertEquals("a2", read.inReplyTo);
        assertNull(read.authorName);
        assertTrue(background(() -> dao.getReplies("a3")).isEmpty());
    }

    @Test
    public void lastAnnotationDaoStoresAndMisses() throws Exception {
        // Two ids give two rows, each read back with its own xfdf; a third id misses.
        background(() -> {
            db.getLastAnnotationDao().insert(lastAnnotation("doc1", "<one/>"));
            db.getLastAnnotationDao().insert(lastAnnotation("doc2", "<two/>"));
        });
        assertEquals("<one/>", background(() -> db.getLastAnnotationDao().getLastAnnotation("doc1")).xfdf);
        assertEquals("<two/>", background(() -> db.getLastAnnotationDao().getLastAnnotation("doc2")).xfdf);
        assertNull(background(() -> db.getLastAnnotationDao().getLastAnnotation("doc3")));
    }

    @Test
    public void clearAllTablesEmptiesEveryTableOffTheMainThreadOnly() throws Exception {
        // One row per table, all under the key "cleared", so each read below checks a different
        // table.
        background(() -> {
            db.getUserDao().insert(user("cleared"));
            db.getDocumentDao().insert(document("cleared"));
            db.getAnnotationDao().insert(annotation("cleared", "cleared"));
            db.getReplyDao().insert(reply("cleared", "cleared"));
            db.getLastAnnotationDao().insert(lastAnnotation("cleared", "<xfdf/>"));
        });
        // Runs on the worker thread, where clearing is allowed.
        background(db::clearAllTables);
        assertNull(background(() -> db.getUserDao().getUser("cleared")));
        assertNull(background(() -> db.getDocumentDao().getDocument("cleared")));
        assertTrue(background(() -> db.getAnnotationDao().getAnnotations("cleared")).isEmpty());
        assertTrue(background(() -> db.getReplyDao().getReplies("cleared")).isEmpty());
        assertNull(background(() -> db.getLastAnnotationDao().getLastAnnotation("cleared")));
        // The same call from the test's main thread must throw IllegalStateException.
        assertThrows(IllegalStateException.class, db::clearAllTables);
    }

    @Test
    public void observerOfAnnotationTableIsToldOfAnInsert() throws Exception {
        CountDownLatch told = new CountDownLatch(1);
        // The observer watches annotation_table only and counts down once when told that the table
        // changed.
        db.getInvalidationTracker().addObserver(new InvalidationTracker.Observer("annotation_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
                told.countDown();
            }
        });
        background(() -> db.getAnnotationDao().insert(annotation("watched", "doc1")));
        // The notice may arrive after the insert returns, so the test waits on the latch for up to
        // 30 seconds instead of checking at once.
        assertTrue(told.await(30, TimeUnit.SECONDS));
    }

    private static UserEntity user(String id) {
        UserEntity user = new UserEntity();
        user.id = id;
        user.name = id;
        return user;
    }

    /**
     * Only the key is set; shareId and unreads stay null and date stays 0.
     */
    private static DocumentEntity document(String id) {
        DocumentEntity document = new DocumentEntity();
        document.id = id;
        return document;
    }

    private static AnnotationEntity annotation(String id, String documentId) {
        AnnotationEntity annotation = new AnnotationEntity();
        annotation.id = id;
        annotation.documentId = documentId;
        annotation.authorId = "me";
        annotation.xfdf = "<xfdf/>";
        return annotation;
    }

    private static ReplyEntity reply(String id, String inReplyTo) {
        ReplyEntity reply = new ReplyEntity();
        reply.id = id;
        reply.inReplyTo = inReplyTo;
        reply.authorId = "me";
        reply.contents = "ok";
        return reply;
    }

    /**
     * Sets id and xfdf; date stays 0.
     */
    private static LastAnnotationEntity lastAnnotation(String id, String xfdf) {
        LastAnnotationEntity last = new LastAnnotationEntity();
        last.id = id;
        last.xfdf = xfdf;
        return last;
    }
}
