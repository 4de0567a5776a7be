/*
 * Opens the clients map for client 5, waits for the map and its single marker, enters the
 * update-coordinates mode, moves the camera and confirms with done. It then checks the local
 * client's latitude and longitude, and after the upload checks the newest visit row's time and the
 * server client's latitude.
 */
package com.lanvavel.app.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.prideza.app.synch.SyncServiceUpload;
import com.prideza.core.visitmanager.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ClientLocationTest {

    @Test
    public void dragPinStoresTheClientsLocationAndSendsItWithTheNextVisit() throws Exception {
        Application app = ClientsData.loginAndDownload();
        Intent intent = new Intent(app, ClientsMapActivity.class).putExtra("client_id_long", 5L);
        ClientsMapActivity activity = Robolectric.buildActivity(ClientsMapActivity.class, intent).setup().get();
        ClientsMapFragment map = (ClientsMapFragment) activity.getSupportFragmentManager().findFragmentById(com.lanvavel.app.sales.R.id.map);
        // The map loads asynchronously, so the test polls the fragment's fields until the map
        // exists and exactly one marker, for the one client, is placed.
        TestServer.waitFor(() -> map.googleMap != null && map.clientMarkerMap.size() == 1, 10);

        shadowOf(activity).clickMenuItem(com.lanvavel.res.R.id.action_update_coordinates);
        // The assertions expect exactly this camera target, so done stores the point the camera is
        // centered on.
        map.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(39.7351, -90.2311)).zoom(15).build()));
        activity.findViewById(com.lanvavel.res.R.id.buttonDone).performClick();

        Client client = CoreDAO.getCoreDAO(app).loadClient("5", "");
        // Coordinates are stored as strings, so they are parsed and compared within 1e-6.
        assertEquals(39.7351, Double.parseDouble(client.getLatitude()), 1e-6);
        assertEquals(-90.2311, Double.parseDouble(client.getLongitude()), 1e-6);
        ClientsData.runStarted(app, SyncServiceUpload.class);
        List<Map<String, Object>> sent = TestServer.get().query("SELECT date_from FROM _visits WHERE srv_login = ? AND place_code = '5'", ClientsData.LOGIN);
        // The last returned row must have a date_from, in seconds, within 3600 of now, which shows
        // a visit was sent within the hour.
        assertEquals(System.currentTimeMillis() / 1000.0, ((Number) sent.get(sent.size() - 1).get("date_from")).doubleValue(), 3600);
        Map<String, Object> onServer = TestServer.get().query("SELECT latitude, longitude FROM clients WHERE _id = 5").get(0);
        // The server latitude is compared as text, so the value must come back as exactly 39.7351.
        assertEquals("39.7351", String.valueOf(onServer.get("latitude")));
    }
}
