/*
 * Renders a transaction or a daily report as an HTML string by filling a template with values from
 * the local database. startRuleProcedure picks its queries by print mode. It leaves the header row
 * in entityCursor and the grouped detail lines in entityDetailCursor. For collections, orders and
 * invoices it also leaves the matching collections in entityCollectionCursor. It then loads either
 * the stored template for templateType or a raw resource chosen by printerSdk, and passes the
 * template through caller parameters, then `<!-- if -->` and `<!-- sql -->` blocks, then loop
 * expansion with `{{tag}}` substitution. The cursors are instance fields read by those passes and
 * by the barcode helpers, so calls on one instance must not overlap, and closeCursors releases
 * them on both normal returns.
 */
package com.lanvavel.app.applogic.rules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.prideza.applogic.R;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RuleBase, through which the context field and the getStringValue2, getStringValue3,
 * formattedText3 and formattedText4 helpers used below are reached.
 */
public class RulePrintSDK2  extends RuleBase {

	public static final String SMALL_TEMPLATE = "SMALL";
	public static final String LARGE_TEMPLATE = "LARGE";

	/**
	 * Header row of the current document, replaced on every call; the final tag pass reads it
	 * outside loops, and the shipping-address token reads it too.
	 */
	private Cursor entityCursor;
	/**
	 * Detail lines rendered by the `lines` loop; replaceInformation moves this cursor row by row,
	 * and getProductField reads the product of whatever row it is on.
	 */
	private Cursor entityDetailCursor;
	private Cursor entityDetailSettlementCursor;
	/**
	 * Collections matching the document's number; it stays null for estimates and for templates
	 * with no lookup, in which case a `paymentLines` body is dropped.
	 */
	private Cursor entityCollectionCursor;
	/**
	 * Tag delimiters: a tag is written `{{name}}` and is replaced as a whole, braces included.
	 */
	private String sTextoComienzo = "{{";
	private String sTextoFinal = "}}";
	/**
	 * Block delimiters: blocks open with `<!-- name -->`, and loop and if blocks close with `<!--
	 * ./name -->`; markers left behind are HTML comments and are not rendered as text.
	 */
	private String sTextoComienzoLoop = "<!--";
	private String sTextoFinalLoop = "-->";
	private String sTextoComienzoCierreLoop = "<!-- ./";
	/**
	 * Checked against the trimmed, lower-cased block text, so `<!-- IF test='...' -->` also counts
	 * as a conditional.
	 */
	private String sTextoCondicional = "if";
	private CoreDAO coreDao;
	private TransactionDAO transactionDao;
	/**
	 * Names of blocks that executeReplace expands once per cursor row; they are matched after
	 * whitespace is removed but with case kept, so `<!-- lines -->` matches and `<!-- Lines -->`
	 * does not.
	 */
	private List<String> listLoop = new ArrayList<>();
	/**
	 * Optional mapping from template tag names to column names or prefixed expressions; the
	 * constructor argument replaces this empty map and may be null.
	 */
	private HashMap<String, String> dictionary = new HashMap<>();
	/**
	 * A non-empty value selects the POS-size raw templates, and null or "" selects the PDF-size
	 * ones; it matters only when templateType is below 0.
	 */
	private final String printerSdk;

	/**
	 * The two loop names are registered here so that every later call recognises them.
	 */
	public RulePrintSDK2(Context context, CoreDAO pCoreDao, TransactionDAO pTransactionDao, HashMap<String, String> dictionary, String printerSdk) {
		super(context, pCoreDao);
		coreDao = pCoreDao;
		transactionDao = pTransactionDao;
		listLoop.add("lines");
		listLoop.add("paymentLines");
		this.dictionary = dictionary;
		this.printerSdk = printerSdk;
	}

	/**
	 * Same as the full overload with no caller parameters, so replaceInformationParams changes
	 * nothing.
	 */
	public String startRuleProcedure(String tableId, int templateType, int printMode,
									 String order_id) throws Exception {

		return startRuleProcedure(tableId, templateType, printMode, null, order_id);
	}

	/**
	 * Returns the filled HTML, or "" when no template is obtained, for example when a collection
	 * has no invoice. printMode selects one of five module branches; any other code uses only the
	 * stored template for templateType with no cursors. tableId is the id of the collection,
	 * estimate, order or invoice and is concatenated into the SQL unquoted, so it has to be a
	 * numeric id string.
	 */
	public String startRuleProcedure(String tableId, int templateType, int printMode,
									 HashMap<String, String> paramsValuesTemplate, String order_id) throws Exception {

		String template = null;

		// Single quotes are doubled because the branch is embedded below as an SQL string literal;
		// String.valueOf turns a null branch into the text "null".
		String company_branch = String.valueOf(getCompanyBranch(tableId)).replace("'", "''");

		// In collection mode tableId names a collection, so the invoice it paid is found first,
		// and every later query uses that invoice's id instead.
		if (printMode == ModuleCodes.COLLECTION_MODULE_CODE) {
			entityCursor = transactionDao.getCollectionInvoiceCursor(tableId);
			if (entityCursor.moveToFirst()) {
				String invId = entityCursor.getString(entityCursor
						.getColumnIndex("_id"));

				// The returns value is negated before the query adds it to the gross value and the
				// discount. For example, a lookup result of -25.5 gives total_returns 25.5, so a
				// gross of 100 prints subtotal_with_returns 125.5. The cursor is closed next
				// because the field is reassigned right after.
				double total_returns = transactionDao.getReturnsGrossValue("invoice", "invoices_detail", "invoice_id", invId, coreDao.getProductForExpReturnId()) * -1;
				entityCursor.close();

				// General Query
				entityCursor = transactionDao
						.rawQuery(context, " select i.*, invoice_netvalue - invoice_balance as paymentOrCredits, " +
								"c.address || ' ' || c.address2 || ' '|| c.address3 || ' '" +
								" || '<br/>' || c.city || ' ' || c.state || ' ' ||c.zipcode" +
								" as customer_address, inv_det.items_sold as items_sold, " +
								" inv_det.items_count as items_count, inv_det.total_MSRP as total_MSRP, " +
								" ( cast(i.invoice_grossvalue as real) + " + total_returns + ") as subtotal_with_returns, "+
								" ( cast(i.invoice_discount as real) + " + total_returns + " ) as total_discount_with_returns, "+
								" cast(inv_det.items_sold as int) as total_products_nondec, '" + company_branch + "' as branch " +
								" from invoices i left join clients c on i.client_id = c._id " +
								"left join  (select invoice_id, sum(quantity) as items_sold, count(invoice_id) as items_count, " +
								"sum(id.quantity * p.retail_price) as total_MSRP  from invoices_detail id inner join products p " +
								"on id.product_id = p._id  group by invoice_id) " +
								"inv_det on inv_det.invoice_id = i._id where i._id = "
								+ invId);

				// Detail Query
				String fields_detail = getDetailQuery(invId, "invoices_detail", "invoice");

				// The detail cursor holds grouped lines with their department totals; see
				// getDetailQuery.
				entityDetailCursor = transactionDao.rawQuery(context,
						fields_detail);

				// The header row's invoice_number links the invoice to its collections for the
				// `paymentLines` loop; with no header row the collection cursor stays null.
				if (entityCursor.moveToFirst()) {
					entityCollectionCursor = transactionDao
							.getCollectionByInvoiceNumber
									(entityCursor.getString(entityCursor
											.getColumnIndex("invoice_number")));
				}

				// A template type of 0 or more loads the stored template. Otherwise printerSdk
				// chooses between the POS and PDF raw templates, and this mode uses the PDF
				// variant that also prints payments.
				if (templateType > -1) {
					template = coreDao.getMobilePrinterFieldData(templateType);
				} else if (printerSdk != null && !printerSdk.equals("")) {
					template = Utils.readTemplate(context,
							R.raw.pos_size_invoice_template);
				} else {
					template = Utils.readTemplate(context,
							R.raw.pdf_size_invoice_payment_template);
				}
			} else {
				// The template stays null here, so after showing the message the method closes the
				// cursors and returns "".
				Toast.makeText(context, "No invoice found", Toast.LENGTH_LONG).show();
			}
		} else if (printMode == ModuleCodes.ESTIMATE_MODULE_CODE) {

			// General Query
			entityCursor = transactionDao
					.rawQuery(context, " select e.*, estimate_netvalue as paymentOrCredits, " +
							"c.address || ' ' || c.address2 || ' '|| c.address3 || ' '" +
							" || '<br/>' || c.city || ' ' || c.state || ' ' ||c.zipcode" +
							" as customer_address, est_det.items_sold as items_sold, " +
							"est_det.items_count as items_count ,  ( cast(e.estimate_grossvalue as real) ) as subtotal_with_returns, " +
							" ( cast(e.estimate_discount as real)) as total_discount_with_returns, " +
							" cast(est_det.items_sold as int) as total_products_nondec, '" + company_branch + "' as branch " +
							" from estimates e left join " +
							"clients c on e.client_id = c._id" +
							" left join (select estimate_id, sum(quantity) as items_sold, count(estimate_id) as items_count from" +
							" estimates_detail group by estimate_id) est_det on est_det.estimate_id = e._id where e._id = " + tableId);

			// Detail Query
			String fields_detail = getDetailQuery(tableId, "estimates_detail", "estimate");

			// Unlike invoices and orders, estimates get no returns adjustment and no collection
			// cursor, so subtotal_with_returns is just the gross value and any `paymentLines` body
			// is dropped.
			entityDetailCursor = transactionDao.rawQuery(context,
					fields_detail);

			if (templateType > -1) {
				template = coreDao.getMobilePrinterFieldData(templateType);
			} else if (printerSdk != null && !printerSdk.equals("")) {
				template = Utils.readTemplate(context,
						R.raw.pos_size_estimate_template);
			} else {
				template = Utils.readTemplate(context,
						R.raw.pdf_size_estimate_template);
			}

		} else if (printMode == ModuleCodes.ORDER_MODULE_CODE) {

			// Same returns adjustment as for invoices, taken from the order tables.
			double total_returns = transactionDao.getReturnsGrossValue("order", "orders_detail", "order_id", tableId, coreDao.getProductForExpReturnId()) * -1;

			// General Query
			entityCursor = transactionDao
					.rawQuery(context, " select i.*, order_netvalue - order_balance as paymentOrCredits, " +
							"c.address || ' ' || c.address2 || ' '|| c.address3 || ' '" +
							" || '<br/>' || c.city || ' ' || c.state || ' ' ||c.zipcode" +
							" as customer_address, inv_det.items_sold as items_sold, " +
							"inv_det.items_count as items_count ,  ( cast(i.order_grossvalue as real) + " + total_returns + ") as subtotal_with_returns, " +
							" ( cast(i.order_discount as real) + " + total_returns + " ) as total_discount_with_returns, " +
							" cast(inv_det.items_sold as int) as total_products_nondec, '" + company_branch + "' as branch " +
							" from orders i left join " +
							"clients c on i.client_id = c._id" +
							" left join (select order_id, sum(quantity) as items_sold, count(order_id) as items_count from" +
							" orders_detail group by order_id) inv_det on inv_det.order_id = i._id where i._id = " + tableId);

			// Detail Query
			String fields_detail = getDetailQuery(tableId, "orders_detail", "order");

			entityDetailCursor = transactionDao.rawQuery(context,
					fields_detail);

			// Orders look up their collections by order_number through the same invoice-number
			// method.
			if (entityCursor.moveToFirst()) {
				entityCollectionCursor = transactionDao
						.getCollectionByInvoiceNumber
						(entityCursor.getString(entityCursor.getColumnIndex(
								"order_number")));
			}

			if (templateType > -1) {
				template = coreDao.getMobilePrinterFieldData(templateType);
			} else if (printerSdk != null && !printerSdk.equals("")) {
				template = Utils.readTemplate(context,
						R.raw.pos_size_order_template);
			} else {
				template = Utils.readTemplate(context,
						R.raw.pdf_size_order_template);
			}

		} else if (printMode == ModuleCodes.INVOICE_MODULE_CODE) {
			// Besides the returns adjustment, the invoice header also selects total_MSRP (quantity
			// times product retail price, summed per invoice) and the client's contact1.
			double total_returns = transactionDao.getReturnsGrossValue("invoice", "invoices_detail", "invoice_id", tableId, coreDao.getProductForExpReturnId()) * -1;

			// General Query
			entityCursor = transactionDao
					.rawQuery(context, " select i.*, invoice_netvalue - invoice_balance as paymentOrCredits, " +
							"c.address || ' ' || c.address2 || ' '|| c.address3 || ' '" +
							" || '<br/>' || c.city || ' ' || c.state || ' ' ||c.zipcode" +
							" as customer_address, inv_det.items_sold as items_sold, " +
							"inv_det.items_count as items_count,  ( cast(i.invoice_grossvalue as real) + " + total_returns + ") as subtotal_with_returns, " +
							" ( cast(i.invoice_discount as real) + " + total_returns + " ) as total_discount_with_returns, " +
							" cast(inv_det.items_sold as int) as total_products_nondec, '" + company_branch + "' as branch, " +
							" inv_det.total_MSRP as total_MSRP, c.contact1 " +
							" from invoices i left join " +
							"clients c on i.client_id = c._id" +
							" left join  (select invoice_id, sum(quantity) as items_sold, count(invoice_id) as items_count, " +
							"sum(id.quantity * p.retail_price) as total_MSRP  from invoices_detail id inner join products p " +
							"on id.product_id = p._id  group by invoice_id) " +
							"inv_det on inv_det.invoice_id = i._id where i._id = "
							+ tableId);

			// Detail Query
			String fields_detail = getDetailQuery(tableId, "invoices_detail", "invoice");

			entityDetailCursor = transactionDao.rawQuery(context,
					fields_detail);

			if (entityCursor.moveToFirst()) {
				entityCollectionCursor = transactionDao
						.getCollectionByInvoiceNumber
						(entityCursor.getString(entityCursor
								.getColumnIndex("invoice_number")));
			}

			if (templateType > -1) {
				template = coreDao.getMobilePrinterFieldData(templateType);
			} else if (printerSdk != null && !printerSdk.equals("")) {
				template = Utils.readTemplate(context,
						R.raw.pos_size_invoice_template);
			} else {
				template = Utils.readTemplate(context,
						R.raw.pdf_size_invoice_template);
			}
		}else if (printMode == ModuleCodes.DAILY_REPORT_MODULE_CODE) {

			// Daily reports have no entity cursors; the built-in template below is driven only by
			// `<!-- sql query='...' -->` blocks, which executeReplaceConditional runs.
			if (templateType > -1) {
				template = coreDao.getMobilePrinterFieldData(templateType);
			}else{
				// Each sql block's query yields one column, and the values from all its rows are
				// joined in place of the block. Tokens such as @USER_ID, @param1, @param2, @CUR_
				// and @QUOTE are not resolved in this method; the query text runs only after
				// replaceInformationParams and getStringValue2 have processed it.
				template ="<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'         " +
						"'http://www.w3.org/TR/html4/loose.dtd'> <html lang='en'> <head>     " +
						"<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>     " +
						"<meta name='viewport' content='width=device-width'>     " +
						"<title></title>     " +
						"<style>                   " +
						"body {font-family: Monaco, monospace; text-align:left; color:#000; margin:0; padding:0; margin-left: 5px; margin-right: 5px; font-weight:bold; } .right {text-align:right;}.left {text-align:left;}#doc_header {margin-bottom:10px;border-bottom:1px solid #000; text-align:center; font-size: 4vw; }.store_name { font-weight:bold;font-size: 4vw; } table.products { width:100%; border-top:1px solid #000; border-bottom:1px solid #000; border-left:0; font-size: 4vw; }th {padding:0.2em 0.1em; border-bottom:1px solid #000;}.qty {padding:0.2em 0.5em; text-align:center;} /* tr's and th's */.price {padding:0.2em 0.6em; text-align:right; overflow: hidden; word-wrap: break-word; }td {padding:0.2em 0.1em; overflow: hidden; word-wrap: break-word; vertical-align:top;}tr.sub td {border-top:1px solid #000; border-bottom:1px solid #000;}tr.total td {border-top:solid #000 2px; border-bottom: #000 1px; text-align:right;}#card_signature {padding:0em 3em; text-align:left;}#sign_line {margin-top:1em; border-bottom:1px solid #000; padding-bottom:0.5em;}#doc_info {text-align:center; font-size: 4.5vw;}#doc_info h4 {padding: 0px 15px; text-align:left; }#doc_info li {text-align:left; }#store_footer {border-top:1px solid #000; margin:10px 0px; text-align:center; }/* Credit Card data---------------------*/.left-subtitle{margin-left: 1em;} .unstyled {padding: 0em; list-style: none; }/* total discount------------------*/tr.total_discount td {padding: 3.5em 0;}/* TIP and Total Paid------------------*/.clearfix { *zoom: 1;}.clearfix:before, .clearfix:after { display: table; content: ''; line-height: 0;}.clearfix:after {clear: both;}.container{width:100%;}.signature {padding: 50%; text-align:center;}.signature_agreement { text-align: center; font-weight: bold;}.col{float:left; }.col.value{border-bottom:1px solid #000; text-indent:-24px;}.col.val{border-bottom:0px; text-align:right;}.col-2{width:50%; margin:30px 0;}.col-3{width:50%; margin:5px 0;}/* Reciept title ------------------ */.receipt_name {text-align: center;font-size: 2vw;}.store-logo { height: auto; max-height: 100px; max-width : 100%;}     " +
						"</style> </head> <body> <div></br></br></div> " +
						"<div id='doc_header'>     " +
						"<div align='center'><img src='company.logo' style='width:100px;height:100px'></div>     " +
						"<br/>     " +
						"<div id='store_name' class='store_name'> @COMPANY<br> @COMPANY_ADDRESS<br> @COMPANY_CITY<br>         " +
						"<abbr title='Phone'>Phone:</abbr> @COMPANY_PHONE         " +
						"</br>     </div> </div> </br> </br>  " +
						"<p class='store_name'>Sales</p> " +
						"<table id='products' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'> " +
						"<thead> <tr>     " +
						"<th class='price' colspan='3'>INVOICE #</th>     " +
						"<th class='price' colspan='3'>CUSTOMER</th>     " +
						"<th class='price' colspan='3'>AMOUNT</th> " +
						"</tr> </thead> <tbody> " +
						"<!-- sql query='select @QUOTE<tr><td class=qty colspan=3>@QUOTE or invoice_number or @QUOTE</td><td class=price colspan=3>@QUOTE or client_name or @QUOTE</td><td class=price colspan=3> @CUR_(@QUOTE or invoice_netvalue or @QUOTE) </td><tr>@QUOTE from invoices where mobile_user_id = @USER_ID and invoice_date between @param1 and @param2' --> " +
						"<tr class='total'>     " +
						"<td class='right' colspan='5'><h3>Total:</h3></td>     " +
						"<td class='price' colspan='4'><h3>         " +
						"<!-- sql query='select @QUOTE @CUR_(@QUOTE or ifnull(sum(invoice_netvalue), 0) or @QUOTE)@QUOTE from invoices where mobile_user_id = @USER_ID and invoice_date between @param1 and @param2' --></h3>     " +
						"</td> </tr> </tbody> </table>  " +
						"<p class='store_name'>Reconcile</p> " +
						"<table id='Reconcile' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'> " +
						"<thead> <tr>     " +
						"<th class='price' colspan='4'>INVOICE #</th>     " +
						"<th class='price' colspan='4'>CUSTOMER</th>     " +
						"<th class='price' colspan='4'>PAYFORM</th>     " +
						"<th class='price' colspan='4'>AMOUNT</th> " +
						"</tr> </thead> <tbody> " +
						"<!-- sql query='select @QUOTE<tr><td class=qty colspan=4>@QUOTE or cd.invoice_number or @QUOTE</td><td class=price colspan=4>@QUOTE or c.client_name or @QUOTE</td><td class=price colspan=4> @CUR_(@QUOTE or cd.collected_value or @QUOTE) </td><td class=price colspan=4>@QUOTE or cd.payform or @QUOTE</td><tr>@QUOTE  from collections c, collections_details cd where c._id = cd.collection_id and c.mobile_user_id = @USER_ID and c.collection_date between @param1 and @param2' -->  " +
						"<!-- sql query='select @QUOTE<tr class=total><td class=right colspan=10><h4>@QUOTE or cd.payform or @QUOTE</h4></td><td class=price colspan=6><h4>@QUOTE or ifnull(sum(collected_value), 0) or @QUOTE</h4></td><tr>@QUOTE from collections_details cd, collections c where cd.collection_id = c._id and c.mobile_user_id = @USER_ID and c.collection_date between @param1 and @param2 group by cd.payform' -->  " +
						"<tr class='total'>     " +
						"<td class='right' colspan='10'><h3>Total:</h3></td>     " +
						"<td class='price' colspan='6'><h3>         " +
						"<!-- sql query='select @QUOTE @CUR_(@QUOTE or ifnull(sum(collection_value), 0) or @QUOTE)@QUOTE from collections where mobile_user_id = @USER_ID and collection_date between @param1 and @param2' --></h3>     " +
						"</td> </tr>  </tbody> </table>  " +
						"<p class='store_name'>INVENTORY</p> " +
						"<table id='inventory' class='products' cellspacing='0' cellpadding='0' style='table-layout: fixed;'> " +
						"<thead> <tr>     " +
						"<th class='price' colspan='3'>PRODUCT</th>     " +
						"<th class='price' colspan='3'>REMARK</th>     " +
						"<th class='price' colspan='3'>QTY</th> " +
						"</tr> </thead> <tbody> " +
						"<!-- sql query='select @QUOTE<tr><td class=qty colspan=3>@QUOTE or id.product_name or @QUOTE</td><td class=price colspan=3>@QUOTE or id.product_remark or @QUOTE</td><td class=price colspan=3>@QUOTE or ifnull(sum(id.quantity), 0) or @QUOTE</td><tr>@QUOTE from invoices_detail id, invoices i where id.invoice_id = i._id and i.mobile_user_id = @USER_ID and i.invoice_date between @param1 and @param2 group by id.product_name, id.product_remark' --> " +
						"<tr class='total'>     " +
						"<td class='right' colspan='5'><h3>Total:</h3></td>     " +
						"<td class='price' colspan='4'><h3>         " +
						"<!-- sql query='select @QUOTE @DBL_(@QUOTE or ifnull(sum(id.quantity), 0) or @QUOTE)@QUOTE from invoices_detail id, invoices i where id.invoice_id = i._id and i.mobile_user_id = @USER_ID and i.invoice_date between @param1 and @param2' --></h3>     " +
						"</td> </tr> </tbody> </table> </body> </html>";
			}

		} else {
			// Any other print mode uses the stored template alone, with all three cursors left
			// null.
			template = coreDao.getMobilePrinterFieldData(templateType);
		}

		// The passes run in this order so that caller parameters can appear inside conditional and
		// sql queries, and so that conditional blocks are removed before loops are expanded.
		if (template != null) {

			template = replaceInformationParams(template, paramsValuesTemplate);

			// Conditional queries receive tableId as the transaction id, even in collection mode,
			// where the cursors use the invoice id instead.
			template = executeReplaceConditional(template, tableId);

			// order_id is used only for visit lookups, such as the signature and customer balance,
			// inside getStringValue3LE.
			template = executeReplace(template, tableId, order_id);

			closeCursors();
			return template;
		}

		closeCursors();
		return "";
	}

	/**
	 * Each cursor is set to null after closing, so a later call that skips a lookup sees that
	 * cursor as absent rather than closed.
	 */
	private void closeCursors() {
		if (entityCursor != null) {
			entityCursor.close();
			entityCursor = null;
		}
		if (entityDetailCursor != null) {
			entityDetailCursor.close();
			entityDetailCursor = null;
		}
		if (entityCollectionCursor != null) {
			entityCollectionCursor.close();
			entityCollectionCursor = null;
		}
	}


	/**
	 * Returns "" when the transaction has no warehouse id; otherwise it returns the company-branch
	 * lookup for that warehouse.
	 */
	private String getCompanyBranch(String tableId) {
		String warehouseId = transactionDao.getTransactionWarehouseId(tableId);

		String company_branch = "";
		if (warehouseId != null && !warehouseId.equals("")) {
			company_branch = coreDao.getCompanyBranchByWarehouse(warehouseId);
		}

		return company_branch;

	}

	/**
	 * Builds the detail-line query for one parent document. With tableParentId "invoice" it reads
	 * invoices_detail, sums quantity and invoice_detail_grossvalue, and filters on invoice_id. The
	 * column list from getTableFields is reused in GROUP BY, so detail rows that agree on every
	 * listed column become one printed line with summed quantity and gross value.
	 */
	private String getDetailQuery(String invId, String detailTable, String tableParentId) {
		String fields_detail = getTableFields(detailTable, "det", "product_serial_number"
				, "product_serial_number2", "detail_number", "_id", "quantity"
				, tableParentId + "_detail_grossvalue");

		// The dep_calc subquery sums gross value per parent document and department, giving each
		// line its department total, while lines without a department get '' instead. Ordering by
		// department keeps each department's lines together, which replaceInformation needs to
		// print one heading and one subtotal per department. nondec_quantity is the summed
		// quantity cast to an integer, and is_picked_up marks lines with a negative quantity.
		fields_detail = "select " + fields_detail + ", sum(det.quantity) as quantity, sum(det." +
				tableParentId + "_detail_grossvalue) as " + tableParentId + "_detail_grossvalue, "
				+ " p.photourl as product_picture, case when det.department_item <> '' then " +
				"dep_calc.dep_grossvalue else '' end as dep_grossvalue, "
				+ " p.package_format as pack_format, p.size as detail_size, det.department_item as line_department_item, " +
				" cast(sum(det.quantity) as int) as nondec_quantity, p.retail_price as product_retail_price, " +
				" case when det.quantity < 0 then 'picked up' else '' end as is_picked_up, " +
				tableParentId + "_detail_tax as product_tax_amount " +
				" from " + detailTable + " det " +
				"left join products p on det.product_id = p._id " +
				"left join (select department_item as dep_item, " + tableParentId + "_id as dep_inv_id, " +
				"sum( " + tableParentId + "_detail_grossvalue) as dep_grossvalue from  "
				+ detailTable + " group by " + tableParentId + "_id, department_item) dep_calc on " +
				"(dep_calc.dep_item = det.department_item and dep_calc.dep_inv_id = det." + tableParentId + "_id) " +
				"where " + tableParentId + "_id = " + invId + " group by "
				+ fields_detail + ", product_picture, dep_grossvalue "
				+ " order by det.department_item, det.detail_number";
		return fields_detail;
	}

	/**
	 * Passes the detail table, its alias and the names given by getDetailQuery to TransactionDAO
	 * to build the column list.
	 */
	private String getTableFields(String tableName, String tableShortName, String... fieldNames) {
		return transactionDao.getTableFields(tableName,tableShortName,fieldNames);
	}

	/**
	 * Evaluates the `if` and `sql` comment blocks of a template and returns the new text; other
	 * blocks, including loop markers and closers, are passed over unchanged. A query is read from
	 * just after `test='` or `query='` up to the next single quote, so the query itself cannot
	 * contain one. Each query goes through getStringValue2 with transactionId before it runs.
	 */
	public String executeReplaceConditional(String pTextoBase, String transactionId) {

		int i = 0;

		String sTextoBase = pTextoBase;
		String sTexto = "";
		String sTextoIntermedio = "";

		int iIniooComienzo = 0;
		int iInicioSql = 0;
		int iFinComienzo = 0;
		int iIniooComienzoCerrar = 0;
		int iFinComienzoCiero = 0;

		while (sTextoBase.indexOf(sTextoComienzoLoop, i) > -1) {
			iIniooComienzo = sTextoBase.indexOf(sTextoComienzoLoop, i);
			sTexto = sTextoBase.substring(iIniooComienzo
					+ sTextoComienzoLoop.length(), sTextoBase.length());

			if (sTexto.indexOf(sTextoFinalLoop) > 0) {
				sTextoIntermedio = sTexto.substring(0,
						sTexto.indexOf(sTextoFinalLoop));
				iIniooComienzoCerrar = sTexto
						.indexOf(sTextoComienzoCierreLoop);
				iFinComienzoCiero = sTexto.indexOf(sTextoFinalLoop,
						iIniooComienzoCerrar);

				sTextoIntermedio = sTextoIntermedio.trim().toLowerCase();
				// A conditional ends at the first `-->` after the first `<!-- ./if` following the
				// opener, so conditionals cannot be nested, and that closer must be lower case
				// even though the opener need not be.
				if (sTextoIntermedio.startsWith(sTextoCondicional)) {
					iFinComienzoCiero = sTexto.indexOf(sTextoFinalLoop, sTexto.indexOf(sTextoComienzoCierreLoop + sTextoCondicional));

					// The offsets 6 here and 7 below are the lengths of `test='` and `query='`, so
					// the query starts right after the quote.
					iInicioSql = sTexto.indexOf("test='") + 6;
					iFinComienzo = sTexto.indexOf("'", iInicioSql);

					String sqlString = sTexto.substring(iInicioSql, iFinComienzo);

					sqlString = getStringValue2(coreDao, sqlString, transactionId,
							null, null, 0, false);

					// A test query with no rows leaves the block in place, markers included, just
					// as a first column of exactly 1 does.
					Cursor cur = coreDao.rawQuery(context, sqlString);

					// drop the whole conditional block unless the test query returns 1
					if (cur.moveToFirst() && cur.getInt(0) != 1) {
						// With the opener at offset 10 of sTextoBase and the closing `-->` at
						// offset 50 of sTexto, which starts 4 characters later, the kept text
						// resumes at 10 + 50 + 3 + 4 = 67, just past that `-->`; the whole span
						// becomes one space.
						sTextoBase = sTextoBase.substring(0, iIniooComienzo)
								+ " "
								+ sTextoBase
								.substring(iIniooComienzo
										+ iFinComienzoCiero
										+ sTextoFinalLoop.length()
										+ sTextoComienzoLoop.length());
					}
					cur.close();
					coreDao.detachDatabase();
				} else if (sTextoIntermedio.startsWith("sql")) {

					// A sql block has no closer. The first column of every result row, passed
					// through formattedText3, is joined without separators and replaces the block
					// from `<!--` to its `-->`, with a space on each side. A query with no rows
					// leaves the comment in place.
					iInicioSql = sTexto.indexOf("query='") + 7;
					iFinComienzo = sTexto.indexOf("'", iInicioSql);
					String sqlString = sTexto.substring(iInicioSql, iFinComienzo);

					sqlString = getStringValue2(coreDao, sqlString, transactionId,
							null, null, 0, false);

					Cursor cur = coreDao.rawQuery(context, sqlString);
					if (cur != null && cur.moveToFirst()) {
						String aux = "";
						do {
							aux = aux + formattedText3(cur.getString(0));
						} while (cur.moveToNext());
						sTextoBase = sTextoBase.substring(0, iIniooComienzo) + " " + aux + " " + sTextoBase.substring(iIniooComienzo + sTexto.indexOf(sTextoFinalLoop) + sTextoFinalLoop.length() + sTextoComienzoLoop.length());
					}
					if(cur!=null) {
						cur.close();
					}
					coreDao.detachDatabase();
				}

				// The search resumes four characters past the current opener, which lands inside
				// any inserted text or just past the space left by a removal.
				i = iIniooComienzo + sTextoComienzoLoop.length();
			}
		}

		return sTextoBase;

	}


	/**
	 * Expands the `lines` and `paymentLines` blocks into one copy of their body per cursor row,
	 * then fills all remaining `{{tag}}` tags from the header row. The replaced span is computed
	 * from the lengths of the opener, body and closer rather than searched for. The body therefore
	 * runs from the opener's `-->` to the first `<!-- ./` after it.
	 */
	private String executeReplace(String pTextoBase, String transactionId,
								  String order_id) {

		int i = 0;

		String sTextoBase = pTextoBase;
		String sTexto = "";
		String sTextoIntermedio = "";
		String sTextoIntermedioCierre = "";
		String sTextoLoop = "";
		String sReplace = "";
		int iIniooComienzo = 0;
		int iIniooComienzoCerrar = 0;
		int iFinComienzoCiero = 0;

		while (sTextoBase.indexOf(sTextoComienzoLoop, i) > -1) {
			iIniooComienzo = sTextoBase.indexOf(sTextoComienzoLoop, i);
			sTexto = sTextoBase.substring(iIniooComienzo
					+ sTextoComienzoLoop.length(), sTextoBase.length());

			if (sTexto.indexOf(sTextoFinalLoop) > 0) {
				sTextoIntermedio = sTexto.substring(0,
						sTexto.indexOf(sTextoFinalLoop));
				iIniooComienzoCerrar = sTexto
						.indexOf(sTextoComienzoCierreLoop);
				iFinComienzoCiero = sTexto.indexOf(sTextoFinalLoop,
						iIniooComienzoCerrar);
				// The closer used is the first `<!-- ./` after the opener, whatever name follows
				// it, so a loop body cannot contain another closed block.
				sTextoIntermedioCierre = sTexto.substring(iIniooComienzoCerrar
						+ sTextoComienzoCierreLoop.length(), iFinComienzoCiero);

				if (listLoop.contains(sTextoIntermedio.replaceAll("\\s+", ""))) { //LOOP
					sTextoLoop = sTexto
							.substring(
									sTexto.indexOf(sTextoFinalLoop)
											+ sTextoFinalLoop.length(),
									sTexto.indexOf(sTextoComienzoCierreLoop));

					// Length of the whole block from opener to closer; for `<!--lines-->X<!--
					// ./lines-->` it is 4 + 5 + 3 + 1 + 7 + 5 + 3 = 28.
					int iLong = sTextoComienzoLoop.length()
							+ sTextoIntermedio.length()
							+ sTextoFinalLoop.length()
							+ sTextoLoop.length()
							+ sTextoComienzoCierreLoop.length()
							+ sTextoIntermedioCierre.length()
							+ sTextoFinalLoop.length();

					// The body is rendered once per detail row, with department headings and
					// subtotals; a null or empty detail cursor turns the whole block into "".
					if (sTextoIntermedio.replaceAll("\\s+", "").equals("lines")) {
						// when Is a list
						sReplace = replaceInformation(sTextoLoop,
								transactionId, entityDetailCursor, true, order_id);
						sTextoBase = sTextoBase.substring(0, iIniooComienzo)
								+ sReplace
								+ sTextoBase.substring(iLong + iIniooComienzo);

					}else if (sTextoIntermedio.replaceAll("\\s+", "").equals("paymentLines")) {
						//When is collections

						if(entityCollectionCursor!=null && entityCollectionCursor.moveToFirst()) {

							// The moveToFirst check above means a block with no collections never
							// reaches replaceInformation.
							sReplace = replaceInformation(sTextoLoop,
									transactionId + "", entityCollectionCursor, true, order_id);
							sTextoBase = sTextoBase.substring(0, iIniooComienzo)
									+ sReplace
									+ sTextoBase.substring(iLong + iIniooComienzo);
						}else{
							// Without collections only the body text is removed, and the opener
							// and closer stay as HTML comments; String.replace removes every
							// occurrence of that body text in the document, not just this one.
							sTextoBase=sTextoBase.replace(sTextoLoop,"");
						}

					}
				}
				i = iIniooComienzo + sTextoComienzoLoop.length();
			}
		}

		// With a header row, every remaining tag is filled from it. With no row, as for daily
		// reports, other modes or a missing document, the whole text goes through getStringValue2
		// and getStringValue3 instead.
		sTextoBase = replaceInformation(sTextoBase, transactionId,
				entityCursor, false, order_id);


		return sTextoBase;
	}


	/**
	 * Renders pTextoBase once per cursor row, starting from the first, and returns the copies
	 * joined in order; with listReplace, each row's department_item also drives headings and
	 * subtotals. When the cursor is null or empty, the result is "" for a loop body. For the
	 * whole-document pass it is the getStringValue2 and getStringValue3 output.
	 */
	private String replaceInformation(String pTextoBase, String tableId,
									  Cursor cursor, boolean listReplace, String order_id) {

		String sTextoBase = "";
		String sTexto = "";
		String temp = "";
		String temp2 = "";
		String sTag = "";
		String sValor = "";
		StringBuffer listaCompletaReplace = new StringBuffer();
		String lastDepartment = "";
		double lastDepartmentTotal = 0;

		if (cursor != null && cursor.moveToFirst()) {

			while (true) {

				// A heading row is written before the first row of each new department, and that
				// department's total is read from dep_grossvalue of this row. Rows in departments
				// A, A, B give heading A, row, row, subtotal A, heading B, row, subtotal B.
				if ((listReplace) && (cursor.getColumnIndex("department_item") > -1)
						&& (!lastDepartment.equals(cursor.getString(cursor.getColumnIndex("department_item"))))) {

					lastDepartment = cursor.getString(cursor.getColumnIndex("department_item"));
					listaCompletaReplace.append("<tr><td><b>" + lastDepartment + "</b></td></tr>");

					int dep_grossvalueIndex = cursor.getColumnIndex("dep_grossvalue");
					if (dep_grossvalueIndex > -1) {
						lastDepartmentTotal = cursor.getDouble(dep_grossvalueIndex);
					}
				}

				//reset value
				sTextoBase = pTextoBase;
				// temp is used only to find tags; replacements go into sTextoBase, which restarts
				// from the raw body for each row.
				temp = pTextoBase;

				// scan the original text for tags while substituting them in the output copy
				while (temp.indexOf(sTextoComienzo) > -1) {
					temp = temp.substring(temp
							.indexOf(sTextoComienzo) + sTextoComienzo.length(),
							temp.length());

					// A tag needs at least one character before `}}`, so `{{}}` is skipped, and a
					// `{{` with no closer is left as it is.
					if (temp.indexOf(sTextoFinal) > 0) {
						sTag = temp.substring(0, temp.indexOf(sTextoFinal));
						// The dictionary can map the tag to a column name or prefixed expression
						// that differs from the text in the braces; the replacement below still
						// targets the original `{{tag}}`.
						temp2 = mapToBDColumnIfPossible(sTag);
						String prefix = "";
						if (temp2.startsWith("@CUR_")
								|| temp2.startsWith("@DBL_")
								|| temp2.startsWith("@DATE_")
								|| temp2.startsWith("@DATETIME_")) {
							if (temp2.startsWith("@CUR_")) {
								prefix = "@CUR_";
							} else if (temp2.startsWith("@DBL_")) {
								prefix = "@DBL_";
							} else if (temp2.startsWith("@DATE_")) {
								prefix = "@DATE_";
							} else if (temp2.startsWith("@DATETIME_")) {
								prefix = "@DATETIME_";
							}

							// The column name sits between the prefix's opening parenthesis and
							// the first `)`, so `@CUR_(invoice_netvalue)` gives invoice_netvalue.
							// If the cursor has that column, formattedText4 formats it from the
							// current row; otherwise getStringValue3 resolves the whole
							// expression.
							String aux = temp2.substring(prefix.length() + 1,
									temp2.indexOf(")"));

							int idx = cursor.getColumnIndex(aux);
							if (idx > -1) {

								sValor = formattedText4(temp2.replaceAll(
										"\\s+", ""), cursor);

							} else {

								sValor = getStringValue3(coreDao,
										transactionDao, temp2, false, tableId);
							}
						} else if (temp2.startsWith("json_data.tax")) {
							// Tax tags read the `taxes` array in the json_data column and print
							// one line per entry: name, four spaces, formatted currency, then
							// `<br/>`. A parse failure keeps the lines built before it, and a
							// missing column gives "".
							int index = cursor.getColumnIndex("json_data");
							if (index > -1) {
								sValor = "";
								try {
									JSONObject obj = new JSONObject(
											cursor.getString(index));
									JSONArray objArray = obj
											.getJSONArray("taxes");

									for (int i2 = 0; i2 < objArray.length(); i2++) {
										JSONObject line = objArray
												.getJSONObject(i2);

										sValor += line.getString("name")
												+ "    "
												+ UtilsLE.formatCurrency(context,
												line.getDouble("value"), true)
												+ " <br/>";
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								sValor = "";
							}
						} else {
							// For plain tags, a cursor column is formatted from the current row;
							// anything else goes to getStringValue3LE for token handling.
							int idx = cursor.getColumnIndex(temp2);
							if (idx > -1) {
								// Data Tag
								sValor = formattedText4(temp2.replaceAll(
										"\\s+", ""), cursor);
							} else {
								sValor = getStringValue3LE(coreDao,
										transactionDao, temp2, false, tableId, order_id);
							}
						}

						try {
							sTexto = sTextoComienzo + sTag + sTextoFinal;
							if (sValor == null) {
								sValor = "";
							}
							// String.replace swaps every occurrence of this tag in the row copy at
							// once, so when the scan reaches a repeat, its lookup runs again but
							// finds nothing left to replace; null values print as empty text.
							sTextoBase = sTextoBase.replace(sTexto, sValor);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				listaCompletaReplace.append(sTextoBase);

				// If the next row starts a new department, the current department's subtotal is
				// appended. After the last row the final subtotal is appended and the loop ends,
				// leaving the cursor past its last row.
				if (cursor.moveToNext()) {
					if ((cursor.getColumnIndex("department_item") > -1) &&
							(!lastDepartment.equals(cursor.getString(cursor.getColumnIndex("department_item"))))) {
						addDepartmentsSubtotal(lastDepartmentTotal, lastDepartment, listaCompletaReplace);
					}
				} else {
					addDepartmentsSubtotal(lastDepartmentTotal, lastDepartment, listaCompletaReplace);
					break;
				}
			}

			sTextoBase = listaCompletaReplace.toString();
		} else if (!listReplace) {
			// Without rows, the whole-document pass still resolves tokens that do not come from a
			// cursor; a loop body with no rows stays "".
			sTextoBase = getStringValue2(coreDao, pTextoBase, null, null, null,
					-1, false);
			sTextoBase = getStringValue3(coreDao, transactionDao, sTextoBase,
					false, null);
		}

		return sTextoBase;
	}

	/**
	 * Appends a right-aligned subtotal row spanning up to 100 columns for a named department; an
	 * empty name, as in the header pass, appends nothing.
	 */
	private void addDepartmentsSubtotal(final double lastDepartmentTotal, final String lastDepartment, StringBuffer listaCompletaReplace) {
		if (!lastDepartment.equals("")) {
			listaCompletaReplace.append("<tr><td colspan=\"100\" style=\"text-align:right;padding-right:30px\">" + lastDepartment
					+ ": <b>" + UtilsLE.formatCurrency(context, lastDepartmentTotal, true) + " </b></td></tr>");
		}
	}

	/**
	 * Resolves one tag that is not a cursor column by replacing known tokens inside it, then hands
	 * the result to getStringValue3. Each token has its own try/catch, so a failed lookup prints
	 * its stack trace and leaves that token while the others still run.
	 */
	protected String getStringValue3LE(CoreDAO coreDao,
									   TransactionDAO transactionDao, String pValor, boolean isSettlement,
									   String tableId, String order_id) {

		String sValor2 = pValor;
		try {
			// The image name from the company configuration replaces `company.logo`; any failure
			// is caught and keeps the token.
			if (pValor.contains("company.logo")) {
				String logo = coreDao.getCnfCompany().getAsString("images_name");
				sValor2 = pValor.replaceAll("company.logo", logo);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}


		try {
			if (sValor2.contains("@SIGNATURE")) {
				ContentValues attachment = transactionDao.getVisitAttachmentsByVisitId(order_id, "signature"); //Order Id
				if (attachment != null && attachment.size() > 0){
					String searchName = attachment.getAsString("url");
					if (searchName != null){
						if (searchName.contains("http")) {
							sValor2 = sValor2.replaceAll("@SIGNATURE", searchName);
						}else{
							String searchImageFileNew = "file://"+searchName;
							sValor2 = sValor2.replaceAll("@SIGNATURE", searchImageFileNew);
						}
					}
				}else{
					sValor2 = "";
				}


			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		try {
			// The url of the "doc" attachment for tableId replaces the token; with no attachment,
			// the token is simply removed.
			if (sValor2.contains("@DOC_ATTACHMENT")) {
				ContentValues attachment = transactionDao.getVisitAttachments(tableId, "doc");
				if (attachment != null && attachment.size() > 0) {
					String searchName = attachment.getAsString("url");
					sValor2 = sValor2.replaceAll("@DOC_ATTACHMENT", searchName);
				}else{
					sValor2 = sValor2.replaceAll("@DOC_ATTACHMENT", "");
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		try {
			// The balance belongs to the place_code of the visit found by order_id.
			// Matcher.quoteReplacement keeps characters such as `$` in the formatted currency from
			// being read as group references by replaceAll.
			if (sValor2.contains("customer_balance")) {
				//Place code
				double totalAmount = Utils.getClientBalance(transactionDao.getVisitById(order_id).getAsLong("place_code"), coreDao, transactionDao);
				sValor2 = sValor2.replaceAll("customer_balance", Matcher.quoteReplacement(UtilsLE.formatCurrency(context, totalAmount, true)));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		try {
			if (sValor2.contains("total_products_nondec")) {
				double totalAmount = Utils.getClientBalance(transactionDao.getVisitById(order_id).getAsLong("place_code"), coreDao, transactionDao);
				sValor2 = sValor2.replaceAll("customer_balance", Matcher.quoteReplacement(UtilsLE.formatCurrency(context, totalAmount, true)));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// Each barcode token becomes an inline PNG of the product's barcode field in the given
		// format, so product_barcode_img and product_barcode_upc both render UPC-A. The product
		// comes from wherever the detail cursor is positioned, which inside the `lines` loop is
		// the row being rendered.
		final String BARCODE_IMG = "product_barcode_img"; // CODE UPC (generate image)
		final String BARCODE_COD_128 = "product_barcode_cod128"; // BAR CODE 128
		final String BARCODE_EAN = "product_barcode_ean"; // BAR CODE EAN
		final String BARCODE_UPC = "product_barcode_upc"; // BAR CODE UPC

		//Generate barcodes
		sValor2 = replaceBarcode(sValor2, BARCODE_IMG, BarcodeFormat.UPC_A);
		sValor2 = replaceBarcode(sValor2, BARCODE_COD_128, BarcodeFormat.CODE_128);
		sValor2 = replaceBarcode(sValor2, BARCODE_EAN, BarcodeFormat.EAN_13);
		sValor2 = replaceBarcode(sValor2, BARCODE_UPC, BarcodeFormat.UPC_A);

		// The EAN-13 image uses the product's ean field rather than barcode, with a smaller
		// fixed-height style; an empty field removes the token.
		final String EAN_13_IMG = "product_ean_img"; // EAN13 (Generate Image)

		try {
			if (sValor2.contains(EAN_13_IMG)) {
				String barcode = getProductField("ean");
				if (barcode != null && barcode.length() > 0) {
					String img = String.format("<img style='max-height: 60px; width: auto; height: 50px;' src='data:image/png;base64, %s' >", generateBarcode(barcode, BarcodeFormat.EAN_13));
					sValor2 = sValor2.replaceAll(EAN_13_IMG, img);
				}else{
					sValor2 = sValor2.replaceAll(EAN_13_IMG, "");
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		//Shipping address invoice
		try {
			// The shipping address is assembled from the header row's client_ship* columns,
			// ship_address_state and zipcode. If entityCursor is null or a column cannot be read,
			// the exception is caught and the token stays.
			if (sValor2.contains("invoice_shipping_address")) {
				String shipping_address = Utils.constructAddress(entityCursor.getString(entityCursor.getColumnIndex("client_shipaddress")),
						entityCursor.getString(entityCursor.getColumnIndex("client_shipaddress2")),
						entityCursor.getString(entityCursor.getColumnIndex("client_shipaddress3")),
						entityCursor.getString(entityCursor.getColumnIndex("client_shipaddress4")),
						entityCursor.getString(entityCursor.getColumnIndex("client_shipcity")),
						entityCursor.getString(entityCursor.getColumnIndex("ship_address_state")),
						entityCursor.getString(entityCursor.getColumnIndex("zipcode")));
				sValor2 = sValor2.replaceAll("invoice_shipping_address", shipping_address);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// Every token not handled above is left for getStringValue3, which also receives
		// isSettlement and tableId.
		return getStringValue3(coreDao, transactionDao, sValor2, isSettlement, tableId);
	}

	/**
	 * Replaces every occurrence of key with a centred barcode image built from the product's
	 * barcode field, and removes key when that field is empty. If encoding fails, generateBarcode
	 * returns "", so the image gets an empty data URI.
	 */
	private String replaceBarcode(String sValor2, String key, BarcodeFormat format) {
		try {
			if (sValor2.contains(key)) {
				String barcode = getProductField("barcode");
				if (barcode != null && barcode.length() > 0) {
					String img = String.format("<div style='display:flex; flex:1; justify-content:center; align-items:center'><img align='center' style='display:flex; flex:1; object-fit:cover; max-height:60px' src='data:image/png;base64, %s' ></div>", generateBarcode(barcode, format));
					sValor2 = sValor2.replaceAll(key, img);
				}else{
					sValor2 = sValor2.replaceAll(key, "");
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sValor2;
	}

	/**
	 * Looks up one product field through the product_id of the detail cursor's current row. It
	 * returns "" when there is no detail cursor or no usable product_id.
	 */
	private String getProductField(String field) {
		if (entityDetailCursor != null) {
			if(entityDetailCursor.getColumnIndex("product_id")>0) {
				String productId = entityDetailCursor.getString(entityDetailCursor.getColumnIndex("product_id"));
				if(productId!=null) {
					return coreDao.getProductFieldById(productId, field);
				}
			}
		}
		return "";
	}

	/**
	 * Encodes barcode with the writer for format, falling back to Code 128 for any other format.
	 * It returns the image as a Base64 PNG string, or "" if anything fails, for example when UPC-A
	 * or EAN-13 rejects a value with the wrong digit count or check digit.
	 */
	private String generateBarcode(String barcode, BarcodeFormat format) {
		try {
			com.google.zxing.Writer writer = null;


			Hashtable hintMap = new Hashtable();
			hintMap.put(EncodeHintType.ERROR_CORRECTION,
					ErrorCorrectionLevel.L);


			if (format.equals(BarcodeFormat.CODE_128)) {
				writer = new Code128Writer();
			} else if (format.equals(BarcodeFormat.EAN_13)) {
				writer = new EAN13Writer();
			} else if (format.equals(BarcodeFormat.UPC_A)) {
				writer = new UPCAWriter();
			} else {
				writer = new Code128Writer();
			}


			// 400 by 200 is the requested size, and the writer may return a larger matrix, so
			// width and height are read back from the matrix.
			BitMatrix matrix = writer.encode(barcode, format, 400, 200, hintMap);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					// Each matrix cell becomes exactly one pixel, black for a bar module and white
					// otherwise, giving an opaque image.
					imageBitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
			byte[] byteArray = byteArrayOutputStream.toByteArray();
			// The DEFAULT flag wraps the Base64 text with line breaks, and it is returned that way
			// for embedding in data URIs.
			String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

			return encoded;

		}catch(Exception ex){
			return "";
		}
	}


	/**
	 * Returns the dictionary value for the tag, or the tag unchanged when there is no dictionary
	 * or no entry, so unmapped tags are looked up by their own name.
	 */
	private String mapToBDColumnIfPossible(String temp2) {
		if(dictionary!=null){
			String value = dictionary.get(temp2);
			if(value!=null){
				return value;
			}
		}
		return temp2;
	}



	/**
	 * Replaces each key of the caller's map throughout the template, treating keys as regular
	 * expressions and values as replacement patterns. HashMap iteration order is not defined, so
	 * results with overlapping keys depend on it. The first exception, such as a null value,
	 * silently stops the remaining replacements but keeps those already made.
	 */
	private String replaceInformationParams(String baseText, HashMap<String, String> replaceInformation) {

		if(replaceInformation!=null) {
			java.util.Iterator<String> iterator2 = replaceInformation.keySet()
					.iterator();

			try {
				while (iterator2.hasNext()) {

					String key = iterator2.next();
					String value = replaceInformation.get(key);
					baseText = baseText.replaceAll(key, value);
				}
			} catch (Exception e) {
			}
		}

		return baseText;
	}

}
