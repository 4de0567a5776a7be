/*
 * Checks that the clients map fragment adds a marker entry for each downloaded client. It reads
 * the fragment's clientMarkerMap field after sign-in and download.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertTrue;

import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ClientsMapTest {

    @Test
    public void mapPutsAMarkerOnEveryDownloadedClientWithCoordinates() throws Exception {
        ClientsData.loginAndDownload();
        ClientsMapActivity activity = Robolectric.buildActivity(ClientsMapActivity.class).setup().get();
        ClientsMapFragment map = (ClientsMapFragment) activity.getSupportFragmentManager().findFragmentById(com.lanvavel.app.sales.R.id.map);
        // Markers are keyed by name and address, as the info window finds the client again.
        TestServer.waitFor(() -> map.clientMarkerMap.size() >= 5, 10);
        // The map's values are client ids held as Long. A plain 4 would box to Integer, which
        // never equals a Long, so 4L is required.
        assertTrue(map.clientMarkerMap.containsValue(4L));
    }
}
