/*
 * Checks that learning data uploaded to the server comes back intact. Word 3 gets a bookmark, a
 * memo and two learn-count increments, and the data is uploaded. The listing must then show an
 * update date. The local records are wiped, and the restore must bring back each value, including
 * the per-unit count. setUp readies the database first, then starts a server and signs a fresh
 * user in.
 */
package com.sb.modules.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ko.toeic.enword.cn.common.TEApplication;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.network.StubServer;
import com.sb.network.StubServer.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.DataLayerTest;
import app.data.WordModels;
import app.data.WordRepository;

/** Backup of the learning data to the replacement server and its restore into the user DB. */
@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {
    private StubServer server;
    private WordRepository repo;

    @Before
    public void setUp() throws Exception {
        TEApplication application = (TEApplication) RuntimeEnvironment.getApplication();
        application.initSdks();
        DataLayerTest.waitForCopies(application);
        repo = WordRepository.getInstance();
        server = new StubServer();
        UserManager.Companion.getInstance().clear();
        StubServer.signIn("learner@mail.example");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private UserExample record(int serialNo) {
        for (UserExample e : (List<UserExample>) repo.getWordsWithRecords()) {
            if (e.getSerialNo() == serialNo) return e;
        }
        return null;
    }

    @Test
    public void backupThenRestoreBringsTheDataBack() throws Exception {
        // The unit id is read first because the per-unit count is later looked up by it, as a
        // String key.
        int unitId = repo.getWordDetail(3).getUnitId();
        repo.setBookmark(3, 2);
        repo.saveMemo("a memo", 3);
        repo.incrementLearnTimes(unitId, 3);
        repo.incrementLearnTimes(unitId, 3);
        UserDataManager manager = UserDataManager.Companion.getInstance();

        Reply<Void> upload = new Reply<>();
        manager.uploadUserData(upload.callback());
        // await returns only after ok is set, so unboxing upload.ok cannot fail. The server's
        // message becomes the assertion text if the upload is refused.
        assertTrue(upload.await().message, upload.ok);

        Reply<List<UserData>> fetched = new Reply<>();
        manager.loadUserData(fetched.dataCallback());
        assertTrue(fetched.await().ok);
        // A non-null update date on the first entry shows the backup was stored.
        assertNotNull(fetched.data.get(0).getUpdateDate());

        repo.clearBookmarks();
        repo.clearMemos();
        repo.clearLearnHistory();
        assertEquals(null, record(3));

        Reply<Void> restore = new Reply<>();
        // The first argument is a function that ignores its input and returns Unit.
        manager.restoreDataJson(p -> kotlin.Unit.INSTANCE, restore.callback());
        assertTrue(restore.await().ok);
        UserExample restored = record(3);
        // getCheckLevel and getLearnTimes return boxed values, hence intValue.
        assertEquals(2, restored.getCheckLevel().intValue());
        assertEquals("a memo", restored.getMemo());
        assertEquals(2, restored.getLearnTimes().intValue());
        // The unit range is fetched by the unit id turned into a String. Its current count must be
        // 1 even though the word itself restores with two learn times.
        assertEquals(1, ((WordModels.Range) repo.getLearnTimesByUnit().get(String.valueOf(unitId))).getCurrentCount());
    }
}
