/*
 * Adds, updates or removes one product line on a sales transaction, then recomputes that line
 * through the rule engine. addProduct checks credit and decides whether the product merges into an
 * existing detail. It then fills a new or reset SalesTransactionDetail with quantity, discounts,
 * taxes, serials and optional fields, and saves it. calculateRulesAndTotals is the follow-up: it
 * zeroes the detail totals, runs GROSS, DISCOUNT and NONE rules, discount-scale segmentation, TAX
 * rules and promo copying, then repeats for an earlier percentage-discount line. getProductTax
 * picks a tax rate from the product, its price list or the client, and decreaseStock subtracts
 * stock when inventory control is on.
 */
package com.lanvavel.app.products;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prideza.app.customviews.CustomAlertDialogFragment;
import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.applogic.OptionalField;
import com.lanvavel.app.applogic.rules.Rules;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionDetailFactory;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state and every member is static, so callers use it without creating an instance.
 */
public class ProductResolver {
    /**
     * Returns the saved detail's _id, or -2 when the credit check fails. It returns -1 in every
     * other case: no visit for transaction_id, an empty or "0" quantity with no backorder, a
     * quantity under the product minimum, or a NumberFormatException. discAux, unitQuantityAux and
     * serialNumber must be non-null because equals is called on them. context must be an
     * AppCompatActivity for the credit check and the error dialog.
     */
    public static long addProduct(final Activity context, long transaction_id, final Product prod, final String unitQuantityAux, String discAux,
                                  String remarkAux, double pricer, final Long warehouse_id, final String selectedColor, final String selectedSize,
                                  final String unit, OptionalField optionalFieldInput, long tax_code, final Long product_price_list_id, ModelTransactionClass selected_class,
                                  Boolean isScannable,final long moduleId, final SalesTransaction salesTransaction, final String selectedDepartment, final String landValue,
                                  final Long transactionDetailId, final String serialNumber, double selected_factor, Double backorderQty, boolean fromOutflow,
                                  double costValue,final boolean isReturn,Boolean groupingValue,String userInputRemark) {
        // Stays -1 unless a detail is actually saved or the credit check fails.
        long result = -1;


        try {
            String disc = discAux;
            // An empty discount becomes "0" so the BigDecimal built from it below does not throw.
            if(disc.equals(""))disc="0";
            // The visit is looked up by the transaction id; when none exists nothing is changed
            // and -1 is returned.
            Visit visitRepo = DaoControler.getInstance().getVisitById(transaction_id);
            if(visitRepo != null) {

                SalesTransactionDetail oldRecord = null;

                CoreDAO coreF = CoreDAO.getCoreDAO(context);
                DaoControler dao = DaoControler.getInstance();
                TransactionLocalDataSource transactionLocalDataSource = dao.getTransactionDAO(context).getLocalDataSource();
                TransactionDAO transactionDAO = transactionLocalDataSource;

                //validate credit
                if(!fromOutflow) {
                    // Outflow entries skip the credit check; on failure the method returns -2
                    // before any detail is touched.
                    if(!dao.validateCreditLimit((AppCompatActivity)context, transactionLocalDataSource, coreF,visitRepo.getPlace_code(), salesTransaction.getGrossValue(), moduleId,unitQuantityAux, pricer))
                        return -2;
                }

                // Estimates and orders each have their own grouping setting; every other module
                // uses the invoice one.
                String groupingKey;
                if(moduleId==ModuleCodes.ESTIMATE_MODULE_CODE){
                    groupingKey="GROUPING_ESTIMATE_DETAIL";
                }else if(moduleId==ModuleCodes.ORDER_MODULE_CODE){
                    groupingKey="GROUPING_ORDER_DETAIL";
                }else{
                    groupingKey="GROUPING_INVOICE_DETAIL";
                }
                String groupingSetting = CoreDAO.getCoreDAO(context).getSetting(groupingKey,(int) moduleId);
                // The setting is only the default: a non-null groupingValue overrides it.
                // Percentage-discount products are never grouped, even when groupingValue is true,
                // because that check runs after the override.
                boolean grouping = false;
                // Grouping is on only for "TRUE" in any case or for "1"; null or any other value
                // leaves it off.
                if(groupingSetting!=null && (groupingSetting.equalsIgnoreCase("TRUE") || groupingSetting.equalsIgnoreCase("1"))){
                    grouping = true;
                }

                //set grouping value if exists
                if (groupingValue != null)
                    grouping = groupingValue;

                //if product is %discount do not group
                if(UtilsLE.isProductPercentageDiscount(prod))grouping=false;

                //searches the details and asks for the part that has repeated product and define it has the oldRecord
                if((transactionDetailId!=null && transactionDetailId>0L) || grouping) {
                    // An existing line is searched only when a positive detail id is given or
                    // grouping is on; otherwise a new detail is always created. A non-numeric
                    // product id throws NumberFormatException, which the outer catch handles.
                    oldRecord = salesTransaction.findFirstDetail(transactionDetailId,Long.parseLong(prod.getId()),selectedDepartment,isReturn);
                }

                // Any quantity text other than "" or "0", or a non-zero backorder, takes the save
                // path. "0.0" is not equal to "0", so it also takes this path and stores a zero
                // quantity. Otherwise the matching existing line is removed.
                if((!unitQuantityAux.equals("") && !unitQuantityAux.equals("0"))||(backorderQty!=null && backorderQty!=0)){
                    // With only a backorder, the empty quantity is parsed as 0; non-numeric text
                    // throws NumberFormatException here.
                    BigDecimal bd = new BigDecimal(unitQuantityAux.equals("") ? "0" : unitQuantityAux);
                    double quantity2 = bd.doubleValue();
                    // A non-numeric discount also throws NumberFormatException, so the error
                    // dialog appears instead of a save.
                    BigDecimal bddisc = new BigDecimal(disc);
                    // With a minimum set, the quantity must be at least that minimum: with a
                    // minimum of 5, 4 is rejected and 5 accepted.
                    if (prod.getMin_quantity()==null || prod.getMin_quantity().equals("") || prod.getMin_quantity().doubleValue()==0 || quantity2 >= prod.getMin_quantity().doubleValue()) {
                        SalesTransactionDetail tmpSalesTransactionDetail;
                        boolean is_new = false;

                        // A new detail comes from the factory for this product and is linked back
                        // to its transaction.
                        if(oldRecord==null){
                            is_new = true;
                            tmpSalesTransactionDetail = (SalesTransactionDetail) TransactionDetailFactory.getTransactionDetail(salesTransaction,prod);

                            tmpSalesTransactionDetail.setSalesTransaction(salesTransaction);
                        }else{
                            // When an existing line is reused, its settlement rows and temporary
                            // scale-segmentation rows are deleted and its four totals are zeroed
                            // for recalculation. Its quantity is replaced by the entered one
                            // below, not added to it, so entering 3 on a line holding 2 leaves 3.
                            tmpSalesTransactionDetail= oldRecord;
                            String activeStrDetail, activeStr;
                            // Settlement table and detail-id column names follow the same
                            // three-way module split as the grouping key, e.g.
                            // estimates_settlement with estimate_detail_id.
                            if(moduleId==ModuleCodes.ESTIMATE_MODULE_CODE){
                                activeStr = "estimates_settlement";
                                activeStrDetail = "estimate";
                            }else if(moduleId == ModuleCodes.ORDER_MODULE_CODE){
                                activeStr = "orders_settlement";
                                activeStrDetail = "order";
                            }else {
                                activeStr = "invoices_settlement";
                                activeStrDetail = "invoice";
                            }
                            // Cleanup failures are swallowed, so the line is still updated even if
                            // these deletes fail.
                            try{
                                transactionLocalDataSource.deleteTransactionSettlementByTransactionDetailId(activeStr,activeStrDetail + "_detail_id",String.valueOf(oldRecord.get_id()));
                                transactionLocalDataSource.delete("tmp_segmentation_dto_scale","detail_id = " + oldRecord.get_id());
                            } catch(Exception ex){}
                            tmpSalesTransactionDetail.getQuantity();
                            tmpSalesTransactionDetail.setTransaction_detail_grossvalue(0);
                            tmpSalesTransactionDetail.setTransaction_detail_discount(0);
                            tmpSalesTransactionDetail.setTransaction_detail_netvalue(0);
                            tmpSalesTransactionDetail.setTransaction_detail_tax(0);
                        }

                        Double scalediscount=0d;

                        // The scale discount for this quantity comes back as a percentage and is
                        // stored as a fraction, e.g. 10 becomes 0.1. Only a NumberFormatException
                        // is swallowed here, which leaves the value at 0.
                        try{
                            scalediscount = coreF.getScaleDiscount(prod, quantity2);
                            scalediscount = scalediscount / 100;
                        }catch(NumberFormatException ex){}
                        // The entered discount is a percentage too: "15" gives 0.15.
                        double discx = bddisc.doubleValue() / 100;

                        tmpSalesTransactionDetail.setQuantity(bd.doubleValue());


                        // backorderQty may be null and is stored as given.
                        tmpSalesTransactionDetail.setBackorder_qty(backorderQty);

                        tmpSalesTransactionDetail.setDisc(discx);

                        tmpSalesTransactionDetail.setProduct_price(pricer);

                        //%discount product is always QTY=1
                        if (is_new && UtilsLE.isProductPercentageDiscount(prod)) tmpSalesTransactionDetail.setQuantity(1d);
                        // All three lookups use the same source rules. The main rate is kept as a
                        // number, while tax1 and tax2 are stored as text, e.g. 16.0 becomes
                        // "16.0".
                        tmpSalesTransactionDetail.setProduct_tax(getProductTax(prod, coreF,transactionLocalDataSource, visitRepo.getPlace_code(), product_price_list_id, "tax"));
                        tmpSalesTransactionDetail.setTax1(""+getProductTax(prod, coreF,transactionLocalDataSource, visitRepo.getPlace_code(), product_price_list_id, "tax1"));
                        tmpSalesTransactionDetail.setTax2(""+getProductTax(prod, coreF,transactionLocalDataSource, visitRepo.getPlace_code(), product_price_list_id, "tax2"));
                        tmpSalesTransactionDetail.setProduct_scalediscount(scalediscount);
                        // The remark prefers the user's input, then the product remark, then an
                        // empty string; an empty but non-null user input still wins.
                        tmpSalesTransactionDetail.setProduct_remark(userInputRemark != null ? userInputRemark : (prod.getRemark() == null ? "" : prod.getRemark()));
                        tmpSalesTransactionDetail.setWarehouse_id(warehouse_id);
                        tmpSalesTransactionDetail.setSize(selectedSize);
                        tmpSalesTransactionDetail.setColor(selectedColor);
                        tmpSalesTransactionDetail.setUnits(unit);

                        tmpSalesTransactionDetail.setFactor(selected_factor);
                        tmpSalesTransactionDetail.setProduct_price_list_id(product_price_list_id);

                        tmpSalesTransactionDetail.setTxClass(selected_class);
                        tmpSalesTransactionDetail.setDepartmentItem(selectedDepartment);

                        // Cost is stored as text, e.g. 12.5 becomes "12.5".
                        tmpSalesTransactionDetail.setCost_value(costValue+"");

                        if (is_new) {
                            tmpSalesTransactionDetail.setDetail_number(UtilsLE.getMaxDetailNumber(salesTransaction) + 1);
                        }

                        //optional fields
                        if(optionalFieldInput!=null)
                            updateOptionalFieldValues(tmpSalesTransactionDetail, optionalFieldInput.getAllOptionalFieldValues());
                        // This runs after the optional fields, so for returns "Return" overwrites
                        // any f4 value supplied there, and the unit set above is cleared.
                        if(isReturn){
                            tmpSalesTransactionDetail.setF4("Return");
                            tmpSalesTransactionDetail.setUnits("");
                        }
                        tmpSalesTransactionDetail.setTransaction_detail_remark(remarkAux);
                        // The picker's placeholder text means no serial was chosen, so both serial
                        // fields are cleared. Otherwise the second serial is looked up by serial
                        // number and product id.
                        if (serialNumber.equals(context.getString(R.string.select_serial_number))) {
                            tmpSalesTransactionDetail.setProduct_serial_number("");
                            tmpSalesTransactionDetail.setProduct_serial_number2("");
                        } else {
                            tmpSalesTransactionDetail.setProduct_serial_number(serialNumber);
                            tmpSalesTransactionDetail.setProduct_serial_number2(coreF.getSerialNumber2BySerialNumberAndProduct(serialNumber,Long.parseLong(prod.getId())));
                        }
                        // is_new lets the save tell a fresh line from a reused one; the returned
                        // id is read from the detail after the save.
                        dao.updateAddTransaction(tmpSalesTransactionDetail, salesTransaction, is_new);
                        result = tmpSalesTransactionDetail.get_id();

                    }else{
                        // Below the minimum nothing is saved: a short toast is shown and -1 is
                        // returned.
                        Toast.makeText(context,context.getResources().getString(R.string.error_product_min_quantity),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A zero quantity on a matched line removes that line from the transaction and
                    // persists the transaction; without a match nothing changes. The result stays
                    // -1 in both cases.
                    if (oldRecord!=null) {
                        salesTransaction.getDetails().remove(oldRecord);
                        dao.update(context,salesTransaction);
                        }
                }
            }
        } catch (NumberFormatException ex) {
            // Any NumberFormatException from parsing the quantity, discount or product id ends
            // here. A generic order error dialog with an accept button is shown and -1 is
            // returned. Other exception types are not caught.
            CustomAlertDialogFragment alert;
            alert = new CustomAlertDialogFragment();
            alert.setMessage(context.getString(R.string.error_order));
            alert.setNeutralButton(context.getString(R.string.title_accept), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
            alert.show(((AppCompatActivity) context).getSupportFragmentManager(), "dialog");
        }
        return result;

    }

    /**
     * Decrease stock
     *
     *
     * @param detail_quantity       quantity product
     * @param warehouse_id          warehouse product
     * @param current_detail_number detail number
     * @param moduleId              type of transaction
     */
    public static void decreaseStock(String productId,Long warehouse_id, Boolean isFullDelete, int moduleId, long current_detail_number, BigDecimal detail_quantity, double unitQuantityAux
            , CoreDAO core, TransactionDAO transactionDAO) {

        // Stock changes only when INVENTORY_CONTROL is "1" or "TRUE" in any case and the detail
        // number is not negative.
        String inventoryControl = core.getSetting("INVENTORY_CONTROL", moduleId);
        if (inventoryControl != null && (inventoryControl.toUpperCase().equals("TRUE") || inventoryControl.equals("1")) && current_detail_number > -1) {
            try {

                // A full delete subtracts the whole detail quantity. Otherwise the difference
                // between detail_quantity and unitQuantityAux is subtracted, e.g. 10 and 4
                // subtract 6. Amounts are truncated to int, so 2.7 subtracts 2, and warehouse_id
                // must be non-null.
                if(isFullDelete){
                    core.subtractProductStock(productId, (int) detail_quantity.doubleValue(), warehouse_id.intValue());
                }else{
                    if (inventoryControl != null && (inventoryControl.toUpperCase().equals("TRUE") || inventoryControl.equals("1"))) {

                        try {
                            core.subtractProductStock(productId, (int) (detail_quantity.doubleValue() - unitQuantityAux), warehouse_id.intValue());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Rethrowing sends the failure to the outer catch, which only logs it,
                            // so the temporary-row delete and the success mark below are skipped.
                            throw ex;
                        }
                    }
                    // Only the partial path clears the detail's temporary segmentation rows and
                    // marks the database transaction successful; the full-delete path does
                    // neither.
                    transactionDAO.deleteTmpSegmentationDetail(current_detail_number);
                    transactionDAO.getDb().setTransactionSuccessful();
                }
            } catch (Exception ex) {
                // Errors are logged here and never reach the caller.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the rate for taxField, which addProduct passes as "tax", "tax1" or "tax2". An unset
     * or "PRODUCT" TAX_SOURCE uses the product as the source. Any other value uses the tax of the
     * client found by place code. Any exception is logged and 0 is returned, as it also is when no
     * client is found.
     */
    protected static double getProductTax(Product prod,CoreDAO core, TransactionDAO transactionDAO,String placeCode,Long productPriceListId,String taxField){
        Client pl=null;
        double tax = 0d;
        try{
            String tax_source= core.getSetting("TAX_SOURCE",150);
            if (tax_source == null || tax_source.equals("PRODUCT")){
                if(productPriceListId != null){
                    // With a price list, the first value of the matching product property wins,
                    // and an empty or null list falls back to the product's own field. A
                    // non-numeric first value throws and yields 0, not the fallback.
                    ArrayList<String> table = core.getProductPropertyList(taxField, prod.getId().toString(), productPriceListId.toString());
                    if(table!=null && table.size()>0){
                        tax = Double.valueOf(table.get(0));
                    }else{
                        tax = prod.getTax(taxField);
                    }
                }else{
                    tax = prod.getTax(taxField);
                }
            }else{
                // The client is tried in the core store first and then in the transaction store.
                pl = core.loadClient("" + placeCode, null);
                if(pl==null)pl = transactionDAO.loadClient("" + placeCode);
                if(pl!=null)
                    tax = core.getTax(pl.getTaxId());
            }

        }catch(Exception ex){ex.printStackTrace();}
        return tax;
    }

    /**
     * Copies values whose keys are exactly "f1" to "f20" onto the matching fields. Any other key,
     * including upper-case "F1", is ignored, and a key holding null sets its field to null.
     */
    public static void updateOptionalFieldValues(SalesTransactionDetail moduleDetail,ContentValues values){
        for(String key : values.keySet()){
            String value = values.getAsString(key);
            if(key.equals("f1")) moduleDetail.setF1(value);
            else if(key.equals("f2")) moduleDetail.setF2(value);
            else if(key.equals("f3")) moduleDetail.setF3(value);
            else if(key.equals("f4")) moduleDetail.setF4(value);
            else if(key.equals("f5")) moduleDetail.setF5(value);
            else if(key.equals("f6")) moduleDetail.setF6(value);
            else if(key.equals("f7")) moduleDetail.setF7(value);
            else if(key.equals("f8")) moduleDetail.setF8(value);
            else if(key.equals("f9")) moduleDetail.setF9(value);
            else if(key.equals("f10")) moduleDetail.setF10(value);
else if(key.equals("f11")) moduleDetail.setF11(value);
else if(key.equals("f12")) moduleDetail.setF12(value);
else if(key.equals("f13")) moduleDetail.setF13(value);
else if(key.equals("f14")) moduleDetail.setF14(value);
else if(key.equals("f15")) moduleDetail.setF15(value);
else if(key.equals("f16")) moduleDetail.setF16(value);
else if(key.equals("f17")) moduleDetail.setF17(value);
else if(key.equals("f18")) moduleDetail.setF18(value);
else if(key.equals("f19")) moduleDetail.setF19(value);
else if(key.equals("f20")) moduleDetail.setF20(value);
        }
    }

    /**
     * Recomputes one detail after it has been saved. The steps run in a fixed order: zero the
     * stored totals (skipped for outflow), then GROSS, DISCOUNT and NONE rules, discount-scale
     * segmentation, TAX rules and promos. The transaction is then reloaded to find an earlier
     * percentage-discount line. Any exception is logged and ends the run, and the steps already
     * done stay applied.
     */
    public static void calculateRulesAndTotals(Activity context,String quantity, long transactionDetailId, long transaction_id, Product prod, long module_id, double salesValue,
                                               long product_price_list_id, CoreDAO core, TransactionDAO transactionDAO, TranslationProbe2 translationProbe2, boolean fromOutflow,
                                               String selectedDepartment) {
        try {
            if(!fromOutflow) {
                Module moduleData = DaoControler.getInstance().getModuleById(module_id);
                ContentValues valuesDetail = new ContentValues();
                // Column and table names come from the module code name: a code name X gives
                // X_detail_grossvalue and the like in table Xs_detail.
                valuesDetail.put(moduleData.getCodeName()+ "_detail_grossvalue", 0);
                valuesDetail.put(moduleData.getCodeName() + "_detail_discount", 0);
                valuesDetail.put(moduleData.getCodeName() + "_detail_netvalue", 0);
                valuesDetail.put(moduleData.getCodeName() + "_detail_tax", 0);
                transactionDAO.updateDetailTransaction(moduleData.getCodeName()+ "s_detail", transactionDetailId, valuesDetail);
            }

            Rules rules = new Rules(context);
            executeRules(context,rules,prod,transactionDetailId,transaction_id, product_price_list_id, module_id);

            // The segmentation base is the unit value times the quantity, e.g. 2.5 and "3" give
            // 7.5. A non-numeric quantity throws here and stops the run.
            List<ContentValues> dtoScale = translationProbe2.getDtoScaleSegmentation(transactionDetailId, transaction_id, prod, (int) module_id, quantity, salesValue * Double.parseDouble(quantity));

            executeDtoScaleSegmentation(context, transaction_id, product_price_list_id, module_id, transactionDetailId, fromOutflow, rules, dtoScale, translationProbe2, prod);

            //Calculates all TAX rules
            executeRulesDetail(context,rules, "TAX",transaction_id, product_price_list_id, module_id, transactionDetailId);
            savePromos(prod,transactionDAO, core, transactionDetailId, transaction_id);
            //fetching transaction

            SalesTransaction salesTransactionAux = DaoControler.getInstance().getSalesTransactions(context,transaction_id, product_price_list_id, module_id, null, null, null, true).get(0);

            //check if there are previous percentage discounts to execute the rules again
            SalesTransactionDetail detail = salesTransactionAux.findFirstDetail(transactionDetailId,null,selectedDepartment,false);
            SalesTransactionDetail previousPercentageDiscount = UtilsLE.getPreviousPercentageDiscount(context,salesTransactionAux, detail.getDepartment_item(), detail.getDetail_number());

            // When an earlier percentage-discount line exists in the same department, the whole
            // procedure runs again for that line with its own quantity, price and product. That
            // run can in turn go further back.
            if(previousPercentageDiscount!=null)
                calculateRulesAndTotals(context, previousPercentageDiscount.getQuantity() + "",
                        previousPercentageDiscount.get_id(), transaction_id, core.getProduct("" + previousPercentageDiscount.getProduct_id()), module_id, previousPercentageDiscount.getProduct_price(), product_price_list_id, core, transactionDAO, translationProbe2, fromOutflow, selectedDepartment);


        }catch(Exception e){ e.printStackTrace(); }
    }

    /**
     * Only products with is_promo equal to 1 are touched. Their promo rows are rebuilt: existing
     * rows for the detail in orders_detail_promo are deleted, the rows from getPromos are copied
     * in, then the product's configured direct or discount promos are added. The orders tables are
     * used whatever the module.
     */
    private static void savePromos(Product prod, TransactionDAO transactionDAO, CoreDAO core, Long transaction_detail_id, long transaction_id){

        if(prod.getIs_promo()==1) {
            transactionDAO.delete("orders_detail_promo", "order_detail_id = " + transaction_detail_id);
            List<ContentValues> list = transactionDAO.getPromos();

            for (int i = 0; i < list.size(); i++) {
                ContentValues value = list.get(i);
                value.put("order_detail_id", transaction_detail_id);
                value.put("order_id", transaction_id);
                transactionDAO.insert("orders_detail_promo", value);
            }

            //get OTHERES
            List<ContentValues> values = core.getCnfPromosDirectOrDiscount(Long.parseLong(prod.getId()));
            for (int i = 0; i < values.size(); i++) {
                ContentValues value = values.get(i);
                // Each configured row names its product by code. When that product is found, its
                // name and id are added; otherwise the row is inserted without them.
                Product itemProduct = core.getProductByCode(value.getAsString("code"));
                value.put("in_or_out", value.getAsInteger("in_or_out"));
                if (itemProduct != null) {
                    value.put("product_name", itemProduct.getName());
                    value.put("product_id", itemProduct.getId());
                }
                // The config row's _id is kept as cnf_promo_id and then removed along with the
                // remark, so the inserted row does not carry the config id as its own.
                value.put("cnf_promo_id", value.getAsLong("_id"));
                value.remove("remark");
                value.remove("_id");
                value.put("order_detail_id", transaction_detail_id);
                value.put("order_id", transaction_id);
                transactionDAO.insert("orders_detail_promo", value);
            }
        }
    }

    /**
     * Executes the rules for the dto scale segmentation
     */
    private static void executeDtoScaleSegmentation(Activity contextP, long transaction_id, long selected_price_list_id,
                                                    long selected_module, long transactionDetailId, boolean fromOutflow,
                                                    Rules rules, List<ContentValues> list, TranslationProbe2 translationProbe2, Product selected_prod){


        // Table names derive from the module's reserved name X: Xs_settlement, Xs_detail, X and
        // the upper-case XS_DETAIL.
        Transaction tmp_transaction = DaoControler.getInstance().getTransaction(contextP,transaction_id,selected_price_list_id,selected_module);
        translationProbe2.executeDtoScaleSegmentation(list,tmp_transaction.getModuleReservedName(null,true, DaoControler.getInstance().getModuleById(selected_module))+"s_settlement", tmp_transaction.getModuleReservedName(null,true,DaoControler.getInstance().getModuleById(selected_module))+"s_detail", tmp_transaction.getModuleReservedName(null,true,DaoControler.getInstance().getModuleById(selected_module)),tmp_transaction.getModuleReservedName(null,true,DaoControler.getInstance().getModuleById(selected_module)).toUpperCase()+"S_DETAIL",transaction_id,transactionDetailId,rules, (int) selected_module, fromOutflow, selected_prod);


    }

    /**
     * Executes the GROSS, DISCOUNT and NONE rules for the detail
     */
    private static void executeRules(Activity contextP, Rules rules, Product selected_prod,
                                     long current_detail_number, long transaction_id, long selected_price_list_id,
                                     long selected_module) throws Exception{
        HashMap<String,ContentValues> tmpRulesValues = new HashMap<>();
        ContentValues values = new ContentValues();
        values.put("settle_value_ref",selected_prod.getTax()==null?"":selected_prod.getTax().toString());

        tmpRulesValues.put("TAX",values);

        //Calculates all GROSS rules
        executeRulesDetail(contextP,rules, "GROSS",transaction_id, selected_price_list_id, selected_module, current_detail_number);
        //Calculates all DISC rules
        executeRulesDetail(contextP,rules, "DISCOUNT",transaction_id, selected_price_list_id, selected_module, current_detail_number);
        //Calculates all NONE rules
        executeRulesDetail(contextP,rules, "NONE",transaction_id, selected_price_list_id, selected_module, current_detail_number);

    }

    /**
     * Runs one rule group, chosen by rule_type, for one detail. The transaction is reloaded on
     * each call, and its reserved name X yields Xs_settlement, X_detail_id, X_id and Xs_detail.
     * current_detail_number must be non-null.
     */
    public static void executeRulesDetail(Activity contextP,Rules rules,String rule_type,long transactionId, long selected_price_list_id,
                                          long selected_module, Long current_detail_number) throws Exception{
        Transaction tmp_transaction = DaoControler.getInstance().getTransaction(contextP,transactionId,selected_price_list_id,selected_module);
        rules.startRuleProcedure((int) selected_module,current_detail_number.toString(),""+transactionId,tmp_transaction.getModuleReservedName(null,true,DaoControler.getInstance().getModuleById(selected_module))+"s_settlement", tmp_transaction.getModuleReservedName(null,true,DaoControler.getInstance().getModuleById(selected_module))+"_detail_id", tmp_transaction.getModuleReservedName(null,true,DaoControler.getInstance().getModuleById(selected_module))+"_id",tmp_transaction.getModuleReservedName(null,true,DaoControler.getInstance().getModuleById(selected_module))+"s_detail",rule_type);
    }

}
