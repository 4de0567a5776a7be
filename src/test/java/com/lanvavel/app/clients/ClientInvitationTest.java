/*
 * Marks a plan as paid on the TestServer, logs in, opens client 5's second tab and checks that the
 * send-invitation button shows. It then clicks the button, waits for the sent message, and checks
 * that the button is gone, checks the message text, and checks that the server stored an
 * invitation with the client's email.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ClientInvitationTest {

    @Test
    public void paidPlanShowsTheInvitationAndSendingItIsStoredOnTheServer() throws Exception {
        // This runs before the login so that the downloaded account data already carries the paid
        // plan.
        TestServer.get().markPlanPaid(1, 44);
        Application app = ClientsData.loginAndDownload();
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 5L)).setup().get();
        ((TabLayout) activity.findViewById(com.lanvavel.app.sales.R.id.tlClientTabs)).getTabAt(1).select();
        View send = activity.findViewById(R.id.btSendInvitation);
        assertEquals(View.VISIBLE, send.getVisibility());

        send.performClick();
        // Sending finishes asynchronously, so the test waits for the message instead of checking
        // at once.
        TestServer.waitFor(() -> activity.findViewById(R.id.vcInvitationSentMessage).getVisibility() == View.VISIBLE, 10);
        assertEquals(View.GONE, send.getVisibility());
        // The expected text is the string resource followed by " sent".
        assertEquals(activity.getString(R.string.b2b_invitation_sent_status) + " sent",
                ((TextView) activity.findViewById(R.id.tvInvitationSentMessage)).getText().toString());
        // The email comes from client 5's data on the server, which shows the invitation was
        // stored for that client.
        assertEquals("shop@sunset.example", TestServer.get().query("SELECT email FROM srv_invitations WHERE client_id = 5").get(0).get("email"));
    }
}
