/*
 * Two tests of the department picker dialog, opened over ClientsActivity. The first types a new
 * department, assigns it, checks that the listener received the name, runs the departments sync
 * service and checks the server row, then downloads again and checks that the local CoreDAO lists
 * the department for client "2". The second saves a department locally, finds its row in the
 * dialog's list, clicks that row's letter and then the remove control, and checks that the local
 * department list no longer holds it.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.widget.SelectDepartmentDialogFragmentList;
import com.lanvavel.res.R;
import com.prideza.app.synch.SyncServiceClientsDepartments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class ClientDepartmentTest {

    @Test
    public void newDepartmentIsSentToTheServerAndComesBackWithTheCoreDownload() throws Exception {
        Application app = ClientsData.loginAndDownload();
        ClientsActivity host = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        // A one-element array lets the lambda write back the chosen name, because a lambda can
        // only capture effectively final locals.
        String[] chosen = {null};
        SelectDepartmentDialogFragmentList dialog = SelectDepartmentDialogFragmentList.newInstance(null, "Department", "None", "Cancel", -1, 201, 2);
        dialog.setmListener((button, department) -> chosen[0] = (String) department);
        dialog.show(host.getSupportFragmentManager(), "departments");
        // The dialog's views only exist once the looper has run the show transaction.
        ShadowLooper.idleMainLooper();

        ((EditText) dialog.getDialog().findViewById(R.id.etNewDepartment)).setText("Frozen foods");
        dialog.getDialog().findViewById(R.id.btAssign).performClick();
        // The listener is called as soon as assign is clicked, before any sync has run.
        assertEquals("Frozen foods", chosen[0]);
        ClientsData.runStarted(app, SyncServiceClientsDepartments.class);
        assertEquals("Frozen foods", TestServer.get().query("SELECT name FROM clients_departments WHERE client_id = 2").get(0).get("name"));

        // A second download pulls the server data back, so the following check proves the name
        // made the full round trip.
        ClientsData.download(app, 101);
        assertTrue(CoreDAO.getCoreDAO(app).getDepartmentsByClient("2").contains("Frozen foods"));
    }

    @Test
    public void aDepartmentPickedByItsLetterIsRemoved() throws Exception {
        ClientsData.loginAndDownload();
        ClientsActivity host = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        DaoControler.getInstance().saveNewDepartment(host, "Bakery");
        SelectDepartmentDialogFragmentList dialog = SelectDepartmentDialogFragmentList.newInstance(null, "Department", "None", "Cancel", -1, 201, 2);
        dialog.show(host.getSupportFragmentManager(), "departments");
        ShadowLooper.idleMainLooper();

        ListView list = dialog.getDialog().findViewById(R.id.lvLastDepartments);
        int bakery = 0;
        while (!"Bakery".equals(list.getItemAtPosition(bakery))) bakery++;
        // The row view is built through the adapter for that position, and its row_letter view is
        // clicked to pick the department before the remove control is clicked.
        list.getAdapter().getView(bakery, null, list).findViewById(R.id.row_letter).performClick();
        dialog.getDialog().findViewById(R.id.vgRemoveDepartment).performClick();
        // getDepartments returns an array, which is wrapped in a list so that contains can be
        // used.
        assertFalse(Arrays.asList(DaoControler.getInstance().getDepartments(host, false)).contains("Bakery"));
    }
}
