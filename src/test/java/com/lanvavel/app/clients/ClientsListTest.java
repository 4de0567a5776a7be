/*
 * Checks the clients list screen. After sign-in and download, the list fills with at least five
 * downloaded clients. Ticking the first option in the filter dialog and confirming then narrows
 * the list to exactly three rows. Each wait polls because the rows and options appear some time
 * after the calls that request them.
 */
package com.lanvavel.app.clients;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ClientsListTest {

    @Test
    public void listsTheDownloadedClientsAndFiltersThemByRoute() throws Exception {
        ClientsData.loginAndDownload();
        ClientsActivity activity = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.clientList);
        // At least five rows must appear; more are accepted.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 5, 10);

        activity.findViewById(R.id.btnClientFilter).performClick();
        // The options group only exists after the filter click, and its first child must be a
        // CheckBox before it can be ticked.
        TestServer.waitFor(() -> activity.findViewById(R.id.vgOptions) != null
                && ((ViewGroup) activity.findViewById(R.id.vgOptions)).getChildAt(0) instanceof CheckBox, 10);
        ((CheckBox) ((ViewGroup) activity.findViewById(R.id.vgOptions)).getChildAt(0)).setChecked(true);
        // Confirming reapplies the filter to the list that is already loaded.
        activity.findViewById(R.id.btDone).performClick();
        // The Monday route holds clients 1 to 3.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3, 10);
    }
}
