/*
 * Drives one visit through DaoControler and TransactionRepository. A client and a product are
 * written into the core database, then a visit and a module 201 order are started for that client.
 * One order line of quantity 3 is added, the order remark is saved, and everything is read back.
 * The test also checks a status query that can leave out one order, and that deleting a TAX
 * settlement leaves the line's tax unchanged. Finally it checks, through reflection, that
 * ApplicationContext holds the same local data source the repository uses.
 */
package com.lanvavel.app.core.room.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ContentValues;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.Order;
import com.lanvavel.app.core.room.database.entities.Orders_Detail;
import com.lanvavel.app.core.room.database.entities.TransactionDetailFactory;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.testing.AppTestRunner;
import com.prideza.app.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The Room transaction database as the visit and order screens use it, through DaoControler and the repository. */
@RunWith(AppTestRunner.class)
public class TransactionDbTest {

    @Test
    public void keepsAVisitWithAnOrderAndItsDetails() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        CoreDAO core = CoreDAO.getCoreDAO(app);
        // The visit takes its place name from branch_name and the order its client code from code,
        // as the asserts below check.
        core.getDb().execSQL("INSERT OR REPLACE INTO clients (_id, code, name, branch_name) VALUES (9101, 'T9101', 'Test Shop', 'Test Shop Main')");
        core.getDb().execSQL("INSERT OR REPLACE INTO products (_id, code, name, default_price) VALUES (9101, 'TP1', 'Test product', 2.5)");
        DaoControler dc = DaoControler.getInstance();
        TransactionRepository repo = dc.getTransactionRepository();
        // startNewSalesTransaction takes an Activity rather than the application, so a bare one is
        // built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Visit visit = dc.startNewVisit(app, "9101");
        // Module 201 yields an Order here, hence the cast; the visit id links the order to the
        // visit.
        Order order = (Order) dc.startNewSalesTransaction(activity, 201, visit.getVisit_id());
        Orders_Detail line = (Orders_Detail) TransactionDetailFactory.getTransactionDetail(order, core.getProduct("9101"));
        line.setQuantity(3);
        // The quantity is set before the line is added, so the stored line holds 3.
        dc.updateAddTransaction(line, order, true);
        order.setRemark("deliver early");
        // The remark is set after the line was added, so the order is written again with update.
        repo.update(order);

        Visit stored = dc.getVisitById(visit.getVisit_id());
        assertEquals("Test Shop Main", stored.getPlace_name());
        // Only the visit id is given as a filter, and exactly one order must match it.
        List<Order> orders = repo.getOrder(null, visit.getVisit_id(), null, null, null, true);
        assertEquals(1, orders.size());
        assertEquals("deliver early", orders.get(0).getRemark());
        assertEquals("T9101", orders.get(0).getClient_code());
        List<Orders_Detail> lines = repo.getOrderDetail(orders.get(0).get_id());
        assertEquals(1, lines.size());
        assertEquals("TP1", lines.get(0).getProduct_code());
        assertEquals(3.0, lines.get(0).getQuantity(), 0);
        // the orders of a status, leaving out one given order
        assertEquals(1, repo.getLocalDataSource().getOrderDao().getOrders("" + orders.get(0).getStatus(), "0").size());
        // Passing the order's own id leaves it out, so the count drops to 0.
        assertEquals(0, repo.getLocalDataSource().getOrderDao().getOrders("" + orders.get(0).getStatus(), "" + orders.get(0).get_id()).size());
        // a tax settlement deleted again, as the checkout does before it reruns its rules, leaves the line's tax as it was
        ContentValues tax = new ContentValues();
        tax.put("order_id", orders.get(0).get_id());
        tax.put("order_detail_id", lines.get(0).get_id());
        tax.put("settle", "TAX");
        tax.put("returnvalue", 1.5);
        repo.getLocalDataSource().insert("orders_settlement", tax);
        // The delete takes the table, the detail-id column, its value as text, and the settle
        // type.
        repo.getLocalDataSource().deleteTransactionSettlementByTransactionDetailIdAndSettle("orders_settlement", "order_detail_id", "" + lines.get(0).get_id(), "TAX");
        // The line's tax is compared, within 0.001, with the value read before the 1.5 TAX row was
        // inserted and deleted.
        assertEquals(lines.get(0).getOrder_detail_tax(), repo.getOrderDetail(orders.get(0).get_id()).get(0).getOrder_detail_tax(), 0.001);

        // startDAOs keeps the data source in its field (closing the DB and ExecutedSyncWS use it)
        Field field = ApplicationContext.class.getDeclaredField("transactionDao");
        // The field is private, so it is opened by reflection.
        field.setAccessible(true);
        assertNotNull(field.get(app));
        // assertSame requires the very same object, not an equal one.
        assertSame(repo.getLocalDataSource(), field.get(app));
    }
}
