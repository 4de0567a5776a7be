/*
 * Prices, validates and saves one product line of a sales transaction against rule-driven
 * discounts, taxes and segmentations. The constructor reads its settings once. calculeDto then
 * loads the discount lists in the background and applies commercial segmentations to the line.
 * Back on the UI thread it settles the price and pushes a price, discount and tax breakdown to the
 * IProductUiContainer. addProductAndResolveSegmentation recomputes the price, checks sale and
 * stock rules, and validates through verifyQuantityAndDiscountAndStockAndPrice. saveDetailAsync
 * then writes the detail off the UI thread, and isSync blocks a second save while one is running.
 * The listObj* fields, price and segmentationPriceId are shared between these paths, so the lists
 * are only honoured once calculeDto has filled them.
 */
package com.lanvavel.app.products;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.Utils;
import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.OptionalField;
import com.lanvavel.app.applogic.rules.Rules;
import com.lanvavel.app.applogic.rules.RulesValidation;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Several public methods are synchronized on the instance because price and segmentationPriceId
 * are written both from background tasks and from the UI thread. All database and rule work goes
 * through the module whose code name builds the table names, such as "orders", "orders_detail" and
 * "orders_settlement" for a module named "order".
 */
public class ProductValidatorClassic {

    /**
     * Obtained once in the constructor and used to read the settings. Most other methods fetch the
     * DAO again through CoreDAO.getCoreDAO(activity).
     */
    private final CoreDAO coreDao;
    private final Long priceListId;
    /**
     * Filled by the private executeSegmentation from the probe's adjustment segmentations.
     * calculeDto's onPostExecute reads it to raise the displayed price.
     */
    private List<ContentValues> listCvAdjustSegmentation;
    /**
     * Commercial discount rows from the probe, set by the private executeSegmentation. They are
     * later subtracted from the price in calculeDto's breakdown.
     */
    private List<ContentValues> listCvSegmentation;
    /**
     * Tax segmentation rows saved by checkAndAddDtoTax. calculeDto's onPostExecute reuses them to
     * add the secondary taxes to the shown total.
     */
    private List<ContentValues> listCvTaxSegmentation;
    /**
     * Written by validateDtoPreUser. It holds at most one entry of the form {dto,
     * "DTO_USER_"+suffix, external number, segId}, which is the user discount segmentation chosen
     * to be applied to the line.
     */
    private ArrayList<Object[]> listDtoUser;
    /**
     * This and the other listObj* lists come from translationProbe.getDtoValue in calculeDto. An
     * entry is either a ContentValues carrying a "dto" value or a plain Double. Before calculeDto
     * runs they are null, and the validation blocks that test for null skip them.
     */
    private List<Object> listObjCantMin;
    private List<Object> listObjDtoMarginCost;
    /**
     * Step-price segmentation rows recomputed by each getProductPrice call.
     * checkSegmentationsAndAddProduct compares their price with the typed price to decide whether
     * the line still follows the step price.
     */
    protected List<ContentValues> listObjDtoPriceCanStepSegmentation;
    private List<Object> listObjDtoProductException;
    private List<Object> listObjDtoProductPrice;
    protected List<Object> listObjDtoProductPriceMarckup;
    private List<Object> listObjDtoUser;
    private List<Object> listObjStep;
    private final String color;
    private final Long clientId;
    private final String size;
    private final boolean isNew;
    private final long visitId;
    /**
     * Index of the price in the Object[] returned by Utils.getProductPrice and
     * Utils.calculeDiscountAndSetPrice.
     */
    public static final int PRICE_POSITION = 0;
    /**
     * Index of the segmentation id in the same array. setProductPrice treats an empty string there
     * as "no segmentation" and keeps the previous segmentationPriceId.
     */
    public static final int SEGMENTATION_POSITION = 1;
    private final String valueSettingFieldPriceList;
    private final String valueSettingPricePriority;
    /**
     * When this equals "SEGMENTATION" in any letter case, the segmentation paths run. Otherwise
     * the classic add path is used and the segmentation layout is hidden.
     */
    public final String settingValueRule;
    private final String valueSettingValidationDtoPreUser;
    private final String valueSettingDtoComCategoryPriority;
    private final String valueSettingShowProductPromotion;
    /**
     * While true, setProductPrice leaves price alone and addProductAndResolveSegmentation skips
     * the recalculation. calculeDto sets it when an edited line's stored price differs from the
     * computed one.
     */
    public boolean isPriceManuallyMofied = false;
    private double costValue;
    private AppCompatActivity activity;
    TranslationProbe2 translationProbe;
    private Product product;
    private String unit;
    private long transactionId;
    /**
     * Id of the DTO_PRODUCT_PRICE segmentation behind the current price. It is 0 until a price
     * result carries one and -1 when the last client price is reused. The tmp_segmentation_details
     * rows are keyed by it, and insertTmpSegmentationDetailForDtoProductPrice only writes when it
     * is above 0.
     */
    private long segmentationPriceId;
    private long moduleId;
    /**
     * Gates the user-discount checks in verifyQuantityAndDiscountAndStockAndPrice. The private
     * executeSegmentation clears it when the first commercial segmentation's category matches
     * DTO_COM_CATEGOTY_PRIORITY.
     */
    private boolean validateDtoCom;
    private View etQuant;
    private OptionalField optionalField;
    @Nullable
    private final IProductUiContainer iProductUiContainer;
    /**
     * A value of "1" makes calculeDto reuse the client's last price for this product before
     * running the full price calculation.
     */
    String valueSettingKeepLastPrice = null;
    private ViewGroup promotionContainer;
    private TextView edPrice;
    /**
     * Price handed in by the caller. When null, calculeDto works out the price itself. Otherwise
     * it shows this value and may flag the price as manually modified.
     */
    private Double productPrice;
    /**
     * Latest resolved unit price. setProductPrice and calculeDto write it, and calculeDto's tax
     * breakdown starts from it.
     */
    private double price;
    private Rules ruleProbe;
    private final String currency;
    /**
     * Set to true when a save starts and reset on each exit of that path: when the product is
     * refused, when stock is short, when validation fails, or in saveDetailAsync's onPostExecute.
     * A second call in between does nothing.
     */
    boolean isSync = false;

    /**
     * Stores the collaborators and line attributes, then reads the pricing and segmentation
     * settings into final fields. Later setting changes are therefore not seen by this instance.
     */
    public ProductValidatorClassic(AppCompatActivity activity, TranslationProbe2 probe, long transactionId, long moduleId
            , long visitId, long priceListId, Product product, String currency, String size, String color, String unit,
                                   Long clientId, IProductUiContainer iProductUiContainer, OptionalField optionalField,
                                   boolean isNew, ViewGroup promotionContainer, View etQuant, TextView edPrice, Double productPrice,
                                   boolean isPriceManuallyMofied, double costValue) {

        this.activity = activity;
        this.ruleProbe = new Rules(this.activity);
        this.translationProbe = probe;
        this.transactionId = transactionId;
        this.moduleId = moduleId;
        this.visitId = visitId;
        this.priceListId = priceListId;
        this.product = product;
        this.currency = currency;
        this.size = size;
        this.color = color;
        this.unit = unit;
        this.clientId = clientId;
        this.iProductUiContainer = iProductUiContainer;
        this.optionalField = optionalField;
        this.coreDao = CoreDAO.getCoreDAO(this.activity);
        this.isNew = isNew;
        this.promotionContainer = promotionContainer;
        this.etQuant = etQuant;
        this.edPrice = edPrice;
        this.productPrice = productPrice;
        this.isPriceManuallyMofied = isPriceManuallyMofied;
        this.costValue = costValue;

        valueSettingKeepLastPrice = coreDao.getSetting("KEEP_LAST_PRICE_BY_CLIENT", 201);
        valueSettingFieldPriceList = coreDao.getSetting("FIELD_PRICE_LIST", 150);
        valueSettingPricePriority = coreDao.getSetting("PRODUCT_PRICE_PRIORITY", 150);
        settingValueRule = coreDao.getSetting("LIQ_MODEL", 150);
        valueSettingValidationDtoPreUser = coreDao.getSetting("VALIDATION_DTO_PRE_USER", 150);
        valueSettingDtoComCategoryPriority = coreDao.getSetting("DTO_COM_CATEGOTY_PRIORITY", 150);
        valueSettingShowProductPromotion = CoreDAO.getCoreDAO(this.activity).getSetting("SHOW_PRODUCT_PROMO", 150);

    }


    /**
     * Runs the header-level rule procedure for the transaction. The table and key names come from
     * the module code name, so a module named "order" gives "orders_settlement", "order_id" and
     * "orders".
     */
    public void executeRulesHeader(Rules ruleProbe, String setting) throws Exception {
        String moduleName = DaoControler.getInstance().getModuleById(moduleId).getCodeName();
        ruleProbe.startRuleProcedure(
                (int) moduleId,
                transactionId + "",
                moduleName + "s" + "_settlement",
                moduleName + "_id",
                moduleName + "s",
                setting);
    }

    /**
     * Lets the container write its discount fields onto the stored transaction and persists it. It
     * then deletes the header's settlement rows for this transaction so that they are rebuilt from
     * the new values. Any failure is only printed.
     */
    public synchronized void executeRuleFieldDiscountAndUpdateTotals(boolean isAddProductCall) {
        try {
            SalesTransaction salesTransaction = ((SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId));
            iProductUiContainer.setDiscountValues(salesTransaction);
            DaoControler.getInstance().getTransactionRepository().update(salesTransaction);

            String moduleName = DaoControler.getInstance().getModuleById(moduleId).getCodeName();

            DaoControler.getInstance().getTransactionRepository().getLocalDataSource().deleteTransactionSettlementByFieldAndId(
                    moduleName + "s" + "_settlement",
                    moduleName + "s",
                    moduleName + "_id",
                    transactionId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Convenience form that derives the table names from the module code name. Without a container
     * it falls back to detail id -1, quantity "1", an empty unit and factor "1".
     */
    public synchronized void calculeDiscountAndSetPrice() {
        String moduleName = DaoControler.getInstance().getModuleById(this.moduleId).getCodeName();

        calculeDiscountAndSetPrice(activity, CoreDAO.getCoreDAO(activity), DaoControler.getInstance().getTransactionRepository().getLocalDataSource(),
                null, translationProbe
                , valueSettingKeepLastPrice, moduleName + "s", moduleName + "s_detail", moduleName + "_id"
                , this.transactionId, iProductUiContainer != null ? iProductUiContainer.getTransactionDetailId() : -1
                , clientId + "", priceListId, currency
                , (int)moduleId, iProductUiContainer != null ? iProductUiContainer.getQuant() : "1", iProductUiContainer != null ? iProductUiContainer.getUnit() : "", size
                , color, iProductUiContainer != null ? (iProductUiContainer.getFactor()  + "") : "1");
    }

    /**
     * Computes the rule price with getProductPrice, merges it with the discount values through
     * Utils.calculeDiscountAndSetPrice, and stores the result through setProductPrice.
     * getProductPrice also refreshes listObjDtoPriceCanStepSegmentation as a side effect.
     */
    public synchronized void calculeDiscountAndSetPrice(Context context, CoreDAO coreDao, TransactionDAO transactionDao
            , ContentValues calculedValues, TranslationProbe2 probe, String valueSettingKeepLastPrice
            , String transactionTableName, String transactionDetailTableName, String transactionIdFieldName
            , long transactionId, long detailTransactionId, String clientId, Long priceListId
            , String currency, int moduleId, String quant, String unit, String size
            , String color, String factor) {
        // With no values supplied, the container fills a fresh ContentValues with its discounts.
        // Without a container, null is passed on to the utility.
        if(calculedValues == null) {
            calculedValues = new ContentValues();
            if(iProductUiContainer != null ) {
                calculedValues = iProductUiContainer.setDiscountValues(calculedValues);
            } else {
                calculedValues = null;
            }
        }
        Object[] priceValues = Utils.calculeDiscountAndSetPrice(calculedValues, getProductPrice(
                probe, coreDao, transactionDao, valueSettingKeepLastPrice, transactionTableName, transactionDetailTableName, transactionIdFieldName
                , transactionId, detailTransactionId, clientId, priceListId, currency, size, color, unit, moduleId, quant, factor));
        setProductPrice(context, probe, coreDao, transactionDao
                , priceValues, valueSettingKeepLastPrice, transactionTableName, transactionDetailTableName,
                transactionIdFieldName, transactionId, detailTransactionId, clientId, priceListId, currency, size, color, unit, moduleId, quant, factor);
    }

    /**
     * Does nothing when the price was edited by hand. Otherwise it takes the price and
     * segmentation id from the given result, or computes a fresh one when the result is null. It
     * then sends both to the container. Exceptions, for example a failed cast, are printed and
     * leave the previous price in place.
     */
    protected synchronized void setProductPrice(Context context, TranslationProbe2 probe, CoreDAO coreDao, TransactionDAO transactionDao , Object[] calculedValues
            , String valueSettingKeepLastPrice,  String transactionTableName , String transactionDetailTableName , String transactionIdFieldName
            , long transactionId, long detailTransactionId , String clientId, Long priceListId , String currency, String size, String color, String unit , int moduleId , String quant, String factor) {
        try {
            if (!isPriceManuallyMofied) {
                if (calculedValues != null) {
                    price = (double) calculedValues[PRICE_POSITION];
                    // An empty-string marker means no price segmentation applied, so the id from
                    // an earlier calculation is kept.
                    if (!calculedValues[SEGMENTATION_POSITION].equals("")) {
                        segmentationPriceId = (long) calculedValues[SEGMENTATION_POSITION];
                    }
                } else {
                    Object[] newCalculedValues = getProductPrice(probe, coreDao, transactionDao, valueSettingKeepLastPrice
                            , transactionTableName, transactionDetailTableName , transactionIdFieldName
                            ,  transactionId, detailTransactionId , clientId, priceListId, currency,size, color
                            , unit, moduleId, quant, factor);
                    price = (double) newCalculedValues[PRICE_POSITION];
                    if (!newCalculedValues[SEGMENTATION_POSITION].equals("")) {
                        segmentationPriceId = (long) newCalculedValues[SEGMENTATION_POSITION];
                    }
                }
                if(iProductUiContainer != null ) {
                    iProductUiContainer.setNewPriceFromPriceRules(segmentationPriceId, price);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works out the quantity that drives step and scale prices, then asks Utils.getProductPrice
     * for the final price using the DTO price lists, the markup list and the step and scale
     * segmentations.
     */
    protected synchronized Object[] getProductPrice(TranslationProbe2 probe, CoreDAO coreDao, TransactionDAO transactionDao
            , String valueSettingKeepLastPrice, String transactionTableName, String transactionDetailTableName, String transactionIdFieldName
            , long transactionId, long detailTransactionId, String clientId, Long priceListId, String currency,String size, String color
            ,  String unit , int moduleId, String quant, String factor ) {
        // Cumulative quantity is the amount already booked on other details under the same price
        // segmentation plus the typed quantity. An empty or "." entry counts as 0. For example, 4
        // booked and "6" typed gives "10.0".
        String quantTotal = (transactionDao.getQuantitySegmentationDetail(transactionDetailTableName, transactionId, detailTransactionId, segmentationPriceId, "DTO_PRODUCT_PRICE") + (Double.parseDouble((quant.equals("") || quant.equals(".")) ? "0" : quant))) + "";
        // The step segmentation is evaluated against the base price from Utils.getProductPrice2,
        // index 0, and the result is kept in the field for later comparison.
        listObjDtoPriceCanStepSegmentation = probe.getDtoPriceCanStepSegmentation(
                detailTransactionId, transactionId, product,
                (double) Utils.getProductPrice2(coreDao, clientId, priceListId, currency, size, color, unit, product, valueSettingFieldPriceList)[0]
        , quantTotal, unit, factor);
        return Utils.getProductPrice(coreDao, transactionDao, valueSettingKeepLastPrice, transactionTableName, transactionDetailTableName, transactionIdFieldName, transactionId, clientId
                , priceListId, currency, size, color
                , unit, product, listObjDtoProductPrice
                , listObjDtoProductPriceMarckup, listObjDtoPriceCanStepSegmentation
                , probe.getDtoPriceScaleSegmentation(detailTransactionId, transactionId, product, moduleId, quantTotal , unit, factor)
                , valueSettingPricePriority, valueSettingFieldPriceList);
    }


    /**
     * Entry point for adding the line. It refreshes the price when it is adjustable and not
     * manual, then refuses products that are not for sale or that are excepted for this client and
     * price list. Next it checks stock and hands over to initSave. isSync makes overlapping calls
     * return without acting.
     */
    public void addProductAndResolveSegmentation(AppCompatActivity activity, Product product,
                                                 Long clientId, Long priceListId, int moduleId, double quant, double backorder
            , double disc, double cant_return, double price_return, double cant_exp_return, double price_exp_return) {
        try {
            // A missing container counts as adjustable. A failed price refresh is printed, and the
            // add continues with the previous price.
            if((iProductUiContainer == null || iProductUiContainer.isPriceAdjustable()) && !isPriceManuallyMofied) {
                calculeDiscountAndSetPrice();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!isSync) {
            isSync = true;
            // Proceeds only when getIsToSale() is 1 and the product is not listed as an exception
            // for the client and price list. Otherwise it shows the not-for-sale toast.
            if(!(product.getIsToSale() != 1 ||
                    CoreDAO.getCoreDAO(activity).isProductException(Long.parseLong(product.getId()), clientId, priceListId))) {
                try {
                    // The INVENTORY_CHECK_2 setting for the module decides how strictly stock is
                    // checked. If the check itself throws, the save still goes ahead through the
                    // catch below.
                    if (UtilsLE.canAddInventoryItem(product, CoreDAO.getCoreDAO(activity).getSetting("INVENTORY_CHECK_2", moduleId), backorder, quant, activity)) {
                        initSave(quant, backorder, disc, null, cant_return, price_return, cant_exp_return, price_exp_return, costValue);
                    } else {
                        isSync = false;
                    }
                } catch (Exception e) {
                    initSave(quant, backorder, disc, null, cant_return, price_return, cant_exp_return, price_exp_return, costValue);
                }
            } else {
                isSync = false;
                Toast.makeText(activity, activity.getString(R.string.product_is_no_to_sale), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Validates the quantity, discount and price text. A line with no errors is saved
     * asynchronously. Otherwise the messages are shown and the add lock is released. Without a
     * container, the return price stands in as the price text.
     */
    private void initSave(double quant, double backorder, double disc, Double cant, double cant_return, double price_return, double cant_exp_return, double price_exp_return, double costValue) {
        String errors = "";

        String priceText = iProductUiContainer != null ? iProductUiContainer.getPriceFromText() : (price_return + "");
        errors = verifyQuantityAndDiscountAndStockAndPrice(activity, quant, disc, priceText, backorder,  (int)moduleId, translationProbe, cant);

        if(errors.length() == 0) {
            saveDetailAsync(quant, disc, cant, false, cant_return, price_return, cant_exp_return, price_exp_return, null);
        } else {
            isSync = false;
            UIUtils.showCustomToast(activity, errors);
        }
    }

    /**
     * Shows a blocking progress dialog and saves the line in the background through
     * addProductAndCalculeRules. It then reacts to the resulting detail id.
     */
    public void saveDetailAsync(final double quant, final double disc, final Double cant, final boolean creditAuthorized, final double cant_return,
                                final double price_return, final double cant_exp_return, final double price_exp_return, final String serialForGift) {
        final AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(activity);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(activity.getString(R.string.order_dialog_save_detail));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected String[] doInBackground(Void... params) {
                String error = addProductAndCalculeRules(quant, disc, cant, creditAuthorized, cant_return, price_return, cant_exp_return, price_exp_return, costValue, serialForGift);
                // The detail id is read after the save because addProduct and the
                // step-segmentation path store the new id on the container.
                return new String[]{iProductUiContainer.getTransactionDetailId() + "", error};
            }

            @Override
            protected void onPostExecute(String[] results) {
                // A positive id means the line was stored. -2 is handled as a credit-limit
                // refusal. Any other value only closes the dialog.
                long res = Long.parseLong(results[0]);
                String error = results[1];
                super.onPostExecute(results);
                isSync = false;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    if (res > 0) {
                        iProductUiContainer.productAdded(quant, res, product.getId(), error);
                    }
                    else if(res == -2) {
                        // With RECEIVABLES_CONTROL set to "2" the credit limit cannot be
                        // overridden. Any other value asks the user, and confirming (which == 1)
                        // runs the save again with creditAuthorized true.
                        if (CoreDAO.getCoreDAO(activity).getSetting("RECEIVABLES_CONTROL", (int)moduleId).equals("2")) {
                            UIUtils.showAlert(activity, activity.getString(R.string.customer_exceeds_limit_cant_add), null, "", null, activity.getString(com.prideza.core.R.string.ok), null);
                        } else {
                            UIUtils.showAlert(activity,
                                    activity.getString(R.string.credit_limit),
                                    activity.getString(R.string.order_info_client_credit_limit),
                                    activity.getString(R.string.cancel),
                                    new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                                        @Override
                                        public void onDialogFragmentInteraction(int which) {
                                            if (which == 1) {
                                                saveDetailAsync(quant, disc, cant, true, cant_return, price_return, cant_exp_return, price_exp_return, null);
                                            }
                                        }
                                    },
                                    activity.getString(com.prideza.core.R.string.ok),
                                    null);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        task.execute();
    }


    /**
     * Reads remark, factor, price and class from the container. It then saves either through the
     * segmentation path or the classic path, and records returns and expired returns afterwards.
     * The returned text carries any segmentation error messages.
     */
    private String addProductAndCalculeRules(double quant, double disc, Double backorder_qty, boolean creditAuthorized, double cant_return
            , double price_return, double cant_exp_return, double price_exp_return, double costValue, String serialForGift) {
        String error = "";

        String remark = iProductUiContainer.getRemark();
        double factor = iProductUiContainer.getFactor();
        double priceValue = iProductUiContainer.getProductPriceFromTextOrDefault(product);
        ModelTransactionClass clas = iProductUiContainer.getSelectedClass();

        if (settingValueRule != null && settingValueRule.toUpperCase().equals("SEGMENTATION")) {
            error = checkSegmentationsAndAddProduct(quant, disc, backorder_qty, creditAuthorized, costValue
                    , remark, factor, priceValue, clas, serialForGift);
        } else {
            // In the classic path, a line with only expired returns and zero quantity records
            // those returns and returns early. The ordinary return at the end is then skipped for
            // that call.
            if(cant_exp_return != 0 && quant == 0) {
                iProductUiContainer.addexpReturn(cant_exp_return, remark, factor, price_exp_return, costValue, clas);
                return "";
            }
            // A zero quantity adds no product row, but the returns below are still recorded.
            if (quant != 0) {
                addProduct(quant, disc, backorder_qty, creditAuthorized, remark, factor, priceValue, costValue, clas);
            }
        }
        iProductUiContainer.addReturn(cant_return, remark, factor, price_return, costValue, clas);
        iProductUiContainer.addexpReturn(cant_exp_return, remark, factor, price_exp_return, costValue, clas);

        return error;
    }


    /**
     * Decides whether the typed price still equals the step price. For example, a step price of
     * 9.5 with 9.5 shown takes the verification branch, while a price typed as 9.0 takes the
     * replace branch. The verification branch recomputes the price with the cumulative quantity,
     * moves the quantity onto this detail, and either runs the item step segmentation or adds the
     * product and evaluates gifts.
     */
    private String checkSegmentationsAndAddProduct(double quant, double disc, Double backorder_qty
            , boolean creditAuthorized, double costValue, String remark, double factor, double priceValue
            , ModelTransactionClass clas, String serialForGift) {
        String error = "";
        TransactionLocalDataSource transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        double productPriceListValue = (double) Utils.getProductPriceFromSegmentationProductPriceCantStep(listObjDtoPriceCanStepSegmentation)[0];
        boolean isNeedVerification = false;
        // A step price of -1 or lower means no step price applies, so the verification branch is
        // skipped.
        if (productPriceListValue == iProductUiContainer.getProductPriceFromTextOrDefault(product) && productPriceListValue > -1) {
            isNeedVerification = true;
        }

        if (!isNeedVerification) {
            error += deleteOldDetailsWithDtoProductPriceAndInsertNewDetail(ruleProbe, quant, disc, backorder_qty, creditAuthorized
                    , remark, factor, priceValue, costValue, clas, serialForGift);
        } else {
            // Quantity already on other details under the current price segmentation. It is read
            // before deleteOldDetailsWithDtoProductPrice removes those rows.
            double qtyPriceCanStepSegmentationDetail = transactionDao.getQuantitySegmentationDetail(DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail", transactionId, iProductUiContainer.getTransactionDetailId(), segmentationPriceId, "DTO_PRODUCT_PRICE");
            // Price for the combined quantity. If the container says the typed quantity is already
            // the total, that quantity is used alone. Otherwise the booked quantity is added, so 4
            // booked plus "6" typed prices 10 units.
            double newPrice = (double) Utils.getProductPrice(CoreDAO.getCoreDAO(activity), DaoControler.getInstance().getTransactionRepository().getLocalDataSource()
                    , valueSettingKeepLastPrice, DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s", DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail"
                    , DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "_id", transactionId, clientId + ""
                    , priceListId, currency, size, color
                    , unit, product, listObjDtoProductPrice
                    , listObjDtoProductPriceMarckup, null,
                    translationProbe.getDtoPriceScaleSegmentation(iProductUiContainer.getTransactionDetailId(), transactionId, product, (int)moduleId, iProductUiContainer.isTotalQuantity() ? Double.parseDouble(iProductUiContainer.getQuant()) + "" : (qtyPriceCanStepSegmentationDetail + Double.parseDouble(iProductUiContainer.getQuant())) + "", unit, iProductUiContainer.getFactor()+ "")
                    , valueSettingPricePriority, valueSettingFieldPriceList)[0];

            // Item step rows for the new price and combined quantity. When it is non-empty, the
            // probe creates the detail itself, and addProduct is not called here.
            List<ContentValues> dtoPriceCanStepSegmentation = translationProbe.getDtoPriceCanStepItemSegmentation(iProductUiContainer.getTransactionDetailId(), transactionId, product,
                    newPrice, iProductUiContainer.isTotalQuantity() ? Double.parseDouble(iProductUiContainer.getQuant()) + ""
                            : (qtyPriceCanStepSegmentationDetail + Double.parseDouble(iProductUiContainer.getQuant())) + "", iProductUiContainer.getUnit() , iProductUiContainer.getFactor() + "");
            // Other details under this segmentation are removed first, so that the single tmp row
            // inserted next represents the whole quantity.
            deleteOldDetailsWithDtoProductPrice();
            insertTmpSegmentationDetailForDtoProductPrice(iProductUiContainer.getQuant());
            if (dtoPriceCanStepSegmentation.size() > 0) {
                error = executeDtoPriceCantStepItemSegmentation(ruleProbe, dtoPriceCanStepSegmentation, serialForGift);
            } else {
                addProduct(quant, disc, backorder_qty, creditAuthorized, remark, factor, priceValue, costValue, clas);
                error += evaluateAndInsertTmpSegmentationDetailForDtoProductPriceAndGifts(iProductUiContainer.getQuant(), ruleProbe, serialForGift);
            }
        }

        return error;
    }


    /**
     * When more than one detail is linked to the price segmentation, the other details are deleted
     * along with their settlement, tmp and value rows. The current detail is then saved with the
     * combined quantity. With at most one link, the product is added normally and its tmp row is
     * recorded. Gifts are evaluated in both cases.
     */
    private String deleteOldDetailsWithDtoProductPriceAndInsertNewDetail(Rules ruleProbe, double quant, double disc, Double backorder_qty
            , boolean creditAuthorized, String remark, double factor, double priceValue, double costValue
            , ModelTransactionClass clas, String serialForGift) {
        double qtyPriceCanStepSegmentationDetail;
        String error = "";

        TransactionLocalDataSource transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        List<Long> detailIdList = transactionDao.getTmpSegmentationDetailListByTransactionAndSegmentationAndCategory(transactionId, segmentationPriceId, "DTO_PRODUCT_PRICE");

        if (detailIdList.size() > 1) {
            // Read before the deletions below, which would otherwise remove the quantities being
            // summed.
            qtyPriceCanStepSegmentationDetail = transactionDao.getQuantitySegmentationDetail(DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail", transactionId, iProductUiContainer.getTransactionDetailId(), segmentationPriceId, "DTO_PRODUCT_PRICE");
            for (Long detailId : detailIdList) {
                if (!detailId.equals(iProductUiContainer.getTransactionDetailId())) {
                    transactionDao.deleteTransactionSettlementByFieldAndId(
                            DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_settlement",
                            DaoControler.getInstance().getModuleById(moduleId).getCodeName().toUpperCase() + "S_DETAIL",
                            DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "_detail_id",
                            detailId + "");
                    transactionDao.delete(DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail", detailId);
                    transactionDao.deleteTmpSegmentationDetail(detailId);
                    transactionDao.deleteTrnSegmValue("transaction_detail_id", detailId + "");
                }
            }
            // For example, 4 units on the deleted details plus "3" typed saves 7 units on this
            // detail, unless the container marks the typed quantity as the total.
            addProduct(iProductUiContainer.isTotalQuantity() ? Double.parseDouble(iProductUiContainer.getQuant()) : (qtyPriceCanStepSegmentationDetail + Double.parseDouble(iProductUiContainer.getQuant())), disc, backorder_qty
                    , creditAuthorized, remark, factor, priceValue, costValue, clas);
        } else {
            addProduct(quant, disc, backorder_qty, creditAuthorized, remark, factor, priceValue, costValue, clas);
            insertTmpSegmentationDetailForDtoProductPrice(iProductUiContainer.getQuant());
        }
        error += evaluateAndInsertTmpSegmentationDetailForDtoProductPriceAndGifts(iProductUiContainer.getQuant(), ruleProbe, serialForGift);

        return error;
    }

    /**
     * Delegates gift segmentation to the probe for the current detail and warehouse, passing the
     * settlement and detail table names built from the module code name. It returns the probe's
     * error text.
     */
    private String executeDtoGiftSegmentation(Rules ruleProbe, List<ContentValues> listCvGiftSegmentation, String serialForGift) {
        String error;
        String moduleName = DaoControler.getInstance().getModuleById(moduleId).getCodeName();
        error = translationProbe.executeDtoGiftSegmentation(
                listCvGiftSegmentation,
                moduleName + "s_settlement",
                moduleName + "s_detail",
                moduleName,
                transactionId,
                iProductUiContainer.getTransactionDetailId(),
                ruleProbe,
                product, (int)moduleId, iProductUiContainer.getWarehouseId(), serialForGift);
        return error;
    }

    /**
     * Records the tmp segmentation row, then evaluates gift and gift-step segmentations. The
     * amount passed is the shown price times quantCanStep, so 2.5 and "4" give 10.0. The error
     * texts of both probes are concatenated.
     */
    private String evaluateAndInsertTmpSegmentationDetailForDtoProductPriceAndGifts(String quantCanStep, Rules ruleProbe,  String serialForGift) {
        String error = "";
        insertTmpSegmentationDetailForDtoProductPrice(quantCanStep);
        error += executeDtoGiftSegmentation(ruleProbe, translationProbe.getDtoGiftSegmentation(
                activity, iProductUiContainer.getTransactionDetailId(), transactionId,
                product, (int)moduleId, iProductUiContainer.getQuant(), iProductUiContainer.getProductPriceFromTextOrDefault(product) * Double.parseDouble(quantCanStep)), serialForGift);
        error += executeDtoGiftStepSegmentation(ruleProbe, translationProbe.getDtoGiftStepSegmentation(
                activity, iProductUiContainer.getTransactionDetailId(), transactionId, product, (int)moduleId
                , iProductUiContainer.getQuant(), iProductUiContainer.getProductPriceFromTextOrDefault(product) * Double.parseDouble(quantCanStep)));


        return error;
    }

    /**
     * Same as executeDtoGiftSegmentation but for step gifts. It passes the typed quantity instead
     * of the detail id.
     */
    private String executeDtoGiftStepSegmentation(Rules ruleProbe, List<ContentValues> listCvGiftStepSegmentation) {
        String error;
        String moduleName = DaoControler.getInstance().getModuleById(moduleId).getCodeName();
        error = translationProbe.executeDtoGiftStepSegmentation(
                listCvGiftStepSegmentation,
                moduleName + "s_settlement",
                moduleName + "s_detail",
                moduleName,
                transactionId,
                ruleProbe,
                product,
                (int)moduleId,
                iProductUiContainer.getQuant(),
                iProductUiContainer.getWarehouseId());
        return error;
    }

    /**
     * Writes the detail through ProductResolver and stores the returned id on the container. The
     * current id is passed in, so an existing line is updated rather than duplicated. Tax
     * segmentations and the rule and total calculation run only once a positive id exists.
     */
    private void addProduct(double quant, double disc, Double backorder_qty, boolean creditAuthorized
            , String remark, double factor, double priceValue, double costValue, ModelTransactionClass clas) {

        iProductUiContainer.setTransactionDetailId(ProductResolver.addProduct(
                activity, visitId,
                product, quant + "", disc + "",
                remark, priceValue, iProductUiContainer.getWarehouseId(), color, size, unit, optionalField,
                transactionId, priceListId, clas, isNew, moduleId,
                (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId),
                iProductUiContainer.getOriginalDepartment(), iProductUiContainer.getCurrentDepartment(), iProductUiContainer.getTransactionDetailId()
                , iProductUiContainer.getSerialNumber(), factor, backorder_qty, creditAuthorized, costValue, false, null, null));
        if(iProductUiContainer.getTransactionDetailId() > 0) {
            checkAndAddDtoTax();
            ProductResolver.calculateRulesAndTotals(activity, quant + "", iProductUiContainer.getTransactionDetailId(), transactionId, product
                    , moduleId, iProductUiContainer.getProductPriceFromTextOrDefault(product), visitId
                    , CoreDAO.getCoreDAO(activity), DaoControler.getInstance().getTransactionRepository().getLocalDataSource()
                    , translationProbe, isNew, iProductUiContainer.getCurrentDepartment());
        }
    }

    /**
     * Converts each tax segmentation into {dto_tax_value, category, dto_source_external_number,
     * opt1} and applies them to the current detail as "dtoTax". The raw rows stay in
     * listCvTaxSegmentation for calculeDto's tax breakdown.
     */
    private void checkAndAddDtoTax() {
        listCvTaxSegmentation = translationProbe.getDtoTaxSegmentation();
        List<Object[]> listObjTaxSegmentation = new ArrayList<>();
        for (ContentValues cv : listCvTaxSegmentation) {
            listObjTaxSegmentation.add(
                    new Object[]{cv.getAsDouble("dto_tax_value"), cv.getAsString("category"), cv.getAsString("dto_source_external_number"), cv.getAsString("opt1")});
        }
        translationProbe.appliedSegmentation(activity, listObjTaxSegmentation, "dtoTax", transactionId, iProductUiContainer.getTransactionDetailId());
    }

    /**
     * The probe creates or updates the detail for the step items. It returns {detail id, error
     * text}, and the id replaces the container's current detail id.
     */
    private String executeDtoPriceCantStepItemSegmentation(Rules ruleProbe, List<ContentValues> dtoPriceCanStepSegmentation, String serialForGift) {
        String error;
        Object[] result;
        SalesTransaction salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
        result = translationProbe.executeDtoPriceCantStepItemSegmentation(activity, dtoPriceCanStepSegmentation, DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_settlement"
                , DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail", DaoControler.getInstance().getModuleById(moduleId).getCodeName()
                , transactionId, iProductUiContainer.getTransactionDetailId(), ruleProbe, product, (int)moduleId, size, color
                , iProductUiContainer.getUnit(), priceListId, iProductUiContainer.getFactor(), iProductUiContainer.getWarehouseId(), iProductUiContainer.getTypedDiscount(), optionalField.getAllOptionalFieldValues()
                , isNew, visitId, salesTransaction, serialForGift);
        iProductUiContainer.setTransactionDetailId((long) result[0]);
        error = (String) result[1];
        return error;
    }


    /**
     * Links the current detail to the price segmentation with the given quantity, stored as text.
     * The detail's old row for that segmentation is deleted first, so saving the same detail again
     * leaves a single row.
     */
    private void insertTmpSegmentationDetailForDtoProductPrice(String qty) {
        TransactionLocalDataSource transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        if (segmentationPriceId > 0) {
            transactionDao.deleteTmpSegmentationDetailByCategory(iProductUiContainer.getTransactionDetailId(), segmentationPriceId, "DTO_PRODUCT_PRICE");
            int tmpSegmentationId = transactionDao.getOrCreateTmpSegmentation(segmentationPriceId, "DTO_PRODUCT_PRICE");
            ContentValues insertTmpSegmentation = new ContentValues();
            insertTmpSegmentation.put("tmp_segmentation_id", tmpSegmentationId);
            insertTmpSegmentation.put("transaction_id", transactionId);
            insertTmpSegmentation.put("detail_id", iProductUiContainer.getTransactionDetailId());
            insertTmpSegmentation.put("qty", qty);

            transactionDao.insert("tmp_segmentation_details", insertTmpSegmentation);
        }
    }


    /**
     * Deletes every detail linked to the current price segmentation except the container's current
     * one, together with its settlement, tmp segmentation and segmentation value rows.
     */
    private void deleteOldDetailsWithDtoProductPrice() {
        TransactionLocalDataSource transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        List<Long> detailIdList = transactionDao.getTmpSegmentationDetailListByTransactionAndSegmentationAndCategory(transactionId, segmentationPriceId, "DTO_PRODUCT_PRICE");
        if (detailIdList.size() > 0) {
            for (Long detailId : detailIdList) {
                if (!detailId.equals(iProductUiContainer.getTransactionDetailId())) {
                    transactionDao.deleteTransactionSettlementByFieldAndId(
                            DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_settlement",
                            DaoControler.getInstance().getModuleById(moduleId).getCodeName().toUpperCase() + "S_DETAIL",
                            DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "_detail_id",
                            detailId + "");
                    transactionDao.delete(DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail", detailId);
                    transactionDao.deleteTmpSegmentationDetail(detailId);
                    transactionDao.deleteTrnSegmValue("transaction_detail_id", detailId + "");
                }
            }
        }
    }


    /**
     * Turns the probe's DTO_COM results into rows with dto_com_number (the configured segment
     * remark), dto_com_value and category. Plain numbers or null entries are read but not added,
     * and only non-empty ContentValues produce rows. Errors are printed and end the loop with the
     * rows built so far.
     */
    private List<ContentValues> getDtoComSegmentation() {
        List<ContentValues> listCvCom = new ArrayList<>();
        Double value;
        try {
            List<Object> listSegmentationId = translationProbe.getDtoValue("DTO_COM", 0, null);
            for (Object objectCvSegmentation : listSegmentationId) {
                ContentValues cv = new ContentValues();
                if (objectCvSegmentation == null || !(objectCvSegmentation instanceof ContentValues)) {//is double, or a null response
                    value = (Double) objectCvSegmentation;
                } else if (objectCvSegmentation instanceof ContentValues) {
                    ContentValues cvTmp = (ContentValues) objectCvSegmentation;
                    if (cvTmp.size() > 0) {
                        value = cvTmp.getAsDouble("dto");
                        String remark = CoreDAO.getCoreDAO(activity).getCnfSegmentValues(cvTmp.getAsInteger("segId")).getAsString("remark");
                        cv.put("dto_com_number", remark);
                        cv.put("dto_com_value", value);
                        cv.put("category", cvTmp.getAsString("opt2"));
                        listCvCom.add(cv);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCvCom;
    }


    /**
     * Same conversion for DTO_COM_ADJUST results. It also keeps segId, so each row can be traced
     * back to its segmentation.
     */
    private List<ContentValues> getDtoComAdjustSegmentation() {
        List<ContentValues> listCvComAdjust = new ArrayList<>();
        Double value;
        try {
            List<Object> listSegmentationId = translationProbe.getDtoValue("DTO_COM_ADJUST", 6, null);
            for (Object objectCvSegmentation : listSegmentationId) {
                ContentValues cv = new ContentValues();
                if (objectCvSegmentation == null || !(objectCvSegmentation instanceof ContentValues)) {//is double, or a null response
                    value = (Double) objectCvSegmentation;
                } else if (objectCvSegmentation instanceof ContentValues) {
                    ContentValues cvTmp = (ContentValues) objectCvSegmentation;
                    if (cvTmp.size() > 0) {
                        value = cvTmp.getAsDouble("dto");
                        String remark = CoreDAO.getCoreDAO(activity).getCnfSegmentValues(cvTmp.getAsInteger("segId")).getAsString("remark");
                        cv.put("dto_com_number", remark);
                        cv.put("dto_com_value", value);
                        cv.put("category", cvTmp.getAsString("opt2"));
                        cv.put("segId", cvTmp.getAsString("segId"));

                        listCvComAdjust.add(cv);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listCvComAdjust;

    }

    /**
     * Collects every validation message into one string. An empty result means the line may be
     * saved. Segmentation checks run only when the probe has segmentation ids: minimum quantity,
     * user discount limits, quantity steps and product exceptions. Then come the price text, the
     * discount ceiling, the end-detail rules, zero and negative quantities, and serial numbers. An
     * exception in the first part adds the bad-discount message instead.
     */
    public String verifyQuantityAndDiscountAndStockAndPrice(Activity context, double quant, double disc, String quantOnTextView, double inventoryValueSuggestion, int moduleId, TranslationProbe2 translationProbe_product, Double backOrderValue) {
        String errors = "";
        try {
            TransactionLocalDataSource transactionLocalDataSource = DaoControler.getInstance().getTransactionRepository().localDataSource;
            if (translationProbe_product != null && translationProbe_product.segListId != null && translationProbe_product.segListId.size() > 0) {
                // Minimum quantity check. The units are quantity times the container factor plus
                // the units already on other orders_detail rows of this product. For example, a
                // minimum of 12 with 1 box of 6 and none booked fails, while 2 boxes pass.
                if (this.listObjCantMin != null) {
                    double cantWin = -1;
                    for (Object objectCantMin : this.listObjCantMin) {
                        if (objectCantMin != null && objectCantMin instanceof ContentValues) {
                            ContentValues tmp = (ContentValues) objectCantMin;
                            if (tmp.size() > 0) {
                                cantWin = tmp.getAsDouble("dto");
                            }
                        } else {
                            cantWin = (double) objectCantMin;
                        }

                        if (cantWin > 0) {
                            double saleDetailSum;
                            try {
                                long transactionId = this.transactionId;
                                saleDetailSum = transactionLocalDataSource.getSumDetailByTransactionIdAndProductId("orders_detail", "order_id", transactionId, iProductUiContainer.getTransactionDetailId(), Long.parseLong(product.getId()));
                            } catch (Exception e) {
                                // If the booked sum cannot be read, only the typed quantity counts
                                // toward the minimum.
                                saleDetailSum = 0;
                            }
                            if (cantWin > (quant * iProductUiContainer.getFactor() + saleDetailSum)) {
                                String message = context.getResources().getString(R.string.error_product_not_enough_quantity);
                                message = String.format(message, cantWin + "");
                                errors += message + "\n";
                            }
                        }
                    }
                }
                // The first group uses the typed discount and suffix "1". The second and third
                // groups pass empty discount text with suffixes "2" and "3". Each call returns the
                // errors so far with its own messages added.
                if (validateDtoCom) {
                    this.listDtoUser = new ArrayList<>();
                    long transactionId = this.transactionId;
                    long transactionDetailId = iProductUiContainer.getTransactionDetailId();
                    String disctTyped = iProductUiContainer.getTypedDiscount();
                    String disc_position = disc + "";
                    String quant_position = quant + "";
                    String[] categories = {"ZDP1", "ZDP2", "ZDP3"};
                    errors = validateDtoPreUser(context, transactionLocalDataSource, translationProbe_product, transactionId, transactionDetailId, "orders_detail",
                            errors, disctTyped, disc_position, quant_position, categories, isNew, iProductUiContainer.getUnit(), iProductUiContainer.getFactor(), "1");
                    errors = validateDtoPreUser(context, transactionLocalDataSource, translationProbe_product, this.transactionId, iProductUiContainer.getTransactionDetailId(), "orders_detail",
                            errors, "", "", quant + "", new String[]{"ZDP4", "ZDP5", "ZDP6"}, isNew, iProductUiContainer.getUnit(), iProductUiContainer.getFactor(), "2");
                    errors = validateDtoPreUser(context, transactionLocalDataSource, translationProbe_product, this.transactionId, iProductUiContainer.getTransactionDetailId(), "orders_detail",
                            errors, "", "", quant + "", new String[]{"ZDP7", "ZDP8", "ZDP9"}, isNew, iProductUiContainer.getUnit(), iProductUiContainer.getFactor(), "3");
                }

                // Step check on the raw quantity, without the factor. A step of 6 rejects 10
                // (remainder 4) and accepts 12.
                if (this.listObjStep != null) {
                    double cantWin = 0;
                    for (Object objectDtoStep : this.listObjStep) {
                        if (objectDtoStep != null && objectDtoStep instanceof ContentValues) {
                            ContentValues tmp = (ContentValues) objectDtoStep;
                            if (tmp.size() > 0) {
                                cantWin = tmp.getAsDouble("dto");
                            }
                        } else {
                            cantWin = (double) objectDtoStep;
                        }

                        if (cantWin > 0) {
                            if ((quant % cantWin) != 0) {
                                String message = context.getResources().getString(R.string.error_product_not_multiple);
                                message = String.format(message, cantWin + "");
                                errors += message + "\n";
                            }
                        }
                    }
                }
                // Each non-empty exception row adds the not-for-sale message. Note that these
                // messages carry no newline.
                if (this.listObjDtoProductException != null) {
                    if (this.listObjDtoProductException.size() > 0) {
                        for (Object objectDtoProductException : this.listObjDtoProductException) {
                            if (objectDtoProductException != null && objectDtoProductException instanceof ContentValues) {
                                ContentValues cvDtoObject = ((ContentValues) objectDtoProductException);

                                if (cvDtoObject.size() > 0) {
                                    errors += String.format(context.getString(R.string.product_is_no_to_sale));
                                }
                            }
                        }
                    }
                }

            } else {
                errors += "";
            }
            if (quantOnTextView.trim().length() == 0) {
                errors += context.getResources().getString(R.string.error_order_not_price) + "\n";
            }

            // A discount of exactly 100 passes, and anything above it is rejected.
            if (disc > 100) {
                errors += context.getResources().getString(R.string.error_bad_product_discount) + "\n";
            }

            try {
                // Only the literal suffix is upper-cased, so a module named "order" yields the
                // table name "orderS_DETAIL". A null result means the rule reported nothing.
                String rulaResult = validateEndRules(context, CoreDAO.getCoreDAO(context), transactionLocalDataSource, LogDAO.getLogDAO(context)
                        , iProductUiContainer.getTransactionDetailId(), "END_DETAIL_VALIDATE"
                        , moduleId, DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail".toUpperCase());

                if (rulaResult != null) {
                    errors += " - " + rulaResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When ORDER_QTY_ZERO is missing, "FALSE" or "0", a zero quantity is rejected unless a
            // return, an expired return or a non-zero back order was typed.
            String setting = CoreDAO.getCoreDAO(context).getSetting("ORDER_QTY_ZERO", moduleId);
            if (setting == null || setting.toUpperCase().equals("FALSE") || setting.toUpperCase().equals("0")) {
                if (iProductUiContainer.getTypedReturn().length() == 0 && iProductUiContainer.getTypedReturn().length() == 0 && (iProductUiContainer.getTypedexpReturn().length() == 0 && quant == 0 && (backOrderValue == null || backOrderValue == 0))) {
                    errors += " - " + context.getResources().getString(R.string.order_quantity_bad);
                }
            }
            // A negative quantity is accepted only together with a non-zero back order value.
            if (quant < 0 && (backOrderValue == null || backOrderValue == 0)) {
                errors += " - " + context.getResources().getString(R.string.order_quantity_bad);
            }
        } catch (Exception e) {
            errors += " - " + context.getResources().getString(R.string.error_bad_product_discount);
        }
        try {
            // A chosen serial must exist for the product in the warehouse. If it was changed, it
            // must not already sit on another detail of the module. The quantity must then be
            // exactly 1. The placeholder prompt text counts as no serial.
            if (iProductUiContainer.getSerialNumber().trim().length() > 0 && !iProductUiContainer.getSerialNumber().equals(context.getString(R.string.select_serial_number))) {
                TransactionDAO transactionDao = DaoControler.getInstance().getTransactionDAO(context).getLocalDataSource();

                if (iProductUiContainer.getSerialNumber().trim().length() > 0 && !CoreDAO.getCoreDAO(context).existSerialNumberForProduct(Long.parseLong(product.getId()), iProductUiContainer.getSerialNumber(), iProductUiContainer.getWarehouseId() + "")) {
                    errors += " - " + context.getResources().getString(R.string.error_bad_serial_for_product);
                } else if (!iProductUiContainer.getCurrentSerialNumber().equals(iProductUiContainer.getSerialNumber()) && transactionDao.existProductInDetail(moduleId, Long.parseLong(product.getId()), "product_serial_number", iProductUiContainer.getSerialNumber())) {
                    errors += " - " + context.getResources().getString(R.string.product_already_used, product.getName(), iProductUiContainer.getSerialNumber());
                } else if (new BigDecimal(quant).doubleValue() != 1.0) {
                    errors += " - " + context.getResources().getString(R.string.error_bad_serial_quantity);
                }

            } else {
                // With no serial chosen, the invoice module still rejects the line when serials
                // are available for the product in the warehouse.
                ArrayList<String> serialNumbes = (ArrayList<String>) CoreDAO.getCoreDAO(context).getSerialNumberListNameByProduct(context, product.getId() + "", moduleId, null, iProductUiContainer.getWarehouseId() + "", false);
                if (serialNumbes != null && serialNumbes.size() > 0 && moduleId == ModuleCodes.INVOICE_MODULE_CODE) {
                    errors += " - " + context.getResources().getString(R.string.error_no_serial);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_adding_item), Toast.LENGTH_LONG).show();
        }
        return errors;
    }

    /**
     * Runs the rule validation and returns the first row's msg when it is neither "-1" nor empty.
     * Null means no objection, and it is also returned when the rules fail or return nothing.
     */
    protected String validateEndRules(Context context, CoreDAO coreDao, TransactionDAO transactionDao
            , LogDAO logDao, long transactionDetailId, String action, int moduleId, String tableName) {
        try {
            ArrayList<ContentValues> list = getRulesValidation(context, coreDao, transactionDao, logDao,
                    transactionDetailId, action, moduleId, tableName);
            if (list != null && list.size() > 0) {
                ContentValues rulesValidationResult = list.get(0);
                if (!rulesValidationResult.getAsString("msg").equals("-1")) {
                    if (!rulesValidationResult.getAsString("msg").equals("")) {
                        return rulesValidationResult.getAsString("msg");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the highest user discount allowed for one category group and compares it with the
     * typed discount. Within the limit, the best segmentation is applied and the line is linked to
     * it in tmp_segmentation_details. Over the limit, or with a discount but no limit under
     * VALIDATION_DTO_PRE_USER "1", an error is appended.
     */
    protected String validateDtoPreUser(Context context, TransactionDAO transactionDao
            , TranslationProbe2 translationProbe_product, long transactionId, long transactionDetailId
            , String tableName, String errors, String disctTyped, String disc_position, String quant_position
            , String[] categories, boolean isNew, String unit, double factor, String suffix) {
        // Works on a copy, so the DTO_USER list loaded by calculeDto is not altered by the scale
        // additions.
        List<Object> listDtoUser = new ArrayList<>();
        listDtoUser.addAll(listObjDtoUser);
        try {
            Bundle bundle = new Bundle();
            bundle.putStringArray("categories", categories);
            List<Object> listSegmentationId = translationProbe_product.getDtoValue("DTO_PRE_USER_SCALE_SEGMENTATION", 26, bundle);
            if (listSegmentationId != null && listSegmentationId.size() > 0) {
                // When a scale segmentation exists for the group, the quantity is first converted
                // through Utils.getSegmentationQuantity for that segmentation, unit and factor.
                ContentValues cvSeg = (ContentValues) listSegmentationId.get(0);
                listDtoUser.addAll(translationProbe_product.getListObjUserScale(
                        Utils.getSegmentationQuantity(
                                CoreDAO.getCoreDAO(activity), cvSeg.getAsLong("segId"), quant_position, unit, factor,product.getId() + "") + "",
                        unit, factor + "", categories,
                        transactionId, transactionDetailId, suffix, product.getId())
                );
            } else {
                listDtoUser.addAll(translationProbe_product.getListObjUserScale(quant_position,
                        unit, factor + "", categories,
                        transactionId, transactionDetailId, suffix, product.getId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listDtoUser.size() > 0) {
            this.listDtoUser = new ArrayList<>();
            // With several candidates, the ones in the group are written to temp_dto under the
            // first category, with their segId moved to opt1. The probe then recalculates DTO_USER
            // over that table, and a non-empty result replaces the candidates.
            if (listDtoUser.size() > 1) {
                // temp_dto is shared scratch space, so it is emptied before this group's
                // candidates are written.
                transactionDao.deleteAll("temp_dto");
                for (Object objectCvSegmentation : listDtoUser) {
                    if (objectCvSegmentation != null && objectCvSegmentation instanceof ContentValues) {
                        ContentValues tmp = (ContentValues) objectCvSegmentation;
                        if (tmp.size() > 0 && com.lanvavel.app.core.utils.Utils.existValueInArray(categories, tmp.getAsString("opt2"))) {
                            ContentValues cvtmp = new ContentValues();
                            cvtmp.putAll(tmp);
                            cvtmp.put("opt1", tmp.getAsString("segId"));
                            cvtmp.put("opt2", categories[0]);
                            cvtmp.remove("segId");
                            transactionDao.insert("temp_dto", cvtmp);
                        }
                    }
                }
                List<Object> listSegmentationIdTemp = new ArrayList<>();
                translationProbe_product.calculteDtoValue("DTO_USER", "", null, listSegmentationIdTemp);

                if (listSegmentationIdTemp.size() > 0) {
                    listDtoUser.clear();
                    listDtoUser.addAll(listSegmentationIdTemp);
                }
            }

            double cantWin = -1;
            // keep the highest allowed discount
            for (Object objectCvSegmentation : listDtoUser) {
                if (objectCvSegmentation != null && objectCvSegmentation instanceof ContentValues) {
                    ContentValues tmp = (ContentValues) objectCvSegmentation;
                    if (tmp.size() > 0 && com.lanvavel.app.core.utils.Utils.existValueInArray(categories, tmp.getAsString("opt2"))) {
                        double tmpCant = tmp.getAsDouble("dto");

                        // Only rows that carry segId can become the segmentation to apply. Plain
                        // numbers below raise the limit without choosing one. For example, rows of
                        // 5 (segId 7) and 8 (segId 9) keep {8.0, "DTO_USER_1", ext, "9"}.
                        if (tmpCant > cantWin) {
                            if (tmp.containsKey("segId")){
                                cantWin = tmpCant;
                                this.listDtoUser.clear();
                                this.listDtoUser.add(new Object[]{tmp.getAsDouble("dto"),
                                        "DTO_USER_" + suffix, tmp.getAsString("dto_source_external_number"),
                                        tmp.getAsString("segId")});
                            }
                        }
                    }
                } else {
                    try {
                        double tmpCant = (double) objectCvSegmentation;

                        if (tmpCant > cantWin) {
                            cantWin = tmpCant;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // -1 means no limit was found, so the typed discount is not compared. With a limit of
            // 8, a typed 10 is rejected and a typed 6 applies the chosen segmentation.
            if ((Double.valueOf(disc_position) > cantWin) && (cantWin != -1)) {
                String message = context.getResources().getString(R.string.error_bad_discount);
                message = String.format(message, disctTyped);
                errors += message + "\n";
            } else {
                if (this.listDtoUser != null && this.listDtoUser.size() > 0) {
                    translationProbe_product.appliedSegmentation(context, this.listDtoUser, "dtoUser", transactionId, transactionDetailId);
                    for (Object[] obj : this.listDtoUser) {
                        long segmentationId = Long.parseLong(obj[3].toString());
                        long tmpSegId = transactionDao.getOrCreateTmpSegmentation(segmentationId, "DTO_USER_" + suffix);//get tmp_segmentation id
                        ContentValues insertTmpSegmentation = new ContentValues();
                        insertTmpSegmentation.put("tmp_segmentation_id", tmpSegId);
                        insertTmpSegmentation.put("transaction_id", transactionId);
                        insertTmpSegmentation.put("detail_id", transactionDetailId);
                        insertTmpSegmentation.put("qty",  Utils.getSegmentationQuantity(CoreDAO.getCoreDAO(activity), segmentationId, quant_position, unit, factor, product.getId() + ""));

                        List<Integer> listSegmentationIds = transactionDao.getTmpSegmentationDetailListBySegmentationId(segmentationId, transactionId, "DTO_USER_" + suffix);

                        // When editing, other details under the same segmentation whose discount
                        // exceeds the limit block the change. The message returned then replaces
                        // the errors gathered so far. Otherwise the existing tmp row is updated
                        // rather than inserted.
                        if (!isNew) {//edit transaction
                            List<String> dtoDetailIds = new ArrayList();
                            dtoDetailIds.add(transactionDetailId + "");
                            String cantior = transactionDao.existDetailWithDiscountGreaterThanAllowed(tableName , com.lanvavel.app.core.utils.Utils.listIntegerToString(listSegmentationIds, dtoDetailIds), cantWin, suffix);
                            if (cantior != null) {
                                return activity.getString(R.string.error_transaction_with_discount_not_allowed_edit, cantior);
                            }
                            transactionDao.update("tmp_segmentation_details", insertTmpSegmentation, "tmp_segmentation_id = ? and transaction_id = ? and detail_id = ?", new String[]{tmpSegId + "", transactionId + "", transactionDetailId + ""});
                        }

                        else if (!listSegmentationIds.contains((int) transactionDetailId)) {
                            transactionDao.insert("tmp_segmentation_details", insertTmpSegmentation);
                        }
                    }

                } else if (Double.valueOf(disc_position) > 0) {
                    if (valueSettingValidationDtoPreUser != null && valueSettingValidationDtoPreUser.equals("1")) {
                        String message = context.getResources().getString(R.string.error_bad_discount);
                        message = String.format(message, disctTyped);
                        errors += message + "\n";
                    }
                }
            }

        } else if (Double.valueOf(disc_position) > 0) {
            if (valueSettingValidationDtoPreUser != null && valueSettingValidationDtoPreUser.equals("1")) {
                String message = context.getResources().getString(R.string.error_bad_discount);
                message = String.format(message, disctTyped);
                errors += message + "\n";
            }
        }
        return errors;
    }

    /**
     * Builds the context ContentValues for the probe: product, price list, the client's
     * segmentation values, mobile user, warehouse and client price list. It then runs the probe on
     * them. This only happens under the SEGMENTATION rule model, and a missing user id is only
     * printed.
     */
    public void executeSegmentation(String productId, String clientId, Long priceListId, long clientsPriceListId, long warehouseId) {
        TransactionLocalDataSource dao = DaoControler.getInstance().getTransactionRepository().localDataSource;
        CoreDAO coreDao = CoreDAO.getCoreDAO(activity);
        if (settingValueRule != null && settingValueRule.toUpperCase().equals("SEGMENTATION")) {

            ContentValues cv = new ContentValues();
            cv.put("products", Integer.parseInt(productId));
            cv.put("prices_list", priceListId);

            cv = Utils.setSegmentationClientValue(coreDao, dao, cv, clientId);
            try {
                cv.put("cnf_mobile_users", UserManager.getUserManager().getUser().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cv.put("warehouse", warehouseId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cv.put("clients_prices_list", clientsPriceListId);
            translationProbe.execute(cv);

        }
    }


    /**
     * Recomputes the commercial segmentations of a detail. Adjustments are collected with their
     * sign flipped, commercial discounts as joined text plus objects, and the joined text is
     * written onto the detail row. Both are then applied through the probe and the segmentation
     * ids are saved. Without the SEGMENTATION model the container's segmentation layout is hidden.
     * All exceptions are ignored.
     */
    private void executeSegmentation(final long transactionDetailId) {
        try {
            TransactionLocalDataSource dao = DaoControler.getInstance().getTransactionRepository().localDataSource;
            // Temporary global discounts are cleared for the container's detail before the model
            // check, and again for the given id inside it.
            dao.deleteTempGlobalDto(iProductUiContainer.getTransactionDetailId());
            if (settingValueRule != null && settingValueRule.toUpperCase().equals("SEGMENTATION")) {
                if (translationProbe.segListId != null && translationProbe.segListId.size() > 0) {
                    dao.deleteTempGlobalDto(transactionDetailId);
                    listCvAdjustSegmentation = translationProbe.getDtoComAdjustSegmentation();
                    List<Object[]> listObjComAdjust = new ArrayList<>();
                    if (listCvAdjustSegmentation.size() > 0) {
                        for (ContentValues cv : listCvAdjustSegmentation) {
                            if (cv != null && cv.size() > 0) {
                                if (cv.containsKey("dto_com_value")) {
                                    // Applied as "dtoAdjust" with the sign flipped, so a stored 3
                                    // is applied as -3.0. calculeDto adds the same rows to the
                                    // price as a surcharge.
                                    listObjComAdjust.add(new Object[]{
                                            -1 * cv.getAsDouble("dto_com_value"),
                                            cv.getAsString("category"),
                                            cv.getAsString("dto_source_external_number")});
                                }
                            }
                        }
                    }
                    listCvSegmentation = translationProbe.getDtoComSegmentation();
                    List<Object[]> listObjCom = new ArrayList<>();
                    String objComValues = "",objComSegId="";
                    for (ContentValues cv : listCvSegmentation)  {
                        // The values are stored as one comma-separated text with a trailing comma,
                        // for example "10.0,5.0,", and their numbers without one, "N1,N2".
                        objComValues += cv.getAsDouble("dto_com_value") + ",";
                        if(objComSegId.length() > 0){
                           objComSegId +=  ",";
                        }
                        objComSegId = objComSegId + cv.getAsString("dto_source_external_number");
                        listObjCom.add(new Object[]{cv.getAsDouble("dto_com_value"), cv.getAsString("category"),cv.getAsString("dto_source_external_number")});
                    }
                    if(listCvSegmentation.size() > 0) {
                        // A priority category that is set and matches the first commercial row's
                        // category turns off the user-discount validation for later saves.
                        if (valueSettingDtoComCategoryPriority != null && (!valueSettingDtoComCategoryPriority.equals("null") && !valueSettingDtoComCategoryPriority.equals(""))) {
                            if (valueSettingDtoComCategoryPriority.equals(listCvSegmentation.get(0).getAsString("category"))) {
                                validateDtoCom = false;
                            }
                        }
                    }

                    ContentValues cvToUpdate = new ContentValues();
                    cvToUpdate.put("dto_com_value", objComValues);
                    cvToUpdate.put("dto_com_number", objComSegId);

                    dao.update(DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail", transactionDetailId, cvToUpdate);

                    // temp_dto is cleared before the probe applies the new segmentations, so rows
                    // left over from validateDtoPreUser do not take part.
                    dao.deleteAll("temp_dto");
                    translationProbe.appliedSegmentation(activity, listObjComAdjust, "dtoAdjust", transactionId, transactionDetailId);
                    translationProbe.appliedSegmentation(activity,listObjCom, "dtoCom", transactionId, transactionDetailId);
                    translationProbe.saveSegmIdValues((int)moduleId, transactionId, transactionDetailId);
                }
            } else {
                iProductUiContainer.getSegmentationLayout().setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Passes the on-screen field values to the rule engine, keyed by each view's tag: the quantity
     * from the container and the price from edPrice. Any failure returns null.
     */
    private ArrayList<ContentValues> getRulesValidation(Context context, CoreDAO coreDao, TransactionDAO transactionDao, LogDAO logDao
            , long detailId, String triggerName, int moduleId, String tableName) {
        try {
            HashMap<String, String> valuesField = new HashMap<>();
            if (etQuant != null) {
                valuesField.put(etQuant.getTag().toString(), iProductUiContainer.getQuant());
            }
            if (edPrice != null) {
                valuesField.put(edPrice.getTag().toString(), edPrice.getText().toString());
            }

            RulesValidation rulesValidation = new RulesValidation(context, coreDao, transactionDao, logDao);
            return rulesValidation.startRuleProcedure(moduleId, detailId + "", tableName, triggerName, valuesField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks a proposed price against two floors. The margin floor is cost plus dto percent of
     * cost, so a cost of 80 with dto 25 makes 100 the minimum and 95 fails. With ALLOW_LOWER_PRICE
     * "0", the price-list price is also a floor. Failures in the second check are reported to
     * Crashlytics and add a generic error.
     */
    public String validateMinPrice(double newPrice) {
        String errors = "";
        try {
            if (listObjDtoMarginCost != null) {
                if (listObjDtoMarginCost.size() > 0) {
                    double tempPrice;
                    double cantWin;
                    for (Object objectMarginCost : this.listObjDtoMarginCost) {
                        if (objectMarginCost != null && objectMarginCost instanceof ContentValues) {
                            ContentValues tmp = (ContentValues) objectMarginCost;
                            if (tmp.size() > 0) {
                                cantWin = product.getDefault_cost() + ((product.getDefault_cost() * tmp.getAsDouble("dto")) / 100);
                                if (newPrice < cantWin) {
                                    tempPrice = cantWin;
                                    errors += activity.getString(R.string.price_below_limit) + " " + UtilsLE.formatCurrency_hide(activity, tempPrice, true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String value = CoreDAO.getCoreDAO(activity).getSetting("ALLOW_LOWER_PRICE", (int)moduleId);
            if (value != null && value.equals("0")) {
                double productPriceFromPriceList = iProductUiContainer.getProductPriceFromPriceList();
                if (newPrice < productPriceFromPriceList) {
                    errors += activity.getString(R.string.price_below_limit) + " " + UtilsLE.formatCurrency_hide(activity, productPriceFromPriceList, true);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            errors += activity.getString(R.string.error);
        }
        return errors;
    }


    /**
     * Reloads the markup list, then prices the product without step or scale segmentations. It
     * returns the raw Utils.getProductPrice result.
     */
    public Object[] calcDtoProductPriceMarkup(double quant){
        listObjDtoProductPriceMarckup = translationProbe.getDtoValue("DTO_PRODUCT_PRICE_MARCKUP", 36, null);
        return Utils.getProductPrice(CoreDAO.getCoreDAO(activity), DaoControler.getInstance().getTransactionRepository().getLocalDataSource()
                , valueSettingKeepLastPrice, DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s", DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail"
                , DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "_id", transactionId, clientId + ""
                , priceListId, currency, size, color
                , unit, product, listObjDtoProductPrice
                , listObjDtoProductPriceMarckup, null,
                null
                , valueSettingPricePriority, valueSettingFieldPriceList);
    }


    /**
     * Background part: loads the discount lists, applies the detail's commercial segmentations and
     * publishes promotion texts. UI part: resolves the price, then computes the breakdown of
     * adjustment, commercial discount, tax, secondary taxes and total for the container. Finally
     * it starts showDtoScale.
     */
    public void calculeDto() {
        final AsyncTask<Void, List<String>, Void> task = new AsyncTask<Void, List<String>, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                listObjCantMin = translationProbe.getDtoValue("DTO_CANT_MIN", 1, null);
                listObjDtoUser = translationProbe.getDtoValue("DTO_USER", 2, null);
                listObjStep = translationProbe.getDtoValue("DTO_STEP", 3, null);
                listObjDtoProductException = translationProbe.getDtoValue("DTO_PRODUCT_EXCEPTION", 13, null);
                listObjDtoProductPrice = translationProbe.getDtoValue("DTO_PRODUCT_PRICE", 14, null);
                listObjDtoMarginCost = translationProbe.getDtoValue("DTO_MARGIN_COST", 30, null);
                listObjDtoProductPriceMarckup = translationProbe.getDtoValue("DTO_PRODUCT_PRICE_MARCKUP", 36, null);
                if (iProductUiContainer != null) {
                    executeSegmentation(iProductUiContainer.getTransactionDetailId());
                }

                try {
                    CoreDAO coreDao = CoreDAO.getCoreDAO(activity);
                    // Remark promotions are published only when SHOW_PRODUCT_PROMO is "1",
                    // segmentations exist and remarks are configured. Each call publishes one
                    // list.
                    if (valueSettingShowProductPromotion != null) {
                        if (valueSettingShowProductPromotion.equals("1")) {
                            if (translationProbe.segListId != null && translationProbe.segListId.size() > 0) {
                                if (coreDao.existDtoRemark()) {
                                    publishProgress(coreDao.getDtoRemarkByDto(translationProbe.segListId, "dto_com"));
                                    publishProgress(coreDao.getDtoRemarkByDto(translationProbe.segListId, "dto_gift"));
                                    publishProgress(coreDao.getDtoRemarkByDto(translationProbe.segListId, "dto_gift_step"));
                                    publishProgress(coreDao.getDtoRemarkByDto(translationProbe.segListId, "dto_price_cant_step"));
                                    publishProgress(coreDao.getDtoRemarkByDto(translationProbe.segListId, "dto_product_price"));
                                    publishProgress(coreDao.getDtoRemarkByDto(translationProbe.segListId, "dto_scale"));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Builds readable descriptions for each segmentation's gifts, step prices, step
                // gifts, scale discounts and price scales, and publishes them together once.
                if (translationProbe != null) {
                    if (translationProbe.segListId != null && translationProbe.segListId.size() > 0) {
                        List<String> lstGenericDto = new ArrayList<>();
                        for (int i = 0; i < translationProbe.segListId.size(); i++) {
                            for (ContentValues cvSegmentation : coreDao.getSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_gift")) {
                                for (ContentValues cvDetail : coreDao.getDtoScaleDetail(cvSegmentation.getAsLong("_id"), "dto_gift_detail", "dto_gift_id")) {
                                    Product gift = coreDao.getProduct(cvDetail.getAsString("product_id"));
                                    // Gift lines whose product cannot be loaded are skipped.
                                    if (gift != null) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(activity.getString(R.string.for_more_than)).append(" ").append(cvDetail.getAsString("min")).append(" ").append(activity.getString(R.string.and_less_than)).append(" ").append(cvDetail.getAsString("max")).append(" ").append(activity.getString(R.string.units_give)).append(" ").append(gift.getName()).append(" ").append(gift.getRemark()).append(" ").append(activity.getString(R.string.at_price)).append(" ").append(UtilsLE.formatCurrency(activity, cvDetail.getAsString("price"), true));
                                        lstGenericDto.add(sb.toString());
                                    }
                                }
                            }
                            for (ContentValues cvDetail : coreDao.getSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_price_cant_step")) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(activity.getString(R.string.for_every)).append(" ").append(cvDetail.getAsString("cant_step")).append(" ").append(activity.getString(R.string.the_price_will_be)).append(" ").append(UtilsLE.formatCurrency(activity, cvDetail.getAsString("price"), true));
                                lstGenericDto.add(sb.toString());
                            }

                            for (ContentValues cvSegmentation : coreDao.getSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_gift_step")) {
                                Product gift = coreDao.getProduct(cvSegmentation.getAsString("product_id"));
                                if (gift != null) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(activity.getString(R.string.for_every)).append(" ").append(cvSegmentation.getAsString("dto_por")).append(" ").append(activity.getString(R.string.units_give)).append(" ").append(cvSegmentation.getAsString("quantity")).append(" ").append(activity.getString(R.string.of_product)).append(" ").append(gift.getName()).append(" ").append(gift.getRemark()).append(" ").append(activity.getString(R.string.at_price)).append(" ").append(UtilsLE.formatCurrency(activity, cvSegmentation.getAsString("price"), true));
                                    lstGenericDto.add(sb.toString());
                                }
                            }

                            for (ContentValues cvSegmentation : coreDao.getSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_scale")) {
                                ArrayList<ContentValues> dtoDetail = coreDao.getDtoScaleDetail(cvSegmentation.getAsLong("_id"), "dto_scale_detail", "dto_scale_id");
                                Double productPrice = coreDao.getProductPrice(product.getId(), priceListId.toString(), currency, size, color, unit);
                                // Scale texts show the discounted price. The list price falls back
                                // to the product default, so a price of 50 with dto_por 10 shows
                                // 45.
                                if (productPrice == null) productPrice = product.getDefault_price();
                                for (ContentValues dto : dtoDetail) {
                                    double porDto = (dto.getAsDouble("dto_por"));
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(activity.getString(R.string.for_more_than)).append(" ").append(dto.getAsString("min")).append(" ").append(activity.getString(R.string.and_less_than)).append(" ").append(dto.getAsString("max")).append(" ").append(activity.getString(R.string.units_give)).append(" ").append(porDto).append(activity.getString(R.string.perc_discount)).append(" (").append(UtilsLE.formatCurrency(activity, productPrice - ((porDto / 100) * productPrice), true)).append(") ");
                                    lstGenericDto.add(sb.toString());
                                }
                            }

                            for (ContentValues cvSegmentation : coreDao.getSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_product_price_scale")) {
                                for (ContentValues cvDetail : coreDao.getDtoScaleDetail(cvSegmentation.getAsLong("_id"), "dto_product_price_scale_detail", "dto_product_price_scale_id")) {
                                    StringBuilder sb = new StringBuilder();
                                    // For price scales, dto_por holds the price itself, so it is
                                    // formatted as currency.
                                    sb.append(activity.getString(R.string.for_more_than)).append(" ").append(cvDetail.getAsString("min")).append(" ").append(activity.getString(R.string.and_less_than)).append(" ").append(cvDetail.getAsString("max")).append(" ").append(activity.getString(R.string.units_price_will_be)).append(" ").append(UtilsLE.formatCurrency(activity, cvDetail.getAsString("dto_por"), true));
                                    lstGenericDto.add(sb.toString());
                                }
                            }
                        }
                        publishProgress(lstGenericDto);
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(List<String>... values) {
                if (values != null) {
                    try {
                        // Each publishProgress call passes one list, so only values[0] is read.
                        // Blank texts are skipped, and the container is made visible before the
                        // views are added.
                        List<String> lstString = values[0];
                        if (lstString.size() > 0) {
                            if (promotionContainer != null) {
                                if (promotionContainer.getVisibility() == View.GONE) {
                                    promotionContainer.setVisibility(View.VISIBLE);
                                }

                                for (String tmpString : lstString) {
                                    if (!tmpString.trim().equals("")) {
                                        TextView tvPromotion = new TextView(activity);
                                        tvPromotion.setMaxLines(2);
                                        tvPromotion.setText("- " + tmpString);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            tvPromotion.setTextAppearance(R.style.textCustomAppearanceSmall);
                                        } else {
                                            tvPromotion.setTextSize(14.0f);
                                        }
                                        promotionContainer.addView(tvPromotion);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                String value = "";
                try {
                    String moduleName = DaoControler.getInstance().getModuleById(moduleId).getCodeName();
                    TransactionLocalDataSource transactionLocalDataSource = DaoControler.getInstance().getTransactionRepository().localDataSource;
                    // With no preset price, the client's last price is used when
                    // KEEP_LAST_PRICE_BY_CLIENT is "1" and the last price is above -1. The
                    // segmentation id is then set to -1. Otherwise the full calculation runs.
                    if (productPrice == null) { //get product price and calcule dto
                        if (valueSettingKeepLastPrice != null && valueSettingKeepLastPrice
                                .equals("1")) {
                            value = transactionLocalDataSource.getLastProductPriceByTransactionAndClient(
                                    transactionId, clientId, Long.parseLong(product.getId()),
                                    moduleName + "s",
                                    moduleName  + "s_detail",
                                    moduleName + "_id") + "";
                            if (value != null && Double.parseDouble(value) > -1) {
                                price = Double.parseDouble(value);
                                segmentationPriceId = -1;
                                setPriceWithoutTextWatcher();
                            } else {
                                calculeDiscountAndSetPrice(activity, CoreDAO.getCoreDAO(activity), transactionLocalDataSource, null, translationProbe
                                        , valueSettingKeepLastPrice, moduleName + "s", moduleName + "s_detail", moduleName + "_id"
                                        , transactionId, iProductUiContainer.getTransactionDetailId()
                                        , clientId + "", priceListId, currency
                                        , (int)moduleId, iProductUiContainer.getQuant(), iProductUiContainer.getUnit(), size, color
                                        , iProductUiContainer.getFactor() + "");
                            }
                        } else {
                            calculeDiscountAndSetPrice(activity, CoreDAO.getCoreDAO(activity), transactionLocalDataSource, null, translationProbe
                                    , valueSettingKeepLastPrice, moduleName + "s", moduleName + "s_detail", moduleName + "_id"
                                    , transactionId, iProductUiContainer.getTransactionDetailId()
                                    , clientId + "", priceListId, currency
                                    , (int)moduleId, iProductUiContainer.getQuant(), iProductUiContainer.getUnit(), size, color
                                    , iProductUiContainer.getFactor() + "");
                        }
                    } else {
                        // For an existing line, a preset price that differs from the rule price is
                        // treated as manual, so later recalculations leave it in place. New lines
                        // simply take the preset price.
                        if (!isNew) {
                            price = (double) getProductPrice(translationProbe, CoreDAO.getCoreDAO(activity), transactionLocalDataSource, valueSettingKeepLastPrice
                                    , moduleName + "s", moduleName + "s_detail", moduleName + "_id"
                                    , transactionId, iProductUiContainer.getTransactionDetailId(), clientId + "", priceListId, currency
                                    , size, color, iProductUiContainer.getUnit(), (int) moduleId, iProductUiContainer.getQuant(), iProductUiContainer.getFactor() + "")[PRICE_POSITION];
                            if (price != productPrice) {
                                isPriceManuallyMofied = true;
                            }
                        }
                        price = productPrice;
                        setPriceWithoutTextWatcher();

                    }
                    // Adjustments raise the price and commercial discounts lower it, each step
                    // applying to the running value. For example, 100 with a 10 adjustment becomes
                    // 110, and a 5 discount then gives 104.5.
                    double newProductPrice = price;
                    if (listCvAdjustSegmentation != null) {
                        if (listCvAdjustSegmentation.size() > 0) {
                            for (ContentValues cv : listCvAdjustSegmentation) {
                                if (cv != null && cv.size() > 0 && cv.containsKey("dto_com_value")) {
                                    newProductPrice += (newProductPrice * (cv.getAsDouble("dto_com_value") / 100));
                                }
                            }
                        }
                    }
                    iProductUiContainer.setPriceDtoAdjust(newProductPrice);

                    if (listCvSegmentation != null) {
                        if (listCvSegmentation.size() > 0) {
                            for (ContentValues cv : listCvSegmentation) {
                                if (cv != null && cv.size() > 0 && cv.containsKey("dto_com_value")) {
                                    newProductPrice -= (newProductPrice * (cv.getAsDouble("dto_com_value") / 100));
                                }
                            }
                        }
                    }

                    iProductUiContainer.setPriceDtoCom(newProductPrice);
                    // The product tax value is multiplied directly, without dividing by 100,
                    // unlike the tax2 and tax4 terms below.
                    double tax = newProductPrice * getProductTax("tax");
                    newProductPrice += tax;
                    double ivatax2 = 0;

                    if (listCvTaxSegmentation != null) {
                        if (listCvTaxSegmentation.size() > 0) {
                            for (ContentValues cv : listCvTaxSegmentation) {
                                if (cv != null && cv.size() > 0 && cv.containsKey("dto_tax_value")) {
                                    double auxcurrentTaxValue = cv.getAsDouble("dto_tax_value");
                                    // For this category, products in the listed group codes add
                                    // their tax2 only when the code does not start with "6" and F5
                                    // parses to 0. Other products add value times F4 divided by
                                    // opt1, so a value of 2, F4 "3" and opt1 6 add 1.0.
                                    if (cv.getAsString("category").equalsIgnoreCase("ZICO")) {
                                        try {
                                            String groupCode = product.getGroup_code();
                                            if (groupCode != null) {
                                                if (groupCode.equals("00040") || groupCode.equals("00041") ||
                                                    groupCode.equals("00042") || groupCode.equals("00045") || groupCode.equals("00046") || groupCode.equals("00064") ){
                                                    if (!product.getCode().startsWith("6") && (Double.parseDouble(product.getF5()) == 0)) {
                                                        ivatax2 += product.getTax2();
                                                    }
                                                } else {
                                                    ivatax2 += (auxcurrentTaxValue * Double.parseDouble(product.getF4()) / cv.getAsDouble("opt1"));
                                                }
                                            } else {
                                                ivatax2 += (auxcurrentTaxValue * Double.parseDouble(product.getF4()) / cv.getAsDouble("opt1"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Other tax segmentations add the absolute value of tax2
                                        // times the segmentation value divided by 100, so 8 and 50
                                        // add 4.
                                        ivatax2 += Math.abs(getProductTax("tax2") * auxcurrentTaxValue / 100);
                                    }
                                }
                            }
                        }
                    }
                    try {
                        // A numeric F5 is added as a flat amount. Failures in this step and the
                        // next are ignored, so that one bad field does not stop the total.
                        if (product.getF5()!=null && com.lanvavel.app.core.utils.Utils.isNumeric(product.getF5())) {
                            ivatax2 += Double.parseDouble(product.getF5());
                        }
                    } catch (Exception e) {
                    }
                    try {
                        ivatax2 += Math.abs(product.getTax3() * product.getTax4() / 100);
                    } catch (Exception e) {
                    }

                    // The total is the taxed price plus all secondary taxes. The container
                    // receives the main tax, the secondary tax sum and this total.
                    double total = newProductPrice + ivatax2;
                    iProductUiContainer.setPriceDtoIvaTaxFinalPrice(tax, ivatax2, total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the breakdown failed, since any exception there is caught above.
                showDtoScale();
                super.onPostExecute(aVoid);
            }

            // Writes the resolved price into edPrice, formatted, when that view exists.
            private void setPriceWithoutTextWatcher() {
                if (edPrice != null) {
                    edPrice.setText(UtilsLE.formatCurrency(activity, price, false));
                }
            }
        }.execute();
    }

    /**
     * Returns the tax value for a category. When TAX_SOURCE is missing or "PRODUCT", the first
     * value of the price list property is used, falling back to the product's own tax. Any other
     * source uses the rate of the client's tax id, whatever the category. The client is looked up
     * first in the core store, then in the transaction store. The result is 0 on failure or when
     * no client is found.
     */
    protected double getProductTax(String category) {
        double tax_value = 0;
        try {
            String tax_source = CoreDAO.getCoreDAO(activity).getSetting("TAX_SOURCE", 150);
            if (tax_source == null || tax_source.equals("PRODUCT")) {
                if (priceListId != null) {
                    ArrayList<String> lstTax = CoreDAO.getCoreDAO(activity).getProductPropertyList(category, product.getId().toString(), priceListId.toString());
                    if(lstTax != null && lstTax.size() > 0){
                        tax_value = Double.valueOf(lstTax.get(0));
                    } else {
                        tax_value = product.getTax(category);
                    }
                } else {
                    tax_value = product.getTax(category);
                }
            } else {
                Client client = CoreDAO.getCoreDAO(activity).loadClient(clientId + "", null);
                if (client == null) {
                    client = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().loadClient(clientId + "");
                }
                if (client != null) {
                    tax_value = CoreDAO.getCoreDAO(activity).getTax(client.getTaxId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tax_value;
    }

    /**
     * Uses a fresh probe with the product and client context to find product ids with scale
     * discounts. A non-empty list is passed to the container.
     */
    protected void showDtoScale() {
        final AsyncTask<Void, Void, ArrayList<Integer>> task = new AsyncTask<Void, Void, ArrayList<Integer>>() {
            @Override
            protected ArrayList<Integer> doInBackground(Void... params) {
                ArrayList<Integer> lstPidsWithMinCant = new ArrayList<>();
                try {
                    TransactionLocalDataSource dao = DaoControler.getInstance().getTransactionRepository().localDataSource;
                    TranslationProbe2 translationProbe_product = new TranslationProbe2(CoreDAO.getCoreDAO(activity), dao, LogDAO.getLogDAO(activity), null);
                    ContentValues cv = new ContentValues();
                    cv.put("products", Integer.parseInt(product.getId()));
                    Utils.setSegmentationClientValue(CoreDAO.getCoreDAO(activity), dao, cv, clientId + "");
                    lstPidsWithMinCant = translationProbe_product.getScaleDiscountByProduct(cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lstPidsWithMinCant;
            }

            @Override
            protected void onPostExecute(ArrayList<Integer> pids) {
                if (pids != null) {
                    if (pids.size() > 0) {
                        iProductUiContainer.showDtoScale(pids);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Public form that passes a null result, so setProductPrice recalculates the price itself.
     */
    public synchronized void setProductPrice(Context context, TranslationProbe2 probe, CoreDAO coreDao, TransactionDAO transactionDao, String valueSettingKeepLastPrice, String transactionTableName, String transactionDetailTableName, String transactionIdFieldName, long transactionId, long detailTransactionId, String clientId, Long priceListId, String currency, String size, String color, String unit, int moduleId, String quant, String factor) {
        setProductPrice(context, probe, coreDao, transactionDao, null, valueSettingKeepLastPrice, transactionTableName, transactionDetailTableName, transactionIdFieldName, transactionId, detailTransactionId, clientId, priceListId, currency, size, color, unit, moduleId, quant, factor);
    }

    /**
     * Later saves and price lookups that read the unit field use this unit. Calls that take the
     * unit from the container are not affected.
     */
    public void updateUnit(String unit) {
        this.unit = unit;
    }

}
