/*
 * Counterpart of the paid-plan invitation test: logs in with a different account and checks that
 * client 5's send-invitation button is GONE.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ClientInvitationUnpaidTest {

    @Test
    public void invitationStaysHiddenWithoutAPaidPlan() throws Exception {
        // The demo company has no B2B plan.
        Application app = ClientsData.loginAndDownload("demo@sales.example", "<DEMO_PASSWORD>");
        // The client is the same 5 as in the paid-plan test, so only the account differs between
        // the two.
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 5L)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btSendInvitation).getVisibility());
    }
}
