/*
 * Builds a printable HTML document for an estimate, order, invoice, collection or daily report by
 * choosing a template and filling it with database values. startRuleProcedure opens cursors on the
 * entity row, its detail rows and, for invoices and collections, the related collection rows, then
 * takes either a stored template looked up by printerTempleteId or a built-in one. The text then
 * passes through three stages in a fixed order: caller parameters are substituted, if-blocks and
 * sql markers are resolved by running queries, and finally loop blocks are expanded and ${...}
 * placeholders are filled from the cursors. The cursors live in instance fields only for the
 * length of one call and are closed and cleared before it returns.
 */
package com.lanvavel.app.applogic.rules;

import android.content.Context;
import android.database.Cursor;

import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RulePrintSDK extends RuleBase {

    /**
     * Same object passed to the superclass; used here to load stored templates, run the if and sql
     * queries through rawQuery, detach the database after each of those queries, and resolve
     * values that are not columns of the current cursor.
     */
    private CoreDAO coreDao;
    /**
     * Source of the entity, detail and collection cursors; also handed to getStringValue3 when a
     * placeholder is not a column of the cursor being filled.
     */
    private TransactionDAO transactionDao;

    /**
     * Calls to startRuleProcedure on one instance must not overlap, because the cursors it works
     * with are held in fields shared by every method here.
     */
    public RulePrintSDK(Context ctx, CoreDAO dao, TransactionDAO transactionDao) {
        super(ctx, dao);
        this.coreDao = dao;
        this.transactionDao = transactionDao;
        // Java runs field initializers after super() and before the rest of the constructor body,
        // so listLoop is already an empty list here. Only names registered in this list are
        // expanded as loop blocks by executeReplace.
        listLoop.add("details");
        listLoop.add("collection_details");
    }

    /**
     * Set only for the invoice and collection types, and only when the invoice row exists;
     * otherwise it stays null and any collection_details block is left unexpanded.
     */
    private Cursor entityCollectionCursor;
    /**
     * The single header row the final placeholder pass reads from; never opened for the daily
     * report or the fallback branch, which sends the final pass down the no-cursor path.
     */
    private Cursor entityCursor;
    /**
     * Rows repeated by the details loop block; an empty or null cursor makes the whole block
     * vanish from the output.
     */
    private Cursor entityDetailCursor;
    private Cursor entityDetailSettlementCursor;
    /**
     * Start of a placeholder; the name runs up to the first closing brace after it.
     */
    private String sTextoComienzo = "${";
    private String sTextoFinal = "}";
    /**
     * Opening of every block and marker comment; all scanning in both executeReplace methods
     * starts from occurrences of this text.
     */
    private String sTextoComienzoLoop = "<!--";
    private String sTextoFinalLoop = "-->";
    /**
     * The closing marker must be written exactly with one space before ./ ; a closing comment
     * typed as <!--./details--> is not recognized.
     */
    private String sTextoComienzoCierreLoop = "<!-- ./";
    /**
     * Compared with the start of the trimmed, lower-cased comment text, so any comment whose text
     * begins with these two letters is treated as a conditional block.
     */
    private String sTextoCondicional = "if";
    /**
     * Loop block names, matched after every whitespace character is removed from the comment text.
     */
    private List<String> listLoop = new ArrayList<>();
    private HashMap<String, String> dictionary = new HashMap<>();

    /**
     * Passing null params means replaceInformationParams leaves the template untouched.
     */
    public String startRuleProcedure(String entity_id, int printerTempleteId, int entity_type) throws Exception {
        return  startRuleProcedure(entity_id, printerTempleteId, entity_type, null);
    }

    /**
     * entity_id is the _id of the header row and is also the value handed to the query helpers;
     * printerTempleteId above -1 selects a stored template; entity_type selects which tables are
     * read. The result is an empty string when no template text is available.
     */
    public String startRuleProcedure(String entity_id, int printerTempleteId, int entity_type, HashMap<String, String> params) throws Exception {
        // Built-in invoice layout; it survives only in the invoice and collection branches when no
        // stored template is requested, because every other branch overwrites it. It includes a
        // Payments section inside an if block and a collection_details loop, which is why those
        // branches open the collection cursor.
        String mFieldTemplate = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'" +
                "        'http://www.w3.org/TR/html4/loose.dtd'><html lang='en'><head>" +
                "    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
                "    <meta name='viewport' content='width=device-width'>" +
                "    <title></title>" +
                "    <style>" +
                "        body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; margin-left: 5px; margin-right: 5px; }" +
                "        .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;border-bottom:1px solid #000; text-align:center; font-size: 4vw; }#store_name {" +
                "        font-weight:bold;font-size: 4vw; }#client_info {text-align:center;font-size: 4vw;" +
                "        } table#products { width:100%;  border-top:1px solid #000; border-bottom:1px" +
                "        solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid" +
                "        #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price" +
                "        {padding:0.2em 0.6em; text-align:right;  overflow: hidden; word-wrap: break-word; }td {padding:0.2em 0.1em;" +
                "     overflow: hidden; word-wrap: break-word;" +
                "    vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid" +
                "        #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px;" +
                "        text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line" +
                "        {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info" +
                "        {text-align:center; font-size: 4vw;}#doc_info h4 {padding: 0px 15px; text-align:left;" +
                "        }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px;" +
                "        text-align:center; }/* Credit Card data---------------------*/.left-subtitle{margin-left: 1em;} .unstyled {padding: 0em;" +
                "        list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em" +
                "        0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before," +
                "        .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear:" +
                "        both;}.container{width:100%;}.signature {padding: 50%;" +
                "        text-align:center;}.signature_agreement { text-align: center; font-weight:" +
                "        bold;}.col{float:left; }.col.value{border-bottom:1px solid #000;" +
                "        text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%;" +
                "        margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------" +
                "        */.receipt_name {text-align: center;font-size: 4vw;}.store-logo { height: auto; max-height:" +
                "        100px; max-width : 100%;}" +
                "    </style></head><body><div></br></br></div><div id='doc_header'>" +
                "    <div align='center'><img src='${company.logo}' style='width:100px;height:100px'></div>" +
                "    <div id='store_name'>" +
                "        ${company}<br> ${company.address}<br> ${company.city}<br> <abbr" +
                "            title='Phone'>Phone:</abbr> ${company.phone}" +
                "    </div>" +
                "    <br/></div><div id='client_info'>" +
                "    <b>${client_branch_name}</b><br> ${client_address}<br> ${client_city}," +
                "    ${client_state} ${client_zipcode}<br> <abbr title='Phone'>Phone:</abbr>" +
                "    ${client_phone1}</div><div class='receipt_name'>" +
                "    <h1>INVOICE: # ${invoice_number}</h1>" +
                "    Created: ${@DATE_(invoice_date)}" +
                "    </br> Due: ${@DATE_(invoice_due_date)}" +
                "    </br> Ship date: ${@DATE_(ship_date)}" +
                "    </br> P.O. Number: ${f1}</div></div><table id='products' cellspacing='0' cellpadding='0' style=\"table-layout: fixed;\">" +
                "    <thead>" +
                "    <tr>" +
                "        <th class='left' colspan='2'>ITEM</th>" +
                "        <th class='qty'>QTY</th>" +
                "        <th class='price' colspan='2'>PRICE</th>" +
                "        <th class='price' colspan='2'>TOTAL</th>" +
                "    </tr>" +
                "    </thead>" +
                "    <tbody>" +
                "        <!-- details -->" +
                "        <tr>" +
                "            <td class='left' colspan='2'>${product_name}" +
                "                <br/> ${product_remark}" +
                "                <br/> ${product_barcode}" +
                "            </td>" +
                "            <td class='qty'>${quantity}</td>" +
                "            <td class='price' colspan='2'>${@CUR_(product_price)}</td>" +
                "            <td class='price' colspan='2'>${@CUR_(invoice_detail_grossvalue)}</td>" +
                "        </tr>" +
                "        <!-- ./details -->" +
                "    <!-- subtotal -->" +
                "    <tr class='sub'>" +
                "        <td class='right' colspan='5'>Subtotal:</td>" +
                "        <td class='price' colspan='2'>${@CUR_(invoice_grossvalue)}</td>" +
                "    </tr>" +
                "    <!-- taxes prefs -->" +
                "    <tr>" +
                "        <td class='right' colspan='5'>Taxes:</td>" +
                "        <td class='price' colspan='2'>${@CUR_(invoice_tax)}</td>" +
                "    </tr>" +
                "    <!-- total -->" +
                "    <tr class='total' >" +
                "        <td class='right' colspan='5'><b>Total:</b></td>" +
                "        <td class='price' colspan='2'><b>${@CUR_(invoice_netvalue)}</b></td>" +
                "    </tr>" +
                "    <tr class='total'>" +
                "        <td class='right' colspan='5'>Balance:</td>" +
                "        <td class='price' colspan='2'>${@CUR_(invoice_balance)}</td>" +
                "    </tr>" +
                "    <!-- payment totals prefs -->" +
                "      <!--<tr><td class='right' colspan='2'>Payment method:</td><td class='price'>Cash</td></tr><tr><td class='right' colspan='2'>Paid:</td>\t\t\t<td class='price'>$10.00</td>\t\t\t\t</tr>\t\t\t<tr class='total'>" +
                "      <td class='right' colspan='2'>Balance:</td>" +
                "      <td class='price'>$0</td>" +
                "      </tr>" +
                "      -->" +
                "    </tbody></table>" +
                " <!-- if test='select case when count(*) > 0 then 1 else 0 end from collections_details where invoice_number = (select invoice_number from invoices where _id = @CURRENT_ORDER)' -->" +
                "    <br/><p><strong>Payments</p><div class='col-md-12'><table id=\"products\" class='' border='0' cellspacing='0' cellpadding='0'  style='table-layout: fixed; width:100%'><thead><tr><th class=\"left\">Date</th><th class=\"qty\">Value</th></tr></thead>" +
                " <tbody>" +
                " <!-- collection_details -->" +
                " <tr><td class=\"left\">${@DATE_(collection_date)}</td><td class=\"price\">${@CUR_(collected_value)}</td>" +
                " </tr>" +
                " <!-- ./collection_details -->" +
                " </tbody></table></div>" +
                "   <!-- ./if -->" +
                "   <!-- if test='select case when remark != @ACCOUNT_HISTORY then 1 else 0 end from invoices where _id = @CURRENT_ORDER' -->" +
                " <br/>" +
                "  <b>Comments:</b>&nbsp; ${remark}" +
                "  <!-- ./if -->" +
                " </br><div class='container clearfix'>" +
                "       <!-- if test='select case when count(*) > 0 then 1 else 0 end from invoices i, visit_attachments v where i.visit_id = v.visit_id and i._id = @CURRENT_ORDER' -->" +
                " <div align='center'><img src='${@SIGNATURE}' style='width:200px;height:200px'></div>" +
                "  <!-- ./if -->" +
                "   <div id='doc_header'>&nbsp; </div>" +
                "    <div></br></br></br>&nbsp;</div></body></html>";

        // estimate
        if (entity_type == ModuleCodes.ESTIMATE_MODULE_CODE) {
            // The id is turned into a string for the selection argument; the detail rows are found
            // through the parent key column estimate_id rather than _id.
            entityCursor = transactionDao.getTransactionCursor("estimates", null, "_id = ?", new String[]{""+entity_id}, null);
            entityDetailCursor = transactionDao.getTransactionCursor("estimates_detail", null, "estimate_id = ?", new String[]{""+entity_id}, null);
            // Any id of -1 or below falls back to the built-in estimate layout below.
            if (printerTempleteId > -1) {
                // If this returns null, the stages are skipped and the call returns an empty
                // string.
                mFieldTemplate = coreDao.getMobilePrinterFieldData(printerTempleteId);
            } else
            {
                // Built-in estimate layout: a four-column product table using estimate_* fields,
                // no if blocks and no collection section, so only the details loop and plain
                // placeholders are processed.
                mFieldTemplate = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'" +
                        "        'http://www.w3.org/TR/html4/loose.dtd'><html lang='en'><head>" +
                        "    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
                        "    <meta name='viewport' content='width=device-width'>" +
                        "    <title></title>" +
                        "    <style>" +
                        "        body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; }" +
                        "        .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;" +
                        "        border-bottom:1px solid #000; text-align:center; font-size: 4vw; }#store_name {" +
                        "        font-weight:bold;font-size: 4vw; }#client_info {text-align:center;font-size: 4vw;" +
                        "        }table#products { width:100%; margin:5em 0; border-top:1px solid #000; border-bottom:1px" +
                        "        solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid" +
                        "        #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price" +
                        "        {padding:0.2em 0.1em; white-space:nowrap; text-align:right;}td {padding:0.2em 0.1em;" +
                        "        vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid" +
                        "        #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px;" +
                        "        text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line" +
                        "        {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info" +
                        "        {text-align:center; font-size: 4vw;}#doc_info h4 {padding: 0px 15px; text-align:left;" +
                        "        }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px;" +
                        "        text-align:center; }/* Credit Card data---------------------*/.unstyled {padding: 0em;" +
                        "        list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em" +
                        "        0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before," +
                        "        .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear:" +
                        "        both;}.container{width:100%;}.signature {padding: 50%;" +
                        "        text-align:center;}.signature_agreement { text-align: center; font-weight:" +
                        "        bold;}.col{float:left; }.col.value{border-bottom:1px solid #000;" +
                        "        text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%;" +
                        "        margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------" +
                        "        */.receipt_name {text-align: center;font-size: 4vw;}.store-logo { height: auto; max-height:" +
                        "        100px; max-width : 100%;}" +
                        "    </style></head><body><div></br></br></div><div id='doc_header'>" +
                        "    <div align='center'><img src='${company.logo}' style='width:200px;height:200px'></div>" +
                        "    <div id='store_name'>" +
                        "        ${company}<br> ${company.address}<br> ${company.city}<br> <abbr" +
                        "            title='Phone'>Phone:</abbr> ${company.phone}" +
                        "    </div>" +
                        "    <br/></div><div id='client_info'>" +
                        "    <b>${client_branch_name}</b><br> ${client_address}<br> ${client_city}," +
                        "    ${client_state} ${client_zipcode}<br> <abbr title='Phone'>Phone:</abbr>" +
                        "    ${client_phone1}</div><div class='receipt_name'>" +
                        "    <h1>ESTIMATE: # ${estimate_number}</h1>" +
                        "    Created: ${@DATE_(estimate_date)}" +
                        "  </br> Ship date: ${@DATE_(ship_date)}" +
                        "    </br> P.O. Number: ${f1}</div></div><table id='products' cellspacing='0' cellpadding='0'>" +
                        "    <thead>" +
                        "    <tr>" +
                        "        <th class='left'>ITEM</th>" +
                        "        <th class='qty'>QTY</th>" +
                        "        <th class='price'>PRICE</th>" +
                        "        <th class='price'>TOTAL</th>" +
                        "    </tr>" +
                        "    </thead>" +
                        "    <tbody>" +
                        "        <!-- details -->" +
                        "        <tr>" +
                        "            <td class='left'>${product_name}" +
                        "                <br/> ${estimate_detail_remark}" +
                        "                <br/> ${product_barcode}" +
                        "            </td>" +
                        "            <td class='qty'>${quantity}</td>" +
                        "            <td class='price'>${@CUR_(product_price)}</td>" +
                        "            <td class='price'>${@CUR_(estimate_detail_grossvalue)}</td>" +
                        "        </tr>" +
                        "        <!-- ./details -->" +
                        "    <!-- subtotal -->" +
                        "    <tr class='sub'>" +
                        "        <td class='right' colspan='3'>Subtotal:</td>" +
                        "        <td class='price'>${@CUR_(estimate_grossvalue)}</td>" +
                        "    </tr>" +
                        "    <!-- taxes prefs -->" +
                        "    <tr>" +
                        "        <td class='right' colspan='3'>Taxes:</td>" +
                        "        <td class='price'>${@CUR_(estimate_tax)}</td>" +
                        "    </tr>" +
                        "    <!-- total -->" +
                        "    <tr class='total'>" +
                        "        <td class='right' colspan='3'><b>Total:</b></td>" +
                        "        <td class='price'><b>${@CUR_(estimate_netvalue)}</b></td>" +
                        "    </tr>" +
                        "    <!-- payment totals prefs -->" +
                        "      <!--<tr><td class='right' colspan='2'>Payment method:</td><td class='price'>Cash</td></tr><tr><td class='right' colspan='2'>Paid:</td>\t\t\t<td class='price'>$10.00</td>\t\t\t\t</tr>\t\t\t<tr class='total'>" +
                        "      <td class='right' colspan='2'>Balance:</td>" +
                        "      <td class='price'>$0</td>" +
                        "      </tr>" +
                        "      -->" +
                        "    </tbody></table><!-- TIP and Total Paid -->" +
                        " <div><b>Comments:</b>&nbsp; ${remark}</div></br><div class='container clearfix'>" +
                        "                  <!-- Signature -->" +
                        "    <div align='center'><img src='${@SIGNATURE}' style='width:200px;height:200px'></div>" +
                        "    <div id='doc_header'>&nbsp; </div>" +
                        "    <div></br></br></br>&nbsp;</div></body></html>";
            }
        // order
        }  else if (entity_type == ModuleCodes.ORDER_MODULE_CODE) {
            // Same pattern as the estimate branch, reading orders and their rows in orders_detail
            // by order_id.
            entityCursor = transactionDao.getTransactionCursor("orders", null, "_id = ?", new String[]{""+entity_id}, null);
            entityDetailCursor = transactionDao.getTransactionCursor("orders_detail", null, "order_id = ?", new String[]{""+entity_id}, null);
            // An id of -1 or below selects the built-in order layout below.
            if (printerTempleteId > -1) {
                mFieldTemplate = coreDao.getMobilePrinterFieldData(printerTempleteId);
            } else
            {
                // Built-in order layout, identical in structure to the estimate layout but filled
                // from order_* fields.
                mFieldTemplate = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'" +
                        "        'http://www.w3.org/TR/html4/loose.dtd'><html lang='en'><head>" +
                        "    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
                        "    <meta name='viewport' content='width=device-width'>" +
                        "    <title></title>" +
                        "    <style>" +
                        "        body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; }" +
                        "        .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;" +
                        "        border-bottom:1px solid #000; text-align:center; font-size: 4vw; }#store_name {" +
                        "        font-weight:bold;font-size: 4vw; }#client_info {text-align:center;font-size: 4vw;" +
                        "        }table#products { width:100%; margin:5em 0; border-top:1px solid #000; border-bottom:1px" +
                        "        solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid" +
                        "        #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price" +
                        "        {padding:0.2em 0.1em; white-space:nowrap; text-align:right;}td {padding:0.2em 0.1em;" +
                        "        vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid" +
                        "        #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px;" +
                        "        text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line" +
                        "        {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info" +
                        "        {text-align:center; font-size: 4vw;}#doc_info h4 {padding: 0px 15px; text-align:left;" +
                        "        }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px;" +
                        "        text-align:center; }/* Credit Card data---------------------*/.unstyled {padding: 0em;" +
                        "        list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em" +
                        "        0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before," +
                        "        .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear:" +
                        "        both;}.container{width:100%;}.signature {padding: 50%;" +
                        "        text-align:center;}.signature_agreement { text-align: center; font-weight:" +
                        "        bold;}.col{float:left; }.col.value{border-bottom:1px solid #000;" +
                        "        text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%;" +
                        "        margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------" +
                        "        */.receipt_name {text-align: center;font-size: 4vw;}.store-logo { height: auto; max-height:" +
                        "        100px; max-width : 100%;}" +
                        "    </style></head><body><div></br></br></div><div id='doc_header'>" +
                        "    <div align='center'><img src='${company.logo}' style='width:200px;height:200px'></div>" +
                        "    <div id='store_name'>" +
                        "        ${company}<br> ${company.address}<br> ${company.city}<br> <abbr" +
                        "            title='Phone'>Phone:</abbr> ${company.phone}" +
                        "    </div>" +
                        "    <br/></div><div id='client_info'>" +
                        "    <b>${client_branch_name}</b><br> ${client_address}<br> ${client_city}," +
                        "    ${client_state} ${client_zipcode}<br> <abbr title='Phone'>Phone:</abbr>" +
                        "    ${client_phone1}</div><div class='receipt_name'>" +
                        "    <h1>ORDER: # ${order_number}</h1>" +
                        "    Created: ${@DATE_(order_date)}" +
                        "   </br> Ship date: ${@DATE_(ship_date)}" +
                        "    </br> P.O. Number: ${f1}</div></div><table id='products' cellspacing='0' cellpadding='0'>" +
                        "    <thead>" +
                        "    <tr>" +
                        "        <th class='left'>ITEM</th>" +
                        "        <th class='qty'>QTY</th>" +
                        "        <th class='price'>PRICE</th>" +
                        "        <th class='price'>TOTAL</th>" +
                        "    </tr>" +
                        "    </thead>" +
                        "    <tbody>" +
                        "        <!-- details -->" +
                        "        <tr>" +
                        "            <td class='left'>${product_name}" +
                        "                <br/> ${order_detail_remark}" +
                        "                <br/> ${product_barcode}" +
                        "            </td>" +
                        "            <td class='qty'>${quantity}</td>" +
                        "            <td class='price'>${@CUR_(product_price)}</td>" +
                        "            <td class='price'>${@CUR_(order_detail_grossvalue)}</td>" +
                        "        </tr>" +
                        "        <!-- ./details -->" +
                        "    <!-- subtotal -->" +
                        "    <tr class='sub'>" +
                        "        <td class='right' colspan='3'>Subtotal:</td>" +
                        "        <td class='price'>${@CUR_(order_grossvalue)}</td>" +
                        "    </tr>" +
                        "    <!-- taxes prefs -->" +
                        "    <tr>" +
                        "        <td class='right' colspan='3'>Taxes:</td>" +
                        "        <td class='price'>${@CUR_(order_tax)}</td>" +
                        "    </tr>" +
                        "    <!-- total -->" +
                        "    <tr class='total'>" +
                        "        <td class='right' colspan='3'><b>Total:</b></td>" +
                        "        <td class='price'><b>${@CUR_(order_netvalue)}</b></td>" +
                        "    </tr>" +
                        "    <!-- payment totals prefs -->" +
                        "      <!--<tr><td class='right' colspan='2'>Payment method:</td><td class='price'>Cash</td></tr><tr><td class='right' colspan='2'>Paid:</td><td class='price'>$10.00</td>\t\t\t\t</tr>\t\t\t<tr class='total'>" +
                        "      <td class='right' colspan='2'>Balance:</td>" +
                        "      <td class='price'>$0</td>" +
                        "      </tr>" +
                        "      -->" +
                        "    </tbody></table><!-- TIP and Total Paid -->" +
                        " <div><b>Comments:</b>&nbsp; ${remark}</div></br><div class='container clearfix'>" +
                        "                  <!-- Signature -->" +
                        "    <div align='center'><img src='${@SIGNATURE}' style='width:200px;height:200px'></div>" +
                        "    <div id='doc_header'>&nbsp; </div>" +
                        "    <div></br></br></br>&nbsp;</div></body></html>";
            }
        // invoice
        } else if (entity_type == ModuleCodes.INVOICE_MODULE_CODE) {
            // Header and detail cursors for the invoice; the same reads are repeated in the
            // collection branch.
            entityCursor = transactionDao.getTransactionCursor("invoices", null, "_id = ?", new String[]{""+entity_id}, null);
            entityDetailCursor = transactionDao.getTransactionCursor("invoices_detail", null, "invoice_id = ?", new String[]{""+entity_id}, null);
            // moveToFirst both checks that the invoice exists and positions the cursor for
            // getString. Collections are looked up by the invoice_number text rather than by _id;
            // without a row the collection cursor stays null because closeCursors cleared it at
            // the end of the previous call.
            if (entityCursor.moveToFirst())
                entityCollectionCursor = transactionDao.getCollectionByInvoiceNumber(entityCursor.getString(entityCursor.getColumnIndex("invoice_number")));
            // No else branch here: without a stored template the invoice layout assigned at the
            // top of the method is used.
            if (printerTempleteId > -1) {
                mFieldTemplate = coreDao.getMobilePrinterFieldData(printerTempleteId);
            }
        // sales, reconcile and inventory report
        } else if (entity_type == ModuleCodes.DAILY_REPORT_MODULE_CODE) {
            // No cursors are opened for the report; all its data comes from sql markers. Their
            // queries contain @USER_ID, @param1 and @param2, and because parameter substitution
            // runs first, any params keys matching those tokens are replaced before the queries
            // run.
            if (printerTempleteId > -1) {
                mFieldTemplate = coreDao.getMobilePrinterFieldData(printerTempleteId);
            } else
            {
                // Built-in report with Sales, Reconcile and Inventory tables, each filled by one
                // row-producing sql marker and one or more total markers. The company header uses
                // @COMPANY tokens rather than ${} placeholders, and since entityCursor is null the
                // final pass hands the whole text to getStringValue2 and getStringValue3.
                mFieldTemplate = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'" +
                        "         'http://www.w3.org/TR/html4/loose.dtd'>" +
                        " <html lang='en'>" +
                        " <head>" +
                        "     <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
                        "     <meta name='viewport' content='width=device-width'>" +
                        "     <title></title>" +
                        "     <style>" +
                        "                   body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; margin-left: 5px; margin-right: 5px; font-weight:bold; }" +
                        " .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;border-bottom:1px solid #000; text-align:center; font-size: 4vw; }.store_name { font-weight:bold;font-size: 4vw; }" +
                        " table.products { width:100%; border-top:1px solid #000; border-bottom:1px solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid #000;}.qty {padding:0.2em 0.5em; text-align:center;}" +
                        " /* tr's and th's */.price {padding:0.2em 0.6em; text-align:right; overflow: hidden; word-wrap: break-word; }td {padding:0.2em 0.1em; overflow: hidden; word-wrap: break-word; vertical-align:top;}" +
                        "tr.sub td {border-top:1px solid #000; border-bottom:1px solid #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px; text-align:right;}" +
                        "#card_signature {padding:0em 3em; text-align:left;}#sign_line {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info {text-align:center; font-size: 4.5vw;}" +
                        "#doc_info h4 {padding: 0px 15px; text-align:left; }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px; text-align:center; }" +
                        "/* Credit Card data---------------------*/.left-subtitle{margin-left: 1em;} .unstyled {padding: 0em; list-style: none; }" +
                        "/* total discount------------------*/tr.total_discount td {padding: 3.5em 0;}" +
                        "/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before, .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear: both;}" +
                        ".container{width:100%;}.signature {padding: 50%; text-align:center;}.signature_agreement { text-align: center; font-weight: bold;}.col{float:left; }" +
                        ".col.value{border-bottom:1px solid #000; text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%; margin:30px 0;}.col-3{width:50%; margin:5px 0;}" +
                        "/* Reciept title ------------------ */.receipt_name {text-align: center;font-size: 2vw;}.store-logo { height: auto; max-height: 100px; max-width : 100%;}" +
                        "     </style>" +
                        " </head>" +
                        " <body>" +
                        " <div></br></br></div>" +
                        " <div id='doc_header'>" +
                        "     <div align='center'><img src='company.logo' style='width:100px;height:100px'></div>" +
                        "     <br/>" +
                        "     <div id='store_name' class='store_name'> @COMPANY<br> @COMPANY_ADDRESS<br> @COMPANY_CITY<br>" +
                        "         <abbr title='Phone'>Phone:</abbr> @COMPANY_PHONE" +
                        "         </br>" +
                        "     </div>" +
                        " </div>" +
                        " </br>" +
                        " </br>" +
                        "  <p class='store_name'>Sales</p>" +
                        " <table id='products' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'>" +
                        " <thead>" +
                        " <tr>" +
                        "     <th class='price' colspan='3'>INVOICE #</th>" +
                        "     <th class='price' colspan='3'>CUSTOMER</th>" +
                        "     <th class='price' colspan='3'>AMOUNT</th>" +
                        " </tr>" +
                        " </thead>" +
                        " <tbody>" +
                        " <!-- sql query='select @QUOTE<tr><td class=qty colspan=3>@QUOTE or invoice_number or @QUOTE</td><td class=price colspan=3>@QUOTE or client_name or @QUOTE</td><td class=price colspan=3> @CUR_(@QUOTE or invoice_netvalue or @QUOTE) </td><tr>@QUOTE from invoices where mobile_user_id = @USER_ID and invoice_date between @param1 and @param2' -->" +
                        " <tr class='total'>" +
                        "     <td class='right' colspan='5'><h3>Total:</h3></td>" +
                        "     <td class='price' colspan='4'><h3>" +
                        "         <!-- sql query='select @QUOTE @CUR_(@QUOTE or ifnull(sum(invoice_netvalue), 0) or @QUOTE)@QUOTE from invoices where mobile_user_id = @USER_ID and invoice_date between @param1 and @param2' --></h3>" +
                        "     </td>" +
                        " </tr>" +
                        " </tbody>" +
                        " </table>" +
                        "  <p class='store_name'>Reconcile</p>" +
                        " <table id='Reconcile' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'>" +
                        " <thead>" +
                        " <tr>" +
                        "     <th class='price' colspan='4'>INVOICE #</th>" +
                        "     <th class='price' colspan='4'>CUSTOMER</th>" +
                        "     <th class='price' colspan='4'>PAYFORM</th>" +
                        "     <th class='price' colspan='4'>AMOUNT</th>" +
                        " </tr>" +
                        " </thead>" +
                        " <tbody>" +
                        " <!-- sql query='select @QUOTE<tr><td class=qty colspan=4>@QUOTE or cd.invoice_number or @QUOTE</td><td class=price colspan=4>@QUOTE or c.client_name or @QUOTE</td><td class=price colspan=4> @CUR_(@QUOTE or cd.collected_value or @QUOTE) </td><td class=price colspan=4>@QUOTE or cd.payform or @QUOTE</td><tr>@QUOTE  from collections c, collections_details cd where c._id = cd.collection_id and c.mobile_user_id = @USER_ID and c.collection_date between @param1 and @param2' -->" +
                        "  <!-- sql query='select @QUOTE<tr class=total><td class=right colspan=10><h4>@QUOTE or cd.payform or @QUOTE</h4></td><td class=price colspan=6><h4>@QUOTE or ifnull(sum(collected_value), 0) or @QUOTE</h4></td><tr>@QUOTE from collections_details cd, collections c where cd.collection_id = c._id and c.mobile_user_id = @USER_ID and c.collection_date between @param1 and @param2 group by cd.payform' -->" +
                        "  <tr class='total'>" +
                        "     <td class='right' colspan='10'><h3>Total:</h3></td>" +
                        "     <td class='price' colspan='6'><h3>" +
                        "         <!-- sql query='select @QUOTE @CUR_(@QUOTE or ifnull(sum(collection_value), 0) or @QUOTE)@QUOTE from collections where mobile_user_id = @USER_ID and collection_date between @param1 and @param2' --></h3>" +
                        "     </td>" +
                        " </tr>" +
                        "  </tbody>" +
                        " </table>" +
                        "  <p class='store_name'>INVENTORY</p>" +
                        " <table id='inventory' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'>" +
                        " <thead>" +
                        " <tr>" +
                        "     <th class='price' colspan='3'>PRODUCT</th>" +
                        "     <th class='price' colspan='3'>REMARK</th>" +
                        "     <th class='price' colspan='3'>QTY</th>" +
                        " </tr>" +
                        " </thead>" +
                        " <tbody>" +
                        " <!-- sql query='select @QUOTE<tr><td class=qty colspan=3>@QUOTE or id.product_name or @QUOTE</td><td class=price colspan=3>@QUOTE or id.product_remark or @QUOTE</td><td class=price colspan=3>@QUOTE or ifnull(sum(id.quantity), 0) or @QUOTE</td><tr>@QUOTE from invoices_detail id, invoices i where id.invoice_id = i._id and i.mobile_user_id = @USER_ID and i.invoice_date between @param1 and @param2 group by id.product_name, id.product_remark' -->" +
                        " <tr class='total'>" +
                        "     <td class='right' colspan='5'><h3>Total:</h3></td>" +
                        "     <td class='price' colspan='4'><h3>" +
                        "         <!-- sql query='select @QUOTE @DBL_(@QUOTE or ifnull(sum(id.quantity), 0) or @QUOTE)@QUOTE from invoices_detail id, invoices i where id.invoice_id = i._id and i.mobile_user_id = @USER_ID and i.invoice_date between @param1 and @param2' --></h3>" +
                        "     </td>" +
                        " </tr>" +
                        " </tbody>" +
                        " </table>" +
                        " </body>" +
                        " </html>";
            }
        // invoice with its collections
        }  else if (entity_type == ModuleCodes.COLLECTION_MODULE_CODE) {
            // Opens exactly the same cursors as the invoice branch, including the collection
            // lookup by invoice number.
            entityCursor = transactionDao.getTransactionCursor("invoices", null, "_id = ?", new String[]{""+entity_id}, null);
            entityDetailCursor = transactionDao.getTransactionCursor("invoices_detail", null, "invoice_id = ?", new String[]{""+entity_id}, null);
            if (entityCursor.moveToFirst())
                entityCollectionCursor = transactionDao.getCollectionByInvoiceNumber(entityCursor.getString(entityCursor.getColumnIndex("invoice_number")));
            // Without a stored template the default invoice layout from the top of the method is
            // printed.
            if (printerTempleteId > -1) {
                mFieldTemplate = coreDao.getMobilePrinterFieldData(printerTempleteId);
            }
        } else {
            // For any other type the stored template is read with whatever id was given, even -1,
            // and no cursors are opened, so placeholders are resolved only through the no-cursor
            // path of replaceInformation.
            mFieldTemplate =  coreDao.getMobilePrinterFieldData(printerTempleteId);
        }

        // Order matters: parameters go first so that if tests and sql queries see substituted
        // values, and conditional blocks are removed before loop expansion so that loops inside a
        // failed if block are never expanded.
        if (mFieldTemplate != null) {
            mFieldTemplate = replaceInformationParams(mFieldTemplate, params);
            // entity_id is passed as the argument named users_id and reaches getStringValue2 with
            // each query.
            mFieldTemplate = executeReplaceConditional(mFieldTemplate, entity_id);
            mFieldTemplate = executeReplace(mFieldTemplate, entity_id);
        }
        else {
            // A missing template yields an empty result rather than null.
            mFieldTemplate = "";
        }

        // Runs on every normal return, so cursors opened in any branch are closed before the text
        // is handed back.
        closeCursors();
        return mFieldTemplate;
    }

    /**
     * Closes whichever of the three cursors were opened; null fields are skipped because several
     * branches leave some of them unset.
     */
    private void closeCursors() {
        if (entityCursor != null) entityCursor.close();
        if (entityDetailCursor != null) entityDetailCursor.close();
        if (entityCollectionCursor != null) entityCollectionCursor.close();
        // Clearing matters between calls: a later estimate or order call never sets
        // entityCollectionCursor, and without this reset executeReplace would find a stale closed
        // cursor and try to expand collection_details with it.
        entityCursor = null;
        entityDetailCursor = null;
        entityCollectionCursor = null;
    }

    // Evaluates "<!-- if test='...' -->" blocks (removed when the query does not return 1)
    // and replaces "<!-- sql query='...' -->" markers with the query rows
    public String executeReplaceConditional(String sValor, String users_id) {
        int indexLoop = -1;
        int indexInicioCierre = -1;
        int indexFinCierre = -1;
        // After each pass the search resumes four characters past the current marker start in the
        // possibly rewritten string. When a block was removed or a marker replaced, the new text
        // starts at indexLoop, so scanning continues straight into or past it.
        for (indexLoop = sValor.indexOf(sTextoComienzoLoop, 0); indexLoop > -1; indexLoop = sValor.indexOf(sTextoComienzoLoop, (indexLoop + sTextoComienzoLoop.length()))) {
            // Every index below is relative to resto, so an absolute position in sValor is
            // indexLoop plus four plus the relative index.
            String resto = sValor.substring(indexLoop + sTextoComienzoLoop.length(), sValor.length());
            // Requires a non-empty comment text; a comment that closes immediately after opening
            // is skipped.
            if (resto.indexOf(sTextoFinalLoop) > 0){
                // The marker's text, for example " if test='...' " or " sql query='...' ".
                String nombre = resto.substring(0, resto.indexOf(sTextoFinalLoop));
                indexInicioCierre = resto.indexOf(sTextoComienzoCierreLoop);
                indexFinCierre = resto.indexOf(sTextoFinalLoop, indexInicioCierre);
                if (nombre.trim().toLowerCase().startsWith(sTextoCondicional)) {
                    // The closing is the first <!-- ./if after the opening, so an inner if block
                    // would end the outer one early; if blocks cannot be nested.
                    indexInicioCierre = resto.indexOf(sTextoComienzoCierreLoop + sTextoCondicional);
                    indexFinCierre = resto.indexOf(sTextoFinalLoop, indexInicioCierre);
                    // Six is the length of test=' ; the condition ends at the next single quote,
                    // so the test query cannot contain one literally.
                    int indexStartVal = resto.indexOf("test='") + 6;
                    String condition = resto.substring(indexStartVal, resto.indexOf("'", indexStartVal));
                    // The condition text goes through getStringValue2 with the entity id before
                    // rawQuery runs it; only the first column of the first row decides the
                    // outcome.
                    Cursor currencyCursor = coreDao.rawQuery(this.context, getStringValue2(this.coreDao, condition, users_id, null, null, 0, false));
                    // When the query returns no row the block is kept, the same as a result of 1.
                    if (currencyCursor.moveToFirst()) {
                        if (currencyCursor.getInt(0) != 1) {
                            // Removes everything from the opening marker through the closing -->.
                            // Example: indexLoop 100 and the closing --> at resto index 250 cut
                            // sValor from 100 up to 100 + 4 + 250 + 3 = 357, leaving one space. A
                            // kept block keeps both markers as ordinary HTML comments.
                            sValor = sValor.substring(0, indexLoop) + " " + sValor.substring(indexLoop + sTextoComienzoLoop.length() + indexFinCierre + sTextoFinalLoop.length());
                        }
                    }
                    currencyCursor.close();
                    // The database is detached after each query, so every if test and sql marker
                    // runs its own attach and detach cycle inside rawQuery and getStringValue2.
                    coreDao.detachDatabase();
                } else if (nombre.trim().toLowerCase().startsWith("sql")) {
                    // Seven is the length of query=' ; the query ends at the next single quote,
                    // which is why the built-in report writes @QUOTE wherever its generated HTML
                    // needs quoting.
                    int indexStartVal = resto.indexOf("query='") + 7;
                    String strQuery = resto.substring(indexStartVal, resto.indexOf("'", indexStartVal));
                    // Same preparation as for if tests: the text passes through getStringValue2
                    // with the entity id before execution.
                    Cursor queryCursor = coreDao.rawQuery(this.context, getStringValue2(this.coreDao, strQuery, users_id, null, null, 0, false));
                    if ((queryCursor != null) && (queryCursor.moveToFirst())) {
                        String retorno = "";
                        do {
                            // Each row contributes its first column formatted by formattedText3,
                            // joined in cursor order; the report queries build a whole table row
                            // per result row this way.
                            retorno = retorno + formattedText3(queryCursor.getString(0));
                        } while (queryCursor.moveToNext());
                        // Only the marker itself is replaced, since sql markers have no closing
                        // tag. Example: a marker at indexLoop 200 whose --> sits at resto index 30
                        // is cut out from 200 to 200 + 4 + 30 + 3 = 237. With no rows or a null
                        // cursor the marker is left as an HTML comment.
                        sValor = sValor.substring(0, indexLoop) + " " + retorno + " " + sValor.substring(indexLoop + sTextoComienzoLoop.length() + resto.indexOf(sTextoFinalLoop) + sTextoFinalLoop.length());
                    }
                    // rawQuery may give back null here, so close is guarded, unlike in the if
                    // branch above.
                    if (queryCursor != null) {
                        queryCursor.close();
                    }
                    coreDao.detachDatabase();
                }
            }
        }
        // Returns the text with removed blocks and expanded sql output; the markers of kept if
        // blocks remain in it.
        return sValor;
    }

    // Expands "<!-- details -->" and "<!-- collection_details -->" blocks once per detail row,
    // then fills the remaining placeholders from the entity row
    private String executeReplace(String sValor, String id_data) {
        int indexLoop = -1;
        int indexInicioCierre = -1;
        int indexFinCierre = -1;
        // Same scan as executeReplaceConditional: resume four characters past each marker start,
        // in the text as rewritten so far.
        for (indexLoop = sValor.indexOf(sTextoComienzoLoop, 0); indexLoop > -1; indexLoop = sValor.indexOf(sTextoComienzoLoop, (indexLoop + sTextoComienzoLoop.length()))) {
            String resto = sValor.substring(indexLoop + sTextoComienzoLoop.length(), sValor.length());
            if (resto.indexOf(sTextoFinalLoop) > 0){
                String nombre = resto.substring(0, resto.indexOf(sTextoFinalLoop));
                // The first <!-- ./ after the opening is taken as its closing; loops cannot nest,
                // and the closing name is not compared with the opening name.
                indexInicioCierre = resto.indexOf(sTextoComienzoCierreLoop);
                indexFinCierre = resto.indexOf(sTextoFinalLoop, indexInicioCierre);
                // Name written in the closing marker, needed only for its length when computing
                // how much text to cut.
                String nombre2 = resto.substring(indexInicioCierre + sTextoComienzoCierreLoop.length(), indexFinCierre);
                // Whitespace is removed before the lookup, so <!--details--> and <!--  details
                // --> both qualify.
                if (listLoop.contains(nombre.replaceAll("\\s+", ""))) {
                    // The repeated body is everything between the opening --> and the closing <!--
                    // ./ marker.
                    String cuerpo = resto.substring(resto.indexOf(sTextoFinalLoop) + sTextoFinalLoop.length(), resto.indexOf(sTextoComienzoCierreLoop));
                    // Length of the whole block from opening to closing marker. Example: <!--
                    // details --> is 4 + 9 + 3 = 16 characters and <!-- ./details --> is 7 + 8 + 3
                    // = 18, so a 120-character body gives iSum 154 and the text from indexLoop to
                    // indexLoop + 154 is replaced.
                    int iSum = sTextoComienzoLoop.length() + nombre.length() + sTextoFinalLoop.length() + cuerpo.length()
                            + sTextoComienzoCierreLoop.length() + nombre2.length() + sTextoFinalLoop.length();
                    if (nombre.replaceAll("\\s+", "").equals("details")) {
                        // The block is replaced by one filled copy of the body per detail row, and
                        // by nothing at all when the detail cursor is null or empty.
                        sValor = sValor.substring(0, indexLoop) + replaceInformation(cuerpo, id_data, entityDetailCursor, true) + sValor.substring(iSum + indexLoop);
                    } else if (nombre.replaceAll("\\s+", "").equals("collection_details")) {
                        // Without collection rows the block is left untouched, markers included,
                        // and its placeholders are then filled against the header row by the final
                        // pass.
                        if (entityCollectionCursor != null)
                            sValor = sValor.substring(0, indexLoop) + replaceInformation(cuerpo, id_data, entityCollectionCursor, true) + sValor.substring(iSum + indexLoop);
                    }
                }
            }
        }

        // Fills every remaining placeholder in the whole document from the header cursor; isLoop
        // false makes an absent header row fall back to the no-cursor path instead of returning an
        // empty string.
        sValor =  replaceInformation(sValor, id_data, entityCursor, false);
        return sValor;
    }

    /**
     * Produces one copy of sData per cursor row with each ${...} placeholder replaced, and returns
     * the copies joined. Names that are columns of the cursor are formatted by formattedText4; any
     * other name is resolved by getStringValue3. For loop bodies users_id carries the entity id
     * passed into executeReplace.
     */
    private String replaceInformation(String sData, String users_id, Cursor cursorData, boolean isLoop) {
        int indexInicio = 0;
        String sDataRetorno = "";
        StringBuffer stringBuffer = new StringBuffer();
        // moveToFirst also rewinds the cursor, which matters because the invoice branch already
        // moved the header cursor and the same cursor may be walked here again.
        if (cursorData == null || !cursorData.moveToFirst()) {
            if (!isLoop) {
                // No row to read: the whole text goes to getStringValue2 with a null id and -1,
                // then to getStringValue3, leaving all placeholder handling to those helpers.
                String introQuery = getStringValue2(coreDao, sData, null, null, null, -1, false);
                sDataRetorno = getStringValue3(this.coreDao, this.transactionDao, introQuery, false, null);
            }
            // For loop bodies with no rows this is the empty string, which deletes the block.
            return sDataRetorno;
        }

        do {
            // sPendiente is scanned for placeholders, sFila receives the values of the current row
            String sPendiente = sData;
            String sFila = sData;
            // Ends because sPendiente loses at least the two-character start marker on every pass.
            while (sPendiente.indexOf(sTextoComienzo) > -1) {
                indexInicio = sPendiente.indexOf(sTextoComienzo);
                sPendiente = sPendiente.substring(indexInicio + sTextoComienzo.length(), sPendiente.length());
                // Index above zero means a non-empty name; ${} or a start without a closing brace
                // is skipped and stays in the output as written.
                if (sPendiente.indexOf(sTextoFinal) > 0) {
                    String campo = sPendiente.substring(0, sPendiente.indexOf(sTextoFinal));
                    String valorFormatear = campo;
                    boolean isExtra = false;
                    String argumento = "";
                    // Formatting prefixes; @DATETIME_ is not caught by the @DATE_ test because its
                    // sixth character is T, not an underscore.
                    if (campo.startsWith("@CUR_") || campo.startsWith("@DBL_") || campo.startsWith("@DATE_") || campo.startsWith("@DATETIME_")) {
                        isExtra = true;
                        if (campo.startsWith("@CUR_")) {
                            argumento = "@CUR_";
                        } else if (campo.startsWith("@DBL_")) {
                            argumento = "@DBL_";
                        } else if (campo.startsWith("@DATE_")) {
                            argumento = "@DATE_";
                        } else if (campo.startsWith("@DATETIME_")) {
                            argumento = "@DATETIME_";
                        }
                    }
                    if (isExtra) {
                        // Extracts the column name between the opening parenthesis and the first
                        // closing one. Example: @CUR_(product_price) gives start 5 + 1 = 6 and end
                        // 19, which yields product_price.
                        if (cursorData.getColumnIndex(valorFormatear.substring(argumento.length() + 1, valorFormatear.indexOf(")"))) > -1) {
                            // formattedText4 receives the whole expression with whitespace
                            // removed, prefix included, together with the cursor on the current
                            // row.
                            valorFormatear = formattedText4(valorFormatear.replaceAll("\\s+", ""), cursorData);
                        } else {
                            // Not a column of this cursor, so the value comes from getStringValue3
                            // instead; the header fields used inside loop bodies, for instance,
                            // take this path.
                            valorFormatear = getStringValue3(coreDao, transactionDao, valorFormatear, false, users_id);
                        }
                    } else {
                        // The column test uses the name exactly as written, while formattedText4
                        // gets the whitespace-free form.
                        if (cursorData.getColumnIndex(valorFormatear) > -1) {
                            valorFormatear = formattedText4(valorFormatear.replaceAll("\\s+", ""), cursorData);
                        } else {
                            valorFormatear = getStringValue3(coreDao, transactionDao, valorFormatear, false, users_id);
                        }
                    }
                    // Rebuilt from campo so it matches the original placeholder text exactly;
                    // String.replace swaps every literal occurrence in this row's copy, so a
                    // repeated placeholder is already gone when the scan reaches it again.
                    String strReplace = sTextoComienzo + campo + sTextoFinal;
                    try {
                        // A null value prints as nothing. Inserted values are never rescanned,
                        // because the scan runs over sPendiente, so a value containing ${ stays
                        // literal.
                        sFila = sFila.replace(strReplace, ((valorFormatear!=null)?valorFormatear:""));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // One filled copy is added per row; the non-loop pass therefore emits the whole
            // document once for each row of the header cursor.
            stringBuffer = stringBuffer.append(sFila);
        } while (cursorData.moveToNext());
        sDataRetorno = stringBuffer.toString();
        return sDataRetorno;
    }

    private String replaceInformationParams(String sData, HashMap<String, String> params) {
        try {
            if (params != null)
                for (String key : params.keySet()) {
                    // A null value or a malformed replacement throws here; the empty catch then
                    // ends the loop, and the text is returned with only the keys applied so far.
                    sData = sData.replaceAll(key, params.get(key));
                }
        } catch (Exception ex) {}
        return sData;
    }
}
