/*
 * Builds a form of optional fields for one database table, driven by per-field condition records
 * from CoreDAO. The constructor inflates one row layout per field name into a container and keeps
 * each row in a map keyed by name. enableAlternativeFields must run next: it reads each field's
 * condition record, stores it as the row's tag, sets visibility and label, and picks either the
 * text box or the spinner, filling defaults from SQL queries where configured. Later calls read or
 * write whichever control is visible, and validateFields reads the stored tags to apply mandatory
 * rules, some of which depend on another field's current value.
 */
package com.lanvavel.app.applogic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.prideza.applogic.R;
import com.lanvavel.app.applogic.customviews.DatePickerFragment;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OptionalField {
	/**
	 * Recognized values of the field_source column; setFieldControl lowercases field_source before
	 * comparing, so "ATTRIB" and "attrib" select the same branch.
	 */
	private final String TYPE_NONE = "none";
	private final String TYPE_ATTRIB = "attrib";
	private final String TYPE_SLQ_ATTRIB = "sql_spinner";
	private final String TYPE_SLQ_INPUT = "sql_input";

	private Activity activity;
	private String table;
	private CoreDAO coreDao;
	private List<String> fieldList;
	private ViewGroup llAttribsContainer;
	/**
	 * Maps field name to its inflated row; if fieldList held a duplicate name, both rows are added
	 * to the container but the map keeps only the later one.
	 */
	private HashMap<String, View> hashMapAttribs;
	private FragmentManager fragmentManager;

	public OptionalField(Activity activity, View view, CoreDAO coreDao,
			FragmentManager fm, String table, int llContainer) {
		initOptionalField(activity, view, coreDao, fm, table, llContainer,
				R.layout.attr_field_layout);
	}

	public OptionalField(Activity activity, View view, CoreDAO coreDao,
			FragmentManager fm, String table, int llContainer, int layoutField) {
		initOptionalField(activity, view, coreDao, fm, table, llContainer,
				layoutField);
	}

	/**
	 * Rows are appended to the container, so a second call adds another full set of rows and
	 * replaces fieldList and the map.
	 */
	public void initOptionalField(Activity activity, View view,
			CoreDAO coreDao, FragmentManager fm, String table, int llContainer,
			int layoutField) {
		this.coreDao = coreDao;
		this.activity = activity;
		this.fragmentManager = fm;
		this.table = table;

		// Get the view container of the attributes
		llAttribsContainer = (ViewGroup) view.findViewById(llContainer);

		// Get the layout inflater
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Get all the name of the fields and add every view field to the view
		// container
		fieldList = coreDao.getFieldName(table);
		hashMapAttribs = new HashMap<String, View>();
		for (String fieldName : fieldList) {
			// Inflating with attachToRoot false returns the row itself rather than the container,
			// which is what the map must hold; addView then attaches it explicitly.
			View viewInflated = inflater.inflate(layoutField,
					llAttribsContainer, false);
			llAttribsContainer.addView(viewInflated);
			hashMapAttribs.put(fieldName, viewInflated);

		}
	}

	public void enableAlternativeFields(String tag1, String tag2,
			int textLabelAppearance, int textEditAppearance,
			String[] valueParams) {
		for (String fieldName : fieldList) {
			// get view from the hashmap
			ViewGroup viewInflated = (ViewGroup) hashMapAttribs.get(fieldName);

			// get the different controls
			TextView textLabel = (TextView) viewInflated
					.findViewById(R.id.fieldLabel);
			EditText editText = (EditText) viewInflated
					.findViewById(R.id.fieldEdit);
			Spinner spin = (Spinner) viewInflated
					.findViewById(R.id.fieldSpinner);

			setFieldControl(viewInflated, textLabel, editText, spin, fieldName,
					tag1, tag2, textLabelAppearance, textEditAppearance,
					valueParams);
		}
	}

	public void enableAlternativeFields(String tag1, String tag2,
			int textLabelAppearance, int textEditAppearance) {
		enableAlternativeFields(tag1, tag2, textLabelAppearance,
				textEditAppearance, null);
	}

	public void enableAlternativeFields(String tag1, String tag2,
			String[] valueParams) {
		enableAlternativeFields(tag1, tag2, 0, 0, valueParams);
	}

	public void enableAlternativeFields(String tag1, String tag2) {
		enableAlternativeFields(tag1, tag2, 0, 0);

	}

	public void enableAlternativeFields() {
		enableAlternativeFields(null, null);
	}

	/**
	 * Queries the DAO only for names present in fieldList and returns null for any other name,
	 * even if the table defines it.
	 */
	public ContentValues getOptionFieldInformartion(String fieldName) {
		for (int i = 0; i < fieldList.size(); i++) {
			String field = fieldList.get(i);
			if (field.equals(fieldName)) {
				ContentValues conditionField = coreDao.getFieldConditions(
						table, field);
				return conditionField;
			}
		}
		return null;
	}

	/**
	 * Every failure inside is caught and printed, so a field whose record is incomplete stays only
	 * partly configured while the remaining fields are still processed.
	 */
	private void setFieldControl(ViewGroup parentView, TextView textLabel,
			EditText editText, Spinner spin, String fieldName, String tag1,
			String tag2, int textLabelAppearance, int textEditAppearance,
			String[] valueParams) {
		try {
			// Get value that help to set control in optional field
			ContentValues fieldValues = coreDao.getFieldConditions(table,
					fieldName);

			// Set object as tag
			parentView.setTag(fieldValues);

			// Enabled/Disabled optional fields
			String settingField = fieldValues.getAsString("setting_field");
			// setting_field "0" or a missing value hides the row, "1" shows it read-only, and any
			// other value shows it editable; controls of a hidden row keep their own visibility.
			if (settingField != null) {
				if (settingField.equals("0")) {
					parentView.setVisibility(View.GONE);
				} else if (settingField.equals("1")) {
					parentView.setVisibility(View.VISIBLE);
					editText.setEnabled(false);
					spin.setEnabled(false);
				} else {
					parentView.setVisibility(View.VISIBLE);
					editText.setEnabled(true);
					spin.setEnabled(true);
				}
			} else {
				parentView.setVisibility(View.GONE);
			}

			// set the label text
			textLabel.setText(fieldValues.getAsString("field_label"));

			// Set the style label appearance
			if (textLabelAppearance > 0)
				textLabel.setTextAppearance(parentView.getContext(),
						textLabelAppearance);

			// Conditions to know how set the control
			if (fieldValues != null && fieldValues.size() > 0) {
				// Source "none" is a plain input whose initial text comes from
				// Utils.setDefaultValue applied to field_default_value together with tag1 and
				// tag2.
				if (fieldValues.getAsString("field_source").toLowerCase()
						.equals("none")) {
					setEditTextOptions(parentView, editText, spin,
							textEditAppearance, fieldValues);

					String fieldDefaultValue = fieldValues
							.getAsString("field_default_value");
					String defaultValue = Utils.setDefaultValue(coreDao,
							fieldDefaultValue, tag1, tag2);

					editText.setText(defaultValue);

				} else if (fieldValues.getAsString("field_source")
						.toLowerCase().equals(TYPE_ATTRIB)) {
					// Source "attrib" always uses the spinner, listing the values the DAO returns
					// for this table and field.
					editText.setVisibility(View.GONE);
					spin.setVisibility(View.VISIBLE);

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							activity, android.R.layout.simple_spinner_item,
							coreDao.getFieldValues(table, fieldName));
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin.setAdapter(dataAdapter);

				} else if (fieldValues.getAsString("field_source")
						.toLowerCase().equals("sql_spinner")) {

					// For sql_spinner, field_default_value holds a query rather than a value; the
					// first column of each result row becomes one spinner entry, and a blank query
					// leaves the spinner shown with no adapter.
					Cursor cursor = null;
					try {
						// show the spinner instead of the edittext
						editText.setVisibility(View.GONE);
						spin.setVisibility(View.VISIBLE);

						// get default query value
						String query = fieldValues
								.getAsString("field_default_value");

						if (query != null && query.trim().length() > 0) {
							query = setQueryParams(query, valueParams);

							cursor = (Cursor) coreDao.getQueryResult(
									activity, query, false);

							List<String> spinList = new ArrayList<String>();
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									do {
										String fieldValue = cursor.getString(0);
										spinList.add(fieldValue);
									} while (cursor.moveToNext());
								}

								// The cursor is closed before the adapter is built; the strings
								// were already copied into spinList, so the adapter does not
								// depend on it.
								if (cursor != null && !cursor.isClosed())
									cursor.close();

								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
										activity,
										android.R.layout.simple_spinner_item,
										spinList);
								dataAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spin.setAdapter(dataAdapter);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						if (cursor != null && !cursor.isClosed())
							cursor.close();
					}
				} else if (fieldValues.getAsString("field_source")
						.toLowerCase().equals("sql_input")) {
					// For sql_input, the text box gets the first column of the first result row,
					// or an empty string when the query returns no rows.
					setEditTextOptions(parentView, editText, spin,
							textEditAppearance, fieldValues);
					String inputValue = "";

					// get default query value
					String query = fieldValues
							.getAsString("field_default_value");

					if (query != null && query.trim().length() > 0) {
						query = setQueryParams(query, valueParams);

						Cursor cursor = (Cursor) coreDao.getQueryResult(
								activity, query, false);

						if (cursor != null) {
							if (cursor.moveToFirst()) {
								inputValue = cursor.getString(0);
							}

							if (cursor != null && !cursor.isClosed())
								cursor.close();

							editText.setText(inputValue);
						}

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the text box, hides the spinner, and sets the input mode from field_type: "date" opens
	 * a picker, "int" accepts numbers with a min/max filter, and anything else is free text.
	 */
	private void setEditTextOptions(final ViewGroup parentView,
			final EditText editText, final Spinner spin, int textEditAppearance,
			ContentValues fieldValues) {
		// show the edittext and apply its style
		editText.setVisibility(View.VISIBLE);
		if (textEditAppearance > 0)
			editText.setTextAppearance(parentView.getContext(),
					textEditAppearance);
		spin.setVisibility(View.GONE);

		// Conditions to know the type of entry
		if (fieldValues.getAsString("field_type").equals("date")) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			// Making the box non-focusable stops the keyboard from opening, so the click listener
			// and its date picker are the only way to enter a date.
			editText.setFocusable(false);
			editText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based like Calendar's month, so it passes
							// straight to c.set, and the pattern prints it one-based; Locale.US
							// keeps the digits ASCII.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.US);
							Calendar c = Calendar.getInstance();
							c.set(year, monthOfYear, dayOfMonth);

							editText.setText(sdf.format(c.getTime()));
						}

					};

					DatePickerFragment dateFragment = new DatePickerFragment(
							onDateSetListener);
					dateFragment.show(fragmentManager, "datePicker");
				}

			});
		} else if (fieldValues.getAsString("field_type").equals("int")) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setLines(1);
			editText.setMaxLines(1);
			editText.setSingleLine();
			try {
				// If building the range filter throws, for example because min_value or max_value
				// is missing, the field stays numeric but has no range limit.
				editText.setFilters(new InputFilter[] { new Utils().new InputFilterMinMax(
						fieldValues.getAsInteger("min_value"), fieldValues
								.getAsInteger("max_value")) });
			} catch (Exception e) {
			}

		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}

	}

	public static String setQueryParams(String query, String[] valueParams) {
		if (valueParams != null)
			for (int i = valueParams.length - 1; i >= 0; i--) {
				String value = valueParams[i];
				query = query.replace("@" + (i + 1), value);
			}
		return query;
	}

	/**
	 * Returns one entry per field name, including hidden fields, which yield the "NONE" marker
	 * unless their own control is still visible.
	 */
	public ContentValues getAllOptionalFieldValues() {
		ContentValues values = new ContentValues();

		for (String fieldName : fieldList) {
			// get view from the hashmap
			ViewGroup viewInflated = (ViewGroup) hashMapAttribs.get(fieldName);

			// get the different controls
			EditText editText = (EditText) viewInflated
					.findViewById(R.id.fieldEdit);
			Spinner spin = (Spinner) viewInflated
					.findViewById(R.id.fieldSpinner);

			String fieldValue = getFieldValue(editText, spin);

			values.put(fieldName, fieldValue);
		}
		return values;
	}

	/**
	 * The text box wins when both are visible; only the controls' own visibility is checked, not
	 * the row's, so a hidden row configured as text still reports its text.
	 */
	private String getFieldValue(EditText editText, Spinner spin) {
		String result = "NONE";
		if (editText.getVisibility() == View.VISIBLE)
			result = editText.getText().toString();
		else if (spin.getVisibility() == View.VISIBLE) {
			result = (String) spin.getItemAtPosition(spin
					.getSelectedItemPosition());
		}
		return result;
	}

	public void disableOptionalField() {
		for (String fieldName : fieldList) {
			// get view from the hashmap
			ViewGroup viewInflated = (ViewGroup) hashMapAttribs.get(fieldName);

			// get the different controls
			EditText editText = (EditText) viewInflated
					.findViewById(R.id.fieldEdit);
			Spinner spin = (Spinner) viewInflated
					.findViewById(R.id.fieldSpinner);

			disableField(editText, spin);
		}
	}

	/**
	 * Disables only the control that is currently visible.
	 */
	private void disableField(EditText editText, Spinner spin) {
		if (editText.getVisibility() == View.VISIBLE)
			editText.setEnabled(false);
		else if (spin.getVisibility() == View.VISIBLE) {
			spin.setEnabled(false);
		}

	}

	/**
	 * Only fields present both in the map and in cv are written; any exception ends the loop
	 * silently, leaving the remaining fields unchanged.
	 */
	public void setAllFieldValues(ContentValues cv) {
		try {
			Set<String> keys = hashMapAttribs.keySet();
			for (String optionalFiled : keys) {
				if (cv.containsKey(optionalFiled)) {
					setFieldValue(optionalFiled,
							cv.getAsString(optionalFiled));
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Null arguments and names without a row are ignored.
	 */
	public void setFieldValue(String fieldName, String fieldValue) {
		if (fieldName != null && fieldValue != null) {
			ViewGroup viewInflated = (ViewGroup) hashMapAttribs.get(fieldName);
			if (viewInflated != null) {
				// get the different controls
				EditText editText = (EditText) viewInflated
						.findViewById(R.id.fieldEdit);
				Spinner spin = (Spinner) viewInflated
						.findViewById(R.id.fieldSpinner);

				setValue(editText, spin, fieldValue);
			}
		}
	}

	private void setValue(EditText editText, Spinner spin, String value) {
		if (editText.getVisibility() == View.VISIBLE)
			editText.setText(value);
		else if (spin.getVisibility() == View.VISIBLE) {
			// Selects the first spinner item equal to value; if nothing matches, the current
			// selection stays.
			for (int i = 0; i < spin.getCount(); i++) {
				String item = (String) spin.getItemAtPosition(i);
				if (value.equals(item)) {
					spin.setSelection(i);
					return;
				}
			}
		}
	}

	/**
	 * A value fails if it is the "NONE" marker, blank, or one of the three zero spellings tested
	 * by isEqualsZero; "0.00" therefore counts as valid.
	 */
	public boolean validateField(EditText editText, Spinner spin) {
		String fieldValue = getFieldValue(editText, spin);

		boolean isValid = ((fieldValue != null) && (!fieldValue.equals("NONE")))
				&& (fieldValue.trim().length() > 0 && !isEqualsZero(fieldValue));

		return isValid;
	}

	public boolean isEqualsZero(String fieldValue) {
		return (fieldValue.equals("0") || fieldValue.equals("0.") || fieldValue
				.equals("0.0"));
	}

	public String getFConditional(ViewGroup view, String conditional) {
		try {
			String fieldValue = null;

			if (conditional.startsWith("f")) {
				// Get the key of the hashmap
				conditional = conditional.substring(0, 2);
				ViewGroup viewInflated = (ViewGroup) hashMapAttribs
						.get(conditional);

				// get the different controls
				EditText editText = (EditText) viewInflated
						.findViewById(R.id.fieldEdit);
				Spinner spin = (Spinner) viewInflated
						.findViewById(R.id.fieldSpinner);

				fieldValue = getFieldValue(editText, spin);
			} else if (conditional.startsWith("@")) {
				// Without a space indexOf returns -1 and substring throws; the catch below then
				// returns null, which the caller treats as an unconditional mandatory check.
				String key = conditional.substring(0,
						conditional.indexOf(" "));
				if (view != null) {
					View targetView = view.findViewWithTag(key);
					if (targetView != null) {
						if (targetView instanceof EditText)
							fieldValue = ((EditText) targetView).getText()
									.toString();
						else if (targetView instanceof Spinner)
							fieldValue = ((Spinner) targetView)
									.getSelectedItem().toString();

					}
				}

			}

			return fieldValue;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public String getFConditionalOperator(String conditional) {
		// "!=" must be tested before "=" because it contains "="; a string with none of the four
		// operators yields null.
		if (conditional.contains("!="))
			return "!=";
		else if (conditional.contains(">"))
			return ">";
		else if (conditional.contains("<"))
			return "<";
		else if (conditional.contains("="))
			return "=";
		else
			return null;
	}

	public String getFConditionalOperatorValue(String conditional,
			String operator) {
		// Returns everything after the first occurrence of operator, untrimmed: "f3 > 10" with ">"
		// gives " 10"; the equality branches trim it, and Double.parseDouble ignores the
		// surrounding spaces.
		return conditional.substring(conditional.indexOf(operator)
				+ operator.length(), conditional.length());
	}

	/**
	 * Checks fields in fieldList order and returns the label of the first that fails, or null when
	 * all pass; relies on the tags set by enableAlternativeFields.
	 */
	public String validateFields(ViewGroup view) {
		for (String fieldName : fieldList) {
			// get view from the hashmap
			ViewGroup viewInflated = (ViewGroup) hashMapAttribs.get(fieldName);

			// get the different controls
			EditText editText = (EditText) viewInflated
					.findViewById(R.id.fieldEdit);
			Spinner spin = (Spinner) viewInflated
					.findViewById(R.id.fieldSpinner);

			boolean isValidFConditional = validateFConditional(view,
					viewInflated, editText, spin);

			if (!isValidFConditional) {
				ContentValues fieldValues = coreDao.getFieldConditions(table,
						fieldName);
				return fieldValues.getAsString("field_label");
			}

		}
		return null;
	}

	private boolean validateFConditional(ViewGroup view,
			ViewGroup viewInflated, EditText editText, Spinner spin) {
		boolean isValid = true;
		// Only visible rows whose mandatory flag is "1" are checked; everything else is valid.
		if (viewInflated.getVisibility() == View.VISIBLE) {
			// get value that help to set control in optional field
			ContentValues fieldValues = (ContentValues) viewInflated.getTag();
			String isMandatory = fieldValues.getAsString("mandatory");
			String fConditional = fieldValues.getAsString("mandatory_cond");

			if (isMandatory != null && isMandatory.equals("1")) {
				if (fConditional != null && fConditional.trim().length() > 0) {
					if (fConditional.startsWith("f")
							|| fConditional.startsWith("@")) {
						// get F field
						String fConditionalValue = getFConditional(view,
								fConditional);
						// When the referenced value cannot be resolved, the field is treated as
						// always mandatory rather than skipped.
						if (fConditionalValue != null) {

							// get F operator
							String operator = getFConditionalOperator(fConditional);

							// get operator value
							String mandatory_value = getFConditionalOperatorValue(
									fConditional, operator);

							// Each operator makes the field required only when its comparison
							// holds; otherwise the field is valid even if empty. For example, with
							// mandatory_cond "f2>3" and f2 holding "5", 5 > 3, so this field must
							// be non-blank and non-zero.
							if (operator.equals("=")) {
								if (fConditionalValue.equals(mandatory_value
										.trim())) {
									isValid = validateField(editText, spin);
								}
							} else if (operator.equals(">")) {
								// An empty referenced value counts as 0 for numeric comparisons,
								// and a non-numeric one makes the comparison false, so the field
								// is not required.
								if (fConditionalValue.trim().length() == 0)
									fConditionalValue = "0";

								if (Utils.isNumeric(fConditionalValue))
									if (Double.parseDouble(fConditionalValue) > Double
											.parseDouble(mandatory_value)) {
										isValid = validateField(editText, spin);
									}

							} else if (operator.equals("<")) {
								if (fConditionalValue.trim().length() == 0)
									fConditionalValue = "0";

								if (Utils.isNumeric(fConditionalValue))
									if (Double.parseDouble(fConditionalValue) < Double
											.parseDouble(mandatory_value)) {
										isValid = validateField(editText, spin);
									}
							} else if (operator.equals("!=")) {
								if (!fConditionalValue.equals(mandatory_value
										.trim())) {
									isValid = validateField(editText, spin);
								}
							}
						} else {
							isValid = validateField(editText, spin);
						}

					} else {
						isValid = validateField(editText, spin);
					}

				} else {
					isValid = validateField(editText, spin);
				}
			}
		}
		return isValid;
	}
}
