/*
 * Drives the client edit screen for client 2, adds a contact and a ship-to address on its
 * sub-screens, saves, runs the upload service and then queries the TestServer tables to check that
 * both reached the server. The steps must stay in this order: each sub-screen is closed with back
 * before the next one opens, and the save comes last.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;
import com.prideza.app.synch.SyncServiceUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ClientContactAddressTest {

    @Test
    public void contactAndShipToAddressAddedToAClientReachTheServer() throws Exception {
        Application app = ClientsData.loginAndDownload();
        // The client_id extra of 2L ties the form to the row that is checked later with _id = 2.
        NewClientActivity edit = Robolectric.buildActivity(NewClientActivity.class,
                new Intent(app, NewClientActivity.class).putExtra("client_id", 2L)).setup().get();

        edit.findViewById(R.id.vgAddContactButton).performClick();
        // Idling the main looper runs the posted work of the click, so the contact fields exist
        // before they are filled in.
        ShadowLooper.idleMainLooper();
        ((EditText) edit.findViewById(R.id.etName)).setText("Gus");
        ((EditText) edit.findViewById(R.id.etPhone)).setText("555-0222");
        // The test keeps using edit after this, so back only leaves the contact sub-screen.
        edit.onBackPressed();
        ShadowLooper.idleMainLooper();

        edit.findViewById(R.id.btAddAddress).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) edit.findViewById(R.id.etMailAddress)).setText("7 Dock Rd");
        ((EditText) edit.findViewById(R.id.etCity)).setText("Springfield");
        edit.onBackPressed();
        ShadowLooper.idleMainLooper();

        shadowOf(edit).clickMenuItem(R.id.action_save);
        // The upload runs before any server query, otherwise the queried rows would not be there
        // yet.
        ClientsData.runStarted(app, SyncServiceUpload.class);

        Map<String, Object> c = TestServer.get().query("SELECT contact2, contact2phone FROM clients WHERE _id = 2").get(0);
        assertEquals("Gus", c.get("contact2"));
        assertEquals("555-0222", c.get("contact2phone"));
        // The CAST lets the match work whether client_id is stored as text or as a number.
        List<Map<String, Object>> a = TestServer.get().query("SELECT ship_city FROM shipment_addresses WHERE CAST(client_id AS INTEGER) = 2 AND ship_address = '7 Dock Rd'");
        assertEquals("Springfield", a.get(0).get("ship_city"));
    }
}
