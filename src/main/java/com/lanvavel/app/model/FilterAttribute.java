/*
 * Holds one column name and an underscore-separated list of wanted values, and turns them into a
 * membership test and a SQL WHERE fragment. isValueFiltered and getSelectionString both split
 * attributeValue again on each call, so a change made through setAttributeValue takes effect
 * immediately.
 */
package com.lanvavel.app.model;

public class FilterAttribute {

    private String selectionString;
    String attributeValue = "";
    String attribute;

    public FilterAttribute (String attribute, String selection) {
        this.attribute = attribute;
        this.attributeValue = selection;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String[] getValuesArray() {

        return attributeValue.split("_");
    }

    /**
     * Exact, case-sensitive match against any split value; e.g. value "red_blue" accepts "blue"
     * but not "Blue" or "blu".
     */
    public boolean isValueFiltered(String value) {
        String[] values = getValuesArray();

        if (values != null) {
            for (String aValue : values) {
                if (aValue.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Example: attribute "color" with value "red_blue" gives "(color  like '%red%' or color  like
     * '%blue%')"; an empty value splits to one empty string and yields "", meaning no condition.
     */
    public String getSelectionString() {
        String[] values = getValuesArray();
        String selectionString = "";

        if (values != null && values.length > 0 && !values[0].equals("")) selectionString = "(";
        else return "";

        for (int i = 0;  values != null && i<values.length; i++) {
            // Empty pieces from doubled underscores are skipped, so "a__b" gives two clauses, not
            // three.
            if (!values[i].equals("")) {
                if (i > 0) {
                    selectionString += " or ";
                }
                // single quotes are doubled so the value stays inside the SQL literal
                selectionString += attribute + "  like '%" + values[i].replace("'", "''") + "%'";
            }
        }
        selectionString += ")";

        return selectionString;
    }
}
