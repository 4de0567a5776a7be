/*
 * Builds the visit-screen row for a sales-type module and binds the rows of its transaction detail
 * and pick lists. getView stores the activity and visit id and inflates rowView.
 * setCurrentSalesTransactions then looks up the visit's open sales transactions to choose between
 * the "new" button and a summary of the current ones, and updateView repeats that refresh on the
 * same rowView. The click paths start a new transaction, reopen an existing one or duplicate a
 * prior one, and each ends in goToProducts. getTransactionDetailQuery builds SQL whose table and
 * column names come from getCodeName(), and both bind methods read those same columns, showing a
 * department header once per group.
 */
package com.lanvavel.app.model.modules;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.widget.AlertListDialogFragment;
import com.lanvavel.res.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public abstract class SalesModule extends com.lanvavel.app.model.Module implements View.OnClickListener {

	private static SalesModule instance;
	protected boolean active = false;

	/**
	 * Set only in getView; the label methods, click handlers and updateView all use it, so getView
	 * must run before any of them.
	 */
	private AppCompatActivity activity;
	/**
	 * Holds -1L when getView received a null visit id; every visit lookup in this class goes
	 * through this value.
	 */
	long visitId;
	/**
	 * The inflated module row; onClick identifies buttons by comparing the clicked view with
	 * children looked up from it.
	 */
	View rowView;
	/**
	 * Reset to "" whenever a bind method sees cursor position 0, so each new pass over a cursor
	 * starts without a remembered department.
	 */
	String lastDeparment = "";


	@Override
	public View getView(final Activity activity, final LayoutInflater inflater, final Long inVisitId) {
		this.activity = (AppCompatActivity) activity;

		// Inflated with no parent, so the caller attaches the returned view itself.
		rowView = inflater.inflate(R.layout.row_invoice, null);
		if (inVisitId != null) {
			visitId = inVisitId;
		}
		else {
			visitId = -1L;
		}

		if (rowView != null) {
			// Runs before the button listener and labels are set; it may disable btNewInvoice and
			// show the second button when transactions already exist.
			setCurrentSalesTransactions();

			View btNewInvoice = rowView.findViewById(R.id.btNewInvoice);
			// Routed to onClick, which matches this button by identity against rowView.
			btNewInvoice.setOnClickListener(this);

			TextView tvModuleTitle = (TextView) rowView
					.findViewById(R.id.tvModuleTitle);
			tvModuleTitle.setText(getNameId());


			ImageView ivModuleIcon = (ImageView) rowView
					.findViewById(R.id.ivModuleIcon);
			ivModuleIcon.setImageResource(getImageId());

			@IdRes
			int vgRowTransactionContainer = R.id.vgRowTransactionContainer;
			View vConteiner = rowView.findViewById(vgRowTransactionContainer);
			vConteiner.setBackgroundResource(getColorId());


			this.setNewTransactionLabel();
			this.setDuplicateTransactionLabel();
		}
		// Runs last so that, for a disabled module, its toast listeners replace those set above,
		// including the duplicate listener attached in setCurrentSalesTransactions.
		if (this.isModuleDisabled(this.activity))
			this.disabledModule(rowView);

		return rowView;
	}

	/**
	 * Swaps the new and duplicate button handlers for ones that only show the module_disabled
	 * toast, and recolours the container with the disabled colour.
	 */
	private void disabledModule(View row) {
		View btNewInvoice = row.findViewById(R.id.btNewInvoice);
		btNewInvoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(activity, R.string.module_disabled,
						Toast.LENGTH_LONG).show();

			}
		});

		View btDuplicateInvoice = row.findViewById(R.id.btDuplicateInvoice);
		btDuplicateInvoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(activity, R.string.module_disabled,
						Toast.LENGTH_LONG).show();

			}
		});

		@IdRes
		int vgRowTransactionContainer = R.id.vgRowTransactionContainer;
		View vConteiner = row.findViewById(vgRowTransactionContainer);
		vConteiner.setBackgroundResource(getDisabledColorId());
	}

	/**
	 * Joins the "duplicate last transaction" text and the module name with a space, then
	 * lowercases the result for the label.
	 */
	private void setDuplicateTransactionLabel() {
		String label = activity.getResources().getString(
				R.string.duplicate_last_transaction)
				+ " "
				+ activity.getResources().getString(getNameId());
		((TextView) rowView.findViewById(R.id.tvDuplicateTransactionLabel))
				.setText(label.toLowerCase());
	}

	private void setNewTransactionLabel() {
		String label = activity.getResources().getString(
				R.string.new_transaction)
				+ " "
				+ activity.getResources().getString(getNameId());
		((TextView) rowView.findViewById(R.id.tvNewTransactionLabel))
				.setText(label.toLowerCase(Locale.getDefault()));
	}

	/**
	 * Does nothing when no visit matches visitId, which leaves the buttons in their inflated state
	 * and attaches no duplicate listener.
	 */
	private void setCurrentSalesTransactions() {
		final Visit visit = DaoControler.getInstance().getVisitById(visitId);

		if (visit != null) {
			final ArrayList<SalesTransaction> salesTransactions;
			salesTransactions = DaoControler.getInstance()
					.getSalesTransactions(activity, null,
							visit.getVisit_id(), getId(), null, null, null, true);


			// With one or more open transactions the icon is hidden, the main button disabled and
			// the second new-transaction button shown instead.
			if (salesTransactions != null && salesTransactions.size() > 0) {
				rowView.findViewById(R.id.invoiceIcon).setVisibility(View.GONE);
				rowView.findViewById(R.id.btNewInvoice).setEnabled(false);

				rowView.findViewById(R.id.btSecondNewInvoice).setVisibility(
						View.VISIBLE);
				rowView.findViewById(R.id.btSecondNewInvoice).setOnClickListener(
						this);


				final ViewGroup currentInvoice = (ViewGroup) rowView
						.findViewById(R.id.vgCurrentInvoice);
				currentInvoice.setVisibility(View.VISIBLE);
				currentInvoice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A single transaction is updated and opened directly; with two or more, a
						// selection dialog is shown first.
						if (salesTransactions.size() == 1) {
							DaoControler.getInstance().update(activity,
									salesTransactions.get(0));

							DaoControler.getInstance().goToProducts(activity,
									getId(), salesTransactions.get(0).getClient_id(),
									salesTransactions.get(0).get_id(),
									visit.getVisit_id());
						} else {

							AlertListDialogFragment aDF = AlertListDialogFragment
									.newInstance(activity.getString(R.string.open_transaction),
											"", "");
							aDF.setOptions(DaoControler.getInstance()
									.castSalesTransactionToIDialogSelectionable(
											salesTransactions));
							aDF.show(activity.getSupportFragmentManager(),
									"dialog");
							// The listener is set after show() and uses the chosen position as an
							// index into salesTransactions, so the dialog options must keep the
							// list's order.
							aDF.setmListener(new AlertListDialogFragment.OnDialogFragmentInteractionListener() {
								@Override
								public void onDialogFragmentInteraction(int position) {
									DaoControler.getInstance().update(activity,
											salesTransactions.get(position));

									DaoControler.getInstance()
											.goToProducts(activity,
													getId(),
													salesTransactions.get(position).getClient_id(),
													salesTransactions.get(position).get_id(),
													visit.getVisit_id());
								}
							});

						}
					}
				});

				TextView btCurrentInvoice = (TextView) currentInvoice
						.findViewById(R.id.btCurrentInvoice);

				// One transaction shows its own selection label, built from its details count.
				if (salesTransactions.size() == 1) {
					SalesTransaction singleTransaction = salesTransactions.get(0);
					btCurrentInvoice
							.setText(singleTransaction.getSelectionLabel(
									activity,
									singleTransaction.getDetails().size()));
				} else {
					// The total is summed as a float, and the module label is taken from whichever
					// transaction comes last. Example: three transactions worth 10.5, 20 and 4.5
					// give total 35 and the text "3 <label>s " followed by the formatted 35.
					float total = 0;
					String module = "";
					for (SalesTransaction s : salesTransactions) {
						total = (float) (total + s.getValue());
						module = s.getModuleReservedName(activity, false,
								DaoControler
										.getInstance()
										.getModuleById(s.getModuleId()));
					}

					btCurrentInvoice.setText(salesTransactions.size() + " " + module + "s "
							+ UtilsLE.formatCurrency_hide(activity, total, true));

				}

			} else {
				// Restores the default layout, so a refresh after the open transactions are gone
				// shows the plain new button again.
				rowView.findViewById(R.id.invoiceIcon)
						.setVisibility(View.VISIBLE);
				rowView.findViewById(R.id.btSecondNewInvoice)
						.setVisibility(View.GONE);
				rowView.findViewById(R.id.vgCurrentInvoice).setVisibility(
						View.GONE);
				rowView.findViewById(R.id.btNewInvoice).setEnabled(true);
			}

			View btDuplicateInvoice = rowView
					.findViewById(R.id.btDuplicateInvoice);
			btDuplicateInvoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
					// A null setting, or any value other than exactly "0" or "FALSE", allows
					// duplication; the comparison is case-sensitive, so "false" also allows it.
					String allowTransactionCreate = coreDAO.getSetting("ALLOW_TRANSACTION_CREATE", (int) getId());
					if (allowTransactionCreate == null || (!allowTransactionCreate.equals("0") && !allowTransactionCreate.equals("FALSE"))) {
						// Only the first transaction returned for this module and the visit's
						// place code is duplicated.
						ArrayList<Transaction> transList = DaoControler.getInstance().getTransactions(activity, null, null, getId(), visit.getPlace_codeLong(), true, null);
						if (transList != null && transList.size() > 0) {

							Transaction trans = transList.get(0);
							Long _id = null;
							try {
								// If duplication throws, the error is logged and the handler
								// returns without navigating.
								_id = DaoControler.duplicateTransaction(activity, trans, visit);
							} catch (Exception e) {

								e.printStackTrace();
								Log.e("ERROR", String.valueOf(e.getMessage()));
								return;
							}


							// Opens the products screen for the new copy, using the client of the
							// source transaction.
							DaoControler.getInstance().goToProducts(activity,
									getId(), trans.getClient_id(), _id,
									visit.getVisit_id());
						} else {
							Toast.makeText(activity,
									R.string.nothing_to_duplicate,
									Toast.LENGTH_LONG).show();
						}
					} else {

						Toast.makeText(activity, R.string.module_disabled,
								Toast.LENGTH_LONG).show();

					}

				}
			});
		}


	}

	/**
	 * Refreshes the row in place; the disabled check is applied again because
	 * setCurrentSalesTransactions re-attaches the working duplicate listener.
	 */
	@Override
	public void updateView() {
		setCurrentSalesTransactions();
		if (this.isModuleDisabled(this.activity))
			this.disabledModule(rowView);

	}

	/**
	 * Handles only the two new-transaction buttons and ignores other views routed here.
	 */
	@Override
	public void onClick(View v) {
		if (v == rowView.findViewById(R.id.btNewInvoice)
				|| v == rowView.findViewById(R.id.btSecondNewInvoice)) {
			Visit visit = DaoControler.getInstance().getVisitById(
					visitId);
			if (visit != null) {
				try {
					SalesTransaction salesTransaction = DaoControler.getInstance().startNewSalesTransaction(activity, getId(), visit.getVisit_id());
					if (salesTransaction != null) {
						// The client id comes from parsing the visit's place code; a non-numeric
						// code throws and falls into the catch below.
						DaoControler.getInstance().goToProducts(activity, getId(), Long.parseLong(visit.getPlace_code()), salesTransaction.get_id(), visit.getVisit_id());
					}
				} catch (Exception e) {
					// Any failure while starting the transaction shows the exception message and
					// closes the whole activity.
					Toast.makeText(activity, e.getMessage(),
							Toast.LENGTH_LONG).show();
					activity.finish();
				}
			}
		}
	}

	/**
	 * Every table and column prefix comes from getCodeName(); for "invoice" this reads
	 * invoices_detail and columns such as invoice_id. The subquery groups rows by transaction and
	 * department, summing gross value and quantity and taking min(_id) as first_dep_detail. Rows
	 * whose f4 is 'Return' are excluded while null f4 is kept, and rows are ordered by department
	 * and then by descending _id.
	 */
	protected String getTransactionDetailQuery(long transactionId) {
		return "select _id,product_code,product_name,"
				+ this.getCodeName()
				+ "_id,product_id,product_code, product_name,product_brand,product_barcode, product_line,"
				+ "product_price,quantity,  "
				+ this.getCodeName()
				+ "_detail_remark,"
				+ this.getCodeName()
				+ "_detail_grossvalue,product_remark,"
				+ this.getCodeName()
				+ "_detail_discount,  department_item,"
				+ "f1, f2, f3, f4, f5, f6,warehouse_id,product_serial_number,  "
				+ " dep_calc.dep_grossvalue as dep_grossvalue, dep_calc.dep_quantity as dep_quantity,  dep_calc.first_dep_detail as first_dep_detail, "
				+ "backorder_qty  " + "from " + this.getCodeName()
				+ "s_detail inv_det  " + "left join  " + "(select "
				+ "department_item as dep_item, " + this.getCodeName()
				+ "_id as dep_inv_id, " + "sum(" + this.getCodeName()
				+ "_detail_grossvalue) as dep_grossvalue, "
				+ "sum(quantity) as dep_quantity, "
				+ "min(_id) as first_dep_detail  " + "from  "
				+ this.getCodeName() + "s_detail " + "group by "
				+ this.getCodeName() + "_id, department_item) dep_calc "
				+ "on (dep_calc.dep_item = inv_det.department_item and dep_calc.dep_inv_id = inv_det."
				+ this.getCodeName() + "_id) " + "where "
				+ this.getCodeName() + "_id = " + transactionId
				+ " and ( inv_det.f4 is null or inv_det.f4 <> 'Return') " +
                "order by department_item, inv_det._id desc";
	}

	/**
	 * Fills one detail row. A department header appears only on the row whose _id equals
	 * first_dep_detail and whose department is non-empty.
	 */
	@Override
	public void bindTransactionDetailView(View view, Context context,
			Cursor cursor) {

		CoreDAO coreDAO = CoreDAO.getCoreDAO(context);

		TextView readingPrice;
		TextView tvDiscountVal;

		TextView tvCode = (TextView) view.findViewById(R.id.tvProductName);
		TextView tvDesc = (TextView) view.findViewById(R.id.tvProductDesc);
		TextView tvDepartment = (TextView) view.findViewById(R.id.tvDepartment);
		View vgDepartmentContainer = view
				.findViewById(R.id.vgDepartmentContainer);
		TextView tvOrderedQuant = (TextView) view
				.findViewById(R.id.tvOrderedQuant);
		TextView tvBackQuant = (TextView) view.findViewById(R.id.tvBackorderQty);

		if (cursor.getPosition() == 0) {
			lastDeparment = "";
		}

		int itemPosition = cursor.getColumnIndex("department_item");
		String currentDepartment = "";
		// Index 0 is _id in the query, so this only skips a cursor with no department_item column,
		// for which getColumnIndex gives -1.
		if (itemPosition > 0) {
			if (cursor.getString(cursor.getColumnIndex("_id")).equals(
					cursor.getString(cursor.getColumnIndex("first_dep_detail")))) {
				currentDepartment = cursor.getString(itemPosition);
				lastDeparment = currentDepartment;
				String total = "";
				int depGrossValuePosition = cursor
						.getColumnIndex("dep_grossvalue");

				if (!currentDepartment.equals("")) {
					// If the cursor has no dep_grossvalue column, the header shows the department
					// with an empty total.
					if (depGrossValuePosition > 0) {
						total = cursor.getString(depGrossValuePosition);
					}

					tvDepartment.setText(currentDepartment
							+ " ( "
							+ UtilsLE.formatCurrency_hide(context, total, true)
							+ " ) ");

					vgDepartmentContainer.setBackgroundColor(context
							.getResources().getColor(getColorId()));
					vgDepartmentContainer.setVisibility(View.VISIBLE);
					vgDepartmentContainer.setTag(currentDepartment);
				}
				else {
					vgDepartmentContainer.setVisibility(View.GONE);
				}
			}
			else {
				vgDepartmentContainer.setVisibility(View.GONE);
			}
		}
		String idProduct;
		String productName;
		String productRemark;
		String discountValue;
		String grossValue;
		String remark;
		String totalQty;
		String price;
		String serialNumber;

		idProduct = cursor.getString(cursor.getColumnIndex("product_id"));
		productName = cursor.getString(cursor.getColumnIndex("product_name"));
		productRemark = cursor.getString(cursor
				.getColumnIndex("product_remark"));
		totalQty = UtilsLE.formatCurrency(context, cursor.getDouble(cursor
				.getColumnIndex("quantity")), false);
		price = UtilsLE.formatCurrency_hide(context,
				cursor.getString(cursor.getColumnIndex("product_price")), true);
		grossValue = cursor.getString(cursor
				.getColumnIndex(this.getCodeName() + "_detail_grossvalue"));
		remark = cursor.getString(cursor.getColumnIndex(this.getCodeName()
				+ "_detail_remark"));
		serialNumber = cursor.getString(cursor.getColumnIndex("product_serial_number"));

		readingPrice = (TextView) view.findViewById(R.id.tvPrice);
		readingPrice.setText("" + price);

		String discountPercentage;
		// The discount percentage is the discount times 100 divided by the gross value, so 5 off a
		// gross of 50 gives 10. An empty or "0" gross gives "0", and an unparseable gross also
		// ends as "0".
		if (grossValue == null || grossValue.equals("") || grossValue.equals("0")) {
			discountPercentage = "0";
		}
		else {
			try {
				discountValue = UtilsLE.formatCurrency(context, String.valueOf(
						(cursor.getDouble(cursor.getColumnIndex(this.getCodeName() + "_detail_discount"))) * 100 / Double.parseDouble(grossValue)
				), false);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				discountValue = "0";
			}
			discountPercentage = discountValue;
		}

		// From here readingPrice refers to the discount-percentage view, not the price view.
		readingPrice = (TextView) view.findViewById(R.id.tvDisc);
		readingPrice.setText("" + discountPercentage);

		// discountValue is reused here for the raw discount amount read from the row, which is
		// what tvDiscVal shows.
		discountValue = cursor.getString(cursor.getColumnIndex(this
				.getCodeName() + "_detail_discount"));

		if (grossValue != null && discountValue != null && !grossValue.equals("") && !discountValue.equals("")) {
			BigDecimal discount;
			BigDecimal total;
			try {
				// The first attempt parses the percentage worked out above. If that fails, the raw
				// percentage and gross are retried with the locale's decimal separator, then
				// with '.', and finally both fall back to zero.
				discount = new BigDecimal(discountPercentage);
				total = new BigDecimal(grossValue);
			} catch (Exception e) {
				final NumberFormat nf = NumberFormat.getInstance();
				if (nf instanceof DecimalFormat) {
					final DecimalFormatSymbols dcfs = ((DecimalFormat) nf)
							.getDecimalFormatSymbols();
					final char decfSep = dcfs.getDecimalSeparator();
					discountPercentage = discountPercentage.replace(',', decfSep).replace('.', decfSep);
					grossValue = grossValue.replace(',', decfSep).replace('.', decfSep);
				}
				try {
					discount = new BigDecimal(discountPercentage);
					total = new BigDecimal(grossValue);
				} catch (NumberFormatException e2) {
					discountPercentage = discountPercentage.replace(',', '.');
					grossValue = grossValue.replace(',', '.');
					try {
						discount = new BigDecimal(discountPercentage);
						total = new BigDecimal(grossValue);
					} catch (NumberFormatException e3) {
						discountPercentage = discountPercentage.replace('.', ',');
						grossValue = grossValue.replace('.', ',');
						discount = new BigDecimal(0);
						total = new BigDecimal(0);
					}
				}
			}

			// The net line value is (100 - percentage) / 100 × gross; a 10 percent discount on a
			// gross of 50 gives 45.0, which replaces grossValue for display.
			double value = ((100 - discount.doubleValue()) / 100) * total.doubleValue();
			grossValue = "" + value;
		}
		// The backorder quantity view is always hidden in this list.
		tvBackQuant.setVisibility(View.GONE);
		tvDiscountVal = (TextView) view.findViewById(R.id.tvDiscVal);

		tvDiscountVal.setText(UtilsLE.formatCurrency(context, discountValue, true));

		TextView tvValue = (TextView) view.findViewById(R.id.tvTotal);
		tvValue.setText(UtilsLE.formatCurrency_hide(context, "" + grossValue, true));

		// Any exception in this block is logged; the quantity, name and description are set
		// before the product lookup.
		try {

			tvOrderedQuant.setText(totalQty);
			tvCode.setText(productName);

			// An empty detail remark falls back to the product's own remark, and a non-empty
			// serial number is appended in parentheses.
			if (remark == null || remark.equals("")) {
				remark = productRemark;
			}

			if(serialNumber != null && !serialNumber.equals(""))
			{
				remark = remark + " (" + serialNumber + ")";
			}

			tvDesc.setText(remark);

			// For products that isProductPercentageDiscount accepts, the discount view
			// (readingPrice) shows the price and the discount amount and its label are hidden.
			if (com.lanvavel.app.UtilsLE.isProductPercentageDiscount(coreDAO.getProduct(idProduct))) {
				readingPrice.setText(price);
				view.findViewById(R.id.tvDiscVal).setVisibility(View.GONE);
				view.findViewById(R.id.tvDiscValLabel).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Log.e("ERROR", "bindTransactionDetailView", e);
		}
	}

	/**
	 * Fills one pick-list row. The department header shows the summed quantity rather than a
	 * value, and unlike the detail view it is shown even for an empty department.
	 */
	@Override
	public void bindTransactionPickListView(View view, Context context,
											Cursor cursor) {

		CoreDAO coreDAO = CoreDAO.getCoreDAO(context);

		TextView tvCode = (TextView) view.findViewById(R.id.tvProductName);
		TextView tvDepartment = (TextView) view.findViewById(R.id.tvDepartment);
		View vgDepartmentContainer = view
				.findViewById(R.id.vgDepartmentContainer);
		TextView tvOrderedQuant = (TextView) view.findViewById(R.id.tvOrderedQuant);

		if (cursor.getPosition() == 0) {
			lastDeparment = "";
		}

		int itemPosition = cursor.getColumnIndex("department_item");
		String currentDepartment = "";
		if (itemPosition > 0) {
			if (cursor.getString(cursor.getColumnIndex("_id")).equals(
					cursor.getString(cursor.getColumnIndex("first_dep_detail")))) {
				currentDepartment = cursor.getString(itemPosition);
				String totalDis = "";
				int depGrossValuePosition = cursor
						.getColumnIndex("dep_quantity");

				// The header's bracketed figure is the dep_quantity column; without that column it
				// shows only the department name.
				if (depGrossValuePosition > 0) {
					totalDis = cursor.getString(depGrossValuePosition);
					tvDepartment.setText(currentDepartment
							+ " ( "
							+ totalDis
							+ " ) ");
				} else {
					tvDepartment.setText(currentDepartment);
				}


				vgDepartmentContainer.setBackgroundColor(context
						.getResources().getColor(getColorId()));
				vgDepartmentContainer.setVisibility(View.VISIBLE);
				vgDepartmentContainer.setTag(currentDepartment);
			}
			else {
				vgDepartmentContainer.setVisibility(View.GONE);
			}
		}
		String productName;
		String remark;
		String totalQty;

		remark = cursor.getString(cursor.getColumnIndex(this.getCodeName() + "_detail_remark"));
		productName = cursor.getString(cursor.getColumnIndex("product_name"));
		totalQty = UtilsLE.formatCurrency(context, cursor.getDouble(cursor
				.getColumnIndex("quantity")), false);

		tvOrderedQuant.setText(totalQty);

		// The name and remark are passed into the product_desc string resource, and the result is
		// rendered as HTML; an empty name leaves the text unchanged.
		if (!productName.equals("")) {
			tvCode.setText(Html.fromHtml(context.getString(R.string.product_desc, productName, remark)));
		}
	}
}
