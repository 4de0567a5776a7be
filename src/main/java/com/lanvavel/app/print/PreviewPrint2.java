/*
 * Holds two static helpers used by the preview screen. createTemplateDictionary fills a map from
 * template placeholder names to the field expressions that the print rules resolve, and some of
 * those names depend on the module's code name. screenshot renders a WebView into a bitmap at its
 * current zoom.
 */
package com.lanvavel.app.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.zebra.sdk.comm.Connection;

import java.util.HashMap;

public class PreviewPrint2 {
    private Bitmap bp;
    private String entityId;
    private String printMessage;
    private TransactionDAO transactionDao;
    private CoreDAO coreDao;
    private HashMap<String, String> params;
    private final int ZEBRA = 1,ANDES = 2;
    private String macAddress,printerSDK;
    private int docId;
    private int moduleCode;
    WebView printWeb;

    private Connection printerConnection;

    private IPrinterHelper printerHelper;

    public static void createTemplateDictionary(HashMap<String, String> templateDictionary, com.lanvavel.app.model.Module module) {
        templateDictionary.put("payment_method_name", "payform");
        templateDictionary.put("payment_method_card", "account_number");
        templateDictionary.put("amount_paid", "@CUR_(collected_value)");
        templateDictionary.put("product_description", module.getCodeName() + "_detail_remark");
        templateDictionary.put("total_discount", "@CUR_(total_discount_with_returns)");
        templateDictionary.put("product_quantity", "quantity");
        templateDictionary.put("product_uofm", "units");
        templateDictionary.put("product_uofm_desc", "units");
        templateDictionary.put("product_amount", "@CUR_(" + module.getCodeName() + "_detail_grossvalue)");
        templateDictionary.put("product_price", "@CUR_(product_price)");
        templateDictionary.put("subtotal", "@CUR_(subtotal_with_returns)");
        templateDictionary.put("tax_amount", "@CUR_(" + module.getCodeName() + "_tax)");
        templateDictionary.put("total", "@CUR_(" + module.getCodeName() + "_netvalue)");
        templateDictionary.put("balance", "@CUR_(" + module.getCodeName() + "_balance)");
        templateDictionary.put("collection_value", "@CUR_(collected_value)");
        templateDictionary.put("customer_name", "client_branch_name");
        templateDictionary.put("customer_shipping_address", "client_shipaddress");
        templateDictionary.put("customer_phone", "client_phone1");
        templateDictionary.put("customer_email", "emailCopyTo");
        templateDictionary.put("totalPaymentsOrCredits", "@CUR_(paymentOrCredits)");
        templateDictionary.put("paymentsOrCredits", "@CUR_(paymentOrCredits)");

        templateDictionary.put(module.getCodeName() + "_shipping_date", "@DATE_(ship_date)");
        templateDictionary.put("sales_term", "client_payterm");
        templateDictionary.put("company_name", "company");
        templateDictionary.put("company_address", "company.address");
        templateDictionary.put("company_city", "company.city");
        templateDictionary.put("company_phone", "company.phone");
        templateDictionary.put("sales_rep", "@USER");
        templateDictionary.put(module.getCodeName() + "_detail_grossvalue", "@CUR_(" + module.getCodeName() + "_detail_grossvalue)");
        templateDictionary.put(module.getCodeName() + "_date", "@DATE_(" + module.getCodeName() + "_date)");
        templateDictionary.put(module.getCodeName() + "_due_date", "@DATE_(" + module.getCodeName() + "_due_date)");

        // These values are HTML img tags with fixed sizes, 200 by 200 px for the signature and 250
        // px wide for the logo.
        templateDictionary.put("signature", "<img src='@SIGNATURE'" +
                "style='width:200px;height:200px'>");
        templateDictionary.put("logo", "<img src='company.logo'" + "style='width:250px;'" +
                ">");
        templateDictionary.put("doc_attachment", "@DOC_ATTACHMENT");
        templateDictionary.put("po_number","f1");
        templateDictionary.put("comments","remark");
        // An empty value is stored for pictures.
        templateDictionary.put("pictures","");
        templateDictionary.put("line_department_item_subtotal","dep_grossvalue");
        templateDictionary.put("sales_rep_email","@USER_EMAIL");
        templateDictionary.put("sales_rep_phone","@USER_PHONE");
        templateDictionary.put("total_products","items_sold");
        templateDictionary.put("customer_account_number","client_nit");

        templateDictionary.put("product_amount_tax_included","@CUR_(" +
                module.getCodeName()
                +"_detail_netvalue)");
        templateDictionary.put("payment_method_name", "payform");
        templateDictionary.put("shipping_method", "shipping_method_name");

        templateDictionary.put("preferred_payment_method", "payform");
        templateDictionary.put("customer_contact_1_name", "contact1");
        templateDictionary.put("product_detail_discount", "@CUR_(" +
                module.getCodeName()
                +"_detail_discount)");
    }

    /**
     * The bitmap is as wide as the view and as tall as the content at the current zoom, rounded. A
     * content height of 1000 at scale 1.5 gives 1500. A view that has not been laid out has width
     * 0, which makes createBitmap throw, and then null is returned.
     */
    public static Bitmap screenshot(WebView webView) {
        Bitmap bitmap = null;
        try {
            float s = webView.getScale();
            int height = (int) (webView.getContentHeight() * s + 0.5);
            bitmap = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
