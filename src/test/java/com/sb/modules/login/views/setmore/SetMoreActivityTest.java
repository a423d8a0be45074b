/*
 * Tests the more-settings screen. One test backs up the learning data through the list's rows and
 * restores it, checking that a bookmark level survives a local wipe. The other checks that a
 * destroyed screen no longer reacts to the avatar-download notification. setUp initializes the
 * SDKs and waits for the data copies before taking the word repository, then starts a server and
 * signs a fresh user in.
 */
package com.sb.modules.login.views.setmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ko.android.common.DisplayHelper;
import com.ko.android.common.NotificationCenter;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.ko.toeic.enword.cn.common.TEApplication;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.userdata.UserExample;
import com.sb.network.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.DataLayerTest;
import app.data.WordRepository;
import app.ui.binding.SetMoreBinding;

/** More settings: backup of the learning data to the replacement server, then restore. */
@RunWith(RobolectricTestRunner.class)
public class SetMoreActivityTest {
    private StubServer server;
    private WordRepository repo;

    @Before
    public void setUp() throws Exception {
        TEApplication application = (TEApplication) RuntimeEnvironment.getApplication();
        application.initSdks();
        // waitForCopies runs before getInstance, so the repository is taken only once the copies
        // are done.
        DataLayerTest.waitForCopies(application);
        KilledRestartGuard.reset();
        DisplayHelper.getInstance().setContext(application);
        repo = WordRepository.getInstance();
        server = new StubServer();
        UserManager.Companion.getInstance().clear();
        StubServer.signIn("saver@mail.cn");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private int bookmarkOf(int serialNo) {
        for (UserExample e : (List<UserExample>) repo.getWordsWithRecords()) {
            if (e.getSerialNo() == serialNo) return e.getCheckLevel();
        }
        return 0;
    }

    /** Taps a row of the list and confirms. */
    private static void confirmRow(ListView list, int position) {
        // Expects the tap to open an AlertDialog; getLatestDialog returns the most recent dialog,
        // and the cast fails if it is some other kind.
        shadowOf(list).performItemClick(position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void backupThenRestore() throws Exception {
        // Level 3 on word 5 is the value the restore must bring back at the end.
        repo.setBookmark(5, 3);
        SetMoreActivity activity = Robolectric.buildActivity(SetMoreActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ListView list = SetMoreBinding.bind(content.getChildAt(0)).listView;

        // Row 2 is tapped before any backup exists, so it gives the no-backup toast and there is
        // no dialog to confirm.
        shadowOf(list).performItemClick(2);
        StubServer.waitFor(() -> "没有找到备份数据".equals(ShadowToast.getTextOfLatestToast()));

        // Row 1 starts the backup once its dialog is confirmed.
        confirmRow(list, 1);
        StubServer.waitFor(() -> "数据备份成功".equals(ShadowToast.getTextOfLatestToast()));
        // Row 1's summary is updated asynchronously. Measuring and laying out the list on each
        // poll makes it create child views, so getChildAt(1) exists and shows the current text.
        StubServer.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            TextView summary = list.getChildAt(1).findViewById(R.id.summary);
            return summary.getText().toString().startsWith("上次备份：");
        });

        // The bookmarks are wiped locally and checked to read 0, so the later 3 can only come from
        // the server's copy.
        repo.clearBookmarks();
        assertEquals(0, bookmarkOf(5));
        // With a backup now stored, row 2 asks for confirmation and restores.
        confirmRow(list, 2);
        StubServer.waitFor(() -> "数据恢复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, bookmarkOf(5));
    }

    @Test
    public void aClosedScreenHearsNoMoreAvatarDownloads() {
        ActivityController<SetMoreActivity> page = Robolectric.buildActivity(SetMoreActivity.class).setup();
        ViewGroup content = page.get().findViewById(android.R.id.content);
        // A one-element array lets the anonymous observer count change notifications, and the
        // count must stay 0 after the screen is destroyed.
        int[] redraws = {0};
        SetMoreBinding.bind(content.getChildAt(0)).listView.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // Runs the whole teardown lifecycle, so the screen's destroy path has run before the
        // notification is posted and the looper idled.
        page.pause().stop().destroy();
        NotificationCenter.getInstance().notifyObservers("Sns_Avatar_download_Finished", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, redraws[0]);
    }
}
