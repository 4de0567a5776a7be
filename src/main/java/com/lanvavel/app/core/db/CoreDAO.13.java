package com.lanvavel.app.core.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CoreDAO extends DAO {


    /**
     * Returns at most two rows built from the first dto_price_cant_step row for the segmentation.
     * A parse error in any entry is caught before the query runs and yields an empty list.
     */
    public List<ContentValues> getDtoPriceCantStepItem(int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap){
        List<ContentValues> listPriceCantStep = new ArrayList<>();
        try {

            Iterator it = listHashMap.iterator();
            int cantStep = 0;
            double dtoMax = 0.d;
            while (it.hasNext()) {
                HashMap<Long, String[]> map = (HashMap<Long, String[]>) it.next();

                Set<Long> set = map.keySet();
                for (Long unitId : set) {
                    if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                        continue;
                    String[] arr = map.get(unitId);
                    // Each array is read as [0] quantity, [1] category, [2] order and [3] a value
                    // that is summed into dtoMax for every non-null unit.
                    double cant = Double.parseDouble(arr[0]);

                    String category = arr[1];
                    double orden = Double.parseDouble(arr[2]);
                    dtoMax = dtoMax +  Double.parseDouble(arr[3]);


                    // A unit with no base unit replaces the running count instead of adding to it,
                    // so an entry seen later can discard earlier quantities. For example,
                    // base-unit entries of 3 and 2 give 5, but a following entry whose unit has no
                    // base and holds 4 leaves 4.
                    if (getUnitBase(unitId) == null) {
                        cantStep = (int) cant;

                    } else
                        cantStep = (int) (cantStep + cant);

                }
            }
            // The residue is computed in SQL as cantStep % cant_step. Only the first matching row
            // is used.
            Cursor c = db.rawQuery("select price as dto, segmentation_values_id as opt1, category as opt2, cant_step as opt3, (? % cant_step) as residue from dto_price_cant_step " +
                            " where segmentation_values_id = ? ",
                    new String[]{""+cantStep,String.valueOf(segmentationValuesId)});
            if (c.moveToFirst()) {
                ContentValues cvAux = Utils.cursorToContentValues(c);
                int residue = c.getInt(c.getColumnIndex("residue"));
                int optFrom  = c.getInt(c.getColumnIndex("opt3"));


                // residue is removed before the copy is made, so neither returned row carries it.
                cvAux.remove("residue");
                // A non-zero residue means the quantity is not a whole multiple of cant_step. For
                // example, cantStep 7 with cant_step 3 gives residue 1, which becomes a ZMUL row
                // of 6 at the table price and a ZRES row of 1 priced at dtoMax.
                if(residue != 0)
                {
                    // When the residue is non-zero and cantStep does not exceed cant_step, no row
                    // is added and the method returns an empty list.
                    if(cantStep > optFrom){
                        cvAux.put("opt3", (cantStep - residue));
                        cvAux.put("opt2", "ZMUL");
                        listPriceCantStep.add(cvAux);

                        //Creo la orden que lleva el residuo.
                        ContentValues cvAux1 = new ContentValues(cvAux);

                        cvAux1.put("dto",dtoMax);
                        cvAux1.put("opt3",residue);
                        cvAux1.put("opt2", "ZRES");
                        listPriceCantStep.add(cvAux1);
                    }

                }else {
                    // With no residue, the whole quantity goes into a single ZMUL row. A cantStep
                    // of 0 lands here with opt3 0.
                    cvAux.put("opt3", cantStep);
                    cvAux.put("opt2", "ZMUL");
                    listPriceCantStep.add(cvAux);
                }
            }
            if(c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPriceCantStep;

    }
    /**
     * This computes the same quantity as getDtoPriceCantStepItem but returns one row whose dto
     * blends step price and dtoMax when a residue exists. When there is no residue, dto stays the
     * rounded table price.
     */
    public List<ContentValues> getDtoPriceCantStep(CoreDAO sellDAO, int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap) {
        List<ContentValues> dtoPreMarginCost = new ArrayList<ContentValues>();
        try {
            Iterator it = listHashMap.iterator();
            int cantStep = 0;
            double dtoMax = 0.d;
            while (it.hasNext()) {
                HashMap<Long, String[]> map = (HashMap<Long, String[]>) it.next();

                Set<Long> set = map.keySet();
                for (Long unitId : set) {
                    if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                        continue;
                    String[] arr = map.get(unitId);
                    double cant = Double.parseDouble(arr[0]);

                    String category = arr[1];
                    double orden = Double.parseDouble(arr[2]);
                    dtoMax = dtoMax +  Double.parseDouble(arr[3]);


                    if (getUnitBase(unitId) == null) {
                        cantStep = (int) cant;

                    } else
                        cantStep = (int) (cantStep + cant);

                }
            }
            Cursor c = db.rawQuery("select round(price,2) as dto, segmentation_values_id as opt1, category as opt2, cant_step as opt3, (? % cant_step) as residue from dto_price_cant_step " +
                            " where segmentation_values_id = ? ",
                    new String[]{""+cantStep,String.valueOf(segmentationValuesId)});
            if (c.moveToFirst()) {
                ContentValues cvAux = Utils.cursorToContentValues(c);
                int residue = c.getInt(c.getColumnIndex("residue"));
                if(residue != 0)
                {
                    double dtoPriceCantStep = cvAux.getAsDouble("dto");
                    // This is the weighted average of the stepped part at the table price and the
                    // residue at dtoMax. For example, price 10, cantStep 7, residue 1 and dtoMax
                    // 12 give (10*6 + 12*1)/7 = 72/7, about 10.29. A non-zero residue implies a
                    // non-zero cantStep, because 0 % n is 0, so the division has a non-zero
                    // divisor.
                    double averagePrice = (dtoPriceCantStep * (cantStep - residue)) + (dtoMax * residue);
                    averagePrice = averagePrice/cantStep;
                    // dto is replaced by the value formatCurrency returns for the average.
                    cvAux.put("dto", UtilsLE.formatCurrency(sellDAO, averagePrice, false));
                }

                cvAux.remove("residue");
                dtoPreMarginCost.add(cvAux);
            }
            if(c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtoPreMarginCost;
    }


    /**
     * Returns the unit of the first matching row. It returns null when there is no row or the
     * query throws.
     */
    public String dtoPreUserScale(long segmentationValuesId) {
        String unit = null;
        try {
            Cursor c = db.query(true, "dto_pre_user_scale", new String[]{"unit"},
                    "segmentation_values_id = ?", new String[]{segmentationValuesId+""}, null, null, null, null);
            if (c.moveToFirst()) {
                unit = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unit;
    }


    /**
     * Collects each unit for the segmentation, then appends every detail row of each unit in turn.
     */
    public List<ContentValues> dtoPreUserScale(int segmentationValuesId, String[] models) {
        List<ContentValues> lcvDtoPriceList = new ArrayList<ContentValues>();
        try {
            List<String> acUnit = new ArrayList<>();
            String whereAux = "segmentation_values_id = ?";
            // When models is null, no category filter is applied. Otherwise the models are quoted
            // and joined into an IN list.
            if(models != null){
                String idGroups = Utils.arrayStringToStringWithSingleQuote(models, null);
                whereAux+= " and category in ("+idGroups+")";
            }
            Cursor c = db.query(true, "dto_pre_user_scale", new String[]{"unit"},
                    whereAux, new String[]{segmentationValuesId+""}, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    acUnit.add(c.getString(0));
                } while (c.moveToNext());
            }
            if(c != null)
                c.close();

            if(acUnit.size()>0)
            {
                for(String unit : acUnit)
                {
                    Cursor cDto = db.rawQuery("select dto_por as dto, segmentation_values_id as opt1, category as opt2 from dto_pre_user_scale ds, dto_pre_user_scale_detail dsd " +
                            " where dsd.dto_pre_user_scale_id = ds._id and ds.unit = ? and "+whereAux, new String[]{unit, String.valueOf(segmentationValuesId)});
                    if (cDto.moveToFirst()) {
                        do {
                            lcvDtoPriceList.add(Utils.cursorToContentValues(cDto));
                        } while (cDto.moveToNext());
                    }
                    if(cDto != null)
                        cDto.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoPriceList;
    }



    /**
     * Like the two-argument overload, but it keeps only detail rows whose min..max range contains
     * the quantity.
     */
    public List<ContentValues> dtoPreUserScale(int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap, String[] models) {
        List<ContentValues> lcvDtoPriceList = new ArrayList<ContentValues>();
        try {
            List<String> acUnit = new ArrayList<>();

            String whereAux = "segmentation_values_id = ?";
            if(models != null){
                String idGroups = Utils.arrayStringToStringWithSingleQuote(models, null);
                whereAux+= " and category in ("+idGroups+")";
            }
            Cursor c = db.query(true, "dto_pre_user_scale", new String[]{"unit"},
                    whereAux, new String[]{segmentationValuesId+""}, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    acUnit.add(c.getString(0));
                } while (c.moveToNext());
            }
            if(c != null)
                c.close();

            if(acUnit.size()>0)
            {
                for(String unit : acUnit)
                {
                    double cant = 0.d;
                    for (HashMap<Long, String[]> map : listHashMap) {

                        Set<Long> set = map.keySet();
                        for (Long unitId : set) {
                            if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                                continue;
                            String[] arr = map.get(unitId);
                            // The quantity is overwritten, not summed, so only the last non-null
                            // unit across all maps is matched against the min/max range. It stays
                            // 0 when every key is null.
                            cant = Double.parseDouble(arr[0]);
                        }
                    }

                    Cursor cDto = db.rawQuery("select distinct dto_por as dto, segmentation_values_id as opt1, category as opt2, external_number as dto_source_external_number from dto_pre_user_scale ds, dto_pre_user_scale_detail dsd " +
                            " where dsd.dto_pre_user_scale_id = ds._id and  ? between dsd.min and dsd.max and ds.unit = ? and "+whereAux, new String[]{""+cant, unit, String.valueOf(segmentationValuesId)});
                    if (cDto.moveToFirst()) {
                        do {
                            lcvDtoPriceList.add(Utils.cursorToContentValues(cDto));
                        } while (cDto.moveToNext());
                    }else{
                        // When no range matches, each detail row of the unit still yields a row
                        // with dto 0 and its category. These rows have no
                        // dto_source_external_number. If this query is also empty, the unit
                        // contributes nothing.
                        cDto = db.rawQuery("select distinct dto_por as dto, segmentation_values_id as opt1, category as opt2, external_number as dto_source_external_number from dto_pre_user_scale ds, dto_pre_user_scale_detail dsd " +
                                " where dsd.dto_pre_user_scale_id = ds._id and  ds.unit = ? and "+whereAux, new String[]{unit, String.valueOf(segmentationValuesId)});
                        if (cDto.moveToFirst()) {
                            do {
                                ContentValues cv = new ContentValues();

                                cv.put("dto",0);
                                cv.put("opt1",segmentationValuesId);
                                cv.put("opt2",cDto.getString(cDto.getColumnIndex("opt2")));

                                lcvDtoPriceList.add(cv);
                            } while (cDto.moveToNext());
                        }
                    }
                    if(cDto != null)
                        cDto.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoPriceList;
    }



    public List<ContentValues> dtoProduct(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_products",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoGiftStep(CoreDAO sellDAO, int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap) {
        List<ContentValues> dtoPreMarginCost = new ArrayList<ContentValues>();
        try {
            Iterator it = listHashMap.iterator();
            int cant = 0;
            while (it.hasNext()) {
                HashMap<Long, String[]> map = (HashMap<Long, String[]>) it.next();

                Set<Long> set = map.keySet();
                for (Long unitId : set) {
                    if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                        continue;
                    String[] arr = map.get(unitId);
                    // cant is an int, so each compound addition truncates the running total. For
                    // example, 1.5 then 1.5 gives (int)1.5 = 1 and then (int)(1 + 1.5) = 2.
                    cant += Double.parseDouble(arr[0]);
                }
            }
            // opt3 is the summed quantity divided by dto_por. When both are integers, SQLite drops
            // the remainder, so 7/2 gives 3. A dto_por of 0 gives NULL. The dto column carries the
            // row _id, which is the key dtoGiftStep(long) looks up.
            Cursor c = db.rawQuery("select _id as dto, segmentation_values_id as opt1, product_id as opt2, ?/dto_por as opt3 from dto_gift_step ds " +
                            " where ds.segmentation_values_id = ? ",
                    new String[]{""+cant,String.valueOf(segmentationValuesId)});
            if (c.moveToFirst()) {
                do {
                    dtoPreMarginCost.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if(c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtoPreMarginCost;
    }
    /**
     * Returns an empty ContentValues when the id is not found or the query throws.
     */
    public ContentValues dtoGiftStep(long dtoGiftStepId) {
        ContentValues cv = new ContentValues();
        try {
            Cursor cursor = db.query("dto_gift_step", null, "_id = ?", new String[]{dtoGiftStepId + ""}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                cv = Utils.cursorToContentValues(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    public List<ContentValues> dtoMerProduct(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_mer_products",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }

    public List<ContentValues> dtoMerMaterial(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_mer_materials",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoMerFieldValidations(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_mer_field_validations",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoProductMirror(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            // Here dto holds the row _id cast to INTEGER, not a percentage.
            Cursor cDto = db.query("dto_product_mirror",
                    new String[]{"cast(_id as INTEGER) as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }



    public List<ContentValues> dtoProductName(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            // The cast drops any fractional part of dto_por.
            Cursor cDto = db.query("dto_product_name",
                    new String[]{"cast(dto_por as INTEGER) as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoProductPriceMarckup(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_product_price_marckup",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number", "exclusive"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }

    public List<ContentValues> dtoPreMarginCost(int idOnline) {
        List<ContentValues> dtoPreMarginCost = new ArrayList<ContentValues>();
        try {
            // idOnline is matched against segmentation_values_id.
            Cursor cDto = db.query("dto_margin_cost",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(idOnline)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    dtoPreMarginCost.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtoPreMarginCost;
    }

    /**
     * Returns -1 when no row matches or the query throws. With several matches, the first one is
     * used.
     */
    public long getClientPriceListIdByClientAndPriceList(long clientId, long priceListId) {
        long clientPriceListId = -1;
        try {
            Cursor cursor = db.query("clients_prices_list", null, "client_id = ? and price_list_id = ?", new String[]{clientId + "", priceListId + ""}, null, null, null);
            if (cursor.moveToFirst()) {
                clientPriceListId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientPriceListId;
    }




    public ArrayList<ContentValues> getSegmentationInDto(int segmentationValuesId, String table) {
        ArrayList<ContentValues> listSegmentation = new ArrayList<ContentValues>();
        try {
            // The limit of "1" caps the list at one row. table is placed into the SQL as given, so
            // it must name an existing table, or the error is caught and the list is empty.
            Cursor cursor = db.query(table, null, "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null, "1");
            while (cursor.moveToNext()) {
                listSegmentation.add(Utils.cursorToContentValues(cursor));
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listSegmentation;
    }

    /**
     * Returns false both when no row exists and when the lookup fails.
     */
    public boolean existSegmentationInDto(int segmentationValuesId, String table) {
        try {
            ArrayList<ContentValues> listSegmentation = getSegmentationInDto(segmentationValuesId, table);
            if (listSegmentation.size() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string when no branch uses the warehouse as default or the query throws.
     */
    public String getCompanyBranchByWarehouse(String whsCode) {
        String company = "";
        Cursor c = null;
        try {

            String query = "" +
                    " select cnf_companies_branch.bpl_name from cnf_companies_branch " +
                    " where cnf_companies_branch.default_warehouse = ?" +
                    " limit 1";
            c = db.rawQuery(query, new String[]{whsCode});

            if (c.moveToFirst()) {
                company = c.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return company;
    }

    /**
     * Returns -1 when the serial is unknown. There is no try block, so query errors reach the
     * caller. The database is detached after the cursor is closed.
     */
    public Long getProductIdBySerial(String serialNumberScanned) {

        Cursor cursor = rawQuery(context, "select product_id from products_serials where serial_number = ? ", new String[]{serialNumberScanned});
        long product_id = -1;
        if (cursor.moveToFirst()) {
            product_id = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
            detachDatabase();
        }
        return product_id;
    }

    /**
     * Any exception is swallowed silently and an empty ContentValues is returned.
     */
    public ContentValues getCnfMobileUser(int userId) {
        ContentValues cnfMobileUser = new ContentValues();
        try {
            Cursor cursor = db.query("cnf_mobile_users", null, "_id = ?", new String[]{userId + ""}, null, null, null);
            if (cursor.moveToFirst()) {
                cnfMobileUser = Utils.cursorToContentValues(cursor);
            }
            cursor.close();
        } catch (Exception e) {
        }
        return cnfMobileUser;
    }

    public int getDaysToCheckInvoices(Activity activity, String clientId, String columnName) {
        int seconds = -1;
        Cursor cursor = null;
        try {
            // columnName is placed into the SQL text as given, so it must name a column of
            // clients.
            String query = "SELECT " + columnName + " FROM clients WHERE _id = ?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(clientId)});

            // The value is read as a string and parsed. A null or non-numeric value throws, is
            // caught, and leaves -1, which is also the result when the client is absent.
            if (cursor.moveToFirst())
                seconds = Integer.parseInt(cursor.getString(0));

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return seconds;
    }

    public double getFirstFactorOnPriceList(long priceListId)
    {
        return 0;
    }

}
