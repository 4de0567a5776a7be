package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.prideza.app.entities.PrinterDoc;
import com.prideza.app.entities.TaxCode;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoreDAO extends DAO {
    /**
     * Return the tax codes
     *
     * @return
     */
    public List<TaxCode> getTaxCode() {
        List<TaxCode> telephones = new ArrayList<>();
        try {

            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String order = "name";

            Cursor cTaxcode = db.query("cnf_tax_code", new String[]{
                            "_id", //00
                            "code", //01
                            "name", //02
                            "is_taxable", //03
                    }, selection, selectionArgs,
                    groupBy, having, order);
            if (cTaxcode != null && cTaxcode.moveToFirst()) {
                // A blank entry with id 0 is put ahead of the name-sorted rows, but only when the
                // table has at least one row. An empty table gives an empty list.
                telephones.add(new TaxCode(0l, "", "", ""));

                do {
                    // Each row passes the literal "0" as the second argument, not a column value.
                    telephones.add(new TaxCode(cTaxcode.getLong(cTaxcode.getColumnIndex("_id")),
                            "0",
                            cTaxcode.getString(cTaxcode.getColumnIndex("name")),
                            cTaxcode.getString(cTaxcode.getColumnIndex("code"))
                    ));

                } while (cTaxcode.moveToNext());
            }
            if (cTaxcode != null) {
                cTaxcode.close();
            }
        } catch (Exception e) {
            // On failure, the list is returned with whatever entries were added before the error.
            e.printStackTrace();
        }
        return telephones;
    }

    /**
     * Get command by mobile printer id
     *
     * @param printerDocId
     * @return
     */
    public String getPrinterCommands(String printerDocId) {
        String retPrinterCommands = "";
        String[] columns = {"command_text1"};
        String selection = "_id = ?";
        String[] selectionArgs = {printerDocId};
        String groupBy = null;
        String having = null;
        String order = null;
        Cursor cPrinterCommands = db.query("mobile_printer_commands", columns, selection, selectionArgs,
                groupBy, having, order);

        if (cPrinterCommands.moveToFirst()) {
            // Only the first matching row is used. Its text comes back with a leading space, e.g.
            // "ABC" becomes " ABC". No row, or empty text, gives "".
            retPrinterCommands += evaluatePartCommand(cPrinterCommands.getString(0));
        }

        if (cPrinterCommands != null) {
            cPrinterCommands.close();
        }

        return retPrinterCommands;
    }

    /**
     * Prefixes non-empty command text with one space. Null or empty text gives "".
     */
    private String evaluatePartCommand(String part) {
        if (part != null && part.length() > 0) {
            return " " + part;
        } else {
            return "";
        }
    }

    /**
     * Get documents by module code
     *
     * @param moduleCode
     */
    public ArrayList<PrinterDoc> getPrinterDocs(Integer moduleCode, String printerType) {
        ArrayList<PrinterDoc> printerDocs = new ArrayList<PrinterDoc>();
        Cursor cPrinterDocs = null;
        // With a printer type, only documents of exactly that type are returned. With null, every
        // type except LARGE is returned. moduleCode must be non-null in both branches, since
        // toString() is called on it outside any catch.
        if(printerType != null) {
            cPrinterDocs = db.query(
                    "mobile_printer_docs",
                    new String[]{
                            "_id", //00
                            "doc_name", //01
                            "remark",  //02
                            "printer_template, printer_type" //03 , 04
                    },
                    "module_code = ? and printer_type = ? ", // selection
                    new String[]{
                            moduleCode.toString(),
                            printerType
                    },
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "_id desc" // The sort order
            );
        }else{
            cPrinterDocs = db.query(
                    "mobile_printer_docs",
                    new String[]{
                            "_id", //00
                            "doc_name", //01
                            "remark",  //02
                            "printer_template, printer_type" //03 , 04
                    },
                    "module_code = ? and printer_type <> ? ", // selection
                    new String[]{
                            moduleCode.toString(),
                            "LARGE"
                    },
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "_id desc" // The sort order
            );
        }
        // Rows arrive by _id descending, so the highest id comes first in the list.
        if (cPrinterDocs.moveToFirst()) {
            do {
                PrinterDoc printerDoc = new PrinterDoc();
                printerDoc.setId(cPrinterDocs.getInt(0));
                printerDoc.setModuleCode(moduleCode);
                printerDoc.setDocName(cPrinterDocs.getString(1));
                printerDoc.setRemark(cPrinterDocs.getString(2));
                printerDoc.setPrinterTemplate(cPrinterDocs.getString(3));
                // This is read by name because printer_type comes from the combined column entry
                // in the projection.
                printerDoc.setPrinterType(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("printer_type")));
                printerDocs.add(printerDoc);
            } while (cPrinterDocs.moveToNext());
        }
        if (cPrinterDocs != null) {
            cPrinterDocs.close();
        }
        return printerDocs;
    }

    /**
     * Returns null when no document has this id. code and module_code are read as ints.
     */
    public PrinterDoc getPrinterDocById(int printerDocId) {
        PrinterDoc printerDoc = null;
        String[] columns = {"_id",
                "doc_name",
                "remark",
                "module_code",
                "code",
                "printer_type",
                "printer_template"};
        String selection = "_id = ?";
        String[] selectionArgs = {"" + printerDocId};
        String groupBy = null;
        String having = null;
        String order = null;
        Cursor cPrinterDocs = db.query("mobile_printer_docs", columns, selection, selectionArgs,
                groupBy, having, order);

        if (cPrinterDocs.moveToFirst()) {
            printerDoc = new PrinterDoc();
            printerDoc.setId(cPrinterDocs.getInt(0));
            printerDoc.setModuleCode(cPrinterDocs.getInt(cPrinterDocs.getColumnIndex("module_code")));
            printerDoc.setDocName(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("doc_name")));
            printerDoc.setRemark(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("remark")));
            printerDoc.setCode(cPrinterDocs.getInt(cPrinterDocs.getColumnIndex("code")));
            printerDoc.setPrinterTemplate(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("printer_template")));
            printerDoc.setPrinterType(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("printer_type")));
        }

        if (cPrinterDocs != null) {
            cPrinterDocs.close();
        }

        return printerDoc;
    }

    /**
     * Get documents by code
     *
     * @param moduleCode
     */
    public ArrayList<PrinterDoc> getPrinterDocs(String moduleCode) {
        // Only id, doc name and remark are filled; module code, template and type stay at
        // PrinterDoc's defaults. Rows are matched on the code column.
        ArrayList<PrinterDoc> printerDocs = new ArrayList<PrinterDoc>();
        Cursor cPrinterDocs = db.query(
                "mobile_printer_docs",
                new String[]{
                        "_id", //00
                        "doc_name", //01
                        "remark",  //02

                },
                "code = ?", // selection
                new String[]{
                        moduleCode
                },
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );
        if (cPrinterDocs.moveToFirst()) {
            do {
                PrinterDoc printerDoc = new PrinterDoc();
                printerDoc.setId(cPrinterDocs.getInt(0));
                printerDoc.setDocName(cPrinterDocs.getString(1));
                printerDoc.setRemark(cPrinterDocs.getString(2));
                printerDocs.add(printerDoc);
            } while (cPrinterDocs.moveToNext());
        }
        if (cPrinterDocs != null) {
            cPrinterDocs.close();
        }
        return printerDocs;
    }

    /**
     * Get all data from the column selected and sorted
     *
     * @param mobilePrinterDocId
     * @return
     */
    public Cursor getCommandFields(Integer mobilePrinterDocId) {
        // Returns the open cursor, which the caller must close. Rows come in ascending
        // field_order.
        String[] projection = {"_id",
                "field_name",
                "field_type",
                "field_data",
                "mobile_printer_commands_start_id",
                "mobile_printer_commands_end_id",
                "field_order",
                "offset",
                "column_group",
                "field_format"
        };
        String selection = "mobile_printer_doc_id = ?";
        String[] selectionArgs = {mobilePrinterDocId.toString()};
        String groupBy = null;
        String having = null;
        String orderBy = "field_order ASC";
        Cursor cPrinterCommand = db.query("mobile_printer_doc_fields",
                projection,
                selection,
                selectionArgs,
                groupBy, having, orderBy);

        return cPrinterCommand;
    }

    /**
     * returns field data of a command
     *
     * @param commandId
     * @return
     */
    public String getMobilePrinterFieldData(Integer commandId) {
        // The argument is used as mobile_printer_doc_id. The field_data of the lowest field_order
        // row is returned, or "" when there are none.
        Cursor cPrinterCommand = getCommandFields(commandId);
        String fieldData = "";
        if (cPrinterCommand.moveToFirst()) {
            fieldData = cPrinterCommand.getString(cPrinterCommand.getColumnIndex("field_data"));
        }
        cPrinterCommand.close();
        return fieldData;
    }

    /**
     * Method that permits to recover all waybill deliveries of route
     *
     * @param columns       Columns
     * @param selection     Column that wants too be filtered
     * @param selectionArgs Value of the filtered column
     * @param order         Order
     * @return A Cursor with all rows obtained
     */
    public Cursor getDeliveryRoute(final String[] columns, final String selection, final String[] selectionArgs, final String order) {
        // Returns null when the query throws, so callers must check the cursor before using it.
        try {
            return db.query("dlv_order_waybills", columns, selection, selectionArgs, null, null, order);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return Long
     */
    public Long getDlvOrderId() {
        try {
            Long id = 0l;
            // No sort order is given, so this is the _id of whichever waybill the query returns
            // first. The result is 0 when the table is empty or on error.
            Cursor c = getDeliveryRoute(null, null, null, null);
            if (c.moveToFirst()) {
                id = c.getLong(c.getColumnIndex("_id"));
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return 0l;
        }
    }

    /**
     * Method that permits to recover all distinct waybill deliveries of route
     *
     * @param columns       Columns
     * @param selection     Column that wants too be filtered
     * @param selectionArgs Value of the filtered column
     * @param order         Order
     * @return A Cursor with all rows obtained
     */
    public Cursor getDeliverySupplier(final String[] columns, final String selection, final String[] selectionArgs, final String order) {
        try {
            // The distinct flag drops duplicate rows across the requested columns, so passing only
            // a few columns collapses waybills that share those values.
            return db.query(true, "dlv_order_waybills", columns, selection, selectionArgs, null, null, order, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param orderBy       order
     * @param criteria      criteria
     * @param withoutDelVis Column _id: id of table dlv_orders_waybills
     * @return Cursor
     */
    public Cursor getDeliveryDistinctDestination(Context ctx, String criteria, String orderBy, String withoutDelVis) {
        try {
            String showRoute = getSetting("SHOW_ROUTE",502);
            // withoutDelVis is pasted inside "not in ( ... )", so it must be a comma-separated
            // list of ids. DISTINCT covers every selected column, so one destination code with
            // differing name or address values gives several rows with the same _id.
            String query = "select " +
                    "distinct " +
                    " dow.ship_destination_code as _id, " +
                    " dow.ship_destination_name, " +
                    " dow.ship_address_line1, " +
                    " dow.ship_county, " +
                    " dow.ship_city, " +
                    " dow.ship_state, " +
                    " dow.ship_destination_name, " +

                    " (case when (select count(1) from dlv_order_waybills dw where dw.ship_destination_code = dow.ship_destination_code and dw._id not in ( " + withoutDelVis + ")) > 0 then 0 else 1 end) as finalized " +
                    " from dlv_order_waybills dow ";

            String where = null;

            // Validar si la ruta esta o no dentro de las configuración de registros que se deben mostrar
            if ( showRoute != null && showRoute.equals("1")){
                query += ", (select  ship_destination_code  from dlv_order_waybills dow  where dow._id not in ( " + withoutDelVis + " )  group by ship_destination_code) as c ";
                where = " where dow.ship_destination_code = c.ship_destination_code";
            }

            // criteria is appended as raw SQL and may refer to the dow alias. It is joined with
            // "and" when the SHOW_ROUTE filter has already opened the WHERE clause.
            if (criteria != null && criteria.length() > 0) {
                if (where != null) {
                    query += where + " and " + criteria;
                } else {
                    query += " where " + criteria;
                }
            } else {
                if (where != null) {
                    query += where;
                }
            }

            if (orderBy != null) {
                query += " order by " + orderBy;
            } else {
                // With no orderBy given, destinations are listed by name.
                query += " order by ship_destination_name";
            }
            return rawQueryWithOutAttach(ctx, query);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ContentValues getDeliveryRoute(Long deliveryId) {
        ContentValues ret = new ContentValues();
        try {
            Cursor c = getDeliveryRoute(null, "_id = ?", new String[]{deliveryId.toString()}, null);
            if (c.moveToFirst()) {
                do {
                    // Each row overwrites ret, so if several rows matched, the last one is kept.
                    // No match gives an empty ContentValues.
                    ret = Utils.cursorToContentValues(c);
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public Cursor getDeliveryOrderDetail(final String[] columns, final String selection, final String[] selectionArgs, final String order) {
        try {
            return db.query("dlv_order_packages", columns, selection, selectionArgs, null, null, order);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<ContentValues> getDeliveryOrderDetail(Long orderId) {
        List<ContentValues> list = new ArrayList<>();
        try {
            // orderId must be non-null; otherwise toString() throws and an empty list is returned.
            Cursor c = getDeliveryOrderDetail(null, "dlv_order_waybill_id = ?", new String[]{orderId.toString()}, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues ret = new ContentValues();
                    ret = Utils.cursorToContentValues(c);
                    list.add(ret);
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<ContentValues> getDeliveryCountPackages(Long orderId) {
        ArrayList<ContentValues> list = new ArrayList<>();
        try {
            // Produces one row per package_is_attachment value, with keys attachment and count.
            Cursor c = db.rawQuery("select package_is_attachment as attachment, count(*) as count from dlv_order_packages where dlv_order_waybill_id = ? group by package_is_attachment", new String[]{orderId.toString()});
            if (c.moveToFirst()) {
                do {
                    list.add(Utils.cursorToContentValues(c));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<ContentValues> getDeliveryCountPackagesByType() {
        ArrayList<ContentValues> list = new ArrayList<>();
        try {
            // Produces one row per package type name, with keys type and count.
            Cursor c = db.rawQuery("select package_type_name as type, count(*) as count from dlv_order_packages group by package_type_name", null);
            if (c.moveToFirst()) {
                do {
                    list.add(Utils.cursorToContentValues(c));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<ContentValues> getDeliveryCountPackagesByDescription() {
        ArrayList<ContentValues> list = new ArrayList<>();
        try {
            // Only attachment packages are grouped, by their description, with keys type and
            // count.
            Cursor c = db.rawQuery("select attachment_description as type, count(*) as count from dlv_order_packages where package_is_attachment = ? group by attachment_description", new String[]{"1"});
            if (c.moveToFirst()) {
                do {
                    list.add(Utils.cursorToContentValues(c));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public Integer getTotalDeliveriesDetail(Integer attachment) {
        Integer ret = 0;
        try {
            // sum(1) counts matching rows but yields NULL rather than 0 when none match. ret keeps
            // 0 if the query throws. attachment must be non-null.
            Cursor c = db.rawQuery("select sum(1) as total from dlv_order_packages WHERE  package_is_attachment = ?", new String[]{attachment.toString()});
            if (c.moveToFirst()) ret = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getTotalWaybillAttachment(String waybillNumber) {
        int ret = 0;
        try {
            Cursor c = db.rawQuery("select sum(1) as total from dlv_order_packages WHERE  package_is_attachment = ? and waybill_number = ?", new String[]{"1", waybillNumber});
            if (c.moveToFirst()) ret = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getNumWaybillWithoutDeliveryForShipDestination(Context ctx, String aShipDestinationCode, String aShipAddressLine1) {
        int ret = 0;
        try {
            // The "is not null" filter is needed because NOT IN against a list holding any NULL is
            // never true, which would make the count 0 for every destination. A waybill counts as
            // delivered only when a delivery row points at it with delivery_pend = 0.
            Cursor c = rawQuery(ctx, "select count(*) from dlv_order_waybills dow where dow._id not in (select dlv_order_id from dlv_deliveries where dlv_order_id is not null and delivery_pend = 0) "
                    + " and ship_destination_code = ? and ship_address_line1 = ?",
                    new String[]{aShipDestinationCode, aShipAddressLine1});
            if (c.moveToFirst()) {
                ret = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs in finally so the detach happens even when the query or the read throws.
            detachDatabase();
        }
        return ret;
    }

    public ContentValues getDeliveryDestinationInfo(String destinationCode, String addressLine1) {
        ContentValues ret = new ContentValues();
        try {
            final String[] columns = null;
            final String selection = "ship_destination_code = ? and ship_address_line1 = ?";
            final String[] selectionArgs = new String[]{destinationCode, addressLine1};
            final String groupBy = null, orderBy = null;
            final String having = null, limit = "1";

            Cursor c = db.query("dlv_order_waybills", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // limit "1" makes this the first waybill for the destination and address. An empty
            // ContentValues means no match.
            if (c.moveToFirst()) {
                ret = Utils.cursorToContentValues(c);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getLocationFromDeliveryAddress(String address, String city, String state, String county) {
        String ret = null;
        try {
            final String[] columns = null;
            final String selection = "trim(ship_address) = ? and trim(ship_county) = ? and trim(ship_city) = ? and trim(ship_state) = ?";
            // Arguments bind in the selection's order (address, county, city, state), not the
            // parameter order. A null argument throws at trim() and the method returns null.
            final String[] selectionArgs = new String[]{address.trim(), county.trim(), city.trim(), state.trim()};
            final String groupBy = null;
            final String orderBy = null;
            final String having = null;
            final String limit = "1";

            Cursor c = db.query("dlv_addresses", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (c.moveToFirst()) {
                String lat = c.getString(c.getColumnIndex("latitude"));
                String lon = c.getString(c.getColumnIndex("longitude"));
                // Blank coordinates, or either one equal to "0", count as no location and leave
                // ret null. Example: "4.6" and "-74.1" give "4.6, -74.1".
                if (!lat.trim().equals("0") && !lon.trim().equals("0") && lat.trim().length() > 0 && lon.trim().length() > 0) {
                    ret = lat + ", " + lon;
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parameter order here is address, county, city, state, unlike getLocationFromDeliveryAddress.
     * Returns 0 when nothing matches or any argument is null.
     */
    public long getIdFromDeliveryAddress(String address, String county, String city, String state) {
        long ret = 0;
        try {
            final String[] columns = null;
            final String selection = "trim(ship_address) = ? and trim(ship_county) = ? and trim(ship_city) = ? and trim(ship_state) = ?";
            final String[] selectionArgs = new String[]{address.trim(), county.trim(), city.trim(), state.trim()};
            final String groupBy = null;
            final String orderBy = null;
            final String having = null;
            final String limit = "1";

            Cursor c = db.query("dlv_addresses", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (c.moveToFirst()) {
                ret = c.getLong(c.getColumnIndex("_id"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean existSegmConf(String type) {
        boolean ret = false;
        try {
            Cursor c = db.rawQuery("SELECT count(*) FROM segm_conf WHERE type = ?", new String[]{type});
            // True only when at least one segm_conf row has this type.
            if (c.moveToFirst() && c.getInt(0) > 0) ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public HashMap<Integer, Integer> getSegmConfLevels(String type) {
        HashMap<Integer, Integer> ret = new HashMap<>();
        try {
            Cursor c = db.rawQuery("SELECT _id, levels FROM segm_conf WHERE type = ?", new String[]{type});
            if (c.moveToFirst()) {
                do {
                    // Maps each segm_conf _id to its levels value.
                    ret.put(c.getInt(0), c.getInt(1));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getSegmConfMayor(int levels, String type) {
        String ret = null;
        try {
            // levels is matched against _id, not against the levels column.
            Cursor c = db.rawQuery("SELECT s1 FROM segm_conf WHERE type = ? and _id = ?", new String[]{type, String.valueOf(levels)});
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getSegmConfValue(String type, String column, int levels) {
        String ret = null;
        try {
            // Column names cannot be bound as ? parameters, so column is concatenated and must be
            // an existing column of segm_conf.
            Cursor c = db.rawQuery("SELECT " + column + " FROM segm_conf WHERE type = ?  and _id = ?", new String[]{type, String.valueOf(levels)});
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getSegmFieldValue(String table, String generalKey, int segmValuesId) {
        String ret = null;
        try {
            // generalKey and table are used as identifiers, so they must name an existing column
            // and table. Returns null when no row has this id.
            Cursor c = db.query(table, new String[]{generalKey}, "_id = ?", new String[]{String.valueOf(segmValuesId)}, null, null, null);
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getSegmValueId(String table, String column, String value) {
        int ret = -1;
        try {
            if (value != null) {
                // column is passed as the whole selection clause, so it must carry its own
                // placeholder, e.g. "name = ?", for the single value to bind to. Returns -1 when
                // value is null or nothing matches.
                Cursor c = db.query(table, new String[]{"_id"}, column, new String[]{value}, null, null, null);
                if (c.moveToFirst()) {
                    ret = c.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean existSegmValue(String table, String column, String value) {
        boolean ret = false;
        try {
            // column is concatenated into the selection, so it must be a real column name of
            // table. The result is true when any row matches.
            Cursor c = db.query(table, new String[]{column}, column + " = ?", new String[]{value}, null, null, null);
            if (c.moveToFirst()) ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public ArrayList<ContentValues> getDtoScaleDetail(long dtoId, String table, String key) {
        ArrayList<ContentValues> ret = new ArrayList<>();
        try {
            Cursor c = db.query(table, null, key + " = ?", new String[]{String.valueOf(dtoId)}, null, null, "_id");
            // The cursor starts before the first row, so moveToNext alone visits every row,
            // ordered by _id. key is concatenated and must be a column of table.
            while (c.moveToNext()) {
                ret.add(Utils.cursorToContentValues(c));
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> getDtoCom(int subgrouper) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            // The aliases give rows from dto_com, dto_com_adjust, dto_pre_cant_min and
            // dto_pre_user the same keys: dto, opt1, opt2 and dto_source_external_number.
            Cursor c = db.query("dto_com",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(subgrouper)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> getDtoComAdjust(int subgrouper) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            Cursor c = db.query("dto_com_adjust",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(subgrouper)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> dtoPreCantMin(int olprice) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            // cant_min is exposed under the dto key so these rows read like the percentage ones.
            Cursor c = db.query("dto_pre_cant_min",
                    new String[]{"cant_min as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(olprice)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> dtoPreUser(int level, String channels) {
        List<ContentValues> ret = new ArrayList<>();
        try {

            String where = "segmentation_values_id = ?";
            // channels goes inside "in ( ... )" as raw SQL, so it must be a comma-separated list
            // of literals. null drops the category filter.
            if (channels != null) where += " and category in (" + channels + ")";

            Cursor c = db.query("dto_pre_user",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    where, new String[]{String.valueOf(level)}, null, null, null);

            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public double dtoPrePriceDelta(int customerSegmentId, int productSegmentId) {
        double ret = 0d;
        try {
            Cursor c = db.query("dto_pre_price_delta",
                    new String[]{"delta"},
                    "cseg_id = ? and pseg_id = ?",
                    new String[]{String.valueOf(customerSegmentId), String.valueOf(productSegmentId)}, null, null, null);
            // Takes the delta of the first matching row. Returns 0 when no row pairs these
            // customer and product segments.
            if (c.moveToFirst()) {
                ret = c.getDouble(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> dtoPreCantStep(int subgrouper) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            // These rows carry no opt2 key, unlike the other discount queries.
            Cursor c = db.query("dto_pre_cant_step",
                    new String[]{"cant_step as dto", "segmentation_values_id as opt1", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(subgrouper)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
