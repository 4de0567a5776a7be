/*
 * Lists the products added to one transaction, loading them through a cursor loader and showing
 * them in the inherited list view above a footer. onViewCreated builds a
 * ProductsOrderedCursorAdapter with no cursor and starts the loader. onCreateLoader asks the
 * module for the transaction's detail loader, and onLoadFinished swaps the result into the
 * adapter. Each row is drawn either from the inherited dynamic template or from a fixed row layout
 * that the module binds. Tapping a row reports its ids to the host activity, and updateProducts
 * restarts the loader to reload after changes.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;

import java.util.HashMap;

public class ProductsAddedFragment extends TransactionListDetailFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";

	/**
	 * Set only in onCreate from the arguments; they stay 0 without newInstance.
	 */
	private long visitId;
	private long transactionId;
	private long moduleId;

	private static final int LOADER_DETAIL = 0;
	private AppCompatActivity activity;

	/**
	 * Created in onViewCreated; setEditMode and the click handler use it, so they must not run
	 * before the view exists.
	 */
	private ProductsOrderedCursorAdapter productsOrderedCursorAdapter;

	protected HashMap<String, Integer> mapDinamycFieldStyles;

	/**
	 * The host activity, cast in onAttach; it receives the ids of a tapped row.
	 */
	OnProductsAddedFragmentSelectionListener listener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param visitId Visit Id.
	 * @return A new instance of fragment ProductsAddedFragment.
	 */
	public static ProductsAddedFragment newInstance(long visitId, long transactionId, long moduleId) {
		// Arguments are stored in a Bundle so they survive the platform recreating the fragment.
		ProductsAddedFragment fragment = new ProductsAddedFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_PARAM1, visitId);
		args.putLong(ARG_PARAM2, transactionId);
		args.putLong(ARG_PARAM3, moduleId);
		fragment.setArguments(args);
		return fragment;
	}

	public ProductsAddedFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts must succeed; a host that is not an AppCompatActivity or does not
			// implement the listener makes attach fail with the rethrown message.
			this.activity = (AppCompatActivity)activity;
			listener = (OnProductsAddedFragmentSelectionListener)activity;
			coreDao = CoreDAO.getCoreDAO(getContext());
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnProductsAddedFragmentSelectionListener and extends AppCompatActivity " );
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			visitId = getArguments().getLong(ARG_PARAM1);
			transactionId = getArguments().getLong(ARG_PARAM2);
			moduleId = getArguments().getLong(ARG_PARAM3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.transaction_detail_list, container, false);
		// Resolved here, before onViewCreated builds the adapter and the loader, both of which
		// take resourceViewTemplate and rptQuery.
		resourceViewTemplate = setDinamicTemplate("mobile_header_order_list");

		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = getListView();

		// add footer
		LayoutInflater inflater = activity.getLayoutInflater();
		// Added as a footer, so it sits after the adapter rows at a position equal to or past the
		// adapter's count.
		View footerView = inflater.inflate(com.lanvavel.res.R.layout.footer_view, null);
		listView.addFooterView(footerView);

		// Starts with no cursor; rows appear once onLoadFinished swaps in the loaded one.
		productsOrderedCursorAdapter = new ProductsOrderedCursorAdapter(null, activity, false, rptQuery, resourceViewTemplate);
		setListAdapter(productsOrderedCursorAdapter);

		// initLoader reuses a loader that already exists for this id, so a recreated view gets the
		// last result instead of a new query.
		getLoaderManager().initLoader(LOADER_DETAIL, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions at or above the adapter count belong to the footer, so a footer tap is
		// ignored. Example: with 4 products, tapping the footer gives position 4, which fails the
		// check.
		if (position < productsOrderedCursorAdapter.getCount()) {
			Object obj = productsOrderedCursorAdapter.getItem(position);
			if (obj != null && obj instanceof Cursor) {
				Cursor cursor = (Cursor) obj;
				// getItem has moved the cursor to the tapped row; the query must supply _id,
				// product_id and department_item columns.
				long orderProductId = cursor.getLong(cursor.getColumnIndex("_id"));
				long productId = cursor.getLong(cursor.getColumnIndex("product_id"));
				String departmentItem = cursor.getString(cursor.getColumnIndex("department_item"));

				listener.onProductsAddedFragmentSelection(orderProductId, productId, departmentItem);
			}
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		Loader<Cursor> loader = null;
		Module module = DaoControler.getInstance().getModuleById(moduleId);
		switch (loaderId) {
			case LOADER_DETAIL:
				// Without a module, or for any other loader id, null is returned.
				if (module != null) {
					loader = module.getTransactionDetailCursorLoader(rptQuery, resourceViewTemplate, activity, transactionId);
				}
				break;
			default:
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor, unlike changeCursor, does not close the old cursor, leaving that to the
		// loader that owns it.
		productsOrderedCursorAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader's cursor is released.
		productsOrderedCursorAdapter.swapCursor(null);
	}

	public void setEditMode(boolean isEditMode){
		productsOrderedCursorAdapter.setEditMode(isEditMode);
		// Invalidating makes the list rebuild its rows so they are drawn again.
		productsOrderedCursorAdapter.notifyDataSetInvalidated();
	}

	public void updateProducts(){
		// Discards the current loader and queries again; the new result arrives through
		// onLoadFinished.
		getLoaderManager().restartLoader(LOADER_DETAIL, null, this);
	}

	public interface OnProductsAddedFragmentSelectionListener {
		public void onProductsAddedFragmentSelection(Long id, long productId, String departmentItem);
	}

	/**
	 * Keeps the query and template id it was given at construction, so a later reassignment of the
	 * inherited fields does not reach it.
	 */
	private class ProductsOrderedCursorAdapter extends CursorAdapter {
		Activity context;
		LayoutInflater li;

		private boolean editMode;
		private int resourceViewTemplate;
		private String rptQuery;

		public ProductsOrderedCursorAdapter(Cursor c, Activity context, boolean editMode, String rptQuery, int resourceViewTemplate) {
			super(context, c, true);
			this.context = context;
			li = this.context.getLayoutInflater();
			this.editMode = editMode;
			this.rptQuery = rptQuery;
			this.resourceViewTemplate = resourceViewTemplate;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			View view;
			// The template path needs a query that starts with lowercase "select" and contains "
			// _id", plus a positive template id. Example: "select name, id _id from t" with
			// template 5 uses the template, while "SELECT ..." or template 0 falls back to the
			// fixed row layout.
			if (rptQuery != null && rptQuery.startsWith("select") && resourceViewTemplate > 0 && rptQuery.contains(" _id")) {
				view = getViewTemplate(ProductsAddedFragment.this.activity);
			}else {
				Activity activity = (Activity) context;
				view = activity.getLayoutInflater().inflate(com.lanvavel.res.R.layout.row_product_ordered_list, null);
				applySettings(view);
			}
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Uses the same test as newView, so each row is bound the same way it was created.
			if (rptQuery != null && rptQuery.startsWith("select") && resourceViewTemplate > 0 && rptQuery.contains(" _id")) {
				setFieldDinamicInfo(view, context, cursor);
			}else {
				// The fixed layout is filled by the module looked up from moduleId.
				Module module = DaoControler.getInstance().getModuleById(moduleId);
				module.bindTransactionDetailView(view, context, cursor);

				view.findViewById(com.lanvavel.res.R.id.vgEditControls);
			}
		}

		public void applySettings(View view){
			TextView tvPriceLab = (TextView) view.findViewById(R.id.tvPriceLabel);
			TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);

			TextView tvDiscLabelVal = (TextView) view.findViewById(R.id.tvDiscValLabel);
			TextView tvDiscVal = (TextView) view.findViewById(R.id.tvDiscVal);

			TextView tvDiscLab = (TextView) view.findViewById(R.id.tvDiscLabel);
			TextView tvDisc = (TextView) view.findViewById(R.id.tvDisc);

			// A setting equal to "0" hides its field group; null or any other value leaves the
			// group shown.
			String price = CoreDAO.getCoreDAO(context).getSetting("FIELD_DETAIL_Product_Price", 201);
			String discount = CoreDAO.getCoreDAO(context).getSetting("FIELD_DETAIL_Product_Discount", 201);

			if (price != null && price.equals("0")) {
				// INVISIBLE keeps the price's space in the row, while the discount views below use
				// GONE and collapse.
				tvPriceLab.setVisibility(View.INVISIBLE);
				tvPrice.setVisibility(View.INVISIBLE);
			}

			if (discount != null && discount.equals("0")) {
				tvDiscVal.setVisibility(View.GONE);
				tvDisc.setVisibility(View.GONE);
				tvDiscLabelVal.setVisibility(View.GONE);
				tvDiscLab.setVisibility(View.GONE);
			}
		}

		public void setEditMode(boolean editMode){
			this.editMode = editMode;
		}

		private void setDetailData(View view, SalesTransactionDetail salesTransactionDetail){
		}
	}
}
