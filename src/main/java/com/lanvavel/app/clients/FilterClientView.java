/*
 * Builds a filter panel that lists routes as checkboxes and reports which ones are ticked. getView
 * inflates the panel and starts a loader. When the route cursor arrives, onLoadFinished copies
 * each row's name, id and active flag into three parallel arrays, and loadFilterOptions turns them
 * into checkboxes ticked from the saved FilterAttribute. The arrays and checkboxGroup share one
 * index order, which updateChecks and getSelection rely on, so the checks mean nothing until
 * getView has run and the load has finished.
 */
package com.lanvavel.app.clients;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.prideza.app.routes.RouteProvider;
import com.lanvavel.app.model.FilterAttribute;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

public class FilterClientView implements LoaderManager.LoaderCallbacks<Cursor> {
	int filterLabelId;
	AppCompatActivity activity;
	ArrayList<CheckBox> checkboxGroup;
	FilterAttribute filterAttribute;
	private View progressBar;
	private ViewGroup optionsGroup;
	private CursorAdapter adapter;
	private View rootView;
	String attribute;
	String[] clientAttributeValues = null;
	String[] clientAttributeCodes = null;
	Integer[] filterFlags=null;
	private String currency;
	private Long priceListId;

	public FilterClientView(AppCompatActivity activity, String attribute, int filterLabelId) {
		this.activity = activity;
		this.attribute = attribute;
		this.filterLabelId = filterLabelId;
	}

	public View getView(int position) {
		rootView = activity.getLayoutInflater().inflate(R.layout.widget_specific_filter_container, null);
		progressBar = rootView.findViewById(R.id.progressView);
		optionsGroup = (ViewGroup) rootView.findViewById(R.id.vgOptions);

		String text = ((TextView) rootView.findViewById(R.id.tvLabel)).getText().toString();
		((TextView) rootView.findViewById(R.id.tvLabel)).setText(text + " " + activity.getString(R.string.clients_from) + " " +
				activity.getString(filterLabelId).toLowerCase() + "...");

		final String[] FROM = new String[] { attribute + " AS _id" };
		final String TEXT = attribute;

		// Loader id 0 with no arguments, so onCreateLoader queries the routes with no selection or
		// criteria.
		activity.getSupportLoaderManager().initLoader(0, null, this);
		return rootView;
	}

	public String[] getClientAttributeValues(){
		return clientAttributeValues;
	}
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String extra = null;
		String[] criteria = null;
		if (args != null) {
			extra = args.getString("selection");
			criteria = args.getStringArray("criteria");
		}
		// progressBar is null until getView has run.
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		// A null projection returns all route columns, which includes the name, _id and
		// route_active columns read in onLoadFinished.
		return new CursorLoader(activity, RouteProvider.CONTENT_URI_ROUTE,
				null, extra, criteria, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (progressBar.isShown())
			progressBar.setVisibility(View.GONE);
		if(data!=null) {
			int size = data.getCount();
			// An empty result leaves the arrays and any existing checkboxes untouched.
			if(size>0) {
				View p = optionsGroup.findViewById(R.id.tvNoProductFilterFound);
				if (p != null)
					p.setVisibility(View.GONE);

				clientAttributeValues=new String[size];
				clientAttributeCodes=new String[size];
				filterFlags=new Integer[size];
				boolean first = true;
				int i=0;
				data.moveToFirst();
				// Works as a do-while. The first row is read right after moveToFirst, which holds
				// because size is above zero, and the loop stops when moveToNext finds no further
				// row.
				while (first) {
					String name = data.getString(data.getColumnIndex("name"));
					clientAttributeValues[i] = name;
					Long id = data.getLong(data.getColumnIndex("_id"));
					clientAttributeCodes[i] = String.valueOf(id);
					Integer flag = data.getInt(data.getColumnIndex("route_active"));
					filterFlags[i] = flag;
					first = data.moveToNext();
					i++;
				}
				loadFilterOptions(clientAttributeValues, clientAttributeCodes, filterFlags);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null)
			adapter.swapCursor(null);
	}

	private void loadFilterOptions(String names[],String[] codes, Integer[] flags) {
		// Re-read on every load, so the checks follow the currently saved filter values.
		filterAttribute = ClientsFilterFragment.getFilterAttributeValues(activity, attribute);
		checkboxGroup = new ArrayList<CheckBox>();
		// Clears the placeholder and any earlier checkboxes before the new ones are added.
		if (names.length > 0)
			optionsGroup.removeAllViews();
		for (int i = 0; i < names.length; i++) {
			String name = clientAttributeValues[i];
			String code = codes[i];
			Integer flag=flags[i];
			CheckBox cb = new CheckBox(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins((int) UIUtils.dpToPx(activity, 8), (int) UIUtils.dpToPx(activity, 8),
					(int) UIUtils.dpToPx(activity, 8), (int) UIUtils.dpToPx(activity, 8));
			cb.setLayoutParams(params);
			// Active routes (flag 1) get a trailing star and bold text; any other flag shows the
			// plain name.
			if (flag == 1) {
				String dataWithStar = name + " " + Character.toString('\u2605');
				cb.setText(dataWithStar);
				cb.setTypeface(cb.getTypeface(), Typeface.BOLD);
			}
			else
				cb.setText(name);
			// Matched by route id, the same form that getSelection stores.
			if (filterAttribute.isValueFiltered(code))
				cb.setChecked(true);
			optionsGroup.addView(cb);
			checkboxGroup.add(cb);
		}
	}

	/**
	 * values[i] drives checkbox i, so values must follow the same row order and be no longer than
	 * checkboxGroup. Nothing happens before the options have loaded.
	 */
	public void updateChecks(String[] values) {
		if (checkboxGroup != null) {
			int i = 0;
			for (String value : values) {
				if (filterAttribute.isValueFiltered(value))
					checkboxGroup.get(i).setChecked(true);
				else
					checkboxGroup.get(i).setChecked(false);
				i++;
			}
		}
	}

	/**
	 * Checkbox i is read against clientAttributeCodes[i], as both follow the cursor row order.
	 * For example, checked ids 4 and 9 give "4_9_", and no checks give "".
	 * The result is also stored on filterAttribute once options have loaded.
	 */
	public String getSelection() {
		int count = checkboxGroup == null ? 0 : checkboxGroup.size();
		String selection = "";
		for (int i = 0; i < count; i++) {
			if (checkboxGroup.get(i).isChecked()) {
				String idString=clientAttributeCodes[i];
				selection = selection + idString + "_";
			}
		}
		if (filterAttribute != null)
			filterAttribute.setAttributeValue(selection);
		return selection;
	}

	public String getAttribute() {
		return attribute;
	}
}
