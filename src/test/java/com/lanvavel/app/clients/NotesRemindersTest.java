/*
 * Checks client notes and reminders. A finished visit with a remark is seeded on the server before
 * sign-in and must show in the notes list opened from client 4's second tab. A reminder stored
 * through the transaction repository must show in RemindersFragment. After a forced sync runs
 * SyncServiceUploadNotes, it must reach the server's notes table.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.notes.NotesListActivity;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;
import com.prideza.app.synch.SyncServiceUploadNotes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class NotesRemindersTest {

    /** RemindersFragment has no host in the app; this one only takes its callback. */
    public static class Host extends FragmentActivity implements RemindersFragment.OnRemindersFragmentInteractionListener {
        @Override
        public void onRemindersFragmentInteraction(Uri uri) {
        }
    }

    @Test
    public void clientNotesListTheVisitRemarksAndRemindersAreShownAndUploaded() throws Exception {
        // This is inserted before loginAndDownload so the visit is part of the first download.
        // date_from is in seconds (milliseconds divided by 1000), and place_code '4' ties the
        // visit to client 4.
        TestServer.get().query("INSERT INTO _visits (srv_login, _id, place_code, remark, date_from, finished, server_isuptodate)"
                + " VALUES (?, 990004, '4', 'Ask about the spring order', ?, 1, 1) RETURNING _id", ClientsData.LOGIN, System.currentTimeMillis() / 1000);
        Application app = ClientsData.loginAndDownload();
        ClientActivity client = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 4L)).setup().get();
        ((TabLayout) client.findViewById(com.lanvavel.app.sales.R.id.tlClientTabs)).getTabAt(1).select();
        client.findViewById(R.id.vcNotes).performClick();
        NotesListActivity notes = ClientsData.startNext(app, NotesListActivity.class);
        RecyclerView list = (RecyclerView) notes.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Robolectric does not lay out this RecyclerView by itself, so it is measured and laid out
        // by hand at 480 by 800. Without this step getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Ask about the spring order", ((TextView) list.getChildAt(0).findViewById(R.id.tvNote)).getText().toString());

        // As the visit's note screen (EnterNoteFragment) stores a reminder.
        DaoControler.getInstance().getTransactionRepository().createUpdateReminder("4", "Bring the new catalogue", true);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the fragment synchronously, so its recyclerview can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RemindersFragment.newInstance("4", "")).commitNow();
        RecyclerView reminders = host.findViewById(R.id.recyclerview);
        // One item is expected: the single reminder for place '4' created above.
        assertEquals(1, reminders.getAdapter().getItemCount());

        // This queues the upload services. runStarted then picks the notes one and drops any
        // services queued ahead of it.
        DaoControler.getInstance().forceSyncTry(host, null);
        ClientsData.runStarted(app, SyncServiceUploadNotes.class);
        // Runs work the upload posted to the main thread before the server table is read.
        ShadowLooper.idleMainLooper();
        // entity_id goes through String.valueOf, so both a numeric and a text column value compare
        // equal to "4".
        assertEquals("4", String.valueOf(TestServer.get().query("SELECT entity_id FROM srv_notes WHERE note_body = 'Bring the new catalogue'").get(0).get("entity_id")));
    }
}
