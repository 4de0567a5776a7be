package com.lanvavel.app.inventory_confirm;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.sales.R;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Inventory transfer confirm: the seller's pending goods issues (server seed: GI-501 with P001 x2 serials and P002, GI-502 with P003). */
@RunWith(AppTestRunner.class)
public class InventoryTransferConfirmTest {

    /** Taps the row of the item with this code, as the list binds it. */
    private static void tap(RecyclerView list, InventoryTransferConfirmFragment fragment, String itemCode) {
        int pos = 0;
        while (!fragment.items.get(pos).itemCode.equals(itemCode)) pos++;
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(row, pos);
        row.itemView.performClick();
    }

    @Test
    public void loadsPendingGoodsIssuesAndConfirmsTwoItemsOfOneIssue() throws Exception {
        VisitData.loginAndDownload();
        InventoryTransferConfirmActivity activity = Robolectric.buildActivity(InventoryTransferConfirmActivity.class).setup().get();
        InventoryTransferConfirmFragment fragment = (InventoryTransferConfirmFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = activity.findViewById(R.id.list);
        TestServer.waitFor(() -> list.getAdapter() != null, 10);
        assertEquals(3, fragment.items.size());                  // rows grouped by issue and item
        assertEquals(4, list.getAdapter().getItemCount());        // and the footer

        tap(list, fragment, "P001");
        tap(list, fragment, "P003");                              // another issue: refused
        tap(list, fragment, "P002");
        assertEquals(2, activity.onQuerySelectedItems().size());
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();

        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(com.lanvavel.res.util.AlertDialogFragment.class.getName()) != null, 10);
        assertEquals(3L, ((Number) TestServer.get().query("SELECT count(*) AS n FROM srv_goods_issues WHERE received_by = ?",
                VisitData.LOGIN).get(0).get("n")).longValue()); // both serials of P001 and the one of P002
        VisitData.pressAlert(activity, DialogInterface.BUTTON_POSITIVE);
        TestServer.waitFor(() -> fragment.items.size() == 1, 10);  // reloaded: only GI-502 is pending
        ShadowLooper.idleMainLooper();
        assertEquals("P003", fragment.items.get(0).itemCode);
    }
}
