/*
 * Drives the visit screen end to end under Robolectric against a test server. Each test first
 * signs in and downloads data through VisitData. It then opens VisitActivity for a client id from
 * that data and checks what the visit leaves in the local database or on the server. Visits are
 * looked up by id through DaoControler. Alerts are answered with VisitData.pressAlert, which idles
 * the main looper around the click so dialog fragments appear and their handlers run. The draft
 * tests leave a visit with back, reopen the client from a bare host activity and check which
 * intent the alert choice starts.
 */
package com.lanvavel.app.visit_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.visitmanager.VisitManager;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;
import com.prideza.app.synch.SyncServiceUpload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class VisitActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts signed in with freshly downloaded client
        // data, which the client ids below refer to.
        app = VisitData.loginAndDownload();
    }

    private VisitActivity startVisit(String clientId) {
        // setup() takes the activity through create, start and resume, so its views and options
        // menu exist when this returns.
        return Robolectric.buildActivity(VisitActivity.class, new Intent(app, VisitActivity.class).putExtra("client_id", clientId)).setup().get();
    }

    private long visitIdOf(VisitActivity activity) {
        List<Visit> visits = DaoControler.getInstance().getTransactionRepository().getVisits(activity, 0, null, null, true);
        // Takes the last visit in the list as the one just started; an empty list would throw
        // here.
        return visits.get(visits.size() - 1).getVisit_id();
    }

    @Test
    public void visitWithNoteIsFinishedAndUploaded() throws Exception {
        VisitActivity activity = startVisit("1");
        // Client "1" must resolve to this name from the downloaded data, which shows the id extra
        // was read.
        assertEquals("Corner Market", ((TextView) activity.findViewById(R.id.tvVisitClientName)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_visit_note);
        // The note editor appears after the menu click rather than at once, so the test polls
        // until the field exists.
        TestServer.waitFor(() -> activity.findViewById(R.id.editText) != null, 5);
        ((EditText) activity.findViewById(R.id.editText)).setText("Shelf restocked, back Monday");
        activity.findViewById(R.id.btDone).performClick();
        VisitData.pressAlert(activity, DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // Robolectric records the upload service but does not run it, so runStarted executes it
        // here before the server is queried.
        VisitData.runStarted(app, SyncServiceUpload.class);
        List<Map<String, Object>> stored = TestServer.get().query(
                "SELECT place_code FROM _visits WHERE srv_login = ? AND remark = ?", VisitData.LOGIN, "Shelf restocked, back Monday");
        assertEquals(1, stored.size());
        // String.valueOf keeps the check the same whether the query returns the column as a number
        // or as text.
        assertEquals("1", String.valueOf(stored.get(0).get("place_code")));
    }

    @Test
    public void leftVisitIsResumedAsDraft() throws Exception {
        VisitActivity first = startVisit("2");
        long visitId = visitIdOf(first);
        // Leaving with back keeps the visit as a draft instead of finishing it, which the resume
        // steps rely on.
        first.onBackPressed();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A plain activity hosts the draft alert so the intent it starts can be read from its
        // shadow.
        DaoControler.getInstance().goToVisitCheckingExistingDraft(host, "2");
        VisitData.pressAlert(host, DialogInterface.BUTTON_POSITIVE);
        Intent resume = shadowOf(host).getNextStartedActivity();
        // Positive resumes the existing draft, so the intent must carry that draft's id; the
        // default -1 would mean no id was put.
        assertEquals(visitId, resume.getLongExtra("visit_id", -1));
        VisitActivity resumed = Robolectric.buildActivity(VisitActivity.class, resume).setup().get();

        assertEquals("Blue Door", ((TextView) resumed.findViewById(R.id.tvVisitClientName)).getText().toString());
        Visit visit = DaoControler.getInstance().getVisitById(visitId);
        assertEquals(0, (int) visit.getState());
        // The resumed visit is still in state 0 and has counted time while it sat as a draft.
        assertTrue(visit.getTimeInDraft() > 0);
    }

    @Test
    public void newVisitBesideADraftStartsItsOwnTransaction() {
        startVisit("2").onBackPressed();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DaoControler.getInstance().goToVisitActivityAutoStartTransactionCheckDraft(host, 205L, 10, "2", null, null, null, false);
        // Declining the draft must still start a visit with a transaction of its own, seen as a
        // transaction_id extra.
        VisitData.pressAlert(host, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(host).getNextStartedActivity().hasExtra("transaction_id"));
    }

    @Test
    public void cancelledVisitIsRemoved() {
        VisitActivity activity = startVisit("3");
        long visitId = visitIdOf(activity);
        shadowOf(activity).clickMenuItem(R.id.action_cancel_visit);
        VisitData.pressAlert(activity, DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // Cancelling deletes the row, so looking the id up afterwards gives null.
        assertNull(DaoControler.getInstance().getVisitById(visitId));
    }

    @Test
    public void finishingAVisitStoresItsLengthFromItsStart() {
        long visitId = DaoControler.getInstance().startNewVisit(app, "4").getVisit_id();
        VisitManager manager = VisitManager.getVisitManager();
        // finishVisit takes the id as a string, hence the concatenation; the test expects it to
        // return 1.
        assertEquals(1, manager.finishVisit("" + visitId));
        android.database.Cursor c = manager.getVisit(visitId);
        c.moveToFirst();
        assertTrue(c.getLong(c.getColumnIndex("length")) < 60000);     // not the whole epoch time
        c.close();
    }

    @Test
    public void visitIsPlacedByAGpsFixWithinTheAccuracy() {
        // Fine location is granted before the fix is simulated, so the app is allowed to receive
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        VisitManager manager = VisitManager.getVisitManager();
        manager.cleanVisit();
        long visitId = manager.getVisitId();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.799);
        fix.setLongitude(-89.644);
        fix.setAccuracy(12);
        // The fix claims 12 m accuracy; coordinates are stored as strings, so the wait compares
        // text, and it polls because the fix is handled after this call returns.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestServer.waitFor(() -> "39.799".equals(DaoControler.getInstance().getVisitById(visitId).getLatitude()), 5);
        assertEquals("-89.644", DaoControler.getInstance().getVisitById(visitId).getLongitude());
    }
}
