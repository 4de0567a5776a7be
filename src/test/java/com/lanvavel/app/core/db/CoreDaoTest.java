/*
 * Checks CoreDAO queries against the core SQLite database. Each test writes its rows with raw SQL
 * through getDb and reads them back through DAO methods. The areas covered are settings, clients,
 * products, mer products by group, route clients, bank accounts, route day expansion, payment and
 * survey lookups, and person flags. INSERT OR REPLACE lets a row with a given _id be written even
 * if one already exists.
 */
package com.lanvavel.app.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.lanvavel.app.testing.AppTestRunner;
import com.prideza.app.entities.Product;
import com.prideza.core.utils.AccountsNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** CoreDAO over the app's coredb.jet (the shipped copy is empty: rows are put in through SQL). */
@RunWith(AppTestRunner.class)
public class CoreDaoTest {

    @Test
    public void readsSettingsClientsAndProductsFromTheCoreDb() {
        Application app = RuntimeEnvironment.getApplication();
        CoreDAO core = CoreDAO.getCoreDAO(app);
        // Confirms the DAO opened the app's databases file, so the SQL below goes into the file
        // the DAO reads.
        assertTrue(core.getDb().getPath().endsWith("/databases/coredb.jet"));
        // The setting is stored in upper case under module 201; the lookups below use lower case
        // and another module.
        core.getDb().execSQL("INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (201, 'ALLOW_TRANSACTION_CREATE', '0')");
        // 9103 has disabled = 1 and a null payterm, so it must be missing from the list below.
        core.getDb().execSQL("INSERT OR REPLACE INTO clients (_id, code, nit, name, branch_name, branch_code, disabled, payterm_name) VALUES"
                + " (9102, 'K9102', '900', 'Kiosk Ltd', 'Kiosk', 'K1', 0, '30 days'), (9103, 'K9103', '901', 'Closed Ltd', 'Closed', 'K2', 1, null)");
        core.getDb().execSQL("INSERT OR REPLACE INTO products (_id, code, name, default_price, product_type) VALUES (9102, 'KP1', 'Kiosk tea', 4.5, '1')");

        // settings are looked up by module and by name in any case
        assertEquals("0", core.getSetting("allow_transaction_create", 201));
        // Module 205 has no such setting, so null comes back instead of the module 201 value.
        assertNull(core.getSetting("ALLOW_TRANSACTION_CREATE", 205));
        // one client by id, and the client list, which leaves disabled clients out
        assertEquals("Kiosk Ltd", core.loadClient("9102", "").getName());
        assertEquals("30 days", core.loadClient("9102", "").getPayterm_name());
        // The third argument is a raw SQL condition. Both inserted clients match 'K91%', and only
        // the enabled 9102 remains.
        Cursor list = core.getClientsNameLE(app, null, "code like 'K91%'", null, null);
        List<String> codes = new ArrayList<>();
        while (list.moveToNext()) codes.add(list.getString(list.getColumnIndex("code")));
        // The cursor is closed by hand because it is not in a try-with-resources block.
        list.close();
        assertEquals(List.of("K9102"), codes);
        // a product with its price
        Product product = core.getProduct("9102");
        assertEquals("Kiosk tea", product.getName());
        // A delta of 0 requires exactly 4.5, which a double holds exactly.
        assertEquals(4.5, product.getDefault_price(), 0);
    }

    @Test
    public void filtersTheMerProductsOfAGroupByName() {
        CoreDAO core = CoreDAO.getCoreDAO(RuntimeEnvironment.getApplication());
        core.getDb().execSQL("INSERT INTO tbl_merproducts (_id, code, name) VALUES (1, 'M1', 'Mango juice'), (2, 'M2', 'Melon juice')");
        // Group links use the product code, not the _id, and the group id as text '2'.
        core.getDb().execSQL("INSERT INTO tbl_merproductGroup (_id_product, _id_group) VALUES ('M1', '2'), ('M2', '2')");
        // Both products are in group 2, but only Mango juice matches the name pattern.
        Cursor found = core.getMerProductsName("name like ?", new String[]{"Mango%"}, "2");
        assertEquals(1, found.getCount());
        assertTrue(found.moveToFirst());
        // The code is read by column index 1, so this check depends on the cursor's column order.
        assertEquals("M1", found.getString(1));
        found.close();
    }

    @Test
    public void findsARouteClientByItsClientId() {
        CoreDAO core = CoreDAO.getCoreDAO(RuntimeEnvironment.getApplication());
        core.getDb().execSQL("INSERT INTO routes_mobile_clients (client_id, code, name) VALUES ('7', 'R7', 'Route shop')");
        // The route row's name is read back under the key client_name.
        assertEquals("Route shop", core.getRouteClientById("7").getAsString("client_name"));
    }

    @Test
    public void keepsClientsKeyedByIdAfterARouteClientLookupFails() {
        CoreDAO core = CoreDAO.getCoreDAO(RuntimeEnvironment.getApplication());
        core.getDb().execSQL("INSERT OR REPLACE INTO clients (_id, code, name) VALUES (9104, 'K9104', 'Corner Ltd')");
        // Renaming the table makes the ROUTES lookup fail; loadClient then returns null instead of
        // throwing.
        core.getDb().execSQL("ALTER TABLE routes_mobile_clients RENAME TO routes_mobile_clients_away");
        assertNull(core.loadClient("9104", "ROUTES"));
        // The table is restored before the plain lookup, which must still find the client by id.
        core.getDb().execSQL("ALTER TABLE routes_mobile_clients_away RENAME TO routes_mobile_clients");
        // The id comes back boxed, hence the int cast before comparing with 9104.
        assertEquals(9104, (int) core.loadClient("9104", "").getId());
    }

    @Test
    public void listsTheAccountsOfABankForAModule() {
        CoreDAO core = CoreDAO.getCoreDAO(RuntimeEnvironment.getApplication());
        core.getDb().execSQL("INSERT INTO banks (_id, code, name) VALUES (2, 'B2', 'River bank')");
        // Bank 2 gets two accounts split by module code: 21 under 201 and 22 under 305.
        core.getDb().execSQL("INSERT INTO accounts (_id, account_number, bank_id, module_code) VALUES (21, 'ACC-21', 2, 201), (22, 'ACC-22', 2, 305)");
        // the bank's accounts of another module are left out
        List<AccountsNode> byId = core.getAccountsBankById(2, 201);
        assertEquals(1, byId.size());
        assertEquals("ACC-21", byId.get(0).account);
        // getAccounts with the same bank and module must give the same single account as
        // getAccountsBankById.
        List<AccountsNode> accounts = core.getAccounts(2, 201);
        assertEquals(1, accounts.size());
        assertEquals("ACC-21", accounts.get(0).account);
    }

    @Test
    public void expandsRouteDaysMixingRangesAndSingleDays() {
        CoreDAO core = CoreDAO.getCoreDAO(RuntimeEnvironment.getApplication());
        // processed is 0, and '1-3,5' mixes a range with a single day.
        core.getDb().execSQL("INSERT INTO routes_mobile (_id, code, name, day_month, processed) VALUES (41, 'R41', 'Mixed route', '1-3,5', 0)");
        core.proccessDayMonthInRoutesMobile();
        Cursor route = core.getDb().rawQuery("SELECT day_month FROM routes_mobile WHERE _id = 41", null);
        assertTrue(route.moveToFirst());
        // '1-3' expands to 1,2,3 and 5 is kept, with commas at both ends, so each day, including
        // the first and last, sits between two commas.
        assertEquals(",1,2,3,5,", route.getString(0));
        route.close();
    }

    @Test
    public void findsPaymentFormsTermsAndSurveyItemsByTheirKeys() {
        CoreDAO core = CoreDAO.getCoreDAO(RuntimeEnvironment.getApplication());
        core.getDb().execSQL("INSERT INTO payform (_id, code, name) VALUES (1, 'CA', 'Cash'), (2, 'CH', 'Check')");
        core.getDb().execSQL("INSERT INTO payterm (_id, code, name, days) VALUES (1, 'D30', '30 days', 30), (2, 'D60', '60 days', 60)");
        core.getDb().execSQL("INSERT INTO survey_item_parts (_id, survey_item_id, part_label, part_code, part_order) VALUES (31, 12, 'Shelf', 'P1', 1)");
        // Both lookups go by name: 'Check' gives payform id 2 and '60 days' gives payterm id 2.
        assertEquals(2, (int) core.getPaymentFormId("Check"));
        assertEquals(2, (int) core.getPaymentTermId("60 days"));
        // Part 31 is found in the named table, and the result is its survey_item_id, 12.
        assertEquals(12, (int) core.getSurveyItemDetailOfPart("survey_item_parts", "31"));
    }

    @Test
    public void tellsANewPersonAfterTheDatabaseWasClosed() {
        CoreDAO core = CoreDAO.getCoreDAO(RuntimeEnvironment.getApplication());
        core.getDb().execSQL("INSERT INTO persons (_id, name, new) VALUES (51, 'New buyer', '1')");
        // personIsNew runs after closeConnection and still reads row 51 as new, so the DAO can
        // query after being closed.
        core.closeConnection();
        assertTrue(core.personIsNew("51"));
    }
}
