/*
 * Turns stored document templates and the SQL inside them into printable text by swapping
 * placeholder markers for runtime values and by formatting query results. getStringValue2 expands
 * the @-markers: current entity, rule, offset, copy label, printer control characters, and user
 * and company fields. It also rewrites spaced or and @QUOTE so that a template query can build
 * text with SQL string concatenation. getCursorValue runs that expanded SQL through the shared
 * CoreDAO, and getStringValue collects the first column of every row. getStringValue3 fills the
 * ${key} fields of the HTML templates held here, including logo, signature and attachment paths,
 * and formattedText3 and formattedText4 turn @CUR_, @DBL_, @DATE_ and @DATETIME_ markers into
 * locale-formatted values. User values are read from UserManager.getUserManager(), so expansion
 * needs a current user.
 */
package com.lanvavel.app.applogic.rules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleBase {

    protected static final String CUSTOMER_BALANCE = "customer_balance";
    public static final String TOTAL_PRODUCTS_NONDEC = "total_products_nondec";
    public static final String NONDEC_QUANTITY = "nondec_quantity";
    public static final String INVOICE_SHIPPING_ADDRESS = "invoice_shipping_address";

    // Rules
    protected final static String COPY = "@COPY";
    protected final static String USER = "@USER";
    protected final static String USER_CODE = "@USER_CODE";
    protected final static String USER_NAME = "@USER_NAME";
    protected final static String USER_EMAIL = "@USER_EMAIL";
    protected final static String USER_PHONE = "@USER_PHONE";
    protected final static String COMPANY = "@COMPANY";
    protected final static String COMPANY_ADDRESS = "@COMPANY_ADDRESS";
    protected final static String COMPANY_CITY = "@COMPANY_CITY";
    protected final static String COMPANY_NIT = "@COMPANY_NIT";
    protected final static String COMPANY_PHONE = "@COMPANY_PHONE";
    protected final static String COMPANY_EMAIL = "@COMPANY_EMAIL";
    protected final static String COMPANY_NAME = "@COMPANY_NAME";
    protected final static String COMPANY_FAX = "@COMPANY_FAX";
    protected final static String COMPANY_REMARK = "@COMPANY_REMARK";
    /**
     * Markers ending in an underscore are prefixes. TAB, ESC, GS and ENTER are each swapped for a
     * control character (or a line-feed/carriage-return pair), and whatever follows the underscore
     * is left in place. The value markers further down instead expect a parenthesized argument
     * right after the underscore.
     */
    protected final static String TAB = "@TAB_";
    protected final static String ESCAPE_HP_PLC3 = "@ESC_";
    protected final static String GS = "@GS_";
    protected final static String ENTER = "@ENTER_";
    /**
     * Both offset markers receive the same number when getStringValue2 is given an offset of 0 or
     * more, and getStringValue always passes 0.
     */
    protected final static String RULE_PRINT_OFFSET = "@offset";
    protected final static String RULE_PRINT_CURRENT_OFFSET = "@current_offset";
    protected final static String RULE_OR = "\\sor\\s";
    public final static String GROUP_BY = "GROUP_NAME BY";
    /**
     * Becomes the quoted SQL literal 'ACCOUNT HISTORY'. This lets the invoice templates' if-tests
     * compare the remark column against it as text.
     */
    protected final static String ACCOUNT_HISTORY = "@ACCOUNT_HISTORY";
    protected final static String FORMAT_CURRENCY = "@CURRENCY";
    protected final static String CURRENT_RULE = "@CURRENT_RULE";
    protected final static String CURRENT_RULE_DETAIL = "@CURRENT_RULE_DETAIL";

    public final static String USER_2 = "@USER";

    public final static String USER_CODE_2 = "@USER_CODE";
    public final static String USER_NAME_2 = "@USER_NAME";

    public final static String USER_EMAIL_2 = "@USER_EMAIL";

    public final static String USER_PHONE_2 = "@USER_PHONE";
    /**
     * Bare keys used inside the ${…} fields of the HTML templates. getStringValue3 passes them to
     * replaceAll, so each dot is a regex wildcard that matches any single character. Only the key
     * itself is replaced, so ${company.city} becomes ${<city>} with the braces still around it.
     */
    public final static String COMPANY_2 = "company";
    public final static String COMPANY_ADDRESS_2 = "company.address";
    public final static String COMPANY_CITY_2 = "company.city";
    public final static String COMPANY_NIT_2 = "company.nit";
    public final static String COMPANY_PHONE_2 = "company.phone";
    public final static String COMPANY_EMAIL_2 = "company.email";
    public final static String COMPANY_NAME_2 = "company.name";
    public final static String COMPANY_FAX_2 = "company.fax";
    public final static String COMPANY_REMARK_2 = "company.remark";
    public static final String COMPANY_LOGO = "company.logo";
    public static final String CURRENT_ENTITY = "@CURRENT_ORDER";
    public static final String CURRENT_ENTITY_DETAIL = "@CURRENT_ORDER_DETAIL";
    public static final String CURRENCY = "@CUR_";
    public static final String DOUBLE = "@DBL_";
    public static final String DATE = "@DATE_";
    public static final String DATETIME = "@DATETIME_";
    public static final String SIGNATURE = "@SIGNATURE";
    /**
     * Expanded to a single quote after the or-to-|| rewrite. This lets templates that store their
     * SQL in a single-quoted attribute (query='…') still contain SQL string literals.
     */
    public static final String QUOTE = "@QUOTE";
    /**
     * Replaced with the current user's id; the daily report queries compare it with
     * mobile_user_id.
     */
    public static final String USER_ID = "@USER_ID";
    /**
     * Replaced by getStringValue3 with the doc attachment URL of the current visit, or removed
     * when there is none.
     */
    public static final String DOC_ATTACHMENT = "@DOC_ATTACHMENT";
    /**
     * Built once at class initialisation from the public Pictures directory on external storage.
     * getStringValue3 checks on every call whether this file exists.
     */
    public static final String PATH_LOGO_COMPANY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).toString()+"/logo_cia.jpg";
    /**
     * Built the same way as the logo path, naming a splash image in the same directory.
     */
    public static final String PATH_SPLASH_COMPANY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).toString()+"/splash_cia.jpg";

    /**
     * Used by formattedText3 and formattedText4 for currency formatting and string resources, and
     * passed to CoreDAO when a query runs.
     */
    public Context context;
    protected final String defaultTemplateEstimate = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'        'http://www.w3.org/TR/html4/loose.dtd'><html lang='en'><head>    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>    <meta name='viewport' content='width=device-width'>    <title></title>    <style>        body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; }        .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;        border-bottom:1px solid #000; text-align:center; font-size: 4vw; }#store_name {        font-weight:bold;font-size: 4vw; }#client_info {text-align:center;font-size: 4vw;        }table#products { width:100%; margin:5em 0; border-top:1px solid #000; border-bottom:1px        solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid        #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price        {padding:0.2em 0.1em; white-space:nowrap; text-align:right;}td {padding:0.2em 0.1em;        vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid        #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px;        text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line        {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info        {text-align:center; font-size: 4vw;}#doc_info h4 {padding: 0px 15px; text-align:left;        }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px;        text-align:center; }/* Credit Card data---------------------*/.unstyled {padding: 0em;        list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em        0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before,        .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear:        both;}.container{width:100%;}.signature {padding: 50%;        text-align:center;}.signature_agreement { text-align: center; font-weight:        bold;}.col{float:left; }.col.value{border-bottom:1px solid #000;        text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%;        margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------        */.receipt_name {text-align: center;font-size: 4vw;}.store-logo { height: auto; max-height:        100px; max-width : 100%;}    </style></head><body><div></br></br></div><div id='doc_header'>    <div align='center'><img src='${company.logo}' style='width:200px;height:200px'></div>    <div id='store_name'>        ${company}<br> ${company.address}<br> ${company.city}<br> <abbr            title='Phone'>Phone:</abbr> ${company.phone}    </div>    <br/></div><div id='client_info'>    <b>${client_branch_name}</b><br> ${client_address}<br> ${client_city},    ${client_state} ${client_zipcode}<br> <abbr title='Phone'>Phone:</abbr>    ${client_phone1}</div><div class='receipt_name'>    <h1>ESTIMATE: # ${estimate_number}</h1>    Created: ${@DATE_(estimate_date)}  </br> Ship date: ${@DATE_(ship_date)}    </br> P.O. Number: ${f1}</div></div><table id='products' cellspacing='0' cellpadding='0'>    <thead>    <tr>        <th class='left'>ITEM</th>        <th class='qty'>QTY</th>        <th class='price'>PRICE</th>        <th class='price'>TOTAL</th>    </tr>    </thead>    <tbody>        <!-- details -->        <tr>            <td class='left'>${product_name}                <br/> ${estimate_detail_remark}                <br/> ${product_barcode}            </td>            <td class='qty'>${quantity}</td>            <td class='price'>${@CUR_(product_price)}</td>            <td class='price'>${@CUR_(estimate_detail_grossvalue)}</td>        </tr>        <!-- ./details -->    <!-- subtotal -->    <tr class='sub'>        <td class='right' colspan='3'>Subtotal:</td>        <td class='price'>${@CUR_(estimate_grossvalue)}</td>    </tr>    <!-- taxes prefs -->    <tr>        <td class='right' colspan='3'>Taxes:</td>        <td class='price'>${@CUR_(estimate_tax)}</td>    </tr>    <!-- total -->    <tr class='total'>        <td class='right' colspan='3'><b>Total:</b></td>        <td class='price'><b>${@CUR_(estimate_netvalue)}</b></td>    </tr>    <!-- payment totals prefs -->      <!--<tr><td class='right' colspan='2'>Payment method:</td><td class='price'>Cash</td></tr><tr><td class='right' colspan='2'>Paid:</td>\t\t\t<td class='price'>$10.00</td>\t\t\t\t</tr>\t\t\t<tr class='total'>      <td class='right' colspan='2'>Balance:</td>      <td class='price'>$0</td>      </tr>      -->    </tbody></table><!-- TIP and Total Paid --> <div><b>Comments:</b>&nbsp; ${remark}</div></br><div class='container clearfix'>                  <!-- Signature -->    <div align='center'><img src='${@SIGNATURE}' style='width:200px;height:200px'></div>    <div id='doc_header'>&nbsp; </div>    <div></br></br></br>&nbsp;</div></body></html>";
    /**
     * Default order layout, built like the estimate template but with order_* column names in its
     * placeholders.
     */
    protected final String defaultTemplateOrder = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'        'http://www.w3.org/TR/html4/loose.dtd'><html lang='en'><head>    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>    <meta name='viewport' content='width=device-width'>    <title></title>    <style>        body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; }        .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;        border-bottom:1px solid #000; text-align:center; font-size: 4vw; }#store_name {        font-weight:bold;font-size: 4vw; }#client_info {text-align:center;font-size: 4vw;        }table#products { width:100%; margin:5em 0; border-top:1px solid #000; border-bottom:1px        solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid        #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price        {padding:0.2em 0.1em; white-space:nowrap; text-align:right;}td {padding:0.2em 0.1em;        vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid        #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px;        text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line        {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info        {text-align:center; font-size: 4vw;}#doc_info h4 {padding: 0px 15px; text-align:left;        }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px;        text-align:center; }/* Credit Card data---------------------*/.unstyled {padding: 0em;        list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em        0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before,        .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear:        both;}.container{width:100%;}.signature {padding: 50%;        text-align:center;}.signature_agreement { text-align: center; font-weight:        bold;}.col{float:left; }.col.value{border-bottom:1px solid #000;        text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%;        margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------        */.receipt_name {text-align: center;font-size: 4vw;}.store-logo { height: auto; max-height:        100px; max-width : 100%;}    </style></head><body><div></br></br></div><div id='doc_header'>    <div align='center'><img src='${company.logo}' style='width:200px;height:200px'></div>    <div id='store_name'>        ${company}<br> ${company.address}<br> ${company.city}<br> <abbr            title='Phone'>Phone:</abbr> ${company.phone}    </div>    <br/></div><div id='client_info'>    <b>${client_branch_name}</b><br> ${client_address}<br> ${client_city},    ${client_state} ${client_zipcode}<br> <abbr title='Phone'>Phone:</abbr>    ${client_phone1}</div><div class='receipt_name'>    <h1>ORDER: # ${order_number}</h1>    Created: ${@DATE_(order_date)}   </br> Ship date: ${@DATE_(ship_date)}    </br> P.O. Number: ${f1}</div></div><table id='products' cellspacing='0' cellpadding='0'>    <thead>    <tr>        <th class='left'>ITEM</th>        <th class='qty'>QTY</th>        <th class='price'>PRICE</th>        <th class='price'>TOTAL</th>    </tr>    </thead>    <tbody>        <!-- details -->        <tr>            <td class='left'>${product_name}                <br/> ${order_detail_remark}                <br/> ${product_barcode}            </td>            <td class='qty'>${quantity}</td>            <td class='price'>${@CUR_(product_price)}</td>            <td class='price'>${@CUR_(order_detail_grossvalue)}</td>        </tr>        <!-- ./details -->    <!-- subtotal -->    <tr class='sub'>        <td class='right' colspan='3'>Subtotal:</td>        <td class='price'>${@CUR_(order_grossvalue)}</td>    </tr>    <!-- taxes prefs -->    <tr>        <td class='right' colspan='3'>Taxes:</td>        <td class='price'>${@CUR_(order_tax)}</td>    </tr>    <!-- total -->    <tr class='total'>        <td class='right' colspan='3'><b>Total:</b></td>        <td class='price'><b>${@CUR_(order_netvalue)}</b></td>    </tr>    <!-- payment totals prefs -->      <!--<tr><td class='right' colspan='2'>Payment method:</td><td class='price'>Cash</td></tr><tr><td class='right' colspan='2'>Paid:</td><td class='price'>$10.00</td>\t\t\t\t</tr>\t\t\t<tr class='total'>      <td class='right' colspan='2'>Balance:</td>      <td class='price'>$0</td>      </tr>      -->    </tbody></table><!-- TIP and Total Paid --> <div><b>Comments:</b>&nbsp; ${remark}</div></br><div class='container clearfix'>                  <!-- Signature -->    <div align='center'><img src='${@SIGNATURE}' style='width:200px;height:200px'></div>    <div id='doc_header'>&nbsp; </div>    <div></br></br></br>&nbsp;</div></body></html>";
    protected final String defaultTemplateInvoice = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'        'http://www.w3.org/TR/html4/loose.dtd'><html lang='en'><head>    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>    <meta name='viewport' content='width=device-width'>    <title></title>    <style>        body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; margin-left: 5px; margin-right: 5px; }        .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;border-bottom:1px solid #000; text-align:center; font-size: 4vw; }#store_name {        font-weight:bold;font-size: 4vw; }#client_info {text-align:center;font-size: 4vw;        } table#products { width:100%;  border-top:1px solid #000; border-bottom:1px        solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid        #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price        {padding:0.2em 0.6em; text-align:right;  overflow: hidden; word-wrap: break-word; }td {padding:0.2em 0.1em;     overflow: hidden; word-wrap: break-word;    vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid        #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px;        text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line        {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info        {text-align:center; font-size: 4vw;}#doc_info h4 {padding: 0px 15px; text-align:left;        }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px;        text-align:center; }/* Credit Card data---------------------*/.left-subtitle{margin-left: 1em;} .unstyled {padding: 0em;        list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em        0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before,        .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear:        both;}.container{width:100%;}.signature {padding: 50%;        text-align:center;}.signature_agreement { text-align: center; font-weight:        bold;}.col{float:left; }.col.value{border-bottom:1px solid #000;        text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%;        margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------        */.receipt_name {text-align: center;font-size: 4vw;}.store-logo { height: auto; max-height:        100px; max-width : 100%;}    </style></head><body><div></br></br></div><div id='doc_header'>    <div align='center'><img src='${company.logo}' style='width:100px;height:100px'></div>    <div id='store_name'>        ${company}<br> ${company.address}<br> ${company.city}<br> <abbr            title='Phone'>Phone:</abbr> ${company.phone}    </div>    <br/></div><div id='client_info'>    <b>${client_branch_name}</b><br> ${client_address}<br> ${client_city},    ${client_state} ${client_zipcode}<br> <abbr title='Phone'>Phone:</abbr>    ${client_phone1}</div><div class='receipt_name'>    <h1>INVOICE: # ${invoice_number}</h1>    Created: ${@DATE_(invoice_date)}    </br> Due: ${@DATE_(invoice_due_date)}    </br> Ship date: ${@DATE_(ship_date)}    </br> P.O. Number: ${f1}</div></div><table id='products' cellspacing='0' cellpadding='0' style=\"table-layout: fixed;\">    <thead>    <tr>        <th class='left' colspan='2'>ITEM</th>        <th class='qty'>QTY</th>        <th class='price' colspan='2'>PRICE</th>        <th class='price' colspan='2'>TOTAL</th>    </tr>    </thead>    <tbody>        <!-- details -->        <tr>            <td class='left' colspan='2'>${product_name}                <br/> ${product_remark}                <br/> ${product_barcode}            </td>            <td class='qty'>${quantity}</td>            <td class='price' colspan='2'>${@CUR_(product_price)}</td>            <td class='price' colspan='2'>${@CUR_(invoice_detail_grossvalue)}</td>        </tr>        <!-- ./details -->    <!-- subtotal -->    <tr class='sub'>        <td class='right' colspan='5'>Subtotal:</td>        <td class='price' colspan='2'>${@CUR_(invoice_grossvalue)}</td>    </tr>    <!-- taxes prefs -->    <tr>        <td class='right' colspan='5'>Taxes:</td>        <td class='price' colspan='2'>${@CUR_(invoice_tax)}</td>    </tr>    <!-- total -->    <tr class='total' >        <td class='right' colspan='5'><b>Total:</b></td>        <td class='price' colspan='2'><b>${@CUR_(invoice_netvalue)}</b></td>    </tr>    <tr class='total'>        <td class='right' colspan='5'>Balance:</td>        <td class='price' colspan='2'>${@CUR_(invoice_balance)}</td>    </tr>    <!-- payment totals prefs -->      <!--<tr><td class='right' colspan='2'>Payment method:</td><td class='price'>Cash</td></tr><tr><td class='right' colspan='2'>Paid:</td>\t\t\t<td class='price'>$10.00</td>\t\t\t\t</tr>\t\t\t<tr class='total'>      <td class='right' colspan='2'>Balance:</td>      <td class='price'>$0</td>      </tr>      -->    </tbody></table> <!-- if test='select case when count(*) > 0 then 1 else 0 end from collections_details where invoice_number = (select invoice_number from invoices where _id = @CURRENT_ORDER)' -->    <br/><p><strong>Payments</p><div class='col-md-12'><table id=\"products\" class='' border='0' cellspacing='0' cellpadding='0'  style='table-layout: fixed; width:100%'><thead><tr><th class=\"left\">Date</th><th class=\"qty\">Value</th></tr></thead> <tbody> <!-- collection_details --> <tr><td class=\"left\">${@DATE_(collection_date)}</td><td class=\"price\">${@CUR_(collected_value)}</td> </tr> <!-- ./collection_details --> </tbody></table></div>   <!-- ./if -->   <!-- if test='select case when remark != @ACCOUNT_HISTORY then 1 else 0 end from invoices where _id = @CURRENT_ORDER' --> <br/>  <b>Comments:</b>&nbsp; ${remark}  <!-- ./if --> </br><div class='container clearfix'>       <!-- if test='select case when count(*) > 0 then 1 else 0 end from invoices i, visit_attachments v where i.visit_id = v.visit_id and i._id = @CURRENT_ORDER' --> <div align='center'><img src='${@SIGNATURE}' style='width:200px;height:200px'></div>  <!-- ./if -->   <div id='doc_header'>&nbsp; </div>    <div></br></br></br>&nbsp;</div></body></html>";
    protected final String defaultTemplateDailyReport = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'         'http://www.w3.org/TR/html4/loose.dtd'> <html lang='en'> <head>     <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>     <meta name='viewport' content='width=device-width'>     <title></title>     <style>                   body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; margin-left: 5px; margin-right: 5px; font-weight:bold; } .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;border-bottom:1px solid #000; text-align:center; font-size: 4vw; }.store_name { font-weight:bold;font-size: 4vw; } table.products { width:100%; border-top:1px solid #000; border-bottom:1px solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price {padding:0.2em 0.6em; text-align:right; overflow: hidden; word-wrap: break-word; }td {padding:0.2em 0.1em; overflow: hidden; word-wrap: break-word; vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px; text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info {text-align:center; font-size: 4.5vw;}#doc_info h4 {padding: 0px 15px; text-align:left; }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px; text-align:center; }/* Credit Card data---------------------*/.left-subtitle{margin-left: 1em;} .unstyled {padding: 0em; list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em 0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before, .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear: both;}.container{width:100%;}.signature {padding: 50%; text-align:center;}.signature_agreement { text-align: center; font-weight: bold;}.col{float:left; }.col.value{border-bottom:1px solid #000; text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%; margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------ */.receipt_name {text-align: center;font-size: 2vw;}.store-logo { height: auto; max-height: 100px; max-width : 100%;}     </style> </head> <body> <div></br></br></div> <div id='doc_header'>     <div align='center'><img src='company.logo' style='width:100px;height:100px'></div>     <br/>     <div id='store_name' class='store_name'> @COMPANY<br> @COMPANY_ADDRESS<br> @COMPANY_CITY<br>         <abbr title='Phone'>Phone:</abbr> @COMPANY_PHONE         </br>     </div> </div> </br> </br>  <p class='store_name'>Sales</p> <table id='products' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'> <thead> <tr>     <th class='price' colspan='3'>INVOICE #</th>     <th class='price' colspan='3'>CUSTOMER</th>     <th class='price' colspan='3'>AMOUNT</th> </tr> </thead> <tbody> <!-- sql query='select @QUOTE<tr><td class=qty colspan=3>@QUOTE or invoice_number or @QUOTE</td><td class=price colspan=3>@QUOTE or client_name or @QUOTE</td><td class=price colspan=3> @CUR_(@QUOTE or invoice_netvalue or @QUOTE) </td><tr>@QUOTE from invoices where mobile_user_id = @USER_ID and invoice_date between @param1 and @param2' --> <tr class='total'>     <td class='right' colspan='5'><h3>Total:</h3></td>     <td class='price' colspan='4'><h3>         <!-- sql query='select @QUOTE @CUR_(@QUOTE or ifnull(sum(invoice_netvalue), 0) or @QUOTE)@QUOTE from invoices where mobile_user_id = @USER_ID and invoice_date between @param1 and @param2' --></h3>     </td> </tr> </tbody> </table>  <p class='store_name'>Reconcile</p> <table id='Reconcile' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'> <thead> <tr>     <th class='price' colspan='4'>INVOICE #</th>     <th class='price' colspan='4'>CUSTOMER</th>     <th class='price' colspan='4'>PAYFORM</th>     <th class='price' colspan='4'>AMOUNT</th> </tr> </thead> <tbody> <!-- sql query='select @QUOTE<tr><td class=qty colspan=4>@QUOTE or cd.invoice_number or @QUOTE</td><td class=price colspan=4>@QUOTE or c.client_name or @QUOTE</td><td class=price colspan=4> @CUR_(@QUOTE or cd.collected_value or @QUOTE) </td><td class=price colspan=4>@QUOTE or cd.payform or @QUOTE</td><tr>@QUOTE  from collections c, collections_details cd where c._id = cd.collection_id and c.mobile_user_id = @USER_ID and c.collection_date between @param1 and @param2' -->  <!-- sql query='select @QUOTE<tr class=total><td class=right colspan=10><h4>@QUOTE or cd.payform or @QUOTE</h4></td><td class=price colspan=6><h4>@QUOTE or ifnull(sum(collected_value), 0) or @QUOTE</h4></td><tr>@QUOTE from collections_details cd, collections c where cd.collection_id = c._id and c.mobile_user_id = @USER_ID and c.collection_date between @param1 and @param2 group by cd.payform' -->  <tr class='total'>     <td class='right' colspan='10'><h3>Total:</h3></td>     <td class='price' colspan='6'><h3>         <!-- sql query='select @QUOTE @CUR_(@QUOTE or ifnull(sum(collection_value), 0) or @QUOTE)@QUOTE from collections where mobile_user_id = @USER_ID and collection_date between @param1 and @param2' --></h3>     </td> </tr>  </tbody> </table>  <p class='store_name'>INVENTORY</p> <table id='inventory' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'> <thead> <tr>     <th class='price' colspan='3'>PRODUCT</th>     <th class='price' colspan='3'>REMARK</th>     <th class='price' colspan='3'>QTY</th> </tr> </thead> <tbody> <!-- sql query='select @QUOTE<tr><td class=qty colspan=3>@QUOTE or id.product_name or @QUOTE</td><td class=price colspan=3>@QUOTE or id.product_remark or @QUOTE</td><td class=price colspan=3>@QUOTE or ifnull(sum(id.quantity), 0) or @QUOTE</td><tr>@QUOTE from invoices_detail id, invoices i where id.invoice_id = i._id and i.mobile_user_id = @USER_ID and i.invoice_date between @param1 and @param2 group by id.product_name, id.product_remark' --> <tr class='total'>     <td class='right' colspan='5'><h3>Total:</h3></td>     <td class='price' colspan='4'><h3>         <!-- sql query='select @QUOTE @DBL_(@QUOTE or ifnull(sum(id.quantity), 0) or @QUOTE)@QUOTE from invoices_detail id, invoices i where id.invoice_id = i._id and i.mobile_user_id = @USER_ID and i.invoice_date between @param1 and @param2' --></h3>     </td> </tr> </tbody> </table> </body> </html>";
    /**
     * Default collection layout. It shows the invoice heading, items, totals and balance, the
     * payments recorded against the invoice and the signature, using the same if-test sections as
     * the invoice template.
     */
    protected final String defaultTemplateCollection = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'        'http://www.w3.org/TR/html4/loose.dtd'><html lang='en'><head>    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>    <meta name='viewport' content='width=device-width'>    <title></title>    <style>        body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; margin-left: 5px; margin-right: 5px; }        .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;border-bottom:1px solid #000; text-align:center; font-size: 4vw; }#store_name {        font-weight:bold;font-size: 4vw; }#client_info {text-align:center;font-size: 4vw;        } table#products { width:100%;  border-top:1px solid #000; border-bottom:1px        solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid        #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price        {padding:0.2em 0.6em; text-align:right;  overflow: hidden; word-wrap: break-word; }td {padding:0.2em 0.1em;     overflow: hidden; word-wrap: break-word;    vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid        #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px;        text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line        {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info        {text-align:center; font-size: 4vw;}#doc_info h4 {padding: 0px 15px; text-align:left;        }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px;        text-align:center; }/* Credit Card data---------------------*/.left-subtitle{margin-left: 1em;} .unstyled {padding: 0em;        list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em        0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before,        .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear:        both;}.container{width:100%;}.signature {padding: 50%;        text-align:center;}.signature_agreement { text-align: center; font-weight:        bold;}.col{float:left; }.col.value{border-bottom:1px solid #000;        text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%;        margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------        */.receipt_name {text-align: center;font-size: 4vw;}.store-logo { height: auto; max-height:        100px; max-width : 100%;}    </style></head><body><div></br></br></div><div id='doc_header'>    <div align='center'><img src='${company.logo}' style='width:100px;height:100px'></div>    <div id='store_name'>        ${company}<br> ${company.address}<br> ${company.city}<br> <abbr            title='Phone'>Phone:</abbr> ${company.phone}    </div>    <br/></div><div id='client_info'>    <b>${client_branch_name}</b><br> ${client_address}<br> ${client_city},    ${client_state} ${client_zipcode}<br> <abbr title='Phone'>Phone:</abbr>    ${client_phone1}</div><div class='receipt_name'>    <h1>INVOICE: # ${invoice_number}</h1>    Created: ${@DATE_(invoice_date)}    </br> Due: ${@DATE_(invoice_due_date)}    </br> Ship date: ${@DATE_(ship_date)}    </br> P.O. Number: ${f1}</div></div><table id='products' cellspacing='0' cellpadding='0' style=\"table-layout: fixed;\">    <thead>    <tr>        <th class='left' colspan='2'>ITEM</th>        <th class='qty'>QTY</th>        <th class='price' colspan='2'>PRICE</th>        <th class='price' colspan='2'>TOTAL</th>    </tr>    </thead>    <tbody>        <!-- details -->        <tr>            <td class='left' colspan='2'>${product_name}                <br/> ${product_remark}                <br/> ${product_barcode}            </td>            <td class='qty'>${quantity}</td>            <td class='price' colspan='2'>${@CUR_(product_price)}</td>            <td class='price' colspan='2'>${@CUR_(invoice_detail_grossvalue)}</td>        </tr>        <!-- ./details -->    <!-- subtotal -->    <tr class='sub'>        <td class='right' colspan='5'>Subtotal:</td>        <td class='price' colspan='2'>${@CUR_(invoice_grossvalue)}</td>    </tr>    <!-- taxes prefs -->    <tr>        <td class='right' colspan='5'>Taxes:</td>        <td class='price' colspan='2'>${@CUR_(invoice_tax)}</td>    </tr>    <!-- total -->    <tr class='total' >        <td class='right' colspan='5'><b>Total:</b></td>        <td class='price' colspan='2'><b>${@CUR_(invoice_netvalue)}</b></td>    </tr>    <tr class='total'>        <td class='right' colspan='5'>Balance:</td>        <td class='price' colspan='2'>${@CUR_(invoice_balance)}</td>    </tr>    <!-- payment totals prefs -->      <!--<tr><td class='right' colspan='2'>Payment method:</td><td class='price'>Cash</td></tr><tr><td class='right' colspan='2'>Paid:</td>\t\t\t<td class='price'>$10.00</td>\t\t\t\t</tr>\t\t\t<tr class='total'>      <td class='right' colspan='2'>Balance:</td>      <td class='price'>$0</td>      </tr>      -->    </tbody></table> <!-- if test='select case when count(*) > 0 then 1 else 0 end from collections_details where invoice_number = (select invoice_number from invoices where _id = @CURRENT_ORDER)' -->    <br/><p><strong>Payments</p><div class='col-md-12'><table id=\"products\" class='' border='0' cellspacing='0' cellpadding='0'  style='table-layout: fixed; width:100%'><thead><tr><th class=\"left\">Date</th><th class=\"qty\">Value</th></tr></thead> <tbody> <!-- collection_details --> <tr><td class=\"left\">${@DATE_(collection_date)}</td><td class=\"price\">${@CUR_(collected_value)}</td> </tr> <!-- ./collection_details --> </tbody></table></div>   <!-- ./if -->   <!-- if test='select case when remark != @ACCOUNT_HISTORY then 1 else 0 end from invoices where _id = @CURRENT_ORDER' --> <br/>  <b>Comments:</b>&nbsp; ${remark}  <!-- ./if --> </br><div class='container clearfix'>       <!-- if test='select case when count(*) > 0 then 1 else 0 end from invoices i, visit_attachments v where i.visit_id = v.visit_id and i._id = @CURRENT_ORDER' --> <div align='center'><img src='${@SIGNATURE}' style='width:200px;height:200px'></div>  <!-- ./if -->   <div id='doc_header'>&nbsp; </div>    <div></br></br></br>&nbsp;</div></body></html>";
    /**
     * Database access for the instance methods: running queries, reading the locale and detaching
     * after getStringValue. The static methods take their CoreDAO as a parameter instead.
     */
    private CoreDAO coreDao;

    /**
     * Both arguments are stored as given, and the instance methods use them without null checks.
     */
    public RuleBase(Context pContext, CoreDAO pCoreDao) {
        context = pContext;
        coreDao = pCoreDao;
    }

    public static String getStringValue2(CoreDAO pCoreDao, String pSql, String pCurrentOrder,
                                         String pCurrentRuleDetail, String pCurrentRule,
                                         int offset, boolean original) {
        String tmpSql = pSql;

        if (tmpSql.length() > 0) {

            // @CURRENT_ORDER_DETAIL starts with @CURRENT_ORDER, so it is replaced first; replacing
            // the shorter marker first would leave a stray _DETAIL after the id. Both markers
            // receive the same pCurrentOrder value. The same ordering applies to
            // @CURRENT_RULE_DETAIL and @CURRENT_RULE below.
            if (pCurrentOrder != null) {
                tmpSql = tmpSql.replace(CURRENT_ENTITY_DETAIL,
                        pCurrentOrder);
            }
            if (pCurrentOrder != null) {
                tmpSql = tmpSql.replace(CURRENT_ENTITY,
                        pCurrentOrder);
            }
            // A null rule or rule detail leaves its marker in the SQL unchanged.
            if (pCurrentRuleDetail != null) {
                tmpSql = tmpSql.replace(CURRENT_RULE_DETAIL,
                        pCurrentRuleDetail);
            }
            if (pCurrentRule != null) {
                tmpSql = tmpSql.replace(CURRENT_RULE,
                        pCurrentRule);
            }

            // Any negative offset, such as -1, skips this step and leaves both offset markers as
            // written. getStringValue passes 0, so its queries see the literal 0.
            if (offset > -1) {
                tmpSql = tmpSql.replace(RULE_PRINT_CURRENT_OFFSET,
                        String.valueOf(offset));
                tmpSql = tmpSql.replace(RULE_PRINT_OFFSET,
                        String.valueOf(offset));
            }

            // Original/copy message for the printed document
            String copyMsg = "";

            // The label text comes from settings. When the setting is null, @COPY is removed
            // rather than left in the output.
            if (original) {
                copyMsg = pCoreDao.getSetting("PRINT_MSG_ORIGINAL", 201);
            } else {
                copyMsg = pCoreDao.getSetting("PRINT_MSG_COPY", 201);
            }

            if (copyMsg != null) {
                tmpSql = tmpSql.replace(COPY, copyMsg);
            } else {
                tmpSql = tmpSql.replace(COPY,
                        "");
            }

            // Printer markers become raw ASCII control characters: @ESC_ becomes ESC (27) and @GS_
            // becomes GS (29). @ENTER_ becomes a line feed followed by a carriage return, and
            // @TAB_ becomes a tab.
            tmpSql = tmpSql.replace(ESCAPE_HP_PLC3,
                    String.valueOf((char) 27));
            tmpSql = tmpSql.replace(GS,
                    String.valueOf((char) 29));
            tmpSql = tmpSql.replace(ENTER, "\n\r");
            tmpSql = tmpSql.replace(TAB, "\t");
            tmpSql = tmpSql.replaceAll(USER_EMAIL,
                    UserManager.getUserManager().getCurrentUser().getMobileUserEmail());
            tmpSql = tmpSql.replaceAll(USER_ID,
                    UserManager.getUserManager().getCurrentUser().getId() + "");
            // Which name to use is decided by whether getUser() has a mobile user name, but the
            // value is then read from getCurrentUser(). Any exception here, such as a null name
            // passed to replaceAll, is swallowed and leaves @USER in the text.
            try {
                String userName;
                if (UserManager.getUserManager().getUser().getMobileUserName() != null) {
                    userName = UserManager.getUserManager().getCurrentUser().getMobileUserName();
                } else {
                    userName = UserManager.getUserManager().getCurrentUser().getUserName();
                }
                // The (?!_) lookahead keeps @USER from matching the start of @USER_NAME,
                // @USER_CODE and the other underscore markers.
                tmpSql = tmpSql.replaceAll(USER + "(?!_)", userName);
            } catch (Exception e) {
                //EmptyException
            }
            // The city comes from the company configuration row, while the other company fields
            // below come from the current user object.
            tmpSql = tmpSql.replaceAll(COMPANY_CITY,
                    pCoreDao.getCnfCompany().getAsString("city"));
            tmpSql = tmpSql.replaceAll(COMPANY_ADDRESS,
                    UserManager.getUserManager().getCurrentUser().getCompanyAddress());
            tmpSql = tmpSql.replaceAll(COMPANY_EMAIL,
                    UserManager.getUserManager().getCurrentUser().getCompanyEmail());
            tmpSql = tmpSql.replaceAll(COMPANY_PHONE,
                    UserManager.getUserManager().getCurrentUser().getCompanyPhone());
            tmpSql = tmpSql.replaceAll(COMPANY_NIT,
                    UserManager.getUserManager().getCurrentUser().getCompanyNit());
            // The (?!_) lookahead lets bare @COMPANY match without touching any @COMPANY_… marker
            // still present, such as @COMPANY_NAME.
            tmpSql = tmpSql.replaceAll(COMPANY + "(?!_)",
                    UserManager.getUserManager().getCurrentUser().getCompany());
            tmpSql = tmpSql.replaceAll(ACCOUNT_HISTORY,
                    "'ACCOUNT HISTORY'");

            // This runs after the user and company values are inserted, so those values are
            // rewritten too: a company named Fish or Chips would come out as Fish || Chips.
            tmpSql = tmpSql.replaceAll(RULE_OR, " || ");
            // Replace quote placeholders
            tmpSql = tmpSql.replaceAll(QUOTE, "'");
        }

        // Returns the expanded text only; getCursorValue is the method here that executes it.
        return tmpSql;
    }

    /**
     * Fills the ${key} fields of the HTML templates: copy label, user email, phone, id and name,
     * company fields, logo, and the signature and document attachment of currentOrder. Unlike
     * getStringValue2, it reads email and phone from the mobile user row in CoreDAO and uses
     * getUser() throughout. The logo, signature and attachment lookups each sit in their own try,
     * so a failure there only leaves that one key in place. An empty pSql is returned unchanged.
     */
    protected static String getStringValue3(CoreDAO pCoreDao,
                                            TransactionDAO pTransactionDao, String pSql, boolean original, String currentOrder) {
        String tmpSql = pSql;

        if (tmpSql.length() > 0) {
            String copyMsg = "";

            if (original) {
                copyMsg = pCoreDao.getSetting("PRINT_MSG_ORIGINAL", 201);
            } else {
                copyMsg = pCoreDao.getSetting("PRINT_MSG_COPY", 201);
            }

            if (copyMsg != null) {
                tmpSql = tmpSql.replace(COPY, copyMsg);
            } else {
                tmpSql = tmpSql.replace(COPY,
                        "");
            }

            // A missing user row leaves @USER_EMAIL and @USER_PHONE unchanged, while a row with a
            // null email or phone blanks that marker.
            ContentValues vUser = pCoreDao
                    .getCnfMobileUser(UserManager.getUserManager().getUser().getId());
            if (vUser != null) {
                tmpSql = tmpSql.replaceAll(USER_EMAIL_2,
                        vUser.getAsString("email") != null ? vUser.getAsString("email") : "");
                tmpSql = tmpSql.replaceAll(USER_PHONE_2,
                        vUser.getAsString("phone") != null ? vUser.getAsString("phone") : "");
            }
            // This is replaced before the @USER pattern runs; the (?!_) lookahead on USER_2 would
            // also keep @USER from matching @USER_ID.
            tmpSql = tmpSql.replaceAll(USER_ID,
                    UserManager.getUserManager().getUser().getId() + "");

            // Same name choice as getStringValue2, but both the check and the value come from
            // getUser(). Any failure leaves @USER in place.
            try {
                String userName;
                if (UserManager.getUserManager().getUser().getMobileUserName() != null) {
                    userName = UserManager.getUserManager().getUser().getMobileUserName();
                } else {
                    userName = UserManager.getUserManager().getUser().getUserName();
                }
                tmpSql = tmpSql.replaceAll(USER_2 + "(?!_)", userName);
            } catch (Exception e) {
                //EmptyException
            }

            //*****************
            // Company
            //*****************
            tmpSql = tmpSql.replaceAll(COMPANY_ADDRESS_2,
                    UserManager.getUserManager().getUser().getCompanyAddress());
            tmpSql = tmpSql.replaceAll(COMPANY_EMAIL_2,
                    UserManager.getUserManager().getUser().getCompanyEmail());
            tmpSql = tmpSql.replaceAll(COMPANY_PHONE_2,
                    UserManager.getUserManager().getUser().getCompanyPhone());
            tmpSql = tmpSql.replaceAll(COMPANY_NIT_2,
                    UserManager.getUserManager().getUser().getCompanyNit());
            // As in getStringValue2, the city is taken from the company configuration and not from
            // the user object.
            tmpSql = tmpSql.replaceAll(COMPANY_CITY_2,
                    pCoreDao.getCnfCompany().getAsString("city"));
            try {
                // Only checked when the text holds company.logo. The local logo file takes
                // priority over the configured image name, so a picture saved at PATH_LOGO_COMPANY
                // is used whenever it exists.
                if (tmpSql.contains(COMPANY_LOGO)) {
                    File f = new File(PATH_LOGO_COMPANY);
                    if (f.exists()) { // If the local logo exists.
                        tmpSql = tmpSql.replaceAll(COMPANY_LOGO, "file://"+PATH_LOGO_COMPANY);
                    } else {
                        tmpSql = tmpSql.replaceAll(COMPANY_LOGO, pCoreDao.getCnfCompany().getAsString("images_name"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after every company.* key. The (?!\.) lookahead leaves company.name,
            // company.fax and company.remark, which this method does not fill, as they are, so
            // ${company} becomes ${<company name>}. Any other occurrence of company not followed
            // by a dot, even inside a longer word, is replaced as well.
            tmpSql = tmpSql.replaceAll(COMPANY_2 + "(?!\\.)",
                    UserManager.getUserManager().getUser().getCompany());
            // Replace the signature if the current order has one.
            try {
                if (tmpSql.contains(SIGNATURE)) {
                    ContentValues clientSignature = pTransactionDao.getVisitAttachments(currentOrder, "signature");
                    if (clientSignature != null && clientSignature.size() > 0) {
                        String path = clientSignature.getAsString("url");
                        if (path != null) {
                            if (!path.contains("http")) {
                                path = "file://" + path;
                            }
                        }
                        tmpSql = tmpSql.replaceAll(SIGNATURE, path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Replace the document attachment of the current order.
            try {
                if (tmpSql.contains(DOC_ATTACHMENT)) {
                    ContentValues clientDoc = pTransactionDao.getVisitAttachments(currentOrder, "doc");
                    if (clientDoc != null && clientDoc.size() > 0) {
                        String path = clientDoc.getAsString("url");
                        tmpSql = tmpSql.replaceAll(DOC_ATTACHMENT, path);
                    } else {
                        tmpSql = tmpSql.replaceAll(DOC_ATTACHMENT, "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpSql;
    }

    protected List<String> getStringValue(String pSql, String pCurrentOrder, String pCurrentRuleDetail, String pCurrentRule) {
        return getStringValue(pSql, pCurrentOrder, pCurrentRuleDetail, pCurrentRule, false);
    }

    /**
     * Runs pSql after getStringValue2 expansion with offset 0 and returns column 0 of each row as
     * a string, in cursor order. A query with no rows yields an empty list, and SQL NULL values
     * come back as null entries from getString. The cursor is closed and the database detached
     * before returning.
     */
    protected List<String> getStringValue(String pSql, String pCurrentOrder,
                                          String pCurrentRuleDetail, String pCurrentRule, boolean original) {
        List<String> tmpFields = new ArrayList<String>();

        Cursor tmpCursor = getCursorValue(pSql, pCurrentOrder, pCurrentRuleDetail, pCurrentRule, 0, original);

        if (tmpCursor.moveToFirst()) {
            do {

                // Validate type
                if (tmpCursor.getType(0) == Cursor.FIELD_TYPE_FLOAT) {
                    // getDouble keeps the double's text form, so 12.5 becomes "12.5" and 3.0
                    // becomes "3.0".
                    tmpFields.add("" + tmpCursor.getDouble(0));
                } else if (tmpCursor.getType(0) == Cursor.FIELD_TYPE_INTEGER) {
                    // getLong keeps integers beyond int range whole; for example, 5000000000
                    // becomes "5000000000".
                    tmpFields.add("" + tmpCursor.getLong(0));
                } else {
                    tmpFields.add(tmpCursor.getString(0));
                }

            } while (tmpCursor.moveToNext());
        }
        if (tmpCursor != null)
            tmpCursor.close();
        // Runs on every normal return, including an empty result, after the cursor has been read
        // and closed.
        coreDao.detachDatabase();

        return tmpFields;
    }

    /**
     * Expands the placeholders with getStringValue2, hands the SQL to CoreDAO.getQueryResult and
     * casts the result to Cursor. The caller must close the cursor, as getStringValue does.
     */
    protected Cursor getCursorValue(String sql, String currentOrder,
                                    String currentRuleDetail, String currentRule, int offset, boolean original) {
        Cursor cursor = null;

        String _sql = getStringValue2(coreDao, sql, currentOrder, currentRuleDetail, currentRule, offset, original);

        cursor = (Cursor) coreDao.getQueryResult(context, _sql, true);

        return cursor;
    }

    public String formattedText3(String value) {
        String _value = "";

        try {
            if (value != null) {
                // Currency values are formatted first, then plain doubles.
                while (value.contains(CURRENCY) || value.contains(DOUBLE)) {
                    String previous = value;
                    if (value.contains(CURRENCY)) {
                        try {
                            // 5 is the length of @CUR_ and 1 skips the opening parenthesis. For
                            // "Total @CUR_(12.5) due", indexOf gives 6, start is 12, end finds the
                            // closing parenthesis at 16, and doubleValue is "12.5".
                            int start = value.indexOf(CURRENCY) + 5 + 1;
                            int end = value.indexOf(")", start);
                            String doubleValue = value.substring(start, end);
                            if (doubleValue.length() > 0) {
                                String currency = UtilsLE.formatCurrency_hide(context, Double.parseDouble(doubleValue), true);
                                // Only the first @CUR_ is rebuilt, from the text before it, the
                                // formatted amount and the text after its closing parenthesis. The
                                // next pass of the while loop picks up the following marker.
                                value = value.substring(0, value.indexOf(CURRENCY)) + currency + value.substring(value.indexOf(")", start) + 1, value.length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Same offset arithmetic as for @CUR_, since @DBL_ is also five
                            // characters long.
                            int start = value.indexOf(DOUBLE) + 5 + 1;
                            int end = value.indexOf(")", start);
                            String doubleValue = value.substring(start, end);
                            if (doubleValue.length() > 0) {
                                String currency = UtilsLE.formatCurrency_hide(context, Double.parseDouble(doubleValue), false);
                                // replace swaps every @DBL_ with this same argument at once, so
                                // @DBL_(2) appearing twice in the text is formatted in one pass.
                                value = value.replace(DOUBLE +"("+doubleValue+")", currency);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stops the loop when a marker cannot be parsed or has an empty argument. Such
                    // a marker would otherwise be found again on every pass and the loop would
                    // never end.
                    if (value.equals(previous)) {
                        break;
                    }
                }
                return value;
            }

        } catch (Exception ex) {
            // Falls back to an empty value
        }
        return _value;
    }

    public String formattedText4(String columnName, Cursor cursor) {
        try {
            if (columnName.contains(CURRENCY)) {
                try {
                    int start = columnName.indexOf(CURRENCY) + 5 + 1;
                    int end = columnName.indexOf(")", start);
                    String columnCurrency = columnName.substring(start, end);
                    // An empty argument such as @CUR_() skips formatting and falls through to the
                    // final return, so the marker text itself is shown.
                    if (columnCurrency.length() > 0) {
                        // A null or non-numeric column value makes parseDouble throw, and the
                        // catch turns that into an empty string.
                        String columnValue = cursor.getString(cursor.getColumnIndex(columnCurrency));
                        return UtilsLE.formatCurrency_hide(context, Double.parseDouble(columnValue), true);
                    }
                } catch (Exception e) {
                    return ""; //EmptyException
                }
            } else if (columnName.contains(DOUBLE)) {
                try {
                    int start = columnName.indexOf(DOUBLE) + 5 + 1;
                    int end = columnName.indexOf(")", start);
                    String columnCurrency = columnName.substring(start, end);
                    if (columnCurrency.length() > 0) {
                        String columnValue = cursor.getString(cursor.getColumnIndex(columnCurrency));
                        return UtilsLE.formatCurrency_hide(context, Double.parseDouble(columnValue), false);
                    }
                } catch (Exception e) {
                    return ""; //EmptyException
                }
            } else if (columnName.contains(DATE)) {
                try {
                    // 6 is the length of @DATE_, plus 1 for the parenthesis; for
                    // @DATE_(invoice_date), start is 7 and columnDate is invoice_date. The column
                    // must hold a millisecond count as text for Long.parseLong. Style 3 is
                    // DateFormat.SHORT, applied in the locale returned by Utils.getLocale.
                    int start = columnName.indexOf(DATE) + 6 + 1;
                    int end = columnName.indexOf(")", start);
                    String columnDate = columnName.substring(start, end);
                    if (columnDate.length() > 0) {
                        DateFormat df = DateFormat.getDateInstance(3, Utils.getLocale(coreDao));
                        String columnValue = cursor.getString(cursor.getColumnIndex(columnDate));
                        return df.format(new Date(Long.parseLong(columnValue)));
                    }
                } catch (Exception e) {
                    return ""; //EmptyException
                }
            } else if (columnName.contains(DATETIME)) {
                try {
                    // 10 is the length of @DATETIME_, and both date and time use the SHORT style.
                    // A value such as 1.5E12, or a written date, fails parseLong and gives an
                    // empty string.
                    int start = columnName.indexOf(DATETIME) + 10 + 1;
                    int end = columnName.indexOf(")", start);
                    String columnDate = columnName.substring(start, end);
                    if (columnDate.length() > 0) {
                        DateFormat df = DateFormat.getDateTimeInstance(3, 3, Utils.getLocale(coreDao));
                        String columnValue = cursor.getString(cursor.getColumnIndex(columnDate));
                        return df.format(new Date(Long.parseLong(columnValue)));
                    }
                } catch (Exception e) {
                    return ""; //EmptyException
                }
            } else if (columnName.contains("product_picture")) {
                // The column value is placed directly into the src attribute, in a centred image
                // sized for a table cell.
                return "<div align='center'> <img style='object-fit: contain; max-height: 60px; width: auto; height: 50px;' src='"+cursor.getString(cursor.getColumnIndex(columnName))+"'/></div>";
            } else if (columnName.contains("emailCopyTo")) {
                String value = cursor.getString(cursor.getColumnIndex(columnName));
                // The comparison uses the localized resource string, so it only matches text
                // stored in the current language. A null column value throws here and lands in the
                // outer catch, which returns columnName.
                if (value.equals(context.getString(R.string.dont_send_email))) {
                    return "";
                } else {
                    return value;
                }
            } else {
                return cursor.getString(cursor.getColumnIndex(columnName));
            }
        } catch (Exception e) {
            // Reached when an exception escapes the branches above. Together with the
            // empty-argument case, this is how the field name itself ends up in the output.
            e.printStackTrace();
        }
        return columnName;
    }

}
