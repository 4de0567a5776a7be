/*
 * Opens client 1's second tab, presses the statement button and waits for an activity to start. It
 * checks that the activity is a VIEW intent of type application/pdf, and that the file saved as
 * shared_pdf/1.pdf is a PDF holding the client name, the balance and a start date on the first day
 * of the current month.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ClientStatementTest {

    @Test
    public void statementButtonSavesTheServersPdfAndOpensIt() throws Exception {
        Application app = ClientsData.loginAndDownload();
        // FileProvider keeps its roots in a static cache: drop those of an earlier test's data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is made accessible and read with a null instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // else the client's map asks first
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class,
                new Intent(app, ClientActivity.class).putExtra("client_id_long", 1L)).setup().get();
        ((TabLayout) activity.findViewById(com.lanvavel.app.sales.R.id.tlClientTabs)).getTabAt(1).select();
        activity.findViewById(R.id.viewCustomerStatementButton).performClick();

        // The path is fixed before waiting, and its 1 is the same 1 as the client id extra.
        File pdf = new File(app.getFilesDir(), "shared_pdf/1.pdf");
        // Peeking leaves the intent in place, so getNextStartedActivity below still returns it.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // ISO_8859_1 maps each byte to one character, so the binary PDF reads without decoding
        // errors and its text can be searched.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF") && text.contains("Corner Market LLC") && text.contains("Balance: 120.5"));
        assertTrue(text, text.contains("From " + java.time.LocalDate.now().withDayOfMonth(1))); // the current month, not a fixed one
    }
}
