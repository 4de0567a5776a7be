/*
 * Finds which segmentation values apply to a transaction or a product, then turns them into
 * discount, price, tax and gift results. The execute overloads build one where clause per
 * configured segment from its s1..sN field definitions and collect the matching segment value ids
 * in segListId. saveDtoTmp empties the shared temp_dto table and refills it with the rows each of
 * those ids yields for one DTO kind. getDtoValue and calculteDtoValue read temp_dto back one opt2
 * category at a time and reduce each category according to a setting. The get…Segmentation methods
 * reshape those results into ContentValues. The execute…Segmentation and appliedScaleDiscount
 * methods write settlement rows, transaction lines and log rows, and rerun Rules for the lines
 * they change. An execute call has to run before the others, because without segListId getDtoValue
 * returns an empty list.
 */
package com.lanvavel.app.applogic.rules;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.Utils;
import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.products.ProductResolver;
import com.lanvavel.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * An instance keeps the last matched segment value ids in segListId and uses the shared temp_dto
 * table as scratch space between saveDtoTmp and the readers. Only the two getDtoValue overloads
 * are synchronized, and only against this instance, so other methods that write temp_dto are not
 * serialized with them.
 */
public class TranslationProbe2 {

    /**
     * Configuration database: segments, segment values, settings, products and the DTO queries
     * behind saveDtoTmp.
     */
    private CoreDAO coreDao;
    private LogDAO logDao;
    /**
     * Transaction database: temp_dto, tmp_segmentation staging, transaction lines and settlement
     * tables.
     */
    private TransactionDAO transactionDao;
    private Context context;
    /**
     * Segment value ids matched by the last execute call. It is null until one runs; then
     * getDtoValue returns an empty list and saveDtoTmp returns false after clearing temp_dto. Each
     * execute overload except executeTmp replaces it with a new list.
     */
    public ArrayList<Integer> segListId;
    /**
     * Whole configuration-segment rows gathered by executeTmp, which appends and never clears.
     * Once the list is non-empty, execute(transValues, true) scans these rows instead of all
     * configured segments.
     */
    public ArrayList<ContentValues> tmpcnfSegListId;
    /**
     * Only showToast uses it; with a null handler no toasts are posted.
     */
    private Handler handler;
    /**
     * DTO kind codes for saveDtoTmp, which compares them by value to pick the coreDao query that
     * fills temp_dto; DTO_DELTA selects a branch that loads nothing.
     */
    public static final int DTO_COM = 0;
    public static final int DTO_PRE_CANT_MIN = 1;
    public static final int DTO_PRE_USER = 2;
    public static final int DTO_STEP = 3;
    public static final int DTO_SCALE = 4;
    public static final int DTO_DELTA = 5;
    public static final int DTO_ADJUST = 6;
    public static final int DTO_PRE_MARGIN = 7;
    public static final int DTO_PRE_MIN = 8;
    public static final int DTO_PRODUCT_COST = 9;
    public static final int DTO_TAX = 10;
    public static final int DTO_PROMO = 11;
    public static final int DTO_PRICES_LIST = 12;
    public static final int DTO_PRE_PRODUCT_EXCEPTION = 13;
    public static final int DTO_PRODUCT_PRICE = 14;
    public static final int DTO_MER_ACTIVITY = 15;
    public static final int DTO_INVENTORY_RESERVED = 16;
    public static final int DTO_GIFT = 17;
    public static final int DTO_PRICE_SCALE = 18;
    public static final int DTO_PRICE_CANT_STEP = 19;
    public static final int DTO_PRICE_CANT_STEP_ITEM = 20;
    public static final int DTO_PRE_USER_SCALE = 21;
    public static final int DTO_GIFT_STEP = 22;
    public static final int DTO_PRODUCT = 23;
    public static final int DTO_MER_PRODUCT = 24;
    public static final int DTO_MER_MATERIAL = 25;
    public static final int DTO_PRE_USER_SCALE_SEGMENTATION = 26;
    public static final int DTO_MER_FIELD_VALIDATIONS = 27;
    public static final int DTO_PRODUCT_MIRROR = 28;
    public static final int DTO_PRODUCT_NAME = 29;
    public static final int DTO_MARGIN_COST = 30;
    /**
     * Sits at 36 rather than right after 30; saveDtoTmp only compares values, so the gap has no
     * effect there.
     */
    public static final int DTO_PRODUCT_PRICE_MARCKUP = 36;
    /**
     * Liquidation model for SEGMENTATION process
     */
    public static final String LIQ_MODEL_SEGMENTATION = "SEGMENTATION";
    public static final String CATEGORY_ZPRODCUT = "ZPRODUCT";



    /**
     * Constructor
     *
     * @param context  Application context.
     */
    public TranslationProbe2(Activity context, Handler handler) {
        // Obtain the data access object
        this.coreDao = CoreDAO.getCoreDAO(context);
        // The transaction DAO comes from the DaoControler singleton's transaction repository, not
        // from the context like the other two.
        this.transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        this.logDao = LogDAO.getLogDAO(context);
        // segListId is left null here. Only the temporary segment list is created, so executeTmp
        // can append to it and execute(transValues, true) can test its size.
        tmpcnfSegListId = new ArrayList<>();
        // The gift methods cast this context to AppCompatActivity for inventory checks, and
        // showToast uses it for strings and toasts.
        this.context = context;
        this.handler = handler;
    }


    public TranslationProbe2(CoreDAO coreDao, TransactionDAO transactionDao, LogDAO logDao, Handler handler){
        this.coreDao = coreDao;
        this.transactionDao = transactionDao;
        this.logDao = logDao;
        tmpcnfSegListId = new ArrayList<>();
        // With no Activity parameter the context is taken from coreDao; the gift methods still
        // cast it to AppCompatActivity.
        this.context = coreDao.getContext();
        this.handler = handler;
    }

    /**
     * Execute the probe
     *
     * @param segListId List of ids segmentation set points
     */
    public void execute(ArrayList<Integer> segListId) {
        // The caller's list object itself is kept, so later changes the caller makes to it are
        // seen by saveDtoTmp, saveSegmIdValues and getGiftList.
        this.segListId = segListId;
    }

    /**
     * Execute the search of segment value
     * @param transValues Content Values with current transaction information
     */
    public void execute(ContentValues transValues) {
        // A fresh list is set before any query, so ids from an earlier call never carry over. If
        // an exception stops the scan, the list keeps the ids found up to that point.
        this.segListId = new ArrayList<>();
        try {
            //Get the configurated segments
            List<ContentValues> cnfSegments = coreDao.getCnfSegments();
            //Get the configurated conditions for the segment
            ContentValues cnfSegment;
            int segmValId;
            // For each configured segment with a positive levels value, getSegmConfValues gathers
            // its s1..s<levels> definitions and getSegmWhere turns them into a where clause. Empty
            // rows, rows without levels and segments whose clause cannot be built are skipped.
            for (int i = 0; i < cnfSegments.size(); i++) {
                cnfSegment = cnfSegments.get(i);
                if (cnfSegment.size() > 0) {
                    if (cnfSegment.containsKey("levels")) {
                        // containsKey was checked, but a null stored value fails on unboxing. The
                        // outer catch then ends the whole scan rather than skipping one segment.
                        int levels = cnfSegment.getAsInteger("levels");
                        if (levels > 0) {
                            String segmCondition = getSegmWhere(transValues, getSegmConfValues(levels, cnfSegment));
                            if (segmCondition != null) {
                                // Appending the segment's own _id makes the lookup match only
                                // values of the segment that produced the condition; a result of
                                // zero or below counts as no match.
                                segmValId = coreDao.getSegmentValueId(segmCondition + " and segm_id = " + cnfSegment.getAsInteger("_id"));
                                // Duplicates are dropped, so each id appears once, in the order
                                // the segments were returned.
                                if (segmValId > 0 && !segListId.contains(segmValId))
                                    segListId.add(segmValId);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal other than a shorter segListId.
            e.printStackTrace();
        }
    }

    /**
     * Execute the search of segment value
     * @param transValues Content Values with current transaction information
     */
    public void execute(ContentValues transValues, boolean tmpSegm) {
        this.segListId = new ArrayList<>();
        try {
            //Get the configurated segments
            List<ContentValues> cnfSegments = (tmpSegm && tmpcnfSegListId.size() > 0) ? this.tmpcnfSegListId : coreDao.getCnfSegments();
            //Get the configurated conditions for the segment
            ContentValues cnfSegment;
            int segmValId;
            for (int i = 0; i < cnfSegments.size(); i++) {
                cnfSegment = cnfSegments.get(i);
                if (cnfSegment.size() > 0) {
                    if (cnfSegment.containsKey("levels")) {
                        int levels = cnfSegment.getAsInteger("levels");
                        if (levels > 0) {
                            // The strict getSegmWhere is used here even for rows that executeTmp
                            // accepted through getSegmWhere2. A segment whose field is absent from
                            // transValues is therefore dropped at this point.
                            String segmCondition = getSegmWhere(transValues, getSegmConfValues(levels, cnfSegment));
                            if (segmCondition != null) {
                                segmValId = coreDao.getSegmentValueId(segmCondition + " and segm_id = " + cnfSegment.getAsInteger("_id"));
                                if (segmValId > 0 && !segListId.contains(segmValId))
                                    segListId.add(segmValId);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Execute the search of segment value
     * @param transValues Content Values with current transaction information
     */
    public void executeTmp(ContentValues transValues) {
        // Unlike the execute overloads, this clears neither segListId nor tmpcnfSegListId, so
        // repeated calls accumulate segment rows.
        try {
            //Get the configurated segments
            List<ContentValues> cnfSegments = coreDao.getCnfSegments();
            //Get the configurated conditions for the segment
            ContentValues cnfSegment;
            int segmValId;
            for (int i = 0; i < cnfSegments.size(); i++) {
                cnfSegment = cnfSegments.get(i);
                if (cnfSegment.size() > 0) {
                    if (cnfSegment.containsKey("levels")) {
                        int levels = cnfSegment.getAsInteger("levels");
                        if (levels > 0) {
                            // getSegmWhere2 lets a segment qualify even when some of its fields
                            // are absent from transValues.
                            String segmCondition = getSegmWhere2(transValues, getSegmConfValues(levels, cnfSegment));
                            if (segmCondition != null) {
                                segmValId = coreDao.getSegmentValueId(segmCondition + " and segm_id = " + cnfSegment.getAsInteger("_id"));
                                // The configuration row is kept, not the value id found.
                                // List.contains relies on ContentValues.equals, so a row equal to
                                // one already kept is not added again.
                                if (segmValId > 0 && !tmpcnfSegListId.contains(cnfSegment))
                                    tmpcnfSegListId.add(cnfSegment);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve the set of segmentation configurated for the process of liquidation
     * @param levels Segment levels
     * @param cnfSegment Segmenet configuration
     * @return Array of Segm configuration values
     */
    private String[] getSegmConfValues(int levels, ContentValues cnfSegment) {
        // Six slots are fixed: the where builders always name s6 down to s1. A levels value above
        // six throws ArrayIndexOutOfBoundsException into the caller's catch.
        String[] segmConf = new String[6];
        // Walks from the top level down; slots whose s<n> key is missing stay null. Example:
        // levels 3 with s1 'a.b' and s3 'c.d' gives ['a.b', null, 'c.d', null, null, null].
        while (levels >= 1) {
            if (cnfSegment.containsKey("s" + levels))
                segmConf[levels - 1] = cnfSegment.getAsString("s" + levels);
            levels--;
        }
        return segmConf;
    }

    /**
     * Determinate the where segment condition
     *
     * @param transValues Content Values
     * @param segmConf    Segm configurate
     * @return Segm where
     */
    private String getSegmWhere(ContentValues transValues, String[] segmConf) {
        // Walks the slots from s6 down to s1, so the conditions appear in that order, joined by '
        // and '.
        int i = segmConf.length;
        String where = null;
        try {
            where = "";
            String _where;
            // Example: segmConf ['customer.zone', null, null, null, null, null] with transValues
            // customer = 7, where row 7 has zone 'N', gives " s6  = '' and  s5  = '' and  s4  = ''
            // and  s3  = '' and  s2  = '' and s1 = 'N'".
            while (i >= 1) {
                _where = segmConf[i - 1];
                // A definition 'table.column' means: take the id stored under key table in
                // transValues and read column from the row of that table with that id.
                if (_where != null && _where.contains(".")) {
                    String[] confArray = _where.split("\\.");
                    // A definition with more than one dot, such as 'a.b.c', rejects the segment by
                    // returning null.
                    if (confArray.length == 2) {
                        if (transValues.containsKey(confArray[0])) {
                            long valueId = transValues.getAsLong(confArray[0]);//Obtain the id key
                            String value = null;
                            // A table that the core database has is read there; any other table
                            // name is looked up in the transaction database.
                            if (coreDao.existTable(confArray[0])) {
                                //Values located in CoreDatabase
                                value = coreDao.getSegmentTableValue(valueId, confArray[0], confArray[1]);
                            } else {
                                //Values located in TransactionDatabase
                                value = transactionDao.getSegmentTableValue(valueId, confArray[0], confArray[1]);
                            }
                            // A null value, like a missing transValues key, makes the whole clause
                            // null, which callers treat as "this segment does not apply".
                            if (value != null) {
                                where += "s" + i + " = '" + value + "'";
                                if (i > 1)
                                    where += " and ";
                            } else
                                return null;

                        } else
                            return null;
                    } else
                        return null;
                } else {
                    where += " s" + i + "  = ''";
                    // A slot with no definition, or with a definition that has no dot, requires
                    // the segment value's column to be empty.
                    if (i > 1)
                        where += " and ";
                }
                i--;
            }
        } catch (Exception e) {
            // Any DAO or conversion failure also yields null, for instance when transValues holds
            // the id in a form getAsLong cannot read.
            e.printStackTrace();
            where = null;
        }
        return where;
    }

    /**
     * Determinate the where segment condition
     *
     * @param transValues Content Values
     * @param segmConf    Segm configurate
     * @return Segm where
     */
    private String getSegmWhere2(ContentValues transValues, String[] segmConf) {
        // Same walk as getSegmWhere. The only difference is how a definition is handled when its
        // table key is absent from transValues.
        int i = segmConf.length;
        String where = null;
        try {
            where = "";
            String _where;
            while (i >= 1) {
                _where = segmConf[i - 1];
                if (_where != null && _where.contains(".")) {
                    String[] confArray = _where.split("\\.");
                    if (confArray.length == 2) {
                        // Here an absent key does not reject the segment: that slot adds no
                        // condition. At slot s1, '1 = 1' is appended so a clause that ended with '
                        // and ' stays valid. Example: s1 'customer.zone' with no customer key
                        // gives the five empty-column checks followed by '1 = 1'.
                        if (transValues.containsKey(confArray[0])) {
                            long valueId = transValues.getAsLong(confArray[0]);//Obtain the id key
                            String value = null;
                            if (coreDao.existTable(confArray[0])) {
                                //Values located in CoreDatabase
                                value = coreDao.getSegmentTableValue(valueId, confArray[0], confArray[1]);
                            } else {
                                //Values located in TransactionDatabase
                                value = transactionDao.getSegmentTableValue(valueId, confArray[0], confArray[1]);
                            }
                            if (value != null) {
                                where += "s" + i + " = '" + value + "'";
                                if (i > 1)
                                    where += " and ";
                            } else
                                return null;

                        } else if (i == 1) {
                            where += "1 = 1";
                        }
                    } else
                        return null;
                } else {
                    where += " s" + i + "  = ''";
                    if (i > 1)
                        where += " and ";
                }
                i--;
            }
        } catch (Exception e) {
            e.printStackTrace();
            where = null;
        }
        return where;
    }

    /**
     * Store in temp_dto all DTO information for that it has segmentations defined
     * @param dto       DTO type
     * @param dtoParams DTO params
     */
    public boolean saveDtoTmp(int dto, Bundle dtoParams) {
        try {
            // temp_dto is emptied first, so it only holds rows of this call's dto kind. An empty
            // segListId returns true with the table empty; a null one fails inside the try and
            // returns false.
            transactionDao.deleteAll("temp_dto");
            List<ContentValues> dtoList = new ArrayList<>();

            // Each segment value id is queried on its own and every returned row is appended, so
            // temp_dto can hold several rows per id and per category.
            for (int i = 0; i < segListId.size(); i++) {
                // The list is reset for each id. A branch that loads nothing, such as DTO_DELTA or
                // a kind whose required parameters are missing, then inserts nothing instead of
                // repeating the previous id's rows.
                dtoList = new ArrayList<>();
                try {
                    if (dto == DTO_COM) {
                        dtoList = coreDao.getDtoCom(segListId.get(i));
                    } else if (dto == DTO_PRE_CANT_MIN) {
                        dtoList = coreDao.dtoPreCantMin(segListId.get(i));
                    } else if (dto == DTO_PRE_USER) {
                        // category is optional; without it dtoPreUser receives null.
                        String category = null;
                        if (dtoParams != null && dtoParams.containsKey("category"))
                            category = dtoParams.getString("category");
                        dtoList = coreDao.dtoPreUser(segListId.get(i), category);
                    } else if (dto == DTO_STEP) {
                        dtoList = coreDao.dtoPreCantStep(segListId.get(i));
                    } else if (dto == DTO_SCALE) {
                        // A scale needs the line's qty and detailId; without both, this id
                        // produces no rows. transactionId, gross and moduleCode are read as well,
                        // and Bundle getters give 0 for any that are absent.
                        if (dtoParams != null && dtoParams.containsKey("qty") && dtoParams.containsKey("detailId")) {
                            try {
                                // One tmp_segmentation row per segment value and category
                                // DTO_SCALE groups every line staged for this scale. The scale is
                                // then evaluated over all of those lines together, not this line
                                // alone.
                                int tmpSegmentationID = transactionDao.getOrCreateTmpSegmentation(segListId.get(i), "DTO_SCALE");

                                ContentValues tmpSegmentationDetailsValues = new ContentValues();

                                tmpSegmentationDetailsValues.put("tmp_segmentation_id" , tmpSegmentationID);
                                tmpSegmentationDetailsValues.put("transaction_id" ,  dtoParams.getLong("transactionId"));
                                tmpSegmentationDetailsValues.put("detail_id" , dtoParams.getLong("detailId"));
                                // qty stays text here and is parsed by getAsDouble below. A
                                // non-numeric qty ends in the catch, which writes the dto 0 row.
                                tmpSegmentationDetailsValues.put("qty" , dtoParams.getString("qty"));
                                tmpSegmentationDetailsValues.put("gross" , dtoParams.getDouble("gross"));

                                int moduleCode = dtoParams.getInt("moduleCode");
                                long detailId = -1;
                                // Only a positive quantity is staged; with qty 0 the scale is
                                // still evaluated over the lines staged earlier.
                                if ( tmpSegmentationDetailsValues.getAsDouble("qty") > 0) {
                                    // Keeps the id of the staging row just inserted, so it can be
                                    // removed again if no scale applies.
                                    detailId = transactionDao.insert("tmp_segmentation_details", tmpSegmentationDetailsValues);
                                }
                                List<HashMap<Long, String[]>> details = new ArrayList<>();
                                // Each staged line is loaded from the order, invoice or estimate
                                // line table chosen by moduleCode (orders for any other code). It
                                // is reduced to product id -> {quantity, units, factor}.
                                for (long detailIdd :transactionDao.getTmpSegmentationDetailListBySegmentationId(segListId.get(i), tmpSegmentationDetailsValues.getAsLong("transaction_id"), "DTO_SCALE")) {
                                    ContentValues det = null;
                                    if(moduleCode == ModuleCodes.ORDER_MODULE_CODE){
                                        det = transactionDao.loadDetailOrderValues(detailIdd);
                                    }else if(moduleCode == ModuleCodes.INVOICE_MODULE_CODE){
                                        det = transactionDao.loadDetailInvoiceValues(detailIdd);
                                    }else if(moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE){
                                        det = transactionDao.loadDetailEstimateValues(detailIdd);
                                    }else {
                                        det = transactionDao.loadDetailOrderValues(detailIdd);
                                    }

                                    // Lines that load as null or empty are skipped.
                                    if (det != null && det.size() > 0) {
                                        HashMap<Long, String[]> itemDetail = new HashMap<>();
                                        itemDetail.put(det.getAsLong("product_id"), new String[]{det.getAsString("quantity"), det.getAsString("units"), det.getAsString("factor")});
                                        details.add(itemDetail);
                                    }
                                }
                                dtoList = coreDao.dtoScaleDiscount(coreDao, segListId.get(i), details);

                                // When the scale yields nothing, the row just staged is removed,
                                // so a line that reaches no scale leaves no staging behind; rows
                                // of other lines stay.
                                if(dtoList.size() == 0 && detailId > 0) {
                                    transactionDao.delete("tmp_segmentation_details", detailId);
                                }
                            } catch (Exception e) {
                                // On any failure a row holding only dto 0 is appended instead, so
                                // this id still contributes a zero to temp_dto.
                                ContentValues val = new ContentValues();
                                val.put("dto", 0);
                                dtoList.add(val);
                            }
                        }
                    } else if (dto == DTO_DELTA) {

                    } else if (dto == DTO_ADJUST) {
                        dtoList = coreDao.getDtoComAdjust(segListId.get(i));

                    } else if (dto == DTO_PRE_MARGIN) {
                        dtoList = coreDao.dtoPreMargin(segListId.get(i));
                    } else if (dto == DTO_PRE_MIN) {
                        dtoList = coreDao.dtoPreMin(segListId.get(i));

                    } else if (dto == DTO_PRODUCT_COST) {
                        dtoList = coreDao.dtoProductCost(segListId.get(i));

                    } else if (dto == DTO_TAX) {
                        dtoList = coreDao.dtoTax(segListId.get(i));

                    } else if (dto == DTO_PROMO) {
                        dtoList = coreDao.dtoPromo(segListId.get(i));

                    } else if (dto == DTO_PRICES_LIST) {
                        dtoList = coreDao.dtoPriceList(segListId.get(i));

                    } else if (dto == DTO_PRE_PRODUCT_EXCEPTION) {
                        dtoList = coreDao.dtoPreProductException(segListId.get(i));

                    } else if (dto == DTO_PRODUCT_PRICE) {
                        dtoList = coreDao.dtoProductPrice(segListId.get(i));

                    }  else if(dto == DTO_PRODUCT_PRICE_MARCKUP) {
                        dtoList = coreDao.dtoProductPriceMarckup(segListId.get(i));

                    } else if (dto == DTO_MER_ACTIVITY) {
                        dtoList = coreDao.dtoMerActivity(segListId.get(i));

                    } else if (dto == DTO_INVENTORY_RESERVED) {
                        dtoList = coreDao.dtoInventoryReserved(segListId.get(i));

                    } else if (dto == DTO_GIFT) {
                        // Staged like DTO_SCALE but under category DTO_GIFT and without gross. The
                        // staged row is kept even when no gift applies, and the lines are read
                        // through loadDetailsForGifts.
                        if (dtoParams != null && dtoParams.containsKey("qty") && dtoParams.containsKey("detailId")) {
                            try {
                                int tmpSegmentationID = transactionDao.getOrCreateTmpSegmentation(segListId.get(i), "DTO_GIFT");

                                ContentValues tmpSegmentationDetailsValues = new ContentValues();

                                tmpSegmentationDetailsValues.put("tmp_segmentation_id" , tmpSegmentationID);
                                tmpSegmentationDetailsValues.put("transaction_id" ,  dtoParams.getLong("transactionId"));
                                tmpSegmentationDetailsValues.put("detail_id" , dtoParams.getLong("detailId"));
                                tmpSegmentationDetailsValues.put("qty" , dtoParams.getString("qty"));

                                int moduleCode = dtoParams.getInt("moduleCode");
                                if ( tmpSegmentationDetailsValues.getAsDouble("qty") > 0) {
                                    transactionDao.insert("tmp_segmentation_details", tmpSegmentationDetailsValues);
                                }
                                List<HashMap<Long, String[]>> details = loadDetailsForGifts(moduleCode,transactionDao.getTmpSegmentationDetailListBySegmentationId(segListId.get(i), tmpSegmentationDetailsValues.getAsLong("transaction_id"), "DTO_GIFT"));
                                dtoList = coreDao.dtoScaleGift(coreDao, segListId.get(i),
                                        details);
                            } catch (Exception e) {
                                ContentValues val = new ContentValues();
                                val.put("dto", 0);
                                dtoList.add(val);
                            }
                        }
                    } else if (dto == DTO_PRICE_SCALE) {
                        // A price scale looks at this one product only. Nothing is staged, and
                        // unit and factor come straight from dtoParams (null when absent).
                        if (dtoParams != null && dtoParams.containsKey("qty") && dtoParams.containsKey("productId")) {
                            try {
                                List<HashMap<Long, String[]>> details = new ArrayList<>();
                                HashMap<Long, String[]> itemDetail = new HashMap<>();
                                itemDetail.put(dtoParams.getLong("productId"), new String[]{dtoParams.getString("qty"), dtoParams.getString("unit"), dtoParams.getString("factor")});
                                details.add(itemDetail);

                                dtoList = coreDao.dtoScalePrice(coreDao, segListId.get(i), details);
                            } catch (Exception e) {
                                ContentValues val = new ContentValues();
                                val.put("dto", 0);
                                dtoList.add(val);
                            }
                        }
                    } else if (dto == DTO_PRICE_CANT_STEP) {
                        // defaultPrice is required too; it travels as the fourth element after
                        // qty, unit and factor.
                        if (dtoParams != null && dtoParams.containsKey("qty") && dtoParams.containsKey("productId") && dtoParams.containsKey("defaultPrice")) {
                            try {
                                String sqty = dtoParams.getString("qty");
                                // An empty or non-positive qty skips the query: '0' leaves no
                                // rows, while 'abc' throws and writes the dto 0 row.
                                if (sqty.length() > 0 && Double.parseDouble(sqty) > 0) {
                                    List<HashMap<Long, String[]>> details = new ArrayList<>();
                                    HashMap<Long, String[]> itemDetail = new HashMap<>();
                                    itemDetail.put(dtoParams.getLong("productId"), new String[]{dtoParams.getString("qty"),
                                            dtoParams.getString("unit"), dtoParams.getString("factor"), dtoParams.getString("defaultPrice")});
                                    details.add(itemDetail);

                                    dtoList = coreDao.getDtoPriceCantStep(coreDao, segListId.get(i),
                                            details);
                                }
                            } catch (Exception e) {
                                ContentValues val = new ContentValues();
                                val.put("dto", 0);
                                dtoList.add(val);
                            }
                        }

                    } else if (dto == DTO_PRICE_CANT_STEP_ITEM) {
                        // Same inputs and checks as DTO_PRICE_CANT_STEP, but queried through
                        // getDtoPriceCantStepItem.
                        if (dtoParams != null && dtoParams.containsKey("qty") && dtoParams.containsKey("productId") && dtoParams.containsKey("defaultPrice")) {
                            try {
                                String sqty = dtoParams.getString("qty");
                                if (sqty.length() > 0 && Double.parseDouble(sqty) > 0) {
                                    List<HashMap<Long, String[]>> details = new ArrayList<>();
                                    HashMap<Long, String[]> itemDetail = new HashMap<>();
                                    itemDetail.put(dtoParams.getLong("productId"), new String[]{dtoParams.getString("qty"),
                                            dtoParams.getString("unit"), dtoParams.getString("factor"), dtoParams.getString("defaultPrice")});
                                    details.add(itemDetail);
                                    dtoList = coreDao.getDtoPriceCantStepItem(segListId.get(i),
                                            details);
                                }
                            } catch (Exception e) {
                                ContentValues val = new ContentValues();
                                val.put("dto", 0);
                                dtoList.add(val);
                            }
                        }
                    } else if (dto == DTO_PRE_USER_SCALE) {
                        if (dtoParams != null && dtoParams.containsKey("qty")) {
                            try {
                                List<HashMap<Long, String[]>> details = new ArrayList<>();
                                // The staging category is DTO_USER, or DTO_USER_<prefix> when
                                // categoryPrefix is given; getListObjUserScale passes its
                                // detailType as that prefix.
                                String categoryPrefix = "DTO_USER";
                                if(dtoParams.containsKey("categoryPrefix")){
                                    categoryPrefix += "_"+dtoParams.getString("categoryPrefix");
                                }
                                // Reads the quantity already staged for this transaction, segment
                                // value and category, passing transactionDetailId along (-1 when
                                // absent).
                                double sumQuantitySegmentationDetail = transactionDao.getQuantitySegmentationDetail(dtoParams.getLong("transactionId"),segListId.get(i), categoryPrefix,
                                        dtoParams.getLong("transactionDetailId",-1L));
                                HashMap<Long, String[]> itemDetail = new HashMap<>();
                                // The staged quantity is added to this line's qty and passed as
                                // text: qty '4' with 6 already staged gives '10.0'. A missing or
                                // non-numeric qty ends in the catch.
                                itemDetail.put(dtoParams.getLong("productId"), new String[]{(""+(Double.parseDouble(dtoParams.getString("qty")) + sumQuantitySegmentationDetail)),
                                        dtoParams.getString("unit"), dtoParams.getString("factor")});
                                details.add(itemDetail);
                                dtoList = coreDao.dtoPreUserScale(
                                        segListId.get(i), details, dtoParams.containsKey("categories") ? dtoParams.getStringArray("categories") : null);
                            } catch (Exception e) {
                                ContentValues val = new ContentValues();
                                val.put("dto", 0);
                                dtoList.add(val);
                            }
                        }

                    } else if (dto == DTO_PRE_USER_SCALE_SEGMENTATION) {
                        // This branch does not test dtoParams for null; a null Bundle throws here
                        // and becomes the dto 0 row.
                        try {
                            dtoList = coreDao.dtoPreUserScale(
                                    segListId.get(i),dtoParams.containsKey("categories") ? dtoParams.getStringArray("categories") : null);
                        } catch (Exception e) {
                            ContentValues val = new ContentValues();
                            val.put("dto", 0);
                            dtoList.add(val);
                        }

                    } else if (dto == DTO_GIFT_STEP) {
                        // Staged like DTO_SCALE under category DTO_GIFT_STEP, with the line
                        // loading written out as in loadDetailsForGifts. The staged row is kept
                        // whatever the result.
                        if (dtoParams != null && dtoParams.containsKey("qty") && dtoParams.containsKey("detailId")) {
                            try {
                                int tmpSegmentationID = transactionDao.getOrCreateTmpSegmentation(segListId.get(i), "DTO_GIFT_STEP");

                                ContentValues tmpSegmentationDetailsValues = new ContentValues();

                                tmpSegmentationDetailsValues.put("tmp_segmentation_id" , tmpSegmentationID);
                                tmpSegmentationDetailsValues.put("transaction_id" ,  dtoParams.getLong("transactionId"));
                                tmpSegmentationDetailsValues.put("detail_id" , dtoParams.getLong("detailId"));
                                tmpSegmentationDetailsValues.put("qty" , dtoParams.getString("qty"));

                                int moduleCode = dtoParams.getInt("moduleCode");
                                if ( tmpSegmentationDetailsValues.getAsDouble("qty") > 0) {
                                    transactionDao.insert("tmp_segmentation_details", tmpSegmentationDetailsValues);
                                }
                                List<HashMap<Long, String[]>> details = new ArrayList<>();
                                for (long detailId :transactionDao.getTmpSegmentationDetailListBySegmentationId(segListId.get(i), tmpSegmentationDetailsValues.getAsLong("transaction_id"), "DTO_GIFT_STEP")) {
                                    ContentValues det = null;
                                    if(moduleCode == ModuleCodes.ORDER_MODULE_CODE){
                                        det = transactionDao.loadDetailOrderValues(detailId);
                                    }else if(moduleCode == ModuleCodes.INVOICE_MODULE_CODE){
                                        det = transactionDao.loadDetailInvoiceValues(detailId);
                                    }else if(moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE){
                                        det = transactionDao.loadDetailEstimateValues(detailId);
                                    }else {
                                        det = transactionDao.loadDetailOrderValues(detailId);
                                    }

                                    if (det != null && det.size() > 0) {
                                        HashMap<Long, String[]> itemDetail = new HashMap<>();
                                        itemDetail.put(det.getAsLong("product_id"), new String[]{det.getAsString("quantity"), det.getAsString("units"), det.getAsString("factor")});
                                        details.add(itemDetail);
                                    }
                                }
                                dtoList = coreDao.dtoGiftStep(coreDao, segListId.get(i),
                                        details);
                            } catch (Exception e) {
                                ContentValues val = new ContentValues();
                                val.put("dto", 0);
                                dtoList.add(val);
                            }

                        }

                    } else if (dto == DTO_PRODUCT) {
                        dtoList = coreDao.dtoProduct(segListId.get(i));
                    } else if (dto == DTO_MER_PRODUCT) {
                        dtoList = coreDao.dtoMerProduct(segListId.get(i));
                    }else if (dto == DTO_MER_MATERIAL) {
                        dtoList = coreDao.dtoMerMaterial(segListId.get(i));
                    }else if (dto == DTO_MER_FIELD_VALIDATIONS) {
                        dtoList = coreDao.dtoMerFieldValidations(segListId.get(i));
                    }else if (dto == DTO_PRODUCT_MIRROR) {
                        dtoList = coreDao.dtoProductMirror(segListId.get(i));
                    }else if (dto == DTO_PRODUCT_NAME) {
                        dtoList = coreDao.dtoProductName(segListId.get(i));
                    }else if (dto == DTO_MARGIN_COST) {
                        dtoList = coreDao.dtoPreMarginCost(segListId.get(i));
                    }
                } catch (Exception e1) {
                    // A failure outside the per-kind catches ends the run with false; rows already
                    // inserted for earlier ids stay in temp_dto.
                    e1.printStackTrace();
                    return false;
                }
                // Rows are inserted as the query returned them; their opt2 column is what
                // getDtoValue later groups by.
                if (dtoList != null && dtoList.size() > 0) {
                    for (ContentValues dtoVal : dtoList) {
                        transactionDao.insert("temp_dto", dtoVal);
                    }
                }
            }
            // true only means the loop finished; it does not mean any row was written.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns staged line ids into one-entry maps of product id -> {quantity, units, factor}. Each
     * line is loaded from the table moduleCode selects (orders for unknown codes). Ids that load
     * nothing are skipped, and input order is kept.
     */
    private List<HashMap<Long,String[]>> loadDetailsForGifts(int moduleCode, List<Integer> tmpSegmentationDetailListBySegmentationId) {
        List<HashMap<Long, String[]>>  details = new ArrayList<>();
        for (long detailId :tmpSegmentationDetailListBySegmentationId) {
            ContentValues det = null;
            if (moduleCode == ModuleCodes.ORDER_MODULE_CODE) {
                det = transactionDao.loadDetailOrderValues(detailId);
            } else if (moduleCode == ModuleCodes.INVOICE_MODULE_CODE) {
                det = transactionDao.loadDetailInvoiceValues(detailId);
            } else if (moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE) {
                det = transactionDao.loadDetailEstimateValues(detailId);
            } else {
                det = transactionDao.loadDetailOrderValues(detailId);
            }

            if (det != null && det.size() > 0) {
                HashMap<Long, String[]> itemDetail = new HashMap<>();
                itemDetail.put(det.getAsLong("product_id"), new String[]{det.getAsString("quantity"), det.getAsString("units"), det.getAsString("factor")});
                details.add(itemDetail);
            }
        }
        return details;
    }


    /**
     * Store in temp_dto all DTO information for that it has segmentations defined
     * @param dto DTO type
     */
    public boolean saveDtoTmp(int dto) {
        // Meant for kinds that need no parameters. With null, most parameterised branches produce
        // nothing, and DTO_PRE_USER_SCALE_SEGMENTATION writes its dto 0 row.
        return saveDtoTmp(dto, null);
    }

    /**
     * Obtain the dto value for a segmentation set point.
     * @return List of values of the dto depending of the criteria defined.
     */
    public synchronized List<Object> getDtoValue(String key, int dto, Bundle dtoParams) {
        List<Object> dtoValueAll = new ArrayList<>();
        // With no segListId yet, nothing is staged and the result is empty.
        if (segListId != null) {
            // The boolean result is ignored: if refilling fails, the reads below see whatever was
            // inserted before the failure.
            saveDtoTmp(dto,dtoParams);
            try {
                List<String> segmIdList;
                // The <key>_CATEGOTY_PRIORITY setting may name one opt2 category to report alone;
                // the literal text 'null' and '' both count as unset.
                String categoType = coreDao.getSetting(key + "_CATEGOTY_PRIORITY", 150);

                if(categoType != null && !categoType.equals("null") && !categoType.equals("")){
                    // The preferred category is used only when temp_dto holds segment ids for it;
                    // otherwise every distinct opt2 value is reported.
                    List<Integer> order = transactionDao.getSegmIdFromTmpDto(categoType);
                    if(order.size() > 0)
                    {
                        segmIdList = new ArrayList<>();
                        segmIdList.add(categoType);
                    }else{
                        segmIdList = transactionDao.getDistinctOptionalFromTmpDto("opt2");
                    }

                }else{
                    segmIdList = transactionDao.getDistinctOptionalFromTmpDto("opt2");
                }

                // The setting named by key chooses how each category's rows are reduced.
                String settingValue = coreDao.getSetting(key, 150);

                // One pass per category. SUM, MIN and MAX must match exactly and add the DAO's
                // aggregate. A value starting with DEEP or ALL, in any case, adds evaluateDeep's
                // result or every row. Anything else, or no setting, adds the first row. Example:
                // setting 'all' with categories A and B adds all A rows, then all B rows.
                for (String item : segmIdList) {
                    if (settingValue != null) {
                        if (settingValue.equals("SUM")) {
                            dtoValueAll.add(transactionDao.getSumDtoTmp("opt2 = '"+item+"'"));
                        } else if (settingValue.equals("MIN")) {
                            dtoValueAll.add(transactionDao.getMinDtoTmp("opt2 = '"+item+"'"));
                        } else if (settingValue.equals("MAX")) {
                            dtoValueAll.add(transactionDao.getMaxDtoTmp("opt2 = '"+item+"'"));
                        } else if (settingValue.toUpperCase().startsWith("DEEP")) {
                            // evaluateDeep returns an empty ContentValues when it cannot pick a
                            // segment, and that empty entry is still added.
                            ContentValues segmWhere = new ContentValues();
                            ContentValues dataResp = evaluateDeep(settingValue, item);
                            segmWhere.putAll(dataResp);
                            dtoValueAll.add(segmWhere);
                        } else if (settingValue.toUpperCase().startsWith("ALL")) {
                            List<ContentValues> val = transactionDao.getAllDtoTmp("opt2 = '"+item+"'");
                            dtoValueAll.addAll(val);
                        } else {
                            // A null category, coming from rows with no opt2, reads the first row
                            // without a filter.
                            if(item != null){
                                dtoValueAll.add(transactionDao.getFirstDtoTmp("opt2 = '"+item+"'"));
                            }else{
                                dtoValueAll.add(transactionDao.getFirstDtoTmp(null));
                            }
                        }
                    } else {
                        if(item != null){
                            dtoValueAll.add(transactionDao.getFirstDtoTmp("opt2 = '"+item+"'"));
                        }else{
                            dtoValueAll.add(transactionDao.getFirstDtoTmp(null));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dtoValueAll;
    }

    /**
     * Same as the three-argument form, but the priority category and the reduction can be passed
     * in. Either one left null is read from the settings by calculteDtoValue.
     */
    public synchronized List<Object> getDtoValue(String key, int dto,String categoType, String settingValue, Bundle dtoParams) {
        List<Object> dtoValueAll = new ArrayList<>();
        if (segListId != null) {
            saveDtoTmp(dto, dtoParams);
            calculteDtoValue(key, categoType, settingValue, dtoValueAll);
        }
        return dtoValueAll;
    }

    /**
     * Reads temp_dto as it stands, so it only gives meaningful results after saveDtoTmp has filled
     * it for the same dto kind. Results are appended to values, using the same category choice and
     * reduction as getDtoValue.
     */
    public void calculteDtoValue(String key, String categoType, String settingValue, List<Object> values) {
        try {
            List<String> segmIdList;
            // Only null triggers the settings lookup; the text 'null' or '' passed in counts as no
            // preference.
            if (categoType == null) {
                categoType = coreDao.getSetting(key + "_CATEGOTY_PRIORITY", 150);
            }
            if (categoType != null && !categoType.equals("null") && !categoType.equals("")) {
                List<Integer> order = transactionDao.getSegmIdFromTmpDto(categoType);
                if (order.size() > 0) {
                    segmIdList = new ArrayList<>();
                    segmIdList.add(categoType);
                } else {
                    segmIdList = transactionDao.getDistinctOptionalFromTmpDto("opt2");
                }

            } else {
                segmIdList = transactionDao.getDistinctOptionalFromTmpDto("opt2");
            }

            // A null settingValue is looked up; if the setting is absent too, each category
            // contributes its first row.
            if (settingValue == null) {
                settingValue = coreDao.getSetting(key, 150);
            }
            for (String item : segmIdList) {
                if (settingValue != null) {
                    if (settingValue.equals("SUM")) {
                        values.add(transactionDao.getSumDtoTmp("opt2 = '" + item + "'"));
                    } else if (settingValue.equals("MIN")) {
                        values.add(transactionDao.getMinDtoTmp("opt2 = '" + item + "'"));
                    } else if (settingValue.equals("MAX")) {
                        values.add(transactionDao.getMaxDtoTmp("opt2 = '" + item + "'"));
                    } else if (settingValue.toUpperCase().startsWith("DEEP")) {
                        ContentValues segmWhere = new ContentValues();
                        ContentValues dataResp = evaluateDeep(settingValue, item);
                        segmWhere.putAll(dataResp);
                        values.add(segmWhere);
                    } else if (settingValue.toUpperCase().startsWith("ALL")) {
                        List<ContentValues> val = transactionDao.getAllDtoTmp("opt2 = '" + item + "'");
                        values.addAll(val);
                    } else {
                        if (item != null) {
                            values.add(transactionDao.getFirstDtoTmp("opt2 = '" + item + "'"));
                        } else {
                            values.add(transactionDao.getFirstDtoTmp(null));
                        }
                    }
                } else {
                    if (item != null) {
                        values.add(transactionDao.getFirstDtoTmp("opt2 = '" + item + "'"));
                    } else {
                        values.add(transactionDao.getFirstDtoTmp(null));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed, leaving in values whatever was appended before the failure.
            e.printStackTrace();
        }
    }
    /**
     * For one opt2 category, picks a single segment value id among the temp_dto rows and returns
     * its dto, segId, opt2 and dto_source_external_number. The result is empty when the category
     * has no rows, when the setting has no dot, or when no id is picked.
     */
    private ContentValues evaluateDeep(String settingValue, String item) {
        ContentValues dataResp = new ContentValues();
        // Used only to test that the category has at least one row.
        ContentValues segmId = (ContentValues)transactionDao.getFirstDtoTmp("opt2 = '"+item+"'");
        if (segmId != null && segmId.size() > 0) {
            int segmValueId = -1;
            // A setting such as 'DEEP.e1.e2' lists entities in priority order; the parts after the
            // first are tried one by one until a single id remains.
            if (settingValue.contains(".")) {
                String[] array = settingValue.split("\\.");
                int di = 1;
                try {
                    // Maps candidate segment value ids to the levels of their fields for the
                    // current entity. It carries over from one entity to the next, so each entity
                    // narrows the survivors of the previous one.
                    HashMap<Integer, List<Integer>> entitiesBySegm = new HashMap<>();
                    while (segmValueId <= 0 && di < array.length) {
                        String entity = array[di];
                        int maxHierarch = getMaxHierarchy(entity, entitiesBySegm, item);
                        // When several candidates share the top level, each level from
                        // getEntityLevelsBelowTo is applied as a cleanList threshold, and the
                        // first one that leaves a single candidate decides.
                        if (entitiesBySegm.size() > 1) {
                            List<Integer> lvls = coreDao.getEntityLevelsBelowTo(maxHierarch, entity);
                            for (int k = 0; k < lvls.size(); k++) {
                                int levelLow = lvls.get(k);
                                cleanList(entitiesBySegm,levelLow);
                                if (entitiesBySegm.size() == 1) {
                                    segmValueId = (Integer) entitiesBySegm.keySet().toArray()[0];
                                    break;
                                }
                            }
                            // If no threshold decided, the next entity is tried with the narrowed
                            // map.
                            if (segmValueId > 0 && lvls.size() > 0) {
                                break;
                            }
                        } else if(entitiesBySegm.size() == 1){
                            segmValueId = (Integer) entitiesBySegm.keySet().toArray()[0];
                            break;
                        }
                        di++;
                    }

                    if (segmValueId > 0) {
                        // The first row for the chosen id supplies the external number; the dto
                        // itself comes from getDtoTmp, with the id bound as a parameter.
                        ContentValues minSegMax = (ContentValues)transactionDao.getFirstDtoTmp("opt1 = " + String.valueOf(segmValueId) + " and opt2 = '" + item + "'");
                        dataResp.put("dto", transactionDao.getDtoTmp("opt1 = ? and opt2 = '" + item + "'",new String[]{String.valueOf(segmValueId)}));
                        dataResp.put("segId", segmValueId);
                        dataResp.put("opt2", item);
                        dataResp.put("dto_source_external_number", minSegMax.getAsString("dto_source_external_number"));
                        return dataResp;
                    }

                    // No single segment by hierarchy: take the one with the highest summed entity level
                    List<Integer> order = transactionDao.getSegmIdFromTmpDto(item);
                    // Fallback ranking: each id's segment scores the sum of its fields' entity
                    // levels. Example: segment A with field levels 2 and 3 scores 5, and B with
                    // one field of level 4 scores 4, so A wins. Only a strictly larger sum
                    // replaces the leader, so ties keep the earlier id.
                    int segmentLevel = 0;

                    for (int j = 0; j < order.size(); j++) {
                        // Segment value ids are mapped to their configuration segment; ids with no
                        // segment (zero or below) are skipped.
                        int conf = coreDao.getCnfSegmentId(order.get(j));
                        if(conf > 0){
                            ContentValues seg = coreDao.getCnfSegment(conf);
                            if (seg != null && seg.size() > 0) {
                                int sizeSeg = seg.getAsInteger("levels");
                                List<Integer> seglvls = new ArrayList<>();
                                int sum = 0;
                                int p = 0;
                                while (p < sizeSeg) {
                                    p++;
                                    // Every field s1..s<levels> is read and fields without a dot
                                    // add nothing. A missing field is null, so contains throws and
                                    // the catch returns the still-empty result.
                                    String param = seg.getAsString("s" + p);
                                    if (param.contains(".")) {
                                        String[] entityCategory = param.split("\\.");
                                        int valld = coreDao.getEntityLevel(entityCategory[0], entityCategory[1]);
                                        sum += valld;

                                    }
                                }
                                if(sum > segmentLevel){
                                    segmentLevel = sum;
                                    segmValueId = order.get(j);
                                }

                            }
                        }
                    }

                    // If every score is 0, no id is chosen and the result stays empty.
                    if (segmValueId > 0) {
                        dataResp.put("dto", transactionDao.getDtoTmp("opt1 = ? and opt2 = '" + item + "'",new String[]{String.valueOf(segmValueId)}));
                        dataResp.put("segId", segmValueId);
                        dataResp.put("opt2", item);
                        // The external number is optional here: a failure reading it is ignored so
                        // the dto is still returned.
                        try {
                            ContentValues minSegmnID = (ContentValues)transactionDao.getFirstDtoTmp("opt1 = " + String.valueOf(segmValueId) + " and opt2 = '" + item + "'");
                            dataResp.put("dto_source_external_number", minSegmnID.getAsString("dto_source_external_number"));
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return dataResp;
    }
    /**
     * Works over the candidate ids: the map's keys once it has any, otherwise every id temp_dto
     * holds for item. For each segment it finds the highest level among fields starting with
     * entity, and keeps in entitiesBySegm those reaching the running maximum, replacing their
     * stored levels. Returns that maximum, or 0 when no segment has such a field.
     */
    private int getMaxHierarchy(String entity, HashMap<Integer, List<Integer>> entitiesBySegm, String item) {
        List<Integer> order;
        if (entitiesBySegm.size() > 0) {
            // A copy of the keys is iterated because the loop below removes and puts entries.
            order = new ArrayList<>(entitiesBySegm.keySet());
        } else {
            order = transactionDao.getSegmIdFromTmpDto(item);
        }
        int maxLevel = 0;
        for (int j = 0; j < order.size(); j++) {
            int conf = coreDao.getCnfSegmentId(order.get(j));
            if(conf > 0){
                ContentValues seg = coreDao.getCnfSegment(conf);
                if (seg != null && seg.size() > 0) {
                    int sizeSeg = seg.getAsInteger("levels");
                    List<Integer> seglvls = new ArrayList<>();
                    int segMaxLevel = 0;
                    int p = 0;
                    while (p < sizeSeg) {
                        p++;
                        String param = seg.getAsString("s" + p);
                        // startsWith is a prefix test, so entity 'cust' also matches a field
                        // 'customer.x'.
                        if (param.startsWith(entity) && param.contains(".")) {
                            String[] entityCategory = param.split("\\.");
                            int valld = coreDao.getEntityLevel(entityCategory[0], entityCategory[1]);
                            seglvls.add(valld);
                            if (valld > segMaxLevel) {
                                segMaxLevel = valld;
                            }
                        }
                    }
                    // >= keeps ties. Example: id 10 with levels [2], then id 11 with [3]. 10 is
                    // kept at max 2; 11 then reaches 3, cleanList drops 10 because all its levels
                    // are below 3, and 3 is returned with only 11 left.
                    if (segMaxLevel >= maxLevel && segMaxLevel > 0) {
                        cleanList(entitiesBySegm, segMaxLevel);
                        entitiesBySegm.put(order.get(j), seglvls);
                        maxLevel = segMaxLevel;
                    }
                }
            }
        }
        return maxLevel;
    }

    /**
     * Removes the segments whose levels are all below the given level.
     */
    private void cleanList(HashMap<Integer, List<Integer>> entitiesBySegm, int maxLevel) {
        Iterator<Map.Entry<Integer, List<Integer>>> iter = entitiesBySegm.entrySet().iterator();
        while ((iter.hasNext())) {
            // A segment whose level list is empty counts as all below and is removed. Example:
            // maxLevel 3 removes [1, 2] but keeps [2, 3].
            List<Integer> currentVal = iter.next().getValue();
            boolean allLow = true;
            for (int z = 0; z < currentVal.size(); z++) {
                int level = currentVal.get(z);
                if(level >= maxLevel){
                    allLow = false;
                    break;
                }
            }
            if(allLow){
                // Removing through the iterator avoids ConcurrentModificationException while the
                // map is being walked.
                iter.remove();
            }
        }
    }

    /**
     * Obtain the Gift List for a segmentation set point.
     * @param segmIdParam  Id of segmentation.
     * @param moduleCode   Module code.
     * @return List of values of gifts.
     */
    public List<HashMap<Integer, Integer>> getGiftList(int segmIdParam, int moduleCode) {
        return coreDao.dtoGiftList(segmIdParam, moduleCode);
    }

    /**
     * Obtain the Gift List for a segmentation set point.
     * @param  moduleCode   Module code.
     * @return List of values of gifts.
     */
    public List<HashMap<Integer, Integer>> getGiftList(int moduleCode) {
        if (segListId != null) {
            // Only the first id from execute is consulted; null when no execute call has run.
            return coreDao.dtoGiftList(segListId.get(0), moduleCode);
        }
        return null;
    }

    /**
     * Evaluates DTO_SCALE for one line, then empties temp_dto so nothing is left for later reads.
     * Returns null when segListId is null or empty, or when detailId is not a number; that parse
     * failure is reported to Firebase Crashlytics.
     */
    public Object saveDtoScaleValues(Context context, String qty, String unit, String detailId, long transactionId, int moduleCode) {
        List<Object> dtoValueAll = null;

        try{
            if (segListId != null && segListId.size() > 0) {
                Bundle dtoparms = new Bundle();
                dtoparms.putString("qty", qty);
                dtoparms.putLong("detailId", Long.parseLong(detailId));
                dtoparms.putLong("transactionId", transactionId);
                dtoparms.putInt("moduleCode", moduleCode);
                // No gross is put in the Bundle, so the staged row gets 0.0 for gross.
                dtoValueAll = getDtoValue("DTO_SCALE", DTO_SCALE, dtoparms);
                transactionDao.deleteAll("temp_dto");
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return dtoValueAll;
    }

    /**
     * Writes one trn_segm_values row per segment value id of the line. A null segListId fails
     * inside the try and returns false; an empty one returns true with nothing written.
     */
    public boolean saveSegmIdValues(int moduleCode, long transactionId, long transactionDetailId) {
        try {
            ContentValues values = new ContentValues();
            values.put("module_code", moduleCode);
            values.put("transaction_id", transactionId);
            values.put("transaction_detail_id", transactionDetailId);
            for (int i = 0; i < segListId.size(); i++) {

                // The same ContentValues is reused; only segmentation_id changes between inserts.
                values.put("segmentation_id", segListId.get(i));
                transactionDao.insert("trn_segm_values", values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each row is {dto as Double, category, external number, optional opt1 as String} and becomes
     * one temp_global_dto entry tagged with source id, transaction and line. A row element of
     * another type throws ClassCastException, which is not caught here.
     */
    public void appliedSegmentation(Context context, List<Object[]> values, String id, long transactionId, long detailId) {
        for (Object[] row : values) {
            ContentValues val = new ContentValues();
            val.put("dto", (Double) row[0]);
            val.put("dto_source", id);
            val.put("dto_source_category", (String) row[1]);
            val.put("dto_source_external_number", (String) row[2]);
            val.put("transaction_id", transactionId);
            val.put("transaction_detail_id", detailId);
            if (row.length > 3) {
                val.put("opt1", (String) row[3]);
            }
            transactionDao.insert("temp_global_dto", val);
        }
    }

    /**
     * Retrieve the commercialization disct for segmentation module
     * @return DTs and their category for segmentation
     */
    public List<ContentValues> getDtoComSegmentation() {
        // Runs the DTO_COM kind with no parameters and the DTO_COM setting. Each non-empty
        // ContentValues result is flattened into dto_com_value, category (from opt2) and external
        // number.
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            dtoCom = getDtoValue("DTO_COM", DTO_COM, null);
            // Only ContentValues results become entries. Any other non-null result is cast to
            // Double, so a result of another type throws and the catch returns the entries built
            // so far.
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_com_value", various.getAsDouble("dto"));
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);
                        }
                    } else {
                        dto = (Double) dts;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Same flattening, with the priority category and reduction passed through to getDtoValue.
     */
    public List<ContentValues> getDtoComSegmentation(String categoType, String settingValue) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            dtoCom = getDtoValue("DTO_COM", DTO_COM,categoType, settingValue, null);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_com_value", various.getAsDouble("dto"));
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);
                        }
                    } else {
                        dto = (Double) dts;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Reads DTO_ADJUST rows with the DTO_COM_ADJUST setting, and also keeps segId, as text, for
     * each entry.
     */
    public List<ContentValues> getDtoComAdjustSegmentation() {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            dtoCom = getDtoValue("DTO_COM_ADJUST", DTO_ADJUST, null);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_com_value", various.getAsDouble("dto"));
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("segId", various.getAsString("segId"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);
                        }
                    } else {
                        dto = (Double) dts;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Same as the no-argument form, with the priority category and reduction passed through.
     */
    public List<ContentValues> getDtoComAdjustSegmentation(String categoType, String settingValue) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            dtoCom = getDtoValue("DTO_COM_ADJUST", DTO_ADJUST,categoType, settingValue, null);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_com_value", various.getAsDouble("dto"));
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("segId", various.getAsString("segId"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);
                        }
                    } else {
                        dto = (Double) dts;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Flattens DTO_TAX results into dto_tax_value, external number, category and opt1.
     */
    public List<ContentValues> getDtoTaxSegmentation() {
        List<Object> dtoTax = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            dtoTax = getDtoValue("DTO_TAX", DTO_TAX, null);
            for (Object dts : dtoTax) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_tax_value", various.getAsDouble("dto"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            valueM.put("category", various.getAsString("opt2"));
                            try {
                                // opt1 is the external_number of the tax values for the row's
                                // segId, or '0' when that lookup throws.
                                ContentValues segVal = coreDao.dtoTaxValues(various.getAsInteger("segId"));
                                valueM.put("opt1", segVal.getAsString("external_number"));
                            } catch (Exception ignored) {
                                valueM.put("opt1", "0");
                            }
                            dtData.add(valueM);
                        }
                    } else {
                        dto = (Double) dts;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Same as the no-argument form, with the priority category and reduction passed through.
     */
    public List<ContentValues> getDtoTaxSegmentation(String categoType, String settingValue) {
        List<Object> dtoTax = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            dtoTax = getDtoValue("DTO_TAX", DTO_TAX,categoType,settingValue, null);
            for (Object dts : dtoTax) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_tax_value", various.getAsDouble("dto"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            valueM.put("category", various.getAsString("opt2"));
                            try {
                                ContentValues segVal = coreDao.dtoTaxValues(various.getAsInteger("segId"));
                                valueM.put("opt1", segVal.getAsString("external_number"));
                            } catch (Exception ignored) {
                                valueM.put("opt1", "0");
                            }
                            dtData.add(valueM);
                        }
                    } else {
                        dto = (Double) dts;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Applies rows shaped by getDtoScaleSegmentation (segId, category, dto_scale_value) to every
     * line staged under each segment value. Old scale rows and TAX on the other lines are cleared
     * first. Each line then gets one DISCOUNT settlement per discount row, chained on the reduced
     * net, and TAX rules are rerun for lines other than detailId.
     */
    public void executeDtoScaleSegmentation(List<ContentValues> discSegmentation, String settlements, String detailTable, String idDetailT,
                                            String scope, long transactionId, long detailId, Rules rule, int transactionModule , boolean isOnlyOneItem) {
        try {
            if (discSegmentation.size() > 0) {
                // Linked maps keep segments in first-appearance order; groupList holds each
                // segment's discount rows and detailsByGroup its staged line ids.
                LinkedHashMap<Long, List<ContentValues>> groupList = new LinkedHashMap<Long, List<ContentValues>>();
                LinkedHashMap<Long, List<Long>> detailsByGroup = new LinkedHashMap<Long, List<Long>>();
                for (int i = 0; i < discSegmentation.size(); i++) {
                    ContentValues val = discSegmentation.get(i);
                    // segId arrives as text from getDtoScaleSegmentation; getAsLong parses it.
                    long segId = val.getAsLong("segId");
                    List<ContentValues> list = null;
                    if (!groupList.containsKey(segId)) {
                        list = new ArrayList<>();
                        // Staged lines are fetched once per segment. detailId is then appended
                        // when positive, so with detailId 0 or below only the staged lines are
                        // processed.
                        List<Long> details = transactionDao.getTmpSegmentationDtoDetailListBySegmentationId(segId, transactionId, "" + detailId);
                        if (detailId > 0) {
                            details.add(detailId);
                        }
                        detailsByGroup.put(segId, details);
                    } else {
                        list = groupList.get(segId);
                    }
                    // groupList.put runs for every row; for a segment already present it stores
                    // the same list again.
                    list.add(val);
                    groupList.put(segId, list);
                }

                // First pass: for every line of each segment other than detailId, clear its TAX
                // settlements, its recorded scale percentages, and rows tagged rule_id -99 with
                // ref_value4 equal to the segment. The discounts below then replace old ones
                // instead of adding to them.
                for (int i = 0; i < discSegmentation.size(); i++) {
                    ContentValues val = discSegmentation.get(i);
                    List<Long> detailsRef = detailsByGroup.get(val.getAsLong("segId"));
                    for (int j = 0; j < detailsRef.size(); j++) {
                        // The Long from the list is unboxed, so ids are compared by value.
                        if (detailsRef.get(j) != detailId) {
                                transactionDao.deleteTransactionSettlementByTransactionDetailIdAndSettle(settlements, idDetailT + "_detail_id", detailsRef.get(j).toString(), "TAX");
                                transactionDao.deleteTmpSegmentationDtoScaleForTransactionAndDetail(val.getAsInteger("segId"), transactionId, detailsRef.get(j));
                                transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements, idDetailT + "_detail_id", detailsRef.get(j).toString(), "rule_id = " + -99 + " and ref_value4 = " + val.getAsInteger("segId"));
                        }

                    }
                }
                Iterator it = groupList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    long segId = (long) pair.getKey();

                    List<Long> detailsRef = detailsByGroup.get(segId);
                    List<ContentValues> discountList = (List<ContentValues>) pair.getValue();

                    for (int j = 0; j < detailsRef.size(); j++) {
                        long det = detailsRef.get(j);
                        // TAX is cleared on every line, detailId included, before discounts are
                        // inserted; only lines other than detailId have their rules rerun below.
                        transactionDao.deleteTransactionSettlementByTransactionDetailIdAndSettle(settlements, idDetailT + "_detail_id", det + "", "TAX");
                        ContentValues detailValues = transactionDao.loadDetailTransactionValues(detailTable, det, idDetailT);
                        if (detailValues != null && detailValues.size() > 0) {
                            double netOld = detailValues.getAsDouble(idDetailT + "_detail_netvalue");
                            double quantity = detailValues.getAsDouble("quantity");
                            // Each discount applies to the net left by the previous one. Example:
                            // net 1000, quantity 4, rates 10 then 5 give unit 250 and 100 off,
                            // then net 900, unit 225 and 45 off. A quantity of 0 makes the unit
                            // value infinite or NaN.
                            for (int k = 0; k < discountList.size(); k++) {
                                ContentValues dto = discountList.get(k);
                                String category = dto.getAsString("category");
                                double val = dto.getAsDouble("dto_scale_value");
                                ContentValues valuesDiscount = new ContentValues();
                                valuesDiscount.put("title", "Scale discount " + category);
                                // rule_id -99 together with ref_value4 set to the segment value id
                                // is how these rows are found and deleted on the next run.
                                valuesDiscount.put("rule_id", "-99");
                                valuesDiscount.put("trn_affected", "1");
                                valuesDiscount.put("scope", scope);
                                valuesDiscount.put("rule_detail_id", "0");
                                valuesDiscount.put("rule_sequence", "50");
                                valuesDiscount.put(idDetailT + "_detail_id", det);
                                valuesDiscount.put(idDetailT + "_id", transactionId);
                                valuesDiscount.put("basevalue", netOld);
                                valuesDiscount.put("ref_value1", category);
                                valuesDiscount.put("ref_value2", val);
                                valuesDiscount.put("ref_value4", segId);
                                double unitValue = (netOld / quantity);
                                double discount = (unitValue * val/100) * quantity;
                                valuesDiscount.put("ref_value3", unitValue);
                                valuesDiscount.put("settle", "DISCOUNT");
                                valuesDiscount.put("adjustvalue", "0");
                                valuesDiscount.put("returnvalue", discount);
                                transactionDao.insert(settlements, valuesDiscount);
                                netOld = netOld - discount;

                                ContentValues valuesTmp = new ContentValues();
                                // Records the percentage applied per line and category; the first
                                // pass deletes these records on the next run.
                                valuesTmp.put("segmentation_values_id", dto.getAsLong("segId"));
                                valuesTmp.put("transaction_id", transactionId);
                                valuesTmp.put("detail_id", det);
                                valuesTmp.put("category", category);
                                valuesTmp.put("dto", dto.getAsDouble("dto_scale_value"));
                                transactionDao.insertTmpSegmentationDtoScale(valuesTmp);
                            }
                            // A rules failure here is thrown out of the loop and ends the whole
                            // method in the catch.
                            if (det != detailId) {
                                executeRulesDetail(rule, settlements, detailTable, idDetailT + "_id", idDetailT + "_detail_id", "TAX", det + "", transactionId + "", transactionModule);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Variant for the ZDC4 and ZDC5 categories of one product. It recomputes each category on
     * every staged line with whole-unit rounding, settles the accumulated rounding on the last
     * line, and skips other lines whose recorded percentages already match. When a positive ZDC4
     * applies, it also logs a DTO_SCALE entry and shows a toast.
     */
    public void executeDtoScaleSegmentation(List<ContentValues> discSegmentation, String settlements, String detailTable, String idDetailT,
                                            String scope, long transactionId, long detailId, Rules rule, int transactionModule , boolean isOnlyOneItem, Product product) {
        try {
            if (discSegmentation.size() > 0) {
                // The last ZDC4 and ZDC5 percentages in the list, 0 when absent; they are compared
                // below with what each line already has recorded.
                double  totalScaleZDC4 = 0.0 ,totalScaleZDC5 = 0.0;
                for (int i = 0; i < discSegmentation.size(); i++) {
                    ContentValues val = discSegmentation.get(i);
                    if(val.getAsString("category").equals("ZDC4")){
                        totalScaleZDC4 = val.getAsDouble("dto_scale_value");
                    }else if (val.getAsString("category").equals("ZDC5")) {
                        totalScaleZDC5 = val.getAsDouble("dto_scale_value");
                    }
                }
                List<ContentValues> applieScaleValues = new ArrayList<>();
                // previousDiscount carries the last applied ZDC4 percentage into ZDC5. Example:
                // ZDC4 at 10 followed by ZDC5 at 5 gives an effective ZDC5 of 5 - 0.5 = 4.5.
                double previousDiscount = 0;
                double totalAdjust = 0;
                for (int i = 0; i < discSegmentation.size(); i++) {
                    ContentValues val = discSegmentation.get(i);
                    // detailId is appended unconditionally, so the current line is always visited,
                    // even when its id is 0 or below.
                    List<Long> details = transactionDao.getTmpSegmentationDtoDetailListBySegmentationId(val.getAsLong("segId"), transactionId, "" + detailId);
                    details.add(detailId);
                    // With only one category in play, the other category's recorded percentage is
                    // removed from every line.
                    if(discSegmentation.size() == 1 ){
                        for(int j = 0; j< details.size(); j++){
                            if(val.getAsString("category").equals("ZDC4")) {
                                transactionDao.deleteTmpSegmentationDtoScaleForCategoryAndTransactionAndDetail(val.getAsInteger("segId"), transactionId, details.get(j), "ZDC5");
                            }else if (val.getAsString("category").equals("ZDC5")) {
                                transactionDao.deleteTmpSegmentationDtoScaleForCategoryAndTransactionAndDetail(val.getAsInteger("segId"), transactionId, details.get(j), "ZDC4");
                            }
                        }
                    }

                    for (int j = 0; j < details.size(); j++) {
                        Long det = details.get(j);
                        // Null ids from the DAO are skipped.
                        if(det != null){
                            // A lookup result of -1 is treated below as no recorded percentage;
                            // when both are -1 the line is always processed.
                            double previousValuesZDC4 = transactionDao.getTmpSegmentationDtoScaleForCategoryAndTransactionAndDetail(val.getAsInteger("segId"), transactionId, det, "ZDC4");
                            double previousValuesZDC5 = transactionDao.getTmpSegmentationDtoScaleForCategoryAndTransactionAndDetail(val.getAsInteger("segId"), transactionId, det, "ZDC5");
                            // Stays -1 for any category other than ZDC4 and ZDC5, so such a row
                            // never counts as already applied.
                            double existDiscountAlready = -1;
                            // Skip other details that already carry the same ZDC4/ZDC5 discounts
                            if(totalScaleZDC4 != previousValuesZDC4 || totalScaleZDC5 != previousValuesZDC5 || detailId == det
                                    || (previousValuesZDC4 == -1 && previousValuesZDC5 == -1)) {
                                if(val.getAsString("category").equals("ZDC4")) {
                                    existDiscountAlready = previousValuesZDC4;
                                }else if (val.getAsString("category").equals("ZDC5")) {
                                    existDiscountAlready = previousValuesZDC5;
                                }
                                // When another line already carries this very percentage, its row
                                // stays. Only when this is the first or the only discount row is
                                // the opposite category's row for the segment removed.
                                if (val.getAsDouble("dto_scale_value") == existDiscountAlready && detailId != det) {
                                    if (discSegmentation.size() == 1 || i == 0) {
                                        if(val.getAsString("category").equals("ZDC4")) {
                                            transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements,
                                                    idDetailT + "_detail_id", det.toString(), "ref_value1 = 'ZDC5' and ref_value4 = " + val.getAsInteger("segId"));
                                        }else if (val.getAsString("category").equals("ZDC5")) {
                                            transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements,
                                                    idDetailT + "_detail_id", det.toString(), "ref_value1 = 'ZDC4' and ref_value4 = " + val.getAsInteger("segId"));
                                        }
                                    }
                                }else{
                                    // Otherwise this category's old row and the transaction-level
                                    // DTO_SCALE log for the product are removed before
                                    // recomputing.
                                    transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements,
                                            idDetailT + "_detail_id", det.toString(), "ref_value1 = '" + val.getAsString("category") + "' and ref_value4 = " + val.getAsInteger("segId"));
                                    transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements,
                                            idDetailT + "_detail_id", "", idDetailT + "_id = " + transactionId + " and  ref_value1= 'DTO_SCALE' and ref_value2 = " +  product.getId());

                                    if(discSegmentation.size() == 1){
                                        if(val.getAsString("category").equals("ZDC4")) {
                                            transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements,
                                                    idDetailT + "_detail_id", det.toString(), "ref_value1 = 'ZDC5' and ref_value4 = " + val.getAsInteger("segId"));
                                        }else if (val.getAsString("category").equals("ZDC5")) {
                                            transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements,
                                                    idDetailT + "_detail_id", det.toString(), "ref_value1 = 'ZDC4' and ref_value4 = " + val.getAsInteger("segId"));
                                        }
                                    }

                                    // TAX is cleared only on the other lines, the ones whose rules
                                    // are rerun below.
                                    if (det != detailId) {
                                        transactionDao.deleteTransactionSettlementByTransactionDetailIdAndSettle(settlements, idDetailT + "_detail_id", "" + det, "TAX");
                                    }
                                    ContentValues detailValues = transactionDao.loadDetailTransactionValues(detailTable, det, idDetailT);
                                    if (detailValues != null && detailValues.size() > 0) {
                                        double grossOld = 0; double netOld = detailValues.getAsDouble(idDetailT + "_detail_netvalue");
                                        double quantity = detailValues.getAsDouble("quantity");
                                        double val2 = val.getAsDouble("dto_scale_value");
                                        ContentValues valuesDiscount = new ContentValues();
                                        valuesDiscount.put("title", "Scale discount " + val.getAsString("category"));
                                        valuesDiscount.put("rule_id", "-99");
                                        valuesDiscount.put("trn_affected", "1");
                                        valuesDiscount.put("scope", scope);
                                        valuesDiscount.put("rule_detail_id", "0");
                                        valuesDiscount.put("rule_sequence", "50");
                                        valuesDiscount.put(idDetailT + "_detail_id", det);
                                        valuesDiscount.put(idDetailT + "_id", transactionId);
                                        valuesDiscount.put("basevalue", netOld);
                                        valuesDiscount.put("ref_value1", val.getAsString("category"));
                                        valuesDiscount.put("ref_value2", val2);
                                        valuesDiscount.put("ref_value4", val.getAsInteger("segId"));
                                        double unitValue = 0; double discount = 0;double basePrice = 0;double auxBasePrice = 0;
                                        // ZDC5 starts from the unit price stored in ref_value3 of
                                        // this line's ZDC4 row, or from net divided by quantity
                                        // when there is no ZDC4 row.
                                        if(val.getAsString("category").equals("ZDC5")){
                                            ContentValues sett = transactionDao.getSettlement(settlements, idDetailT + "_detail_id = " + det + " and  ref_value1= 'ZDC4'");
                                            if (sett != null && sett.size() > 0) {
                                                basePrice = sett.getAsDouble("ref_value3");
                                            }else{
                                                basePrice = netOld / quantity;
                                            }
                                            val2 = val2 - ((val2 * previousDiscount)/100);

                                            // Whole-unit rounding example: base 99.6, rate 4.5 and
                                            // quantity 3 give an exact 13.446. The unit price
                                            // rounds to 100 and the unit discount to round(4.5) =
                                            // 5, booking 15; the -1.554 difference goes to
                                            // adjustvalue.
                                            auxBasePrice = Math.round(basePrice);
                                            grossOld = ((basePrice * val2)/100)*quantity;
                                            discount = Math.round((auxBasePrice * val2/100)) * quantity;
                                            // On the last line the booked amount becomes the exact
                                            // amount plus the category's summed adjustvalue, since
                                            // discount + (gross - discount) is gross. Earlier
                                            // rounding differences are absorbed there.
                                            if(j == details.size() - 1){
                                                totalAdjust = transactionDao.sumTransactionSettlementAdjust(settlements, idDetailT + "_id", transactionId, val.getAsString("category"));
                                                discount = discount + (grossOld - discount) + totalAdjust;
                                            }
                                        }
                                        // ZDC4 is computed on the net plus the ZDC5 amount already
                                        // deducted, that is, on the price before ZDC5. Its
                                        // unitValue goes to ref_value3 for ZDC5 to reuse.
                                        if(val.getAsString("category").equals("ZDC4")){
                                            ContentValues sett = transactionDao.getSettlement(settlements, idDetailT + "_detail_id = " + det + " and  ref_value1= 'ZDC5'");
                                            double basePrice1 = netOld;
                                            if (sett != null && sett.size() > 0) {
                                                basePrice1 += sett.getAsDouble("returnvalue");
                                            }
                                            unitValue = basePrice1 / quantity;
                                            auxBasePrice = Math.round(unitValue);
                                            grossOld =  ((unitValue * val2)/100)*quantity ;
                                            discount = Math.round(auxBasePrice * val2/100) * quantity;
                                            if(j == details.size() - 1){
                                                totalAdjust = transactionDao.sumTransactionSettlementAdjust(settlements, idDetailT + "_id", transactionId, val.getAsString("category"));
                                                discount = discount + (grossOld - discount) + totalAdjust;
                                            }else{
                                                // On lines other than the last, the amount is raised
                                                // one unit at a time until it is within 1 of the
                                                // exact amount: exact 13.4 with rounded 12 ends at
                                                // 13.
                                                while((grossOld - discount) >= 1){
                                                    discount = discount + 1;
                                                }
                                            }

                                            // The log row is transaction-level (empty detail id)
                                            // and keyed by product id; it is the same row the
                                            // branch above removes before recomputing.
                                            if(val2 > 0){
                                                showToast(R.string.special_discount_applied, val2+"%");
                                                ContentValues valuesLog = new ContentValues();
                                                valuesLog.put("settle", "DTO_SCALE");
                                                valuesLog.put("title", context.getString(R.string.special_discount_applied)+ ": " + product.getName());
                                                valuesLog.put(idDetailT + "_detail_id", "");
                                                valuesLog.put(idDetailT + "_id", transactionId + "");
                                                valuesLog.put("ref_value1", "DTO_SCALE");
                                                valuesLog.put("ref_value2", product.getId() );
                                                saveLog(settlements, valuesLog);
                                            }
                                        }else{
                                            // For any category other than ZDC4 the carried
                                            // percentage is left as it was, so a ZDC5 row does not
                                            // change the base for the next row.
                                            val2 = previousDiscount;
                                        }

                                        valuesDiscount.put("ref_value3", unitValue);
                                        valuesDiscount.put("settle", "DISCOUNT");
                                        // adjustvalue keeps the exact amount minus the booked
                                        // amount; the last-line sums add these differences back.
                                        valuesDiscount.put("adjustvalue",(grossOld - discount));
                                        valuesDiscount.put("returnvalue",discount);
                                        transactionDao.insert(settlements, valuesDiscount);
                                        if (det != detailId) {
                                            executeRulesDetail(rule, settlements, detailTable, idDetailT + "_id", idDetailT + "_detail_id", "TAX", det.toString(), transactionId + "", transactionModule);
                                        }

                                        ContentValues valuesTmp = new ContentValues();
                                        valuesTmp.put("segmentation_values_id", val.getAsInteger("segId"));
                                        valuesTmp.put("transaction_id", transactionId);
                                        valuesTmp.put("detail_id", det);
                                        valuesTmp.put("category", val.getAsString("category"));
                                        valuesTmp.put("dto", val.getAsDouble("dto_scale_value"));
                                        transactionDao.insertTmpSegmentationDtoScale(valuesTmp);

                                        previousDiscount = val2;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log entries are ordinary rows of the given settlement table, told apart by their settle and
     * ref_value1 values.
     */
    private void saveLog(String settlements, ContentValues valuesDiscount) {
        transactionDao.insert(settlements, valuesDiscount);
    }

   /**
    * Posts through handler, so the toast is shown on the handler's thread. Nothing happens without
    * context or handler, and only the string resource is displayed.
    */
   private void showToast(int messageId, String dtoPri) {
        if(context != null && handler != null){
            try {
                handler.post(()->Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG).show());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces line detailId with new lines priced per quantity step. It snapshots the line's
     * staged rows, segment links and ZDC4/ZDC5 settlements, then deletes the line and those
     * records. For each price row it adds the product through ProductResolver, copies the
     * snapshots onto the new line, reruns rules and evaluates gifts. Returns {last new line id,
     * joined gift messages}, or {-1, ""} for an empty list.
     */
    public Object[] executeDtoPriceCantStepItemSegmentation(Activity activity, List<ContentValues> discSegmentation, String settlements, String detailTable, String idDetailI,
                                                          long transactionId, long detailId, Rules rule, Product product, int moduleCode,
                                                          String unit, String factor, String dtoSource, long priceListId, double price, long warehouseId,
                                                          String qtyStr, ContentValues contentServerValues,boolean fromRules, long branchId,SalesTransaction salesTrn, String serialNumber) {
        try {
            if (discSegmentation.size() > 0) {
                String returnValue ="";
                Long detailUlId = Long.parseLong("-1");
                try{
                    // The snapshots must be taken before the deletes below remove these records.
                    List<ContentValues> tmpSegmentationDetails = transactionDao.getTmpSegmentationDetailList(detailId);
                    List<ContentValues> segmValues = transactionDao.getListTrnSegmValues(moduleCode, transactionId, detailId);
                    List<ContentValues> settles = transactionDao.getListSettlement(settlements, "ref_value1 in ('ZDC4', 'ZDC5') and " + idDetailI + "_detail_id = " + detailId);

                    transactionDao.deleteOrdersSettlementByOrderDetailId(detailId + "", idDetailI);
                    transactionDao.delete(detailTable, detailId);
                    transactionDao.deleteTmpSegmentationDetail(detailId);
                    transactionDao.deleteTrnSegmValue("transaction_detail_id", detailId + "");

                    // qtyStr is read as a percentage: '15' becomes 0.15, passed to addProduct
                    // after the quantity. Blank or unparsable text leaves 0.
                    double discItem = 0;
                    if(qtyStr != null){
                        try{
                            if(!qtyStr.trim().equals("")){
                                discItem = Double.parseDouble(qtyStr) / 100;
                            }
                        }catch (Exception ignored){
                        }
                    }
                    for (int i = 0; i < discSegmentation.size(); i++) {
                        ContentValues val = discSegmentation.get(i);
                        // Rows come from getDtoPriceCanStepItemSegmentation: the price in price
                        // and the step quantity, as text, in quantity.
                        double priceVal = val.getAsDouble("price");
                        int strQuantity = val.getAsInteger("quantity");
                        // With a null product every row is skipped, so the old line is gone, no
                        // new one is added, and -1 is returned.
                        if(product == null){
                            continue;
                        }
                        detailUlId = ProductResolver.addProduct(activity, branchId, product, "" +strQuantity, "" + discItem , product.getRemark(),priceVal, warehouseId, factor, unit,
                                dtoSource, null, transactionId, priceListId, null, fromRules, moduleCode, salesTrn,"", "",null, "",price,null,true,product.getDefault_cost(),false,false, null);

                        // Rows of category ZMUL also get a toast and a DTO_STEP log row on the new
                        // line.
                        if(val.getAsString("category").equals("ZMUL")){
                            showToast(R.string.price_for_multiples_applied, product.getName());
                            ContentValues valuesLog = new ContentValues();
                            valuesLog.put("settle", "DTO_STEP");
                            valuesLog.put("title", activity.getString(R.string.price_for_multiples_applied)+ ": " + product.getName());
                            valuesLog.put(idDetailI + "_detail_id", detailUlId + "");
                            valuesLog.put(idDetailI + "_id", transactionId + "");
                            valuesLog.put("ref_value1", "DTO_STEP");
                            saveLog(settlements, valuesLog);
                        }
                        // GROSS and DISCOUNT rules run before the snapshots are copied; TAX runs
                        // after the ZDC settlements are copied, so it sees them.
                        executeRulesDetail(rule, settlements, detailTable, idDetailI + "_id", idDetailI + "_detail_id",  "GROSS", detailUlId + "", transactionId + "", moduleCode);
                        executeRulesDetail(rule, settlements, detailTable, idDetailI + "_id", idDetailI + "_detail_id", "DISCOUNT", detailUlId + "", transactionId + "", moduleCode);
                        int k = 0;
                        // The snapshots are inserted again for each price row. Dropping _id lets
                        // the database assign new ids, and each pass overwrites the link column
                        // with the current new line.
                        while(k < tmpSegmentationDetails.size()){
                            ContentValues tmpDet = tmpSegmentationDetails.get(k);
                            tmpDet.remove("_id");
                            tmpDet.put("detail_id", detailUlId);
                            transactionDao.insert("tmp_segmentation_details", tmpDet);
                            k++;
                        }

                        int n = 0;
                        while(n < segmValues.size()){
                            ContentValues tmpSeg = segmValues.get(n);
                            tmpSeg.remove("_id");
                            tmpSeg.put("transaction_detail_id", detailUlId);
                            transactionDao.insert("trn_segm_values", tmpSeg);
                            n++;
                        }

                        // ZDC settlements are copied with returnvalue recomputed as the new line's
                        // net times the stored percentage in ref_value2: net 500 and 10 give 50.
                        int settNeg = 0;
                        while (settNeg < settles.size()){
                            ContentValues contDet = transactionDao.loadDetailTransactionValues(detailTable, detailUlId, idDetailI);
                            double nd = contDet.getAsDouble(idDetailI + "_detail_netvalue");
                            ContentValues tmpSeg = settles.get(settNeg);
                            tmpSeg.remove("_id");
                            tmpSeg.put(idDetailI + "_detail_id", detailUlId);
                            tmpSeg.put("returnvalue", nd * tmpSeg.getAsDouble("ref_value2") /100);
                            transactionDao.insert(settlements, tmpSeg);
                            settNeg++;
                        }
                        executeRulesDetail(rule, settlements, detailTable, idDetailI + "_id", idDetailI + "_detail_id",  "TAX", detailUlId + "", transactionId + "", moduleCode);
                        // Gifts are evaluated with price times step quantity as the line's gross,
                        // and their messages are appended to the result.
                        returnValue += executeDtoGiftSegmentation(getDtoGiftSegmentation(activity, detailUlId, transactionId, product, moduleCode, "" + strQuantity, priceVal * strQuantity), settlements, detailTable, idDetailI, transactionId, detailUlId, rule, product, moduleCode, warehouseId, serialNumber);
                        returnValue += executeDtoGiftStepSegmentation(getDtoGiftStepSegmentation(activity, detailUlId, transactionId, product, moduleCode, "" + strQuantity, priceVal * strQuantity), settlements, detailTable, idDetailI, transactionId, rule, product, moduleCode, "" + strQuantity, warehouseId);
                    }
                }catch (Exception e){
                    // A failure here still returns the last new line id reached and the messages
                    // gathered so far.
                    e.printStackTrace();
                }

                return new Object[]{detailUlId, returnValue};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Object[]{Long.parseLong("-1"), ""};
    }

    /**
     * Replaces the gift lines of each listed segment value. Earlier DTO_GIFT lines of those
     * segments are deleted with their settlements. Then each row's gift product (id in dto, price
     * key in opt3) is added as a one-unit line if stock allows, logged, toasted and run through
     * rules. Returns the JSON error of the last shortage, or "".
     */
    public String executeDtoGiftSegmentation(List<ContentValues> discSegmentation, String settlements, String detailTable, String idDetailI,
                                           long transactionId, long detailId, Rules rule, Product product, int moduleCode, long warehouseId, String serialNumber) {
        String returnVal ="";
        try {
            if (discSegmentation.size() > 0) {
                for (int i = 0; i < discSegmentation.size(); i++) {
                    // All old gifts are removed before any is added, so a segment listed twice
                    // does not delete a gift just added for it.
                    deleteOldGifts(settlements, detailTable, idDetailI, transactionId, discSegmentation.get(i).getAsLong("segId"), "DTO_GIFT");
                }
                for (int i = 0; i < discSegmentation.size(); i++) {
                    ContentValues val = discSegmentation.get(i);

                    long giftId = val.getAsLong("segId");
                    // dto was stored as a double; getAsLong truncates it, so 1234.0 becomes 1234.
                    long giftProduct = val.getAsLong("dto");
                    long prr = val.getAsLong("opt3");
                    Product gift = coreDao.getProduct(giftProduct+"");
                    if(gift != null){
                        // The INVENTORY_CHECK_2 setting and the warehouse stock decide whether one
                        // unit can be added.
                        String checkInventory = coreDao.getSetting("INVENTORY_CHECK_2", moduleCode);
                        double stock = Utils.getProductStock(Long.parseLong(gift.getId()),coreDao.getWarehouseNameById(warehouseId),coreDao,transactionDao,moduleCode,-1);

                        if(UtilsLE.canAddInventoryItem(gift, checkInventory, stock,
                                1d,
                                (AppCompatActivity)context)) {
                            // detail_type becomes '<segId>_DTO_GIFT', which deleteOldGifts matches
                            // on the next run.
                            ContentValues content = contentValuesWithGift(idDetailI, transactionId, moduleCode, warehouseId, giftId, gift, serialNumber, coreDao.dtoGiftDetail(prr, giftProduct), "DTO_GIFT");

                            long ffid = transactionDao.insert(detailTable, content);
                            showToast(R.string.gift_added, gift.getName());
                            ContentValues valuesLog = new ContentValues();
                            valuesLog.put("settle", "DTO_GIFT");
                            valuesLog.put("title", "Gift: " + gift.getName());
                            valuesLog.put(idDetailI + "_detail_id", ffid + "");
                            valuesLog.put(idDetailI + "_id", transactionId + "");
                            valuesLog.put("ref_value1", "DTO_GIFT");
                            valuesLog.put("ref_value4", val.getAsString("segId"));
                            saveLog(settlements, valuesLog);
                            executeRulesDetail(rule, settlements, detailTable, idDetailI + "_id", idDetailI + "_detail_id", null, ffid + "", transactionId + "", moduleCode);
                        }else{
                            // A shortage is reported as a JSON object whose error key holds the
                            // message; a later shortage overwrites an earlier one.
                            JSONObject object_error = new JSONObject();
                            object_error.put("error", context.getString(R.string.no_inv_for_gift) + gift.getName());
                            returnVal = object_error.toString();
                        }

                    }
                }
                return returnVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Builds a transaction line for a gift. Product fields come from product; price, discount and
     * tax come from prices. Quantity is 1, the module's line value columns are zero, and
     * detail_type is '<segId>_<type>'.
     */
    private ContentValues contentValuesWithGift(String idDetailI, long transactionId,
                                                int moduleCode, long warehouseId, long giftId,
                                                Product product, String serialNumber, ContentValues prices, String type) {
        ContentValues values = new ContentValues();
        values.put(idDetailI + "_id", transactionId);
        values.put("product_id", Long.parseLong(product.getId()));
        values.put("product_name", product.getName());
        values.put("product_code", product.getCode());
        values.put("product_barcode", product.getBarcode());
        values.put("product_brand", product.getBrand_name());
        values.put("product_line", product.getLine_name());
        values.put("product_price", prices.getAsDouble("price"));
        values.put("product_discount", prices.getAsDouble("discount"));
        values.put("product_tax", prices.getAsDouble("tax"));
        // A remark in prices is read as a number and, when present, replaces the product's own
        // remark.
        Double pricevalue = prices.getAsDouble("remark");

        if(pricevalue != null){
            values.put("product_remark",pricevalue);
        } else {
            values.put("product_remark", product.getRemark());
        }

        String strQty = 1 + "";
        values.put("quantity", strQty);

        values.put("detail_type", giftId + "_"+type);
        values.put("warehouse_id", warehouseId);
        values.put("product_scalediscount", "0");
        values.put("product_price_list_id", "-1");
        values.put("new", "TRUE");

        values.put("factor", "1");
        values.put("department_item", "");
        values.put("product_serial_number", serialNumber);
        values.put(idDetailI + "_detail_remark", "");
        // The module's code name prefixes the value columns, so the column names follow the module
        // the line belongs to.
        String entity = DaoControler.getInstance().getModuleById(moduleCode).getCodeName();
        values.put(entity + "_detail_discount", "0");
        values.put(entity + "_detail_netvalue", "0");
        values.put(entity + "_detail_tax", "0");
        values.put(entity + "_detail_retention", "0");
        values.put(entity + "_detail_grossvalue", "0");


        return values;
    }

    /**
     * Replaces the step gift lines of each listed segment value. Each row's dto names a gift step
     * whose product is added in floor(opt3) times the step quantity units, when its dto_por is
     * positive and stock allows. Returns the last shortage message as plain text, or "".
     */
    public String executeDtoGiftStepSegmentation(List<ContentValues> discSegmentation, String settlements, String detailTable, String idDetailI,
                                               long transactionId, Rules rule, Product product, int moduleCode,String orderProductQty, long warehouseId) {

        String returnVal ="";
        try {
            if (discSegmentation.size() > 0) {
                for (int i = 0; i < discSegmentation.size(); i++) {
                    deleteOldGifts(settlements, detailTable, idDetailI, transactionId, discSegmentation.get(i).getAsLong("segId"), "DTO_GIFT_STEP");
                }
                // Old step gifts are removed first, so a quantity of exactly '0' clears them and
                // returns without adding any.
                if (orderProductQty.equals("0")) {
                    return "";
                }
                for (int i = 0; i < discSegmentation.size(); i++) {
                    ContentValues val = discSegmentation.get(i);
                    long giftId = val.getAsLong("segId");
                    long prod = val.getAsLong("dto");
                    // Rows with dto 0 or below are skipped.
                    if(prod > 0) {
                        ContentValues giftStep = coreDao.dtoGiftStep(prod);
                        if (giftStep.getAsDouble("dto_por") > 0) {
                            // Example: opt3 7.8 with a step quantity of 2 gives floor 7 times 2 =
                            // 14 units.
                            double qtyparent = Math.floor(val.getAsDouble("opt3"));
                            double realGiftQty = qtyparent * giftStep.getAsInteger("quantity");

                            if (realGiftQty > 0) {
                                Product prodProd = coreDao.getProduct("" + giftStep.getAsLong("product_id"));
                                if (prodProd != null) {
                                    String checkInventory = coreDao.getSetting("INVENTORY_CHECK_2", moduleCode);
                                    double stock = Utils.getProductStock(Long.parseLong(prodProd.getId()), coreDao.getWarehouseNameById(warehouseId), coreDao, transactionDao, moduleCode, -1);
                                    boolean hasInventory = UtilsLE.canAddInventoryItem(prodProd, checkInventory, stock,
                                            realGiftQty,
                                            (AppCompatActivity) context);
                                    if (hasInventory) {
                                        // The gift line carries no discount, and its quantity
                                        // replaces the 1 set by contentValuesWithGift.
                                        giftStep.put("discount", 0d);
                                        ContentValues content = contentValuesWithGift(idDetailI, transactionId, moduleCode, warehouseId, giftId, prodProd, "", giftStep, "DTO_GIFT_STEP");
                                        content.put("quantity", realGiftQty);
                                        long ffid = transactionDao.insert(detailTable, content);
                                        showToast(R.string.gift_added, prodProd.getName());
                                        ContentValues valuesLog = new ContentValues();
                                        valuesLog.put("settle", "DTO_GIFT_STEP");
                                        valuesLog.put("title", "Gift: " + prodProd.getName());
                                        valuesLog.put(idDetailI + "_detail_id", ffid + "");
                                        valuesLog.put(idDetailI + "_id", transactionId + "");
                                        valuesLog.put("ref_value1", "DTO_GIFT");
                                        valuesLog.put("ref_value4", val.getAsString("segId"));
                                        saveLog(settlements, valuesLog);
                                        executeRulesDetail(rule, settlements, detailTable, idDetailI + "_id", idDetailI + "_detail_id", null, ffid + "", transactionId + "", moduleCode);

                                    } else {
                                        // Unlike the single-gift method, the shortage message here
                                        // is plain text, not JSON.
                                        returnVal = context.getString(R.string.no_inv_for_gift) + prodProd.getName();

                                    }
                                }
                            }
                        }
                    }
                }
                return returnVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Deletes every line of the transaction whose detail_type is '<segId>_<type>', together with
     * all of its settlements.
     */
    private void deleteOldGifts(String settlements, String detailTable, String idDetailI, long transactionId, long segId, String type) {
        Cursor cursorDetails = transactionDao.loadTransactionDetails(detailTable, null,
                idDetailI + "_id = " + transactionId + " and detail_type = '" + segId + "_" +  type +"'", null, true);
        if (cursorDetails.moveToFirst()) {
            do {
                long did = cursorDetails.getLong(cursorDetails.getColumnIndex("_id"));
                transactionDao.deleteTransactionSettlementByTransactionDetailId(settlements, idDetailI + "_detail_id", "" + did);
                transactionDao.deleteDetailTransaction(detailTable, did);
            } while (cursorDetails.moveToNext());
        }
        // The cursor is closed whether or not rows were found; moveToFirst is false for an empty
        // result.
        cursorDetails.close();
    }

    /**
     * Forwards to Rules.startRuleProcedure with the arguments reordered: there the line-id column
     * comes before the transaction-id column, and settType comes last. Gift lines pass a null
     * settType.
     */
    private void executeRulesDetail(Rules rule, String settlements, String detailTable, String idDetailI, String idDetailTable, String settType, String detailId, String transactionId, int moduleCode) throws Exception {
        rule.startRuleProcedure(moduleCode, detailId, transactionId, settlements, idDetailTable, idDetailI, detailTable, settType);
    }

    /**
     * Recomputes a ZDC4 or ZDC5 scale discount for every line staged under catSegmId, replacing
     * both categories' rows for that segment. Rounding follows executeDtoScaleSegmentation, and
     * the last line absorbs the summed adjust. Tax is rerun for the other lines against
     * detailTable.
     */
    public void appliedScaleDiscount(String settlements, String detailTable, String entity, String idColumn, String detailIdColumn, String scope, String netValueColumn, long transactionId, long detailId, int catSegmId, String category, double val, Rules rule, int moduleCode) {
        // Lines staged under DTO_SCALE for this segment value; only these lines are recomputed.
        List<Integer> details = transactionDao.getTmpSegmentationDetailListBySegmentationId(catSegmId, transactionId, "DTO_SCALE");
        double previousDiscount = 0;
        for (int j = 0; j < details.size(); j++) {
            Integer det = details.get(j);
            if (det != null) {
                transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements, detailIdColumn, det.toString(), "ref_value1 = 'ZDC4' and ref_value4 = " + catSegmId);
                transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(settlements, detailIdColumn, det.toString(), "ref_value1 = 'ZDC5' and ref_value4 = " + catSegmId);

                // The Integer is unboxed and widened, so the ids are compared by value.
                if(det != detailId) {
                    transactionDao.deleteTransactionSettlementByTransactionDetailIdAndSettle(settlements, detailIdColumn, det.toString(), "TAX");
                }
                ContentValues detailValues = transactionDao.loadDetailTransactionValues(detailTable, det.longValue(), entity);
                if (detailValues != null && detailValues.size() > 0) {
                    double netOld = detailValues.getAsDouble(netValueColumn);
                    double quantity = detailValues.getAsDouble("quantity");
                    ContentValues valuesDiscount = new ContentValues();
                    valuesDiscount.put("title", "Scale discount " + category);
                    valuesDiscount.put("rule_id", "-99");
                    valuesDiscount.put("trn_affected", "1");
                    valuesDiscount.put("scope", scope);
                    valuesDiscount.put("rule_detail_id", "0");
                    valuesDiscount.put("rule_sequence", "50");
                    valuesDiscount.put(detailIdColumn, det);
                    valuesDiscount.put(idColumn, transactionId);
                    valuesDiscount.put("basevalue", netOld);
                    valuesDiscount.put("ref_value1", category);
                    valuesDiscount.put("ref_value2", val);
                    valuesDiscount.put("ref_value4", catSegmId);

                    double discount = 0;double unitValue = 0;
                    double gross = 0;
                    double auxBasePrice = 0;
                    double dtoValue;
                    // With no ZDC4 row on the line, basePrice stays 0, so only the last line's
                    // adjustment can book a ZDC5 amount.
                    if(category.equals("ZDC5")){
                        ContentValues sett = transactionDao.getSettlement(settlements, detailIdColumn + " = " + det + " and  ref_value1= 'ZDC4'");
                        double basePrice = 0;
                        if (sett != null && sett.size() > 0) {
                            basePrice = sett.getAsDouble("ref_value3");
                        }
                        // This method handles one category, so for ZDC5 previousDiscount stays 0
                        // and the ZDC5 rate is used unreduced on every line.
                        dtoValue = val - (val * previousDiscount/ 100);
                        auxBasePrice = Math.round(basePrice);
                        gross = ((basePrice * dtoValue)/100)*quantity;
                        discount = Math.round((auxBasePrice * dtoValue/100)) * quantity;
                        if(j == details.size() - 1){
                            double adjust = transactionDao.sumTransactionSettlementAdjust(settlements, idColumn, transactionId, category);
                            discount = discount + (gross - discount) + adjust;
                        }
                    } else {
                        dtoValue = val;
                    }
                    // Uses the same whole-unit rounding as for ZDC5, without the
                    // one-unit-at-a-time raise on earlier lines that executeDtoScaleSegmentation
                    // applies.
                    if(category.equals("ZDC4")){
                        ContentValues sett = transactionDao.getSettlement(settlements, detailIdColumn + " = " + det + " and  ref_value1= 'ZDC5'");
                        double basePrice1 = netOld;
                        if (sett != null && sett.size() > 0) {
                            basePrice1 += sett.getAsDouble("returnvalue");
                        }
                        unitValue = basePrice1 / quantity;
                        auxBasePrice = Math.round(unitValue);
                        gross = ((unitValue * dtoValue)/100)*quantity ;
                        discount = Math.round(auxBasePrice * dtoValue/100) * quantity;
                        if(j == details.size() - 1){
                            double adjust = transactionDao.sumTransactionSettlementAdjust(settlements, idColumn, transactionId, category);
                            discount = discount + (gross - discount) + adjust;
                        }
                    }else{
                        dtoValue = previousDiscount;
                    }

                    valuesDiscount.put("ref_value3", unitValue);
                    valuesDiscount.put("settle", "DISCOUNT");
                    valuesDiscount.put("adjustvalue", (gross - discount));
                    valuesDiscount.put("returnvalue", discount);
                    transactionDao.insert(settlements, valuesDiscount);
                    if (det != detailId) {
                        // A rules failure for one line is printed, and the loop moves on to the
                        // next line.
                        try {
                            rule.startRuleProcedure(moduleCode, det + "", transactionId + "", settlements, detailIdColumn, idColumn, detailTable, "TAX");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    previousDiscount = dtoValue;
                }

            }
        }
    }


    /**
     * Stages this line's qty and gross under DTO_SCALE through getDtoValue. Returns one entry per
     * resulting category with dto_scale_number (the segment value's remark), dto_scale_value,
     * category, segId and external number, the shape executeDtoScaleSegmentation reads.
     */
    public List<ContentValues> getDtoScaleSegmentation( long idDetailT, long transactionId, Product product, int modCode,  String qty, double netPrice) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;

        // Runs outside the try, so a failure here reaches the caller.
        transactionDao.deleteTmpSegmentationDetailWhereCategoryIsNotDtoUser(transactionId, idDetailT);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("qty", qty);
            bundle.putLong("transactionId", transactionId);
            bundle.putLong("detailId", idDetailT);
            bundle.putLong("productId", Long.parseLong(product.getId()));
            bundle.putInt("moduleCode", modCode);
            // gross is the net price times qty, so qty must parse as a number; otherwise the catch
            // returns an empty list.
            bundle.putDouble("gross", netPrice*Double.parseDouble(qty));
            dtoCom = getDtoValue("DTO_SCALE", DTO_SCALE, bundle);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            dto = various.getAsDouble("dto");
                            valueM.put("dto_scale_number",coreDao.getCnfSegmentValues(various.getAsInteger("segId")).getAsString("remark"));
                            valueM.put("dto_scale_value", dto);
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("segId", various.getAsString("segId"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);

                        }
                    } else
                        dto = (Double) dts;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Same scan as execute, but over the scale segment configuration and productValues, with no
     * segment _id added to the condition. Results go to a local list, leaving the field untouched,
     * and depurateList narrows them to one id per category. No exception is caught here.
     */
    public ArrayList<Integer> getScaleDiscountByProduct(ContentValues productValues) {
        //Get the configurated segments
        List<ContentValues> cnfSegments = coreDao.getCnfSegmentsScale();
        //Get the configurated conditions for the segment
        ContentValues cnfSegment;
        int segmValId;
        ArrayList<Integer> segListId = new ArrayList<>();
        for (int i = 0; i < cnfSegments.size(); i++) {
            cnfSegment = cnfSegments.get(i);
            if (cnfSegment.size() > 0) {
                if (cnfSegment.containsKey("levels")) {
                    int levels = cnfSegment.getAsInteger("levels");
                    if (levels > 0) {
                        String segmCondition = getSegmWhere(productValues, getSegmConfValues(levels, cnfSegment));
                        if (segmCondition != null) {
                            segmValId = coreDao.getSegmentValueIdForScaleDto(segmCondition);
                            if(segmValId > 0 && !segListId.contains(segmValId)){
                                segListId.add(segmValId);
                            }
                        }
                    }
                }
            }
        }
        return depurateList(segListId);
    }


    public List<ContentValues> getDtoGiftSegmentation(Context context,long idDetailT, long transactionId, Product product, int modCode, String qty, double netPrice) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        // Removes only this line's DTO_GIFT staging, so its quantity is staged again by saveDtoTmp
        // instead of being counted twice.
        String delete = "delete from tmp_segmentation_details where detail_id = " + idDetailT + " and tmp_segmentation_id in (select _id from tmp_segmentation s where s.category = 'DTO_GIFT')";
        transactionDao.executeQuery(context, delete, false);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("qty", qty);
            bundle.putLong("transactionId", transactionId);
            bundle.putLong("detailId", idDetailT);
            bundle.putLong("productId", Long.parseLong(product.getId()));
            bundle.putInt("moduleCode", modCode);
            bundle.putDouble("gross", Double.parseDouble(qty)*netPrice);
            dtoCom = getDtoValue("DTO_GIFT", DTO_GIFT, bundle);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts instanceof ContentValues) {
                    ContentValues various = (ContentValues) dts;
                    if (various.size() > 0) {
                        // opt3 keeps the key that executeDtoGiftSegmentation uses to load the
                        // gift's prices. A result that is not a ContentValues is simply skipped.
                        valueM.put("dto_gift_number",coreDao.getCnfSegmentValues(various.getAsInteger("segId")).getAsString("remark"));
                        valueM.put("dto", various.getAsDouble("dto"));
                        valueM.put("opt2", various.getAsString("opt2"));
                        valueM.put("opt3", various.getAsString("opt3"));
                        valueM.put("segId", various.getAsString("segId"));
                        valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                        dtData.add(valueM);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }


    public List<ContentValues> getDtoGiftStepSegmentation(Context context,long idDetailT, long transactionId, Product product, int modCode, String qty, double netPrice) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        // Same staging reset as the gift method, for category DTO_GIFT_STEP.
        String delete = "delete from tmp_segmentation_details where detail_id = " + idDetailT + " and tmp_segmentation_id in (select _id from tmp_segmentation s where s.category = 'DTO_GIFT_STEP')";
        transactionDao.executeQuery(context, delete, false);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("qty", qty);
            bundle.putLong("transactionId", transactionId);
            bundle.putLong("detailId", idDetailT);
            bundle.putLong("productId", Long.parseLong(product.getId()));
            bundle.putInt("moduleCode", modCode);
            bundle.putDouble("gross",Double.parseDouble(qty)*netPrice);
            dtoCom = getDtoValue("DTO_GIFT_STEP", DTO_GIFT_STEP, bundle);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_gift_number",coreDao.getCnfSegmentValues(various.getAsInteger("segId")).getAsString("remark"));
                            valueM.put("dto", various.getAsDouble("dto"));
                            valueM.put("opt2", various.getAsString("opt2"));
                            valueM.put("opt3", various.getAsString("opt3"));
                            valueM.put("segId", various.getAsString("segId"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Keeps one segment value id per category. Ids are grouped by category, with an absent
     * category counting as ''. Groups with several ids are narrowed by the entities listed after
     * the first part of the DTO_SCALE setting. The first id of each group is returned, in HashMap
     * order.
     */
    public ArrayList<Integer> depurateList(ArrayList<Integer> segListId){
        ArrayList<Integer> depuratedList = new ArrayList<>();
        HashMap<String, ArrayList<Integer>> orderByGroup = new HashMap<>();
        for (int i = 0; i < segListId.size(); i++) {
            int item = segListId.get(i);
            ContentValues valCategory = coreDao.getCategoryBySegmentValuesId(item+"");
            String category  = valCategory.getAsString("category");
            if(category == null){
                category = "";
            }
            ArrayList<Integer> list = orderByGroup.get(category);
            if(list == null){
                list = new ArrayList<>();
                orderByGroup.put(category, list);
            }
            list.add(item);

        }
        Iterator<String> keysIter = orderByGroup.keySet().iterator();
        while(keysIter.hasNext()){
            String key = keysIter.next();
            ArrayList<Integer> lastSeg = orderByGroup.get(key);

            ArrayList<Integer> finalSeg = new ArrayList<>();
            if(lastSeg.size() > 1){
                String categoType = coreDao.getSetting("DTO_SCALE", 150);
                // Example: setting 'S.a.b' tries entity a first and, if several ids share the top
                // weight for a, then b. A setting without a dot leaves finalSeg empty, so such a
                // category contributes no id.
                String[] array = categoType.split("\\.");
                int di = 1;
                while (di < array.length) {
                    String entity = array[di];
                    long maxHierarch = coreDao.getMaxWeightInListSegValues(lastSeg, entity);
                    finalSeg = coreDao.getListSegValuesWithMaxWeight(lastSeg,entity,maxHierarch);
                    // The loop stops as soon as one id remains; if narrowing ends empty, the
                    // category contributes no id.
                    if(finalSeg.size() == 1){
                        break;
                    }
                    lastSeg = finalSeg;
                    di++;
                }

            }else{
                finalSeg = lastSeg;
            }
            orderByGroup.put(key,finalSeg);
        }

        Iterator<String> keysIter2 = orderByGroup.keySet().iterator();
        while(keysIter2.hasNext()){
            String key2 = keysIter2.next();
            ArrayList<Integer> items = orderByGroup.get(key2);
            if(items != null && items.size() > 0){
                depuratedList.add(items.get(0));
            }
        }

        return depuratedList;
    }

    /**
     * Evaluates DTO_PRICE_SCALE for one product quantity and returns entries with dto_price_scale,
     * category, segId, external number, and the remark as dto_scale_number.
     */
    public List<ContentValues> getDtoPriceScaleSegmentation( long idDetailT, long transactionId, Product product, int transactionModule, String quantity, String unit, String factor) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        String entity = DaoControler.getInstance().getModuleById(transactionModule).getCodeName();
        try {
            Bundle bundle = new Bundle();
            bundle.putString("qty", quantity);
            bundle.putString("unit", unit);
            bundle.putString("factor", factor);
            bundle.putLong("transactionId", transactionId);
            bundle.putLong("detailId", idDetailT);
            bundle.putLong("productId", Long.parseLong(product.getId()));
            dtoCom = getDtoValue("DTO_PRICE_SCALE", DTO_PRICE_SCALE, bundle);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_scale_number",coreDao.getCnfSegmentValues(various.getAsInteger("segId")).getAsString("remark"));
                            valueM.put("dto_price_scale", various.getAsDouble("dto"));
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("segId", various.getAsString("segId"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);
                            // A ZPRICESCALE result shows a toast and replaces the product's
                            // DTO_PRICE_SCALE_LOG row. The table name appends 's_settlement' to
                            // the module's code name, so 'order' gives 'orders_settlement'.
                            if(various.getAsString("opt2").equals("ZPRICESCALE")){
                                showToast(R.string.price_for_multiples_applied, various.getAsString("dto"));
                                String wheres = entity + "_id = " + transactionId+" and  ref_value1= 'DTO_PRICE_SCALE_LOG' and ref_value2 = "+product.getId();
                                transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(entity + "s_settlement", entity + "_detail_id", "", wheres);
                                ContentValues valuesLog = new ContentValues();
                                valuesLog.put("settle", "DTO_PRICE_SCALE_LOG");
                                valuesLog.put("title", context.getString(R.string.price_for_multiples_applied) + ": " + product.getName());
                                valuesLog.put(entity + "_detail_id", "");
                                valuesLog.put(entity + "_id", transactionId);
                                valuesLog.put("ref_value1", "DTO_PRICE_SCALE_LOG");
                                valuesLog.put("ref_value2", product.getId());
                                saveLog(entity + "s_settlement", valuesLog);
                            }

                        }
                    }
                }
            }
            // With no result at all the product's log row is removed, so the log row exists only
            // while a price scale applies.
            if(dtoCom.size() == 0){
                String wheres = entity + "_id = " + transactionId+" and  ref_value1= 'DTO_PRICE_SCALE_LOG' and ref_value2 = "+product.getId();
                transactionDao.deleteTransactionSettlementByTransactionDetailIdAndOther(entity + "s_settlement", entity + "_detail_id", "", wheres);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Evaluates DTO_PRICE_CANT_STEP and returns entries with dto_com_value, category, cant_step
     * from opt3, external number and segId. The default price travels as text, 12.5 becoming
     * '12.5'.
     */
    public List<ContentValues> getDtoPriceCanStepSegmentation( long idDetailT, long transactionId, Product product, double price, String qty, String unit, String factor) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("factor", factor);
            bundle.putLong("transactionId", transactionId);
            bundle.putLong("detailId", idDetailT);
            bundle.putLong("productId", Long.parseLong(product.getId()));
            bundle.putString("defaultPrice",price+"");
            dtoCom = getDtoValue("DTO_PRICE_CANT_STEP", DTO_PRICE_CANT_STEP, bundle);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("dto_com_value", various.getAsDouble("dto"));
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("cant_step", various.getAsString("opt3"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            valueM.put("segId", various.getAsString("segId"));
                            dtData.add(valueM);

                        }
                    } else
                        dto = (Double) dts;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Evaluates DTO_PRICE_CANT_STEP_ITEM into entries with price, category and quantity from opt3
     * (the keys executeDtoPriceCantStepItemSegmentation reads) plus the external number.
     */
    public List<ContentValues> getDtoPriceCanStepItemSegmentation( long idDetailT, long transactionId, Product product, double price, String qty, String unit, String factor) {
        List<Object> dtoCom = null;
        List<ContentValues> dtData = new ArrayList<>();
        Double dto = 0.0;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("factor", factor);
            bundle.putLong("transactionId", transactionId);
            bundle.putLong("detailId", idDetailT);
            bundle.putLong("productId", Long.parseLong(product.getId()));
            bundle.putString("defaultPrice",price+"");
            dtoCom = getDtoValue("DTO_PRICE_CANT_STEP_ITEM", DTO_PRICE_CANT_STEP_ITEM, bundle);
            for (Object dts : dtoCom) {
                ContentValues valueM = new ContentValues();
                if (dts != null) {
                    if (dts instanceof ContentValues) {
                        ContentValues various = (ContentValues) dts;
                        if (various.size() > 0) {
                            valueM.put("price", various.getAsDouble("dto"));
                            valueM.put("category", various.getAsString("opt2"));
                            valueM.put("quantity", various.getAsString("opt3"));
                            valueM.put("dto_source_external_number", various.getAsString("dto_source_external_number"));
                            dtData.add(valueM);

                        }
                    } else
                        dto = (Double) dts;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtData;
    }

    /**
     * Stages and reduces DTO_PRE_USER_SCALE with the DTO_USER_SCALE setting. detailType becomes
     * categoryPrefix, so staged quantities are read under DTO_USER_<detailType>. productId must
     * parse as a long, or NumberFormatException reaches the caller.
     */
    public List<Object> getListObjUserScale(String quantity, String unit, String factor, String[] categories, long transactionId, long detailId, String detailType, String productId){
        Bundle bundle = new Bundle();
        bundle.putString("qty", quantity);
        bundle.putString("unit", unit);
        bundle.putString("factor",factor);
        bundle.putStringArray("categories", categories);
        bundle.putLong("productId",Long.parseLong(productId));
        bundle.putLong("transactionId",transactionId);
        bundle.putLong("transactionDetailId",detailId);
        bundle.putString("categoryPrefix",detailType);
        return getDtoValue("DTO_USER_SCALE", DTO_PRE_USER_SCALE, bundle);
    }
}
