/*
 * Turns a named report catalog entry into list rows. setDinamicTemplate reads the entry's SQL
 * text, template number and column styles into fields. getViewTemplate then inflates a row and
 * caches its text views in a ViewHolderDinamic tag, and setFieldDinamicInfo later fills those
 * views from a cursor row. Each filled view takes the cursor column whose name matches its slot
 * (title1, value1 to value16), formatted by Utils.formattedText3, and then any text style parsed
 * for that column. Both view methods branch on the same rptTemplate string, so it must not change
 * between inflating a row and filling it.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.prideza.core.R;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * List fragment whose rows are laid out from a report catalog entry. The entry chooses the row
 * layout by template number, supplies the column values, and gives per-column text styles. coreDao
 * must be set before setDinamicTemplate runs; otherwise the lookup throws, the exception is
 * printed, and 0 is returned.
 */
public class TransactionListDetailFragment extends ListFragment {
    /**
     * Passed with coreDao to Utils.formattedText3 each time a column value is formatted.
     */
    protected TransactionDAO transactionDao;
    /**
     * Source of report catalog entries for setDinamicTemplate; it is also handed to
     * Utils.formattedText3 for every field.
     */
    protected CoreDAO coreDao;
    /**
     * SQL text from the catalog entry's rpt_sql column, stored by setDinamicTemplate.
     */
    protected String rptQuery;
    /**
     * Template number as text from rpt_template. Null, blank or "1" all mean template 1, and any
     * value other than "1" to "8" makes both view methods skip every slot.
     */
    protected String rptTemplate;
    /**
     * getViewTemplate inflates this layout for each row, so it must hold a layout id before the
     * first row is built; setDinamicTemplate returns such an id without storing it here.
     */
    protected int resourceViewTemplate;
    /**
     * Maps a column name to a text style resource. setFieldStyle builds it lazily and
     * setDinamicFieldStyle reads it. Entries are added or overwritten but never removed here, so
     * styles from an earlier report stay in place.
     */
    protected HashMap<String, Integer> mapDinamycFieldStyles;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the catalog by report name, uses only the first entry returned, stores its SQL and
     * template text, parses its column styles and returns the row layout id. It returns 0 when no
     * entry exists, or when the template is not blank and not exactly "1" to "8" (for example " 2"
     * with a space). It also returns 0 when the lookup throws, and then rptQuery and rptTemplate
     * keep their previous values.
     */
    protected int setDinamicTemplate(String srcrpt) {
        int result = 0;

        try {
            List<ContentValues> rptCatalogs = coreDao.getRptCatalogByName(srcrpt);
            // A null or empty list leaves result at 0 and every field untouched, so no styles are
            // parsed either.
            if (rptCatalogs != null && rptCatalogs.size() > 0) {
                ContentValues cvRptCatalog = rptCatalogs.get(0);
                rptQuery = cvRptCatalog.getAsString("rpt_sql");
                rptTemplate = cvRptCatalog.getAsString("rpt_template");
                // Pick the row layout matching the report template number
                if (rptTemplate == null || rptTemplate.trim().length() == 0 || rptTemplate.equals("1")) {
                    // A missing or blank template falls back to template 1, matching the default
                    // branch in getViewTemplate and setFieldDinamicInfo.
                    result = R.layout.rpt_template1;
                } else if (rptTemplate.equals("2")) {
                    result = R.layout.rpt_template2;
                } else if (rptTemplate.equals("3")) {
                    result = R.layout.rpt_template3;
                } else if (rptTemplate.equals("4")) {
                    result = R.layout.rpt_template4;
                } else if (rptTemplate.equals("5")) {
                    result = R.layout.rpt_template5;
                } else if (rptTemplate.equals("6")) {
                    result = R.layout.rpt_template6;
                } else if (rptTemplate.equals("7")) {
                    result = R.layout.rpt_template7;
                } else if (rptTemplate.equals("8")) {
                    result = R.layout.rpt_template8;
                }
                // Runs for every entry found, even when no layout matched, so the style map is
                // updated whatever the template value.
                setFieldStyle(cvRptCatalog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads rpt_column_styles as comma-separated column:style pairs and adds each one to
     * mapDinamycFieldStyles. For "amount:orange,date:medium" the map gains amount mapped to
     * listDetailStyle and date mapped to textCustomAppearanceMedium. A null or blank value adds
     * nothing. Any exception is printed, and pairs already added stay in the map.
     */
    public void setFieldStyle(ContentValues cvRptCatalog) {
        try {
            // Created on first use, so repeated calls keep adding to the same map.
            if (mapDinamycFieldStyles == null) {
                mapDinamycFieldStyles = new HashMap<String, Integer>();
            }

            String rptColumnStyles = cvRptCatalog.getAsString("rpt_column_styles");

            if (rptColumnStyles != null && rptColumnStyles.trim().length() > 0) {
                rptColumnStyles = rptColumnStyles.trim();

                // Without a comma the whole trimmed value is treated as one pair. With commas, an
                // empty piece such as the gap in "a:orange,,b:small" has no colon and is skipped
                // by setMapFieldStyleValue.
                if (rptColumnStyles.contains(",")) {
                    String[] arrStylesCol = rptColumnStyles.split(",");

                    for (int i = 0; i < arrStylesCol.length; i++) {
                        String fieldStyle = arrStylesCol[i];
                        setMapFieldStyleValue(mapDinamycFieldStyles, fieldStyle);
                    }
                } else {
                    setMapFieldStyleValue(mapDinamycFieldStyles, rptColumnStyles);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Parses a "column:style" pair and stores the matching text style for the column
    private void setMapFieldStyleValue(HashMap<String, Integer> htFieldStyle, String fieldStyle) throws Exception {
        // A pair must split into exactly two non-blank parts, so "a:b:c", "a:" and ":orange" are
        // all ignored. Column names and style words are trimmed, and a later pair for the same
        // column replaces the earlier one.
        if (fieldStyle.contains(":")) {
            String[] arrStyles = fieldStyle.split(":");
            if (arrStyles.length == 2 && arrStyles[0].trim().length() > 0 && arrStyles[1].trim().length() > 0) {
                // Only "orange" and "medium" are matched, case-sensitively; every other word, such
                // as "small" or "Orange", gets textCustomAppearanceSmall.
                String colorIndex = arrStyles[1].trim();
                if (colorIndex.equals("orange")) {
                    htFieldStyle.put(arrStyles[0].trim(), R.style.listDetailStyle);
                } else if (colorIndex.equals("medium")) {
                    htFieldStyle.put(arrStyles[0].trim(), com.lanvavel.res.R.style.textCustomAppearanceMedium);
                } else {
                    htFieldStyle.put(arrStyles[0].trim(), com.lanvavel.res.R.style.textCustomAppearanceSmall);
                }
            }
        }
    }

    /**
     * Applies the style stored for fieldName, if there is one. A column with no entry keeps
     * whatever appearance the view already has.
     */
    protected void setDinamicFieldStyle(Context context, TextView tvFieldView, String fieldName) {
        try {

            if (mapDinamycFieldStyles != null && mapDinamycFieldStyles.size() > 0) {
                if (mapDinamycFieldStyles.containsKey(fieldName))
                    tvFieldView.setTextAppearance(context, mapDinamycFieldStyles.get(fieldName));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills one text view from the cursor's current row. The column's text and the row's _id go to
     * Utils.formattedText3, whose result becomes the view's text, and then the column's style is
     * applied. Any exception, such as one from a null view, is printed and stops only this field,
     * so the caller goes on to the next one.
     */
    protected void setFieldDinamicValue(Context context, Cursor cursor, TextView tvField, String fieldName) {
        try {
            int indexField = cursor.getColumnIndex(fieldName);

            // getColumnIndex returns -1 for an absent column. For example, template 3 with a
            // cursor lacking value3 leaves templateValue3 as inflated, with no text and no style
            // change.
            if (indexField > -1) {
                // getColumnIndex(fieldName) here gives the same index as indexField. The cursor
                // must also have an _id column, whose value is read as a long for the row id.
                tvField.setText(Utils.formattedText3(context, coreDao, transactionDao, cursor.getString(cursor.getColumnIndex(fieldName)), cursor.getLong(cursor.getColumnIndex("_id"))));
                setDinamicFieldStyle(context, tvField, fieldName);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates resourceViewTemplate and stores a new ViewHolderDinamic as the view's tag, holding
     * the text views the current template uses. Slots the template does not use stay null. Each
     * call builds a fresh view. setFieldDinamicInfo relies on this tag and on rptTemplate still
     * having the same value.
     */
    protected View getViewTemplate(android.app.Activity context) {
        ViewHolderDinamic holder = new ViewHolderDinamic();
        // With a null root and attachToRoot false, the layout is inflated on its own and not added
        // to any parent here.
        View view = context.getLayoutInflater().inflate(resourceViewTemplate, null, false);
        // Same branch order as setDinamicTemplate: null, blank or "1" uses the template 1 slots.
        if (rptTemplate == null || rptTemplate.trim().length() == 0 || rptTemplate.equals("1")) {
            holder.templateTitle1 = (TextView) view.findViewById(R.id.templateTitle1);
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
        } else if (rptTemplate.equals("2")) {
            // Template "2" does not look up templateTitle1. The title1 call in setFieldDinamicInfo
            // therefore gets a null view. The exception is caught inside setFieldDinamicValue, so
            // value1 to value4 are still filled.
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
            holder.templateValue2 = (TextView) view.findViewById(R.id.templateValue2);
            holder.templateValue3 = (TextView) view.findViewById(R.id.templateValue3);
            holder.templateValue4 = (TextView) view.findViewById(R.id.templateValue4);
        } else if (rptTemplate.equals("3")) {
            holder.templateTitle1 = (TextView) view.findViewById(R.id.templateTitle1);
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
            holder.templateValue2 = (TextView) view.findViewById(R.id.templateValue2);
            holder.templateValue3 = (TextView) view.findViewById(R.id.templateValue3);
        } else if (rptTemplate.equals("4")) {
            holder.templateTitle1 = (TextView) view.findViewById(R.id.templateTitle1);
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
            holder.templateValue2 = (TextView) view.findViewById(R.id.templateValue2);
            holder.templateValue3 = (TextView) view.findViewById(R.id.templateValue3);
            holder.templateValue4 = (TextView) view.findViewById(R.id.templateValue4);
            holder.templateValue5 = (TextView) view.findViewById(R.id.templateValue5);
            holder.templateValue6 = (TextView) view.findViewById(R.id.templateValue6);
        } else if (rptTemplate.equals("5")) {
            holder.templateTitle1 = (TextView) view.findViewById(R.id.templateTitle1);
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
            holder.templateValue2 = (TextView) view.findViewById(R.id.templateValue2);
            holder.templateValue3 = (TextView) view.findViewById(R.id.templateValue3);
            holder.templateValue4 = (TextView) view.findViewById(R.id.templateValue4);
            holder.templateValue5 = (TextView) view.findViewById(R.id.templateValue5);
            holder.templateValue6 = (TextView) view.findViewById(R.id.templateValue6);
            holder.templateValue7 = (TextView) view.findViewById(R.id.templateValue7);
            holder.templateValue8 = (TextView) view.findViewById(R.id.templateValue8);
            holder.templateValue9 = (TextView) view.findViewById(R.id.templateValue9);
            holder.templateValue10 = (TextView) view.findViewById(R.id.templateValue10);
            holder.templateValue11 = (TextView) view.findViewById(R.id.templateValue11);
            holder.templateValue12 = (TextView) view.findViewById(R.id.templateValue12);
        } else if (rptTemplate.equals("6")) {
            holder.templateTitle1 = (TextView) view.findViewById(R.id.templateTitle1);
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
            holder.templateValue2 = (TextView) view.findViewById(R.id.templateValue2);
            holder.templateValue3 = (TextView) view.findViewById(R.id.templateValue3);
            holder.templateValue4 = (TextView) view.findViewById(R.id.templateValue4);
            holder.templateValue5 = (TextView) view.findViewById(R.id.templateValue5);
            holder.templateValue6 = (TextView) view.findViewById(R.id.templateValue6);
            holder.templateValue7 = (TextView) view.findViewById(R.id.templateValue7);
            holder.templateValue8 = (TextView) view.findViewById(R.id.templateValue8);
            holder.templateValue9 = (TextView) view.findViewById(R.id.templateValue9);
            holder.templateValue10 = (TextView) view.findViewById(R.id.templateValue10);
            holder.templateValue11 = (TextView) view.findViewById(R.id.templateValue11);
            holder.templateValue12 = (TextView) view.findViewById(R.id.templateValue12);
            holder.templateValue13 = (TextView) view.findViewById(R.id.templateValue13);
            holder.templateValue14 = (TextView) view.findViewById(R.id.templateValue14);
            holder.templateValue15 = (TextView) view.findViewById(R.id.templateValue15);
            holder.templateValue16 = (TextView) view.findViewById(R.id.templateValue16);
        } else if (rptTemplate.equals("7")) {
            // Template 7 looks up eight values, but setFieldDinamicInfo fills them only when the
            // cursor has more than seven columns.
            holder.templateTitle1 = (TextView) view.findViewById(R.id.templateTitle1);
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
            holder.templateValue2 = (TextView) view.findViewById(R.id.templateValue2);
            holder.templateValue3 = (TextView) view.findViewById(R.id.templateValue3);
            holder.templateValue4 = (TextView) view.findViewById(R.id.templateValue4);
            holder.templateValue5 = (TextView) view.findViewById(R.id.templateValue5);
            holder.templateValue6 = (TextView) view.findViewById(R.id.templateValue6);
            holder.templateValue7 = (TextView) view.findViewById(R.id.templateValue7);
            holder.templateValue8 = (TextView) view.findViewById(R.id.templateValue8);
        } else if (rptTemplate.equals("8")) {
            holder.templateTitle1 = (TextView) view.findViewById(R.id.templateTitle1);
            holder.templateValue1 = (TextView) view.findViewById(R.id.templateValue1);
            holder.templateValue2 = (TextView) view.findViewById(R.id.templateValue2);
            holder.templateValue3 = (TextView) view.findViewById(R.id.templateValue3);
            holder.templateValue4 = (TextView) view.findViewById(R.id.templateValue4);
            holder.templateValue5 = (TextView) view.findViewById(R.id.templateValue5);
            holder.templateValue6 = (TextView) view.findViewById(R.id.templateValue6);
            holder.templateValue7 = (TextView) view.findViewById(R.id.templateValue7);
            holder.templateValue8 = (TextView) view.findViewById(R.id.templateValue8);
            holder.templateValue9 = (TextView) view.findViewById(R.id.templateValue9);
            holder.templateValue10 = (TextView) view.findViewById(R.id.templateValue10);
            holder.templateValue11 = (TextView) view.findViewById(R.id.templateValue11);
            holder.templateValue12 = (TextView) view.findViewById(R.id.templateValue12);
            holder.templateValue13 = (TextView) view.findViewById(R.id.templateValue13);
            holder.templateValue14 = (TextView) view.findViewById(R.id.templateValue14);
            holder.templateValue15 = (TextView) view.findViewById(R.id.templateValue15);
            holder.templateValue16 = (TextView) view.findViewById(R.id.templateValue16);
        }
        // The tag is the only link between this view and its holder; setFieldDinamicInfo casts it
        // back.
        view.setTag(holder);
        return view;
    }

    /**
     * Fills the holder's views for the current cursor row, calling setFieldDinamicValue once per
     * slot, title1 first; each slot reads the cursor column of the same name. Any exception
     * escaping here is dropped without being printed, so nothing is filled. One example is a view
     * whose tag is null or not a ViewHolderDinamic.
     */
    protected void setFieldDinamicInfo(View view, Context context, Cursor cursor) {
        try {
            ViewHolderDinamic holder = (ViewHolderDinamic) view.getTag();
            // The branch is chosen from the current rptTemplate, not from anything in the holder,
            // so it must equal the value used when this view was inflated. A mismatch leaves some
            // slots null, and those fields fail one by one inside setFieldDinamicValue.
            if (rptTemplate == null || rptTemplate.trim().length() == 0 || rptTemplate.equals("1")) {
                setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");

            } else if (rptTemplate.equals("2")) {
                setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");
                setFieldDinamicValue(context, cursor, holder.templateValue2, "value2");
                setFieldDinamicValue(context, cursor, holder.templateValue3, "value3");
                setFieldDinamicValue(context, cursor, holder.templateValue4, "value4");

            } else if (rptTemplate.equals("3")) {
                setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");
                setFieldDinamicValue(context, cursor, holder.templateValue2, "value2");
                setFieldDinamicValue(context, cursor, holder.templateValue3, "value3");
            } else if (rptTemplate.equals("4")) {
                setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");
                setFieldDinamicValue(context, cursor, holder.templateValue2, "value2");
                setFieldDinamicValue(context, cursor, holder.templateValue3, "value3");
                setFieldDinamicValue(context, cursor, holder.templateValue4, "value4");
                setFieldDinamicValue(context, cursor, holder.templateValue5, "value5");
                setFieldDinamicValue(context, cursor, holder.templateValue6, "value6");
            } else if (rptTemplate.equals("5")) {
                setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");
                setFieldDinamicValue(context, cursor, holder.templateValue2, "value2");
                setFieldDinamicValue(context, cursor, holder.templateValue3, "value3");
                setFieldDinamicValue(context, cursor, holder.templateValue4, "value4");
                setFieldDinamicValue(context, cursor, holder.templateValue5, "value5");
                setFieldDinamicValue(context, cursor, holder.templateValue6, "value6");
                setFieldDinamicValue(context, cursor, holder.templateValue7, "value7");
                setFieldDinamicValue(context, cursor, holder.templateValue8, "value8");
                setFieldDinamicValue(context, cursor, holder.templateValue9, "value9");
                setFieldDinamicValue(context, cursor, holder.templateValue10, "value10");
                setFieldDinamicValue(context, cursor, holder.templateValue11, "value11");
                setFieldDinamicValue(context, cursor, holder.templateValue12, "value12");
            } else if (rptTemplate.equals("6")) {
                setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");
                setFieldDinamicValue(context, cursor, holder.templateValue2, "value2");
                setFieldDinamicValue(context, cursor, holder.templateValue3, "value3");
                setFieldDinamicValue(context, cursor, holder.templateValue4, "value4");
                setFieldDinamicValue(context, cursor, holder.templateValue5, "value5");
                setFieldDinamicValue(context, cursor, holder.templateValue6, "value6");
                setFieldDinamicValue(context, cursor, holder.templateValue7, "value7");
                setFieldDinamicValue(context, cursor, holder.templateValue8, "value8");
                setFieldDinamicValue(context, cursor, holder.templateValue9, "value9");
                setFieldDinamicValue(context, cursor, holder.templateValue10, "value10");
                setFieldDinamicValue(context, cursor, holder.templateValue11, "value11");
                setFieldDinamicValue(context, cursor, holder.templateValue12, "value12");
                setFieldDinamicValue(context, cursor, holder.templateValue13, "value13");
                setFieldDinamicValue(context, cursor, holder.templateValue14, "value14");
                setFieldDinamicValue(context, cursor, holder.templateValue15, "value15");
                setFieldDinamicValue(context, cursor, holder.templateValue16, "value16");
            } else if (rptTemplate.equals("7")) {
                // Template 7 needs more than seven cursor columns. For example, _id, title1 and
                // value1 to value8 make ten, so every slot fills, while a cursor of seven or fewer
                // columns leaves the whole row as inflated.
                if (cursor.getColumnNames().length > 7) {
                    setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                    setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");
                    setFieldDinamicValue(context, cursor, holder.templateValue2, "value2");
                    setFieldDinamicValue(context, cursor, holder.templateValue3, "value3");
                    setFieldDinamicValue(context, cursor, holder.templateValue4, "value4");
                    setFieldDinamicValue(context, cursor, holder.templateValue5, "value5");
                    setFieldDinamicValue(context, cursor, holder.templateValue6, "value6");
                    setFieldDinamicValue(context, cursor, holder.templateValue7, "value7");
                    setFieldDinamicValue(context, cursor, holder.templateValue8, "value8");
                }
            } else if (rptTemplate.equals("8")) {
                setFieldDinamicValue(context, cursor, holder.templateTitle1, "title1");
                setFieldDinamicValue(context, cursor, holder.templateValue1, "value1");
                setFieldDinamicValue(context, cursor, holder.templateValue2, "value2");
                setFieldDinamicValue(context, cursor, holder.templateValue3, "value3");
                setFieldDinamicValue(context, cursor, holder.templateValue4, "value4");
                setFieldDinamicValue(context, cursor, holder.templateValue5, "value5");
                setFieldDinamicValue(context, cursor, holder.templateValue6, "value6");
                setFieldDinamicValue(context, cursor, holder.templateValue7, "value7");
                setFieldDinamicValue(context, cursor, holder.templateValue8, "value8");
                setFieldDinamicValue(context, cursor, holder.templateValue9, "value9");
                setFieldDinamicValue(context, cursor, holder.templateValue10, "value10");
                setFieldDinamicValue(context, cursor, holder.templateValue11, "value11");
                setFieldDinamicValue(context, cursor, holder.templateValue12, "value12");
                setFieldDinamicValue(context, cursor, holder.templateValue13, "value13");
                setFieldDinamicValue(context, cursor, holder.templateValue14, "value14");
                setFieldDinamicValue(context, cursor, holder.templateValue15, "value15");
                setFieldDinamicValue(context, cursor, holder.templateValue16, "value16");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Per-row cache of the text views looked up by getViewTemplate, so setFieldDinamicInfo need
     * not search the layout again. Each text slot is null unless the row's template looked it up.
     */
    public static class ViewHolderDinamic {
        public TextView templateTitle1 = null;
        public TextView templateValue1 = null;
        public TextView templateValue2 = null;
        public TextView templateValue3 = null;
        public TextView templateValue4 = null;
        public TextView templateValue5 = null;
        public TextView templateValue6 = null;
        public TextView templateValue7 = null;
        public TextView templateValue8 = null;
        public TextView templateValue9 = null;
        public TextView templateValue10 = null;
        public TextView templateValue11 = null;
        public TextView templateValue12 = null;
        public TextView templateValue13 = null;
        public TextView templateValue14 = null;
        public TextView templateValue15 = null;
        public TextView templateValue16 = null;

        public ImageView templateImage1 = null;
        public ImageView templateImage2 = null;

        public int templateInt1 = 0;
    }

}
