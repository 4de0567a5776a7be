/*
 * Seeds two solved surveys and two comments on the first. It then checks SurveyProvider's answer
 * for one visit, and a run of sync module 302 for survey 9401. The sync is driven through
 * SyncServiceDownload with its intent extras. Afterwards the test reads both the TestServer
 * database and the local survey tables.
 */
package com.prideza.app.form.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.prideza.app.synch.SyncProtocolTest;
import com.prideza.app.synch.SyncServiceDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Solved surveys in the transaction DB: SurveyProvider, and the surveys module (302) against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SurveysTest {

    /**
     * The login the sync signs in with; server-side comment rows are matched on it.
     */
    private static final String LOGIN = SyncProtocolTest.LOGIN;
    private Application app;
    private SupportSQLiteDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getDb();
        // Survey 9402 has server id 0 and a different visit, so it must not appear in the visit
        // 9401 query.
        db.execSQL("INSERT INTO survey_solved (_id, visit_id, survey_id, survey_server_id, survey_solved_number, client_name, survey_status)"
                + " VALUES (9401, 9401, 3, 7001, 15, 'Survey Shop', 0), (9402, 9402, 3, 0, 16, 'Other Shop', 0)");
        // Only the second comment has new = 1, and it is the one the module is expected to send.
        db.execSQL("INSERT INTO survey_solved_newness (survey_solved_id, newness_msg, newness_date, newness_user, new)"
                + " VALUES (9401, 'Sent before', 1764000000000, '" + LOGIN + "', 0), (9401, 'Photo retaken', 1765000000000, '" + LOGIN + "', 1)");
    }

    /** Runs the surveys module as SyncServiceDownload does for the codes in its intent. */
    private void syncSurvey(long mobileId, long serverId) throws Exception {
        // Signs in first. The intent then names the module and the mobile and server survey ids it
        // works on.
        SyncProtocolTest.login();
        Intent intent = new Intent(app, SyncServiceDownload.class).putExtra("modulesCodes", new int[]{302})
                .putExtra("surveySolvedId", mobileId).putExtra("surveyServerId", serverId);
        // handleIntent runs the service's work on the test thread, so its effects are visible when
        // this call returns.
        Robolectric.buildIntentService(SyncServiceDownload.class, intent).create().handleIntent();
    }

    /**
     * Returns the first column of each row as text, so survey_status comes back as the string 2.
     */
    private List<String> local(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.query(sql)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void theProviderAnswersTheSolvedSurveysOfAVisit() {
        try (Cursor c = app.getContentResolver().query(SurveyProvider.CONTENT_URI_SURVEY,
                new String[]{"_id", "survey_solved_number", "client_name"}, "visit_id = ?", new String[]{"9401"}, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            // Column index 1 follows the projection order, so it is survey_solved_number.
            assertEquals(15, c.getLong(1));
            assertEquals("Survey Shop", c.getString(2));
        }
    }

    @Test
    public void theModuleSendsTheNewCommentsAndTakesTheServersStatusAndComments() throws Exception {
        syncSurvey(9401, 7001);

        List<String> stored = new ArrayList<>();
        for (Map<String, Object> r : TestServer.get().query(
                "SELECT newness_msg FROM srv_survey_newness WHERE survey_server_id = 7001 AND login = ?", LOGIN))
            stored.add((String) r.get("newness_msg"));
        assertEquals(Collections.singletonList("Photo retaken"), stored); // only the comment flagged new
        // The seed wrote status 0, so a 2 here can only come from the module's run.
        assertEquals("2", local("SELECT survey_status FROM survey_solved WHERE _id = 9401").get(0));
        // the server's comments replace the local ones, oldest last (loaded _id desc)
        assertEquals(Arrays.asList("Photo retaken", "Shelf photo approved"),
                local("SELECT newness_msg FROM survey_solved_newness WHERE survey_solved_id = 9401 ORDER BY _id DESC"));
    }
}
