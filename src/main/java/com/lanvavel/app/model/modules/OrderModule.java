/*
 * Describes the order sales module as a singleton: its code name, module code, provider URIs,
 * colors, icons, theme and name resource. It also builds a loader for an order's detail rows. A
 * qualifying caller-supplied select is resolved through RuleBase and URI-encoded. Otherwise the
 * inherited getTransactionDetailQuery output is appended to OrderProvider's complex URI.
 */
package com.lanvavel.app.model.modules;

import android.app.Activity;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.prideza.app.sales.order.OrderProvider;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.applogic.rules.RuleBase;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;

public class OrderModule extends SalesModule {

    private static OrderModule instance;

    private OrderModule() {
    }

    /**
     * Returns the shared instance typed as Module, creating it on the first call.
     */
    public static Module getInstance() {
        if (instance == null) {
            instance = new OrderModule();
        }
        return instance;
    }

    @Override
    public String getCodeName() {
        return "order";
    }

    @Override
    public int getColorId() {
        return R.color.orders_color;
    }

    @Override
    public int getDarkColorId() {
        return R.color.primary_dark_orders;
    }

    @Override
    public int getDisabledColorId() {
        return R.color.orders_color_disabled;
    }

    @Override
    public int getIconId() {
        return R.drawable.order24dp;
    }

    @Override
    public Uri getComplexUri() {
        return OrderProvider.CONTENT_URI_COMPLEX;
    }

    @Override
    public Uri getDetailUri() {
        return OrderProvider.CONTENT_URI_DETAIL_ORDER;
    }


    @Override
    public long getId() {
        return ModuleCodes.ORDER_MODULE_CODE;
    }

    @Override
    public int getImageId() {
        return R.drawable.order;

    }

    @Override
    public int getThemeId() {
        return R.style.AppTheme_Orders;
    }

    @Override
    public int getTransparentColorId() {
        return R.color.orders_color_trans;
    }

    @Override
    public CursorLoader getTransactionDetailCursorLoader(String idTransaction, int version, Activity activity, long transactionId) {
        CursorLoader cursorLoader;
        // The custom query is used only if it is non-null, starts with "select", contains " _id"
        // with a leading space, and version is positive. For example, "select _id from t" with
        // version 0 falls back.
        if ((idTransaction != null) && (idTransaction.startsWith("select")) && (version > 0) && idTransaction.contains(" _id")) {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
            // getComplexUri() returns OrderProvider.CONTENT_URI_COMPLEX, so both branches target
            // the same URI.
            cursorLoader = new CursorLoader(activity, Uri.withAppendedPath(getComplexUri(), Uri.encode(RuleBase.getStringValue2(coreDAO, idTransaction, "" + transactionId, null, null, 0, false))), null, null, null, null);

        } else {
            // The fallback SQL comes from the inherited query builder and is appended after a
            // slash without encoding.
            String idTransactionString = getTransactionDetailQuery(transactionId);

            cursorLoader = new CursorLoader(activity, Uri.withAppendedPath(OrderProvider.CONTENT_URI_COMPLEX, "/" + idTransactionString), null, null, null, null);

        }
        return cursorLoader;
    }

    @Override
    public int getNameId() {
        return R.string.order_sales;
    }

}
