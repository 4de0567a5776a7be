package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.database.Cursor;
import com.prideza.core.visitmanager.Survey;

import java.util.ArrayList;

/**
 * Queries over the survey tables (surveys, surveys_items, survey_item_parts and their views) and
 * the form tables (mer_fields, mer_fields_parts). Methods returning a Cursor leave it open, and
 * the caller must close it.
 */
public class CoreDAO extends DAO {

    public Cursor getSurveysItems(String surveyId, String itemId) {
        String [] select = {"_id", "name", "item_label",
                "item_order", "item_type", "item_parts",
                "font_bold", "font_color", "font_italic", "font_name",
                "font_size", "text_background",
                "item_row", "item_columns", "item_data",
                "ref_item_id", "sql_text", "ref_table", "ref_field"};
        // The second argument is bound to section_id. length(ref_item_id) = 0 keeps only items
        // with an empty reference. Rows where ref_item_id is NULL fail the test too, because
        // length(NULL) is NULL.
        String where = "survey_id = ? AND section_id = ?  AND length(ref_item_id) = 0";
        String[] whereArgs = {surveyId, itemId};

        String groupBy ="";
        String having = "";
        String orderBy ="item_order";
        return db.query(
                "vw_surveys_items", select  ,   where, whereArgs, groupBy, having,   orderBy);
    }

    public Cursor getMerkItems(String id) {
        Cursor cursor;
        try{
            // The aliases expose mer_fields under the survey item column names (name, item_order,
            // item_type), so callers can read both cursor kinds the same way.
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id", "field_required", "edit_state",
                    "sql_text", "ref_table", "ref_field"};
            String where = "activity_id = ?  AND length(ref_mer_field_id) = 0";
            String[] whereArgs = {id};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }catch (Exception ex)
        {
            // Older schemas lack the sql_text/ref_table/ref_field columns
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id", "field_required", "edit_state"};
            String where = "activity_id = ?  AND length(ref_mer_field_id) = 0";
            String[] whereArgs = {id};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }

        return cursor;
    }

    public Cursor getSurveysItemsWithCorrelation(String surveyId, String sectionId, String itemId) {
        String [] select = {"_id", "name", "item_label",
                "item_order", "item_type", "item_parts",
                "font_bold", "font_color", "font_italic", "font_name",
                "font_size", "text_background",
                "item_row", "item_columns", "item_data",
                "ref_item_id", "sql_text", "ref_table", "ref_field"};
        // Narrows to a single item by _id within the survey and section.
        String where = "survey_id = ? AND section_id = ?  AND _id = ?";
        String[] whereArgs = {surveyId, sectionId, itemId};

        String groupBy ="";
        String having = "";
        String orderBy ="item_order";
        return db.query(
                "vw_surveys_items", select  ,   where, whereArgs, groupBy, having,   orderBy);
    }

    public Cursor getItemsWithCorrelation(String formId, String itemId) {
        Cursor cursor;
        try{
            // ref_mer_field_id and field_name are also aliased to ref_item_id and item_label,
            // matching the columns of getSurveysItemsWithCorrelation.
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id as ref_item_id","field_name as item_label",
                    "edit_state",
                    "sql_text", "ref_table", "ref_field"};
            String where = "activity_id = ?  AND _id = ?";
            String[] whereArgs = {formId, itemId};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }catch (Exception ex)
        {
            // Older schemas lack the sql_text/ref_table/ref_field columns
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id as ref_item_id","field_name as item_label",
                    "edit_state"};
            String where = "activity_id = ?  AND _id = ?";
            String[] whereArgs = {formId, itemId};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }
        return cursor;
    }

    public Cursor getSurveysItemsDetailWithoutRefPart(String surveyItemId) {
        String [] select = {"_id", "part_label", "part_order",
                "part_max_value", "part_min_value",
                "part_code", "part_row_label",
                "part_mask", "part_label_code", "ref_part_id", "ref_part2_id",
                "font_bold", "font_color", "font_italic", "font_name",
                "font_size", "text_background"};
        // ref_part_id = '' keeps only parts that reference no other part. NULL values do not
        // match.
        String where = "survey_item_id = ? and ref_part_id = ''" ;
        String[] whereArgs = { surveyItemId };

        String groupBy = "";
        String having = "";
        String orderBy = "part_order";
        return db.query(
                "vw_survey_item_parts",
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }

    public Cursor getItemsDetailWithoutRefPart(String field_id) {
        String [] select = {"_id", "part_label", "part_sequence",
                "part_max_value", "part_min_value",
                "part_mask", "ref_part_id", "ref_part2_id"};
        // Same top-level part rule as the survey version, over mer_fields_parts keyed by field_id.
        String where = "field_id = ? and ref_part_id = ''" ;
        String[] whereArgs = { field_id };

        String groupBy = "";
        String having = "";
        String orderBy = "part_sequence";
        return db.query(
                "mer_fields_parts",
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }


    @Deprecated
    public Cursor getSurveyItemDetail(String partID) {
        // Matches the part by its own _id, so at most one row comes back.
        String [] select = {"_id", "part_label", "part_order",
                "part_max_value", "part_min_value",
                "part_code", "part_row_label",
                "part_mask", "part_label_code", "survey_item_id", "part_range_value"};
        String where = "_id = ?";
        String[] whereArgs = { partID };

        String groupBy = "";
        String having = "";
        String orderBy = "part_code, part_order";
        return db.query(
                "survey_item_parts",
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }

    /**
     * tableName must contain all eleven selected columns, or the query throws.
     */
    public Cursor getSurveyItemDetail(String tableName, String itemID) {
        String [] select = {"_id", "part_label", "part_order",
                "part_max_value", "part_min_value",
                "part_code", "part_row_label",
                "part_mask", "part_label_code", "survey_item_id", "part_range_value"};
        String where = "_id = ?";
        String[] whereArgs = { itemID };

        String groupBy = "";
        String having = "";
        String orderBy = "part_code, part_order";
        return db.query(
                tableName,
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }

    @Deprecated
    public Cursor getSurveysItemsDetail(String surveyItemId, Integer[] refPartIds){
        // With refPartIds {3, 7} this appends " AND (ref_part_id IN (3, 7) OR ref_part2_id IN (3,
        // 7))". The outer parentheses keep the OR under the survey_item_id match. A null or empty
        // array adds no filter and returns every part of the item.
        String query = "SELECT _id, part_label, part_order," +
                " part_max_value, part_min_value, part_code, " +
                " part_row_label, part_mask, ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_min_size, part_max_size, font_bold, font_color, font_italic," +
                " font_name, font_size , text_background, part_range_value, part_default_value" +
                " FROM vw_survey_item_parts" +
                " WHERE survey_item_id = ?";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        query += " ORDER BY part_order ASC";

        Cursor c = db.rawQuery(query, new String[]{surveyItemId});
        return c;
    }

    /**
     * tableName is concatenated into the SQL, so it must name a table with field_id, part_sequence
     * and the selected columns. The part filter works as in getSurveysItemsDetail.
     */
    public Cursor getFormItemsDetail(String tableName, String fieldId, Integer[] refPartIds){
        String query = "SELECT _id, part_label, part_sequence," +
                " part_max_value, part_min_value, part_mask, " +
                " ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_range_value, part_default_value" +
                " FROM " + tableName +
                " WHERE field_id = ?";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        query += " ORDER BY part_sequence ASC";

        Cursor c = db.rawQuery(query, new String[]{fieldId});
        return c;
    }

    /**
     * Same as getFormItemsDetail, but keyed by survey_item_id and ordered by part_order.
     */
    public Cursor getFormItemsDetail2(String tableName, String surveyItemId, Integer[] refPartIds){
        String query = "SELECT _id, part_label, part_order," +
                " part_max_value, part_min_value, part_mask, " +
                " ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_range_value, part_default_value" +
                " FROM " + tableName +
                " WHERE survey_item_id = ?";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        query += " ORDER BY part_order ASC";

        Cursor c = db.rawQuery(query, new String[]{surveyItemId});
        return c;
    }

    public String getSurveysItemsDetail(String surveyItemId){
        String query = "SELECT _id, part_label, part_order," +
                " part_max_value, part_min_value, part_code, part_label_code, " +
                " part_row_label, part_mask, ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_min_size, part_max_size" +
                " FROM survey_item_parts" +
                " WHERE survey_item_id = ?";
        Cursor c = db.rawQuery(query, new String[]{surveyItemId});

        String ret = "";
        // Only the first row's part_label_code is returned. With no ORDER BY, which row comes
        // first is up to SQLite. Returns an empty string when the item has no parts.
        if (c.moveToFirst()){
            ret =  c.getString(c.getColumnIndex("part_label_code"));
        }
        if (c != null){
            c.close();
        }

        return ret;
    }

    @Deprecated
    public ArrayList<Integer> getCorrelationalItemsDetailId(Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            // With a null or empty array there is no WHERE clause, and every distinct
            // survey_item_id in the table is returned.
            String query = "SELECT DISTINCT survey_item_id FROM survey_item_parts";
            if (refPartIds != null && refPartIds.length > 0 ){
                query += " WHERE ref_part_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
                query += " OR ref_part2_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
            }
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ids;
    }

    public ArrayList<Integer> getCorrelationalItemsDetailId(String idFieldName, String tableName,
                                                            Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            // idFieldName and tableName become part of the SQL text, so they must be identifiers,
            // not values. The ref part filter works as in the deprecated overload.
            String query = "SELECT DISTINCT " + idFieldName + " FROM " + tableName;
            if (refPartIds != null && refPartIds.length > 0 ){
                query += " WHERE ref_part_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
                query += " OR ref_part2_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
            }
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ids;
    }

    public ArrayList<Integer> getCorrelationalItemsId(Integer itemId,Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        // Returns items whose ref_item_id or ref_item2_id points at itemId. The join yields one
        // row per part, so DISTINCT collapses them to one id per item. itemId must not be null,
        // because toString() is called on it.
        String query = "SELECT DISTINCT si._id FROM surveys_items si, survey_item_parts sip" +
                " WHERE si._id = sip.survey_item_id AND " +
                " (si.ref_item_id = " + itemId.toString() + " OR si.ref_item2_id = " + itemId.toString() +  ") ";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (sip.ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                // Each part id is written as a quoted literal here, unlike the unquoted ids in the
                // detail queries.
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR sip.ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }

    public ArrayList<Integer> getMerkCorrelationalItemsId(Integer itemId, Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        // Same shape as getCorrelationalItemsId, but over mer_fields with ref_mer_field_id and
        // ref_mer_field2_id and parts joined on field_id.
        String query = "SELECT DISTINCT si._id FROM mer_fields si, mer_fields_parts sip" +
                " WHERE si._id = sip.field_id AND " +
                " (si.ref_mer_field_id = " + itemId.toString() + " OR si.ref_mer_field2_id = " + itemId.toString() +  ") ";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (sip.ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR sip.ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }

    public Integer[] getSurveysItemsDetailId(String [] refPartIds, Integer surveyItemId){
        String query = "SELECT _id FROM survey_item_parts WHERE survey_item_id = ?";
        // The first argument is the survey item id, the rest are the bound ref part ids
        String[] args = new String[1 + (refPartIds != null ? refPartIds.length : 0)];
        args[0] = surveyItemId.toString();
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "?";
                args[i + 1] = refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
        }
        Cursor c = db.rawQuery(query, args);
        // The array is sized from the row count and filled by cursor position, so index i holds
        // the i-th row. An empty result gives a zero-length array, not null.
        Integer [] sips = new Integer[c.getCount()];
        if (c.moveToFirst()) {
            do {
                sips[c.getPosition()] = c.getInt(0);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return sips;
    }

    public Survey loadFormulario(String survey_id){
        Cursor Cursor = db.query("surveys",
                new String[] { "_id", "name", "label", "label_style_id",
                        "date_to", "date_from", "surveys_is_note",
                        "app_code", "remark", "default_status"},
                "_id = ?",
                new String[] { survey_id },
                null, null, null);
        // Stays null when no survey has this _id.
        Survey survey = null;
        if (Cursor.moveToFirst()) {
            // The constructor arguments follow the select order above, so reordering either list
            // changes which value lands in which argument. date_to and date_from are read as
            // longs.
            survey = new Survey(
                    Cursor.getInt(0),
                    Cursor.getString(1),
                    Cursor.getString(2),
                    Cursor.getLong(3),
                    Cursor.getLong(4),
                    Cursor.getLong(5),
                    Cursor.getString(6),
                    Cursor.getString(7),
                    Cursor.getString(8),
                    Cursor.getInt(9)

            );
        }
        if (Cursor != null) {
            Cursor.close();
        }
        return survey;
    }

    public void updateStatusSurvey(String idSurvey, Integer status){
        ContentValues values = new ContentValues();
        values.put("status", status);
        // This update matches the survey_id column, while loadFormulario matches _id.
        db.update("surveys", values, "survey_id = ?",
                new String[] { idSurvey });
    }

    @Deprecated
    public boolean isItemMandatory(String itemId){
        boolean mandatory = false;
        Cursor c = db.query("surveys_items", new String[]{"item_mandatory"},"_id = ?", new String[]{itemId}, null,null,null,"1");
        if (c.moveToFirst()) {
            // Only the exact string "1" counts as mandatory. Any other stored value reads as
            // false.
            mandatory = c.getString(0).equals("1") ? true: false;
        }
        if (c != null) {
            c.close();
        }
        return mandatory;
    }

    public boolean isItemMandatory(String tableName, String itemId){
        boolean mandatory = false;
        // The table must have a field_required column, and the same "1" rule applies.
        Cursor c = db.query(tableName, new String[]{"field_required"},"_id = ?", new String[]{itemId}, null,null,null,"1");
        if (c.moveToFirst()) {
            mandatory = c.getString(0).equals("1") ? true: false;
        }
        if (c != null) {
            c.close();
        }
        return mandatory;
    }

    @Deprecated
    public boolean isDependentItem(String itemId){
        // Starts as true, so an item with no row is reported as dependent. It is independent only
        // when both reference columns read 0.
        boolean dependent = true;
        Cursor c = db.query("surveys_items", new String[]{"ref_item_id", "ref_item2_id"},"_id = ?", new String[]{itemId}, null,null,null,"1");
        if (c.moveToFirst()) {
            dependent = c.getInt(0) == 0 && c.getInt(1) == 0 ? false: true;
        }
        if (c != null) {
            c.close();
        }
        return dependent;
    }

    /**
     * refIds must name at least two columns, and only the first two are tested. A failed query
     * leaves the result true.
     */
    public boolean isDependentItem(String tableName, String itemId, String[] refIds){
        boolean dependent = true;
        try {
            Cursor c = db.query(tableName, refIds,"_id = ?", new String[]{itemId}, null,null,null,"1");
            if (c.moveToFirst()) {
                dependent = c.getInt(0) == 0 && c.getInt(1) == 0 ? false: true;
            }
            if (c != null) {
                c.close();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return dependent;
    }

    /**
     * A failed query leaves the result true, as does a missing row.
     */
    public boolean isDependentItem2(String tableName, String itemId){
        boolean dependent = true;
        try {
            Cursor c = db.query(tableName, new String[]{"ref_mer_field_id", "ref_mer_field2_id"},"_id = ?", new String[]{itemId}, null,null,null,"1");
            if (c.moveToFirst()) {
                dependent = c.getInt(0) == 0 && c.getInt(1) == 0 ? false: true;
            }
            if (c != null) {
                c.close();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return dependent;
    }

    public String getSurveysItemsDetailCode(String surveyItemID){
       // The argument is matched against survey_item_parts._id, because
       // getSurveyItemDetail(String) filters on the part's own _id. Returns an empty string when
       // no part matches.
       Cursor cursor = getSurveyItemDetail(surveyItemID);

        String ret = "";
        if (cursor.moveToFirst()){
            ret =  cursor.getString(cursor.getColumnIndex("part_label_code"));
        }else{
            ret = new String();
        }

        if (cursor != null)
            cursor.close();

        return ret;
    }

    @Deprecated
    public String getItemLabel(String itemID){
        String label = "";
        Cursor c = db.query("surveys_items", new String[]{"item_label"},"_id = ?", new String[]{itemID}, null,null,null,"1");
        if (c.moveToFirst()) {
            label = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    public String getItemLabel(String tableName, String itemID){
        String label = "";
        Cursor c = db.query(tableName, new String[]{"field_name"},"_id = ?", new String[]{itemID}, null,null,null,"1");
        if (c.moveToFirst()) {
            label = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    @Deprecated
    public String getItemType(String itemID){
        String type = "";
        Cursor c = db.query("surveys_items", new String[]{"item_type"},"_id = ?", new String[]{itemID}, null,null,null,"1");
        if (c.moveToFirst()) {
            type = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return type;
    }

    /**
     * Returns the first column named in refItemFields, whatever it is.
     */
    public String getItemType(String tableName, String itemID, String[] refItemFields){
        String type = "";
        Cursor c = db.query(tableName, refItemFields,"_id = ?",
                new String[]{itemID},
                null,null,null,"1");
        if (c.moveToFirst()) {
            type = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return type;
    }

    @Deprecated
    public String getItemDetailLabel(String surveyItemID){
        String label = "";
        // Column 1 is part_label in getSurveyItemDetail's select list, so moving that column
        // changes what this returns.
        Cursor c = getSurveyItemDetail(surveyItemID);
        if (c.moveToFirst()) {
            label = c.getString(1);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    public String getItemDetailLabel(String tableName, String itemID){
        String label = "";
        // Reads column 1, which is part_label in the two-argument getSurveyItemDetail.
        Cursor c = getSurveyItemDetail(tableName, itemID);
        if (c.moveToFirst()) {
            label = c.getString(1);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    @Deprecated
    public Integer getSurveyItemDetailOfPart(String partID){
        Integer itemID = null;
        // Returns null when no part has this _id.
        Cursor c = getSurveyItemDetail(partID);
        if (c.moveToFirst()) {
            itemID = c.getInt(c.getColumnIndex("survey_item_id"));
        }

        if (c != null) {
            c.close();
        }
        return itemID;
    }

}
