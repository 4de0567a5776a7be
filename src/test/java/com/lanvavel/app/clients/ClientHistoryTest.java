/*
 * Three tests of ClientActivity's second tab, which shows a client's invoices. The first inserts a
 * client and two invoices straight into the TestServer, downloads, and checks the age labels, the
 * first bar value and the balance. The second follows the see-all link to the transactions list
 * and opens one invoice's checkout summary. The third recreates the screen and reads
 * DaoControler's private listener list by reflection, checking that its size is unchanged.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.sales_transactions.CheckoutActivity;
import com.lanvavel.app.sales_transactions.TransactionsListActivity;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ClientHistoryTest {

    @Test
    public void historyShowsTheClientsInvoicesByAgeAndItsBalance() throws Exception {
        // RETURNING _id yields the generated id. The invoices and the intent extra below use it as
        // the client id.
        long id = ((Number) TestServer.get().query("INSERT INTO clients (code, nit, name, branch_name, branch_code, address, balance, disabled)"
                + " VALUES ('C901', '800100901', 'History Cafe', 'History Cafe', 'C901', '1 Past St', 350, 0) RETURNING _id").get(0).get("_id")).longValue();
        // Times are in Unix seconds and a day is 86400 of them. With now at 10,000,000, the
        // invoices are dated 9,136,000 (10 days ago) and 4,816,000 (60 days ago).
        long day = 86400, now = System.currentTimeMillis() / 1000;
        // Each row holds a number, a date and an amount. The date fills both the invoice and due
        // date, and the amount fills both net value and balance. The _id is 900000 + id * 10 + 1
        // or 2, so client id 7 gives 900071 and 900072. The server_id is 900000 + id, giving
        // 900007.
        for (Object[] inv : new Object[][]{{"INV-H1", now - 10 * day, 100.0}, {"INV-H2", now - 60 * day, 250.0}})
            TestServer.get().query("INSERT INTO _invoices (srv_login, _id, client_id, client_name, invoice_number, invoice_date, invoice_due_date,"
                    + " invoice_netvalue, invoice_balance, cancelled, server_id) VALUES (?, ?, ?, 'History Cafe', ?, ?, ?, ?, ?, 0, ?) RETURNING rowid",
                    ClientsData.LOGIN, 900000 + id * 10 + (inv[0].equals("INV-H1") ? 1 : 2), id, inv[0], inv[1], inv[1], inv[2], inv[2], 900000 + id);
        // Logging in only after the inserts lets the download include the new client and its
        // invoices.
        Application app = ClientsData.loginAndDownload();

        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", id)).setup().get();
        TabLayout tabs = activity.findViewById(com.lanvavel.app.sales.R.id.tlClientTabs);
        tabs.getTabAt(1).select();
        View invoices = activity.findViewById(R.id.vcInvoicesWraper);
        // The hidden progress bar marks the end of the asynchronous invoice load, and the checks
        // below would run too early without this wait.
        TestServer.waitFor(() -> invoices.findViewById(R.id.pbLoadingInvoices).getVisibility() == View.GONE, 10);

        assertEquals(View.VISIBLE, invoices.findViewById(R.id.vgBarContainer).getVisibility());
        // The first bar shows the 250.0 amount of INV-H2.
        assertEquals("$250.00", ((TextView) invoices.findViewById(R.id.includeTransaction1).findViewById(R.id.tvTransactionBarValue)).getText().toString());
        // Ten days falls under 30 and sixty days falls in the middle range, so both labels show.
        // With no invoice past 180 days, that label is INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvLess30).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBetween).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvMore180).getVisibility());
        // $350.00 is both the client's balance column and the sum 100 + 250 of its invoices.
        assertEquals("$350.00", ((TextView) activity.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void seeAllOpensAnInvoiceDownloadedWithoutAVisit() throws Exception {
        Application app = ClientsData.loginAndDownload();
        ClientActivity client = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 4L)).setup().get();
        ((TabLayout) client.findViewById(com.lanvavel.app.sales.R.id.tlClientTabs)).getTabAt(1).select();
        View invoices = client.findViewById(R.id.vcInvoicesWraper);
        TestServer.waitFor(() -> invoices.findViewById(R.id.pbLoadingInvoices).getVisibility() == View.GONE, 10);
        invoices.findViewById(R.id.vcTransactions).performClick();

        // The see-all click only records an intent, and the list screen is built from that intent.
        TransactionsListActivity list = Robolectric.buildActivity(TransactionsListActivity.class, shadowOf(client).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lvTransactions);
        // Items that are not Transactions are skipped by the instanceof check. Only the row
        // numbered INV-9102 is clicked, and with no match no activity starts, so the build below
        // fails.
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getAdapter().getItem(i) instanceof Transaction && "INV-9102".equals(((Transaction) rows.getAdapter().getItem(i)).getTransactionNumber()))
                rows.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();

        CheckoutActivity summary = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Riverside and $110.00 come from the downloaded data for that invoice. No visit was
        // opened on the way here.
        assertEquals("Riverside", ((TextView) summary.findViewById(R.id.tvClientNameSales)).getText().toString());
        assertEquals("$110.00", ((TextView) summary.findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void aRecreatedClientScreenLeavesOneVisitSyncListener() throws Exception {
        Application app = ClientsData.loginAndDownload();
        ActivityController<ClientActivity> client = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 4L)).setup();
        // The private visitSyncListeners field is read by reflection, so renaming it breaks this
        // test.
        Field f = DaoControler.class.getDeclaredField("visitSyncListeners");
        f.setAccessible(true);
        List<?> listeners = (List<?>) f.get(DaoControler.getInstance());
        int before = listeners.size();
        client.recreate();
        // recreate destroys the activity and builds a new one. An equal size shows that the old
        // instance's listener was removed when the new one registered.
        assertEquals(before, listeners.size());
    }
}
