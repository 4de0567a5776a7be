/*
 * Describes the invoice sales module as a singleton: its code name, module code, provider URIs,
 * colors, icons, theme and name resource. It also builds a loader for one invoice's detail lines.
 * A qualifying caller-supplied select is resolved through RuleBase; otherwise a built-in SQL
 * statement groups lines by department. Either way the SQL travels in the path of
 * InvoiceProvider's complex URI.
 */
package com.lanvavel.app.model.modules;

import android.app.Activity;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.prideza.app.sales.invoice.InvoiceProvider;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.applogic.rules.RuleBase;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;

public class InvoiceModule extends SalesModule {

    private static InvoiceModule instance;

    private InvoiceModule() {
    }

    /**
     * Returns the shared instance typed as Module, creating it on the first call.
     */
    public static Module getInstance() {
        if (instance == null) {
            instance = new InvoiceModule();
        }
        return instance;
    }

    @Override
    public String getCodeName() {
        return "invoice";
    }

    @Override
    public int getColorId() {
        return R.color.invoices_color;
    }

    @Override
    public int getDarkColorId() {
        return R.color.primary_dark_invoice;
    }

    @Override
    public int getDisabledColorId() {
        return R.color.invoices_color_disabled;
    }

    @Override
    public int getIconId() {
        return R.drawable.invoices24dp;
    }

    @Override
    public Uri getComplexUri() {
        return InvoiceProvider.CONTENT_URI_COMPLEX;
    }

    @Override
    public Uri getDetailUri() {
        return InvoiceProvider.CONTENT_URI_DETAIL_INVOICE;
    }


    @Override
    public long getId() {
        return ModuleCodes.INVOICE_MODULE_CODE;
    }

    @Override
    public int getImageId() {
        return R.drawable.invoices;
    }

    @Override
    public int getThemeId() {
        return R.style.AppTheme_Invoices;
    }

    @Override
    public int getTransparentColorId() {
        return R.color.invoices_color_trans;
    }

    @Override
    public CursorLoader getTransactionDetailCursorLoader(String idTransaction, int version, Activity activity, long transactionId) {
        CursorLoader cursorLoader;
        // Same selection rule as the other sales modules. A non-null query that starts with
        // "select" and contains " _id", with version above zero, is resolved through RuleBase and
        // URI-encoded before being appended.
        if ((idTransaction != null) && (idTransaction.startsWith("select")) && (version > 0) && idTransaction.contains(" _id")) {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
            cursorLoader = new CursorLoader(activity, Uri.withAppendedPath(InvoiceProvider.CONTENT_URI_COMPLEX, Uri.encode(RuleBase.getStringValue2(coreDAO, idTransaction, "" + transactionId, null, null, 0, false))), null, null, null, null);

        } else {
            // Lists the lines whose invoice_id equals transactionId, keeping rows whose f4 is null
            // or not 'Return'. Each line is left-joined to a per invoice and department_item
            // aggregate over every detail row of that invoice. For example, department A lines
            // with ids 7 and 9, gross 10 and 5, and quantities 1 and 2 each get dep_grossvalue 15,
            // dep_quantity 3 and first_dep_detail 7. A line with a null department_item matches no
            // group, because SQL equality with null fails, so its dep_ columns are null. Rows sort
            // by department, newest _id first.
            String idTransactionString = "select _id," +
                    "product_code,product_name," +
                    "invoice_id,product_id," +
                    "product_code, product_name," +
                    "product_brand,product_barcode, " +
                    "product_line,product_price,quantity, " +
                    " invoice_detail_remark," +
                    "invoice_detail_grossvalue," +
                    "product_remark," +
                    "invoice_detail_discount," +
                    "  department_item,warehouse_id,product_serial_number, " +
                    " dep_calc.dep_grossvalue as dep_grossvalue, " +
                    "  dep_calc.dep_quantity as dep_quantity," +
                    " dep_calc.first_dep_detail as first_dep_detail, " +
                    "backorder_qty " +
                    " from invoices_detail inv_det " +
                    " left join " +
                    " (select department_item as dep_item, invoice_id as dep_inv_id, sum(invoice_detail_grossvalue) as dep_grossvalue, sum(quantity) as dep_quantity, min(_id) as first_dep_detail " +
                    " from  invoices_detail group by invoice_id, department_item) dep_calc " +
                    "on (dep_calc.dep_item = inv_det.department_item and dep_calc.dep_inv_id = inv_det.invoice_id) where " +
                    "invoice_id = " + transactionId +
                    " and ( inv_det.f4 is null or inv_det.f4 <> 'Return') " +
                    "order by department_item, inv_det._id desc";

            // Unlike the custom branch, this statement is appended after a slash without
            // Uri.encode.
            cursorLoader = new CursorLoader(activity, Uri.withAppendedPath(InvoiceProvider.CONTENT_URI_COMPLEX, "/" + idTransactionString), null, null, null, null);

        }
        return cursorLoader;
    }

    @Override
    public int getNameId() {
        return R.string.invoice;
    }

}
