/*
 * Runs rules that the database defines for a module and a rule type, reading them through CoreDAO
 * and running each rule's SQL through getStringOneValue and inherited cursor helpers. The
 * ten-argument startRuleProcedure walks the rules in cursor order and returns the first message a
 * rule's query yields. The nine-argument one runs every rule for a page, inserts its values into a
 * table through TransactionDAO and returns one row per rule. Either may gate a rule on comparing
 * two single-value queries with evaluateCondition.
 */
package com.lanvavel.app.applogic.rules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * context, getCursorValue, getStringValue and getStringValue2 are inherited, not defined in this
 * class.
 */
public class Rules extends RuleBase {
    public static final String RULE_TYPE_VALIDATE = "VALIDATE";
    public static final String RULE_TYPE_END_VALIDATE = "END_VALIDATE";
    public static final String RULE_TYPE_END_DETAIL_VALIDATE = "END_DETAIL_VALIDATE";
    public static final String RULE_TYPE_END_CLOSE_DAY = "CLOSE_DAY";
    public static final String RULE_TYPE_END_OPENING_DAY = "OPENING_DAY";

    public static final String SETTLEMENT_GROSS = "GROSS";
    public static final String SETTLEMENT_TAX = "TAX";
    public static final String SETTLEMENT_DISCOUNT = "DISCOUNT";
    public static final String SETTLEMENT_NONE = "NONE";
    /**
     * Static, so all Rules instances share them; the settle path overwrites ref_value1 and
     * ref_value2 for each rule just before resolving them.
     */
    protected static String ref_value1;
    private static String ref_value2;
    private static String ref_value3;
    private static String ref_value4;
    /**
     * Read once from the RULES_MODE setting at construction; null or "0" makes the settle path
     * insert one value per rule, any other value inserts one row per value a query returns.
     */
    private final String valueSettingRulesMode;
    protected CoreDAO coreDao;
    protected TransactionDAO transactionDao;

    /**
     * Numeric operation codes; evaluateCondition takes its operator as the strings =, >, < or <>
     * and does not use these.
     */
    public static final class OPERATION {
        public static final int IGUAL = 1;
        public static final int MAYOR = 2;
        public static final int MENOR = 3;
    }

    /**
     * CoreDAO comes from getCoreDAO(contexto) for the base class, the coreDao field and the
     * setting read; TransactionDAO is the local data source of DaoControler's transaction
     * repository.
     */
    public Rules(Context contexto) {
        super(contexto, CoreDAO.getCoreDAO(contexto));
        this.coreDao = CoreDAO.getCoreDAO(contexto);
        this.transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        this.valueSettingRulesMode = CoreDAO.getCoreDAO(contexto).getSetting("RULES_MODE", 150);
    }


    /**
     * Settle path with no key column, field update or extra values; the null last argument selects
     * the nine-argument overload.
     */
    public ArrayList<ContentValues> startRuleProcedure(int moduleID, String trx, String tableInsert, String tableUpdate,
                                                       String type, String pageName) throws Exception {
        return startRuleProcedure(moduleID, trx, null, tableInsert, tableUpdate, null, type, pageName, null);
    }

    /**
     * Message path: pageName is passed in the overridesAlias position, so it reaches
     * getRulesForModuleAndType, while the target's pageName parameter gets null.
     */
    public ArrayList<ContentValues> startRuleProcedure(int moduleID, String trx, String type, String pageName,
                                                       HashMap<String, String> replacements) throws Exception {

        return startRuleProcedure(moduleID, trx, null, null, null, null, type, null, replacements, pageName);
    }

    /**
     * Settle path without extra values per settle.
     */
    public ArrayList<ContentValues> startRuleProcedure(int moduleID, String trx, String keyColumn, String tableInsert, String tableUpdate,
                                                       String fieldUpdate, String type, String pageName) throws Exception {
        return startRuleProcedure(moduleID, trx, keyColumn, tableInsert, tableUpdate, fieldUpdate, type, pageName, null);
    }

    protected String getStringOneValue(String selectString, String trxId, String rule_detail_id, String ruleId) {
        return getStringOneValue(selectString, trxId, rule_detail_id, ruleId, false);
    }

    /**
     * Returns the first column of the first row. A REAL such as 2.5 becomes "2.5", an INTEGER is
     * read through getLong, and anything else is read as text. No row gives "". The cursor is
     * closed and the database detached before returning.
     */
    protected String getStringOneValue(String selectString, String trxId, String rule_detail_id, String ruleId, boolean overridesQueryAlias) {
        Cursor rsTmp = getCursorValue(selectString, trxId, rule_detail_id, ruleId, 0, overridesQueryAlias);
        String result = "";

        if (rsTmp.moveToFirst()) {
            try {
                int type = rsTmp.getType(0);
                if (type == Cursor.FIELD_TYPE_FLOAT) {
                    result = String.valueOf(rsTmp.getDouble(0));
                } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                    result = String.valueOf(rsTmp.getLong(0));
                } else {
                    result = rsTmp.getString(0);
                }
            } catch (Exception ex) {
                // If a typed read throws, the column is read again as text, so a failure in
                // getType or the numeric getters still yields a value.
                result = rsTmp.getString(0);
            }
        }

        if (rsTmp != null) {
            rsTmp.close();
        }

        CoreDAO.getCoreDAO(context).detachDatabase();

        return result;
    }

    /**
     * Evalua las reglas del modulo para el tipo dado y devuelve el primer mensaje que produzcan
     *
     * @param moduleID        id del modulo en el que se ejecuta el proceso
     * @param type            tipo de regla
     */
    public ArrayList<ContentValues> startRuleProcedure(int moduleID, String trx, String keyColumn,
                                                       String tableInsert, String tableUpdate, String fieldUpdate,
                                                       String type, String pageName, HashMap<String, String> replacements, String overridesAlias) throws Exception {

        CoreDAO coreDAO = CoreDAO.getCoreDAO(context);

        // Prepare result List
        ArrayList<ContentValues> messageList = new ArrayList<ContentValues>();

        int cProceed;
        // type must not be null, since toUpperCase runs outside the per-rule try; rules are tried
        // in the order the cursor gives.
        Cursor rsRules = coreDAO.getRulesForModuleAndType(moduleID, type.toUpperCase(), overridesAlias);
        if (rsRules != null && rsRules.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                try {

                    String rule_id = rsRules.getString(rsRules.getColumnIndex("rule_id"));
                    // The rule detail row's _id, passed to each query as its rule detail id.
                    String req_operation = rsRules.getString(rsRules.getColumnIndex("_id"));

                    // 1 picks qry_returnvalue and 2 picks qry_returnvalue_else; unconditioned
                    // rules always use 1.
                    cProceed = 1;

                    if (Integer.valueOf(rsRules.getInt(rsRules.getColumnIndex("conditioned"))) == 1) {
                        //The query after "conditioned" has 1 value
                        String clause1 = rsRules.getString(rsRules.getColumnIndex("qry_operator1"));
                        String clause2 = rsRules.getString(rsRules.getColumnIndex("qry_operator2"));


                        // Both clauses must start with select in any case, or continue jumps to
                        // moveToNext and the next rule is tried; a null clause throws and is
                        // caught below, with the same effect.
                        if (!clause1.toLowerCase().startsWith("select") || !clause2.toLowerCase().startsWith("select")) {
                            continue;
                        }

                        String result1 = getStringOneValue(clause1, trx, req_operation, rule_id);
                        String result2 = getStringOneValue(clause2, trx, req_operation, rule_id);
                        String op = rsRules.getString(rsRules.getColumnIndex("operator"));

                        // For example operator > with results "10" and "9" is true, so cProceed
                        // stays 1; a false or unknown operator selects the else query.
                        cProceed = evaluateCondition(op, result1, result2) ? 1 : 2;
                    }

                    String qry = rsRules.getString(rsRules.getColumnIndex(cProceed == 1 ? "qry_returnvalue" : "qry_returnvalue_else"));

                    if (qry != null && qry.length() > 0) {
                        if (replacements != null) {
                            for (Map.Entry<String, String> item : replacements.entrySet()) {
                                // String.replaceAll treats each key as a regular expression and
                                // each value as a replacement pattern, so $ or \ in a value is
                                // special.
                                qry = qry.replaceAll(item.getKey(), item.getValue());
                            }
                        }
                        String result = getStringOneValue(qry, trx, req_operation, rule_id);
                        // Nothing is reported when the result is null, "null" in any case or
                        // blank, or when the query text itself starts with -1.
                        if (result != null && !result.trim().equalsIgnoreCase("null")
                                && !result.trim().equalsIgnoreCase("") && !qry.trim().startsWith("-1")) {

                            // A result "Limit exceeded,WARN" gives msg "Limit exceeded" and
                            // msg_type "WARN"; a first part of -1, blank or null gives no message
                            // and the next rule is tried.
                            if (result.contains(",")) {
                                String[] resources = result.split(",");
                                if (!resources[0].trim().equals("-1") && !resources[0].trim().equals("") && !resources[0].trim().equalsIgnoreCase("null")) {
                                    values.put("msg", resources[0].trim());
                                    if (resources.length > 1 && resources[1] != null && !resources[1].trim().equals("")) {
                                        values.put("msg_type", resources[1].trim());
                                    }
                                    messageList.add(values);
                                    // Stops at the first message, so the list holds at most one
                                    // entry.
                                    break;
                                }
                            } else {
                                if (!result.trim().equals("-1") && !result.trim().equals("") && !result.trim().equalsIgnoreCase("null")) {
                                    values.put("msg", result.trim());
                                    messageList.add(values);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failing rule is logged and reported to Crashlytics, then the walk goes on
                    // with the next rule.
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } while (rsRules.moveToNext());
        }
        if (rsRules != null) {
            rsRules.close();
        }
        return messageList;
    }

    /**
     * Settle path: runs every rule for the module, upper-cased type and page, inserts each rule's
     * returned values into tableInsert and returns one entry per rule that passed the clause check
     * without throwing; contentValuesHash maps a settle value to extra columns for that rule.
     */
    public ArrayList<ContentValues> startRuleProcedure(int moduleID, String trx, String keyColumn, String tableInsert,
                                                       String tableUpdate, String fieldUpdate, String type,
                                                       String pageName, HashMap<String, ContentValues> contentValuesHash) throws Exception {

        ArrayList<ContentValues> messageList = new ArrayList<ContentValues>();

        Cursor rsRules = coreDao.getRulesForModuleAndSettle(moduleID, type.toUpperCase(), pageName);

        if (rsRules != null && rsRules.moveToFirst()) {

            // Key list of contentValuesHash, or null when there is no hash or it is empty, which
            // turns the lookup below off.
            ArrayList<String> alKeys = null;
            if (contentValuesHash != null && !contentValuesHash.isEmpty())
                alKeys = new ArrayList<>(contentValuesHash.keySet());

            do {
                ContentValues values = new ContentValues();

                try {

                    String settle = rsRules.getString(rsRules.getColumnIndex("settle"));
                    boolean cProceed = true;
                    String rule_id = rsRules.getString(rsRules.getColumnIndex("rule_id"));
                    String rule_detail_id = rsRules.getString(rsRules.getColumnIndex("_id"));

                    values.put("title", rsRules.getString(rsRules.getColumnIndex("title")));
                    values.put("rule_id", rule_id);
                    values.put("settle", settle);
                    values.put("trn_affected", rsRules.getString(rsRules.getColumnIndex("trn_affected")));
                    values.put("scope", type);// Put scope
                    values.put("rule_detail_id", rsRules.getInt(rsRules.getColumnIndex("_id")));
                    values.put("rule_sequence", rsRules.getInt(rsRules.getColumnIndex("rule_sequence")));

                    ref_value1 = rsRules.getString(rsRules.getColumnIndex("ref_value1"));
                    ref_value2 = rsRules.getString(rsRules.getColumnIndex("ref_value2"));

                    // getRefValue runs a value starting with select as a query and turns null into
                    // an empty string.
                    values.put("ref_value1", getRefValue(ref_value1, trx, rule_id, rule_detail_id));
                    values.put("ref_value2", getRefValue(ref_value2, trx, rule_id, rule_detail_id));

                    if (alKeys != null && alKeys.contains(settle)) {
                        try {
                            // Agrega los valores adicionales registrados para este settle
                            values.putAll(contentValuesHash.get(alKeys.get(alKeys.indexOf(settle))));
                        } catch (Exception ex) {
                            //Not found column updates for settle
                        }
                    }

                    int conditioned = Integer.valueOf(rsRules.getInt(rsRules.getColumnIndex("conditioned")));
                    String qry;
                    if (conditioned == 1) {
                        String clause1 = rsRules.getString(rsRules.getColumnIndex("qry_operator1"));
                        String clause2 = rsRules.getString(rsRules.getColumnIndex("qry_operator2"));


                        // A rule whose clauses do not both start with select is skipped before any
                        // insert and gets no entry in the returned list.
                        if (!clause1.toLowerCase().startsWith("select") || !clause2.toLowerCase().startsWith("select"))
                            continue;

                        String result1 = getStringOneValue(clause1, trx, rule_detail_id, rule_id);
                        String result2 = getStringOneValue(clause2, trx, rule_detail_id, rule_id);
                        String op = rsRules.getString(rsRules.getColumnIndex("operator"));
                        cProceed = evaluateCondition(op, result1, result2);
                        qry = rsRules.getString(rsRules.getColumnIndex(cProceed ? "qry_returnvalue" : "qry_returnvalue_else"));
                    } else {
                        qry = rsRules.getString(rsRules.getColumnIndex("qry_returnvalue"));
                    }

                    // tableUpdate is used as a column name holding trx; fieldUpdate becomes a
                    // column holding the keyColumn string itself, only when both are given.
                    values.put(tableUpdate, trx);

                    if (fieldUpdate != null && keyColumn != null)
                        values.put(fieldUpdate, keyColumn);
                    if (qry != null && qry.length() > 0) {
                        // Single-value mode: a query with no rows yields "" from
                        // getStringOneValue, which is neither null nor "null", so it is still
                        // inserted.
                        if (valueSettingRulesMode == null || valueSettingRulesMode.equals("0")) {
                            String result = getStringOneValue(qry, trx, rule_detail_id, rule_id);
                            if (result != null && !result.equals("null")) {
                                values.put("settle", settle);
                                values.put("returnvalue", result);

                                transactionDao.insert(tableInsert, values);
                            }
                        }
                        else {
                            // Other modes: a query containing @ID is read row by row, keyed by the
                            // _id of the last row read.
                            if (qry.contains("@ID")) {
                                // A first run with @ID set to 0 decides the path by how many
                                // values come back.
                                List<String> syncRecords = getStringValue(qry.replace("@ID", 0L + ""), trx, rule_detail_id, rule_id);

                                if (syncRecords.size() > 1) {
                                    CoreDAO dao = coreDao;
                                    // The paged query text comes from getStringValue2; if it lacks
                                    // @ID, every pass reads the same first row.
                                    String baseQuery = getStringValue2(dao, qry, trx, rule_detail_id, rule_id, 0, false);
                                    long lastId = 0;
                                    for (int i = 0; i < syncRecords.size(); i++) {
                                        // Each pass reads the record that follows the last _id read
                                        Cursor cursor = getCursorValue(baseQuery.replace("@ID", lastId + "") + " limit 1", trx, rule_detail_id, rule_id, 0, false);
                                        String value = "";
                                        if (cursor.moveToFirst()) {
                                            value = cursor.getString(0);
                                            // Without an _id column lastId becomes -1 for the next
                                            // pass.
                                            if(cursor.getColumnIndex("_id")>-1)
                                                lastId = cursor.getLong(cursor.getColumnIndex("_id"));
                                            else
                                                lastId = -1;
                                        }
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                        // A pass that found no row still inserts "" as its
                                        // returnvalue.
                                        if (value != null && !value.equals("null")) {
                                            values.put("settle", settle);
                                            values.put("returnvalue", value);

                                            transactionDao.insert(tableInsert, values);
                                        }
                                    }
                                    // This branch reads getCursorValue directly, so the detach
                                    // that getStringOneValue does per read happens once here.
                                    coreDao.detachDatabase();
                                }
                                else {
                                    if (syncRecords.size() > 0 && syncRecords.get(0) != null
                                            && !syncRecords.get(0).equals("null")) {
                                        values.put("settle", settle);
                                        values.put("returnvalue", syncRecords.get(0));
                                        transactionDao.insert(tableInsert, values);
                                    }
                                }
                            }
                            else {
                                // Without @ID each returned value becomes its own row; values is
                                // reused, so only returnvalue changes between inserts.
                                List<String> syncRecords = getStringValue(qry, trx, rule_detail_id, rule_id);
                                for (String result : syncRecords) {
                                    if (result != null && !result.equals("null")) {
                                        values.put("settle", settle);
                                        values.put("returnvalue", result);
                                        transactionDao.insert(tableInsert, values);
                                    }
                                }
                            }
                        }
                    }

                    // The entry keeps the last returnvalue put, or none when nothing was inserted;
                    // rules with an empty query are still listed.
                    messageList.add(values);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } while (rsRules.moveToNext());
        }
        if (rsRules != null)
            rsRules.close();
        return messageList;
    }

    /**
     * cId is the transaction, rId the rule and pId the rule detail id, passed on as trxId,
     * rule_detail_id and ruleId.
     */
    protected String getRefValue(String ref, String cId, String rId, String pId) {
        if (ref != null && ref.toLowerCase().startsWith("select")) {
            ref = getStringOneValue(ref, cId, pId, rId);
        }
        if (ref == null)
            ref = "";

        return ref;
    }

    /**
     * = and <> compare exactly and case-sensitively. > and < compare as numbers when both results
     * are numbers, so "10" is greater than "9", and otherwise as text ignoring case. An unknown
     * operator gives false. A null operator or result throws, which callers catch per rule.
     */
    protected static Boolean evaluateCondition(String operator, String result1, String result2) {

        // For example "2.5" = "2.50" is false here, since equality is textual.
        if (operator.equals("=")) {
            if (result1.equals(result2)) {
                return true;
            } else
                return false;
        } else if (operator.equals(">")) {
            if (compareResults(result1, result2) > 0)
                return true;
            else
                return false;
        } else if (operator.equals("<")) {
            if (compareResults(result1, result2) < 0)
                return true;
            else
                return false;
        } else if (operator.equals("<>")) {

            if (!result1.equals(result2))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * BigDecimal.compareTo ignores scale, so "2.50" against "2.5" gives 0 and both > and < are
     * false. If either is not a number, "10" against "abc" compares as text and is negative.
     */
    private static int compareResults(String result1, String result2) {
        try {
            return new BigDecimal(result1).compareTo(new BigDecimal(result2));
        } catch (NumberFormatException ex) {
            return result1.compareToIgnoreCase(result2);
        }
    }

}
