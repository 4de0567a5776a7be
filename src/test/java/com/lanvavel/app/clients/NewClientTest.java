/*
 * Checks the new client flow end to end. The add-client screen is opened from the clients list, a
 * name and phone are entered and saved, and the queued upload service is run. The client must then
 * exist exactly once on the server, and the screen must hand over to ClientActivity with the
 * server's id.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;
import com.prideza.app.synch.SyncServiceUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class NewClientTest {

    @Test
    public void newClientReachesTheServerWithTheNextVisitAndOpensUnderItsServerId() throws Exception {
        Application app = ClientsData.loginAndDownload();
        ClientsActivity host = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        // This call only queues the activity start; startNext builds the activity from that
        // intent.
        DaoControler.getInstance().goToAddClient(host);
        NewClientActivity activity = ClientsData.startNext(app, NewClientActivity.class);

        ((EditText) activity.findViewById(R.id.tvDispName)).setText("Lakeside Deli");
        ((EditText) activity.findViewById(R.id.tvPhone)).setText("555-0177");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Saving queues SyncServiceUpload. Running it here sends the client before the server is
        // queried.
        ClientsData.runStarted(app, SyncServiceUpload.class);

        List<Map<String, Object>> rows = TestServer.get().query("SELECT _id, phone1 FROM clients WHERE name = 'Lakeside Deli'");
        // Exactly one row is required, so a client uploaded twice fails here.
        assertEquals(1, rows.size());
        assertEquals("555-0177", rows.get(0).get("phone1"));
        long serverId = ((Number) rows.get(0).get("_id")).longValue();
        // The next started activity is read only after the new client screen is finishing.
        TestServer.waitFor(() -> activity.isFinishing(), 10);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), opened.getComponent().getClassName());
        // -1 is returned when the extra is missing, so an absent id can never equal the server id.
        assertEquals(serverId, opened.getLongExtra("client_id_long", -1));
    }
}
