/*
 * Seeds the core database with one linked row per table, all with id 9401. It then reads each row
 * back through the content resolver under the client, product, route, appointment, newness,
 * person, competitor and merchandising product authorities, plus the log provider over the log
 * database. Every check goes through first, which fails the test on a null or empty cursor and
 * returns one column of the first row as a string. Paths ending in complex carry a whole SQL
 * statement as the encoded last segment.
 */
package com.prideza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The content providers over the core DB (and the log DB), queried through the manifest's authorities. */
@RunWith(AppTestRunner.class)
public class CoreProvidersTest {

    private Application app;

    @Before
    public void fillCoreDb() {
        app = RuntimeEnvironment.getApplication();
        // INSERT OR REPLACE with fixed ids lets the rows be written again over an existing
        // database without a primary key clash. The ids also tie the rows together: for example,
        // the price row and the client's price list both point at price list 9401.
        String[] rows = {
                "INSERT OR REPLACE INTO clients (_id, code, nit, name, branch_name, branch_code, disabled) VALUES (9401, 'PV1', '7', 'Provider Shop', 'Provider Main', 'PV1', 0)",
                "INSERT OR REPLACE INTO products (_id, code, name, brand_name, default_tax) VALUES (9401, 'PVP', 'Provider tea', 'PBrand', 0)",
                "INSERT OR REPLACE INTO products_price_list (_id, product_id, price_list_id, price) VALUES (9401, 9401, 9401, 7.25)",
                "INSERT OR REPLACE INTO clients_prices_list (_id, client_id, price_list_id) VALUES (9401, 9401, 9401)",
                "INSERT OR REPLACE INTO routes_mobile (_id, code, name, route_active) VALUES (9401, 'RPV', 'Provider route', 1)",
                "INSERT OR REPLACE INTO routes_mobile_clients (_id, route_mobile_id, client_id, route_sequence, name) VALUES (9401, 9401, 9401, 1, 'Provider Shop')",
                "INSERT OR REPLACE INTO appointments (_id, client_id, name, date_appointments, day_sequence) VALUES (9401, 9401, 'Provider Shop', '2031-01-06', 1)",
                "INSERT OR REPLACE INTO newness (_id, module_code, newness_msg) VALUES (9401, 150, 'Provider closed')",
                "INSERT OR REPLACE INTO persons (_id, ident_type, ident_number, name) VALUES (9401, 'CC', '123', 'Pat Person')",
                "INSERT OR REPLACE INTO mer_companies (_id, code, name, branch_name) VALUES (9401, 'MC1', 'Rival Inc', 'Rival Main')",
                "INSERT OR REPLACE INTO mer_companies_products (_id, mer_company_id, code, name, brand_name) VALUES (9401, 9401, 'MP1', 'Rival tea', 'RBrand')"};
        // The statements go straight to the core database as raw SQL, bypassing the providers
        // under test.
        for (String sql : rows) CoreDAO.getCoreDAO(app).getDb().execSQL(sql);
    }

    private String first(String uri, String[] projection, String selection, String column) {
        Cursor c = app.getContentResolver().query(Uri.parse(uri), projection, selection, null, null);
        assertNotNull(uri, c);
        try {
            // A missing row fails with the URI in the message, rather than as an error on the read
            // below.
            assertTrue(uri + " is empty", c.moveToFirst());
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the
            // column, so a renamed column fails here as well as a wrong value.
            return c.getString(c.getColumnIndexOrThrow(column));
        } finally {
            // Closed in finally, so a failing assertion does not leave the cursor open.
            c.close();
        }
    }

    private static String complex(String base, String sql) {
        // Uri.encode escapes spaces and symbols, so the statement stays a single path segment:
        // "select code from" becomes select%20code%20from.
        return Uri.withAppendedPath(Uri.parse(base), Uri.encode(sql)).toString();
    }

    @Test
    public void clientAndProductProvidersAnswerFromTheCoreDb() {
        String c = "content://com.lanvavel.app.client.provider/";
        assertEquals("Provider Main", first(c + "clients", null, "_id = 9401", "branch_name"));
        // The group path needs its selection written against the alias c, so the provider's query
        // must name the clients table c.
        assertEquals("Provider Shop", first(c + "clients/group", new String[]{"name"}, "c._id = 9401", "name"));
        assertEquals("PV1", first(complex(c + "complex", "select code from clients where _id = 9401"), null, null, "code"));

        String p = "content://com.lanvavel.app.product.provider/";
        assertEquals("Provider tea", first(p + "products", null, "_id = 9401", "name"));
        assertEquals("PBrand", first(p + "products/group", new String[]{"brand_name"}, "_id = 9401", "brand_name"));
        // The REAL price comes back through getString as 7.25. The view finds it only by joining
        // the product's price row to the client's price list, both 9401.
        assertEquals("7.25", first(p + "vw_product_price", new String[]{"price"}, "product_id = 9401 and client_id = 9401", "price"));
        assertEquals("7.25", first(p + "vw_product_price/group", new String[]{"price"}, "product_id = 9401", "price"));
        assertEquals("PVP", first(complex(p + "complex", "select code from products where _id = 9401"), null, null, "code"));
    }

    @Test
    public void routeAppointmentAndMerchandisingProvidersAnswerFromTheCoreDb() {
        String r = "content://com.lanvavel.app.route.provider/";
        assertEquals("Provider route", first(r + "routes_mobile", null, "_id = 9401", "name"));
        assertEquals("Provider Shop", first(r + "routes_mobile_clients", new String[]{"name"}, "route_mobile_id = 9401", "name"));
        assertEquals("RPV", first(complex(r + "complex", "select code from routes_mobile where _id = 9401"), null, null, "code"));

        String a = "content://com.lanvavel.app.appointment.provider/";
        // The appointment authority also serves a routes_mobile path. It is filtered here by the
        // appointment date and checked on its msg1 column.
        assertEquals("1", first(a + "routes_mobile", null, "date_appointments = '2031-01-06'", "msg1"));
        assertEquals("Provider Shop", first(a + "routes_mobile_clients", new String[]{"name"}, "client_id = 9401", "name"));
        assertEquals("2031-01-06", first(complex(a + "complex", "select date_appointments from appointments where _id = 9401"), null, null, "date_appointments"));

        assertEquals("Provider closed", first("content://com.lanvavel.app.newness.provider/newness", null, "_id = 9401", "newness_msg"));
        assertEquals("Pat Person", first("content://com.lanvavel.app.person.provider/persons", null, "_id = 9401", "name"));
        assertEquals("CC", first("content://com.lanvavel.app.person.provider/persons/group", new String[]{"ident_type"}, "_id = 9401", "ident_type"));
        assertEquals("Rival Main", first("content://com.lanvavel.app.competitor.provider/mer_companies", null, "_id = 9401", "branch_name"));
        assertEquals("Rival Inc", first("content://com.lanvavel.app.competitor.provider/mer_companies/group", new String[]{"name"}, "_id = 9401", "name"));
        assertEquals("RBrand", first("content://com.lanvavel.app.merproduct.provider/vw_merproduct_company/group", new String[]{"brand_name"}, "_id = 9401", "brand_name"));
    }

    @Test
    public void logProviderAnswersFromTheLogDb() {
        // Written through the app's logging helper rather than raw SQL, so the check also covers
        // that the helper writes where the log provider reads.
        Utils.writeLog(app, 150, "Provider check", "", "written by the app");
        assertEquals("written by the app", first("content://com.prideza.app.log.provider/log", null, "log_value = 'written by the app'", "log_value"));
    }
}
