package com.lanvavel.app.products;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prideza.app.product.ProductProvider;
import com.lanvavel.app.model.FilterAttribute;
import com.lanvavel.app.sales_transactions.ProductsFilterFragment;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

/**
 * Lists the distinct values of one product attribute (line, subline, brand) as checkboxes. The
 * checked values are stored on the FilterAttribute for that attribute, joined by "_".
 */
public class FilterProductoView {

    /**
     * Told when a checkbox changes, with the attribute and the values now checked.
     */
    public interface ListFilterCheckedListener {
        void onOptionSelected(String filterName, String filterValue);
    }

    int filterLabelId;
    AppCompatActivity activity;
    String attribute;
    ListFilterCheckedListener listener;
    FilterAttribute filterAttribute;
    String[] productAttributeValues = null;
    private View rootView;
    private ViewGroup optionsGroup;

    public FilterProductoView(AppCompatActivity activity, String attribute, int filterLabelId, ListFilterCheckedListener listener) {
        this.activity = activity;
        this.attribute = attribute;
        this.filterLabelId = filterLabelId;
        this.listener = listener;
    }

    public View getView(int position) {
        rootView = activity.getLayoutInflater().inflate(R.layout.widget_specific_filter_container, null);
        optionsGroup = (ViewGroup) rootView.findViewById(R.id.vgOptions);
        ((TextView) rootView.findViewById(R.id.tvLabel)).setText(activity.getString(filterLabelId));

        // The options of a linked filter follow the stored choice of the filter before it.
        String parentSelection = null;
        if ("subline_name".equals(attribute)) {
            parentSelection = ProductsFilterFragment.getFilterAttributeValues(activity, "line_name").getSelectionString();
        }
        loadOptions(position, parentSelection);
        return rootView;
    }

    /**
     * Loads the options again, limited by a selection on other product columns ("" or null for
     * all), e.g. the choice of the filter at parentIndex. It runs at once, so the caller reads the
     * new options and selection right after.
     */
    public void loadOptions(int parentIndex, String selection) {
        String where = attribute + " is not null and " + attribute + " <> ''";
        if (selection != null && selection.length() > 0) {
            where += " and " + selection;
        }
        ArrayList<String> values = new ArrayList<>();
        Cursor data = activity.getContentResolver().query(ProductProvider.CONTENT_URI_GROUP,
                new String[]{attribute}, where, null, attribute);
        if (data != null) {
            while (data.moveToNext()) {
                values.add(data.getString(0));
            }
            data.close();
        }
        productAttributeValues = values.toArray(new String[0]);
        loadFilterOptions();
    }

    private void loadFilterOptions() {
        filterAttribute = ProductsFilterFragment.getFilterAttributeValues(activity, attribute);
        optionsGroup.removeAllViews();
        if (productAttributeValues.length == 0) {
            TextView empty = new TextView(activity);
            empty.setText(R.string.no_options_found);
            optionsGroup.addView(empty);
            return;
        }
        for (String value : productAttributeValues) {
            CheckBox cb = new CheckBox(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (int) UIUtils.dpToPx(activity, 8);
            params.setMargins(margin, margin, margin, margin);
            cb.setLayoutParams(params);
            cb.setText(value);
            cb.setChecked(filterAttribute.isValueFiltered(value));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null)
                        listener.onOptionSelected(attribute, getSelection());
                }
            });
            optionsGroup.addView(cb);
        }
    }

    /**
     * The checked values joined by "_", e.g. "Dairy_Bakery_"; "" when none is checked or the
     * options are not loaded yet.
     */
    public String getSelection() {
        String selection = "";
        if (productAttributeValues == null || optionsGroup == null)
            return selection;
        for (int i = 0; i < optionsGroup.getChildCount() && i < productAttributeValues.length; i++) {
            View child = optionsGroup.getChildAt(i);
            if (child instanceof CheckBox && ((CheckBox) child).isChecked()) {
                selection = selection + productAttributeValues[i] + "_";
            }
        }
        if (filterAttribute != null)
            filterAttribute.setAttributeValue(selection);
        return selection;
    }

    public String getAttribute() {
        return attribute;
    }

    public String[] getProductAttributeValues() {
        return productAttributeValues;
    }
}
