/*
 * Checks pull to refresh on the clients list. A client inserted directly into the server table
 * after the first download must appear once the refresh's download has run. A refresh must also
 * keep the contact and payment fields of a client that was already stored. The pull helper sets
 * the spinner on, calls the fragment's onRefresh, and runs the queued SyncServiceDownload itself.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;
import com.prideza.app.synch.SyncServiceDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ClientsRefreshTest {

    @Test
    public void pullToRefreshDownloadsClientsAddedOnTheServer() throws Exception {
        Application app = ClientsData.loginAndDownload();
        // RETURNING _id yields the server's new id. The client is then looked up locally under
        // that same id after the refresh.
        long id = ((Number) TestServer.get().query("INSERT INTO clients (code, nit, name, branch_name, branch_code, address, disabled)"
                + " VALUES ('C900', '800100900', 'Refresh Kiosk', 'Refresh Kiosk', 'C900', '9 Pull St', 0) RETURNING _id").get(0).get("_id")).longValue();
        ClientsActivity activity = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.clientList);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 5, 10);
        // The count is taken after the first load settles, so the next wait passes only on a row
        // the refresh added.
        int before = list.getAdapter().getItemCount();

        pull(app, activity);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > before, 10);
        // The id is passed as text, and the empty second argument selects the plain clients lookup
        // rather than "ROUTES".
        assertEquals("Refresh Kiosk", CoreDAO.getCoreDAO(app).loadClient("" + id, "").getName());
    }

    @Test
    public void aRefreshedClientKeepsItsContactAndPaymentInfo() throws Exception {
        Application app = ClientsData.loginAndDownload();
        // Client 4 came with the first download; the refresh downloads it again over the stored
        // row.
        pull(app, Robolectric.buildActivity(ClientsActivity.class).setup().get());
        ClientActivity client = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 4L)).setup().get();
        // These four fields are read after the refresh, when a rewritten client row could have
        // lost them.
        assertEquals("Dan River", ((TextView) client.findViewById(R.id.tvContactFullName)).getText().toString());
        assertEquals("Card", ((TextView) client.findViewById(R.id.tvPaymentForm)).getText().toString());
        assertEquals("30 days", ((TextView) client.findViewById(R.id.tvPayTerm)).getText().toString());
        // The credit limit is compared as the screen formats it, with a currency sign, a thousands
        // separator and two decimals.
        assertEquals("$3,000.00", ((TextView) client.findViewById(R.id.tvCreditLimit)).getText().toString());
    }

    /** The user's pull on the list: runs the download it starts and waits for the spinner to stop. */
    private static void pull(Application app, ClientsActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(com.prideza.core.R.id.swipe_refresh_layout);
        // The spinner is switched on by hand because onRefresh is called directly instead of
        // through a swipe, and the final wait needs to see it go off.
        swipe.setRefreshing(true);
        ((ClientsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // The next queued service must be the download; any other service queued first fails this
        // check.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncServiceDownload.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SyncServiceDownload.class, started).create().handleIntent();
        // Waits for the fragment to switch the spinner off after the download has been handled.
        TestServer.waitFor(() -> !swipe.isRefreshing(), 10);
    }
}
