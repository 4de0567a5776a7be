/*
 * Opens client 3's detail screen and follows its edit menu item to NewClientActivity, changes the
 * phone and adds a contact, then saves and runs the upload service. It then checks the server
 * row's phone and the contact's first and last name, checks that credit_limit still reads 1000.0,
 * and checks that exactly one more visit row with place_code 3 exists than before the save.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.Map;

@RunWith(AppTestRunner.class)
public class ClientEditTest {

    @Test
    public void editedFieldsReachTheServerWithTheNextVisit() throws Exception {
        Application app = ClientsData.loginAndDownload();
        ClientActivity client = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 3L)).setup().get();
        shadowOf(client).clickMenuItem(R.id.action_edit_customer);
        // The edit menu item starts the edit screen instead of changing the current one, so the
        // started activity is built here to obtain the form.
        NewClientActivity edit = ClientsData.startNext(app, NewClientActivity.class);

        ((EditText) edit.findViewById(R.id.tvPhone)).setText("555-0333");
        edit.findViewById(R.id.vgAddContactButton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) edit.findViewById(R.id.etName)).setText("Carla");
        ((EditText) edit.findViewById(R.id.etLastName)).setText("Diaz");
        edit.onBackPressed(); // hands the contact to the client form and closes the contact screen only
        ShadowLooper.idleMainLooper();
        // This proves that back closed only the contact screen, so the save below still acts on
        // this form.
        assertFalse(edit.isFinishing());
        String visits = "SELECT _id FROM _visits WHERE CAST(place_code AS INTEGER) = 3";
        // The count is taken before saving so that the final assertion measures only the visit
        // added by this save.
        int visitsBefore = TestServer.get().query(visits).size();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        ClientsData.runStarted(app, SyncServiceUpload.class);

        Map<String, Object> row = TestServer.get().query("SELECT phone1, credit_limit, contact2, contact2last FROM clients WHERE _id = 3").get(0);
        assertEquals("555-0333", row.get("phone1"));
        // credit_limit was never edited; checking it shows the save kept the fields the user left
        // alone. The value goes through Number because the query may return any numeric type.
        assertEquals(1000.0, ((Number) row.get("credit_limit")).doubleValue(), 0.001);
        assertEquals("Carla", row.get("contact2"));
        assertEquals("Diaz", row.get("contact2last"));
        assertEquals(visitsBefore + 1, TestServer.get().query(visits).size());
    }
}
