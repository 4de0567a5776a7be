/*
 * Shows a filter panel for the clients list and keeps the chosen filters in a private
 * SharedPreferences file. onAttach opens that file and takes the host activity as the listener.
 * onCreateView wires the visited and distance button groups and restores their selection, and
 * onViewCreated adds one FilterClientView per FILTERS entry. Each button tap writes its value at
 * once and sets filtersChanged. Tapping Done or the background saves the route selections, then
 * tells the listener to apply or cancel. getRoutesFilter turns the saved route ids into a comma
 * list for other code to read.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.model.FilterAttribute;
import com.lanvavel.app.widget.FilterButton;
import com.lanvavel.res.R;

public class ClientsFilterFragment extends Fragment implements View.OnClickListener{
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * FILTERS and filterLabels are parallel arrays: entry i is a preference key and the label
	 * shown for it, so both need the same length.
	 */
	static String[] FILTERS={
		"route_mobile_id"};
	static int[] filterLabels={
		R.string.route};

	public static final String DISTANCE_FILTER_SHARED_PREFERENC 	= "distance_filter";
	/**
	 * Distance choices are stored as these ints under DISTANCE_FILTER_SHARED_PREFERENC; each one
	 * maps to exactly one distance button.
	 */
	public static final int DISTANCE_FILTER_ONE 					= 0;
	public static final int DISTANCE_FILTER_FIVE 					= 1;
	public static final int DISTANCE_FILTER_TEN 					= 2;
	public static final int DISTANCE_FILTER_ALL 					= 3;
	public static final String VISITED_FILTER_SHARED_PREFERENC 		= "visited_filter";
	/**
	 * Visited choices are stored as these ints under VISITED_FILTER_SHARED_PREFERENC, with the
	 * same one-value-per-button mapping.
	 */
	public static final int VISITED_FILTER_NONE 					= 0;
	public static final int VISITED_FILTER_DAY 						= 1;
	public static final int VISITED_FILTER_WEEK 					= 2;
	public static final int VISITED_FILTER_MONTH 					= 3;
	public static final String FILTERS_CLIENTS_SHARED_PREFS 		= "com.lanvavel.app.clients.filters";
	Activity activity;
	private boolean isSelectionOnly = false;
	private String mParam2;


	private View rootView = null;
	private FilterButton btDontHide = null;
	private FilterButton btToday = null;
	private FilterButton btWeek = null;
	private FilterButton btMonth = null;
	private FilterButton btOneMile = null;
	private FilterButton btFiveMiles = null;
	private FilterButton btTenMiles = null;
	private FilterButton btShowAll = null;

	/**
	 * Set by any save that writes a new value, and read and cleared by closeFilters to pick
	 * APPLY_CLIENT_FILTERS or CANCEL.
	 */
	boolean filtersChanged = false;

	SharedPreferences sp = null;
	/**
	 * Hold the values the buttons currently show, so setVisitedFilter and setDistanceFilter can
	 * skip redrawing when nothing changed.
	 */
	private int lastVisitedFilter;
	private int lastDistanceFilter;

	ListView routeList;
	private OnClientsFilterFragmentInteractionListener mListener;

	private FilterClientView[] filterClientView;


	public ClientsFilterFragment() {
		// Required empty public constructor
	}

	/**
	 * selectionOnly is passed back unchanged in every listener callback from closeFilters.
	 */
	public static ClientsFilterFragment newInstance(boolean selectionOnly, String param2) {
		ClientsFilterFragment fragment = new ClientsFilterFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_PARAM1, selectionOnly);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			isSelectionOnly = getArguments().getBoolean(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_clients_filter, container, false);

		rootView.findViewById(R.id.vgFilterBackground).setOnClickListener(this);
		rootView.findViewById(R.id.btDone).setOnClickListener(this);
		
		btDontHide = (FilterButton) rootView.findViewById(R.id.btnDontHide);
		btToday = (FilterButton) rootView.findViewById(R.id.btnToday);
		btWeek = (FilterButton) rootView.findViewById(R.id.btnWeek);
		btMonth = (FilterButton) rootView.findViewById(R.id.btnMonth);

		btDontHide.setOnClickListener(this);
		btToday.setOnClickListener(this);
		btWeek.setOnClickListener(this);
		btMonth.setOnClickListener(this);

		btOneMile = (FilterButton) rootView.findViewById(R.id.btnMile);
		btFiveMiles = (FilterButton) rootView.findViewById(R.id.btn5Miles);
		btTenMiles = (FilterButton) rootView.findViewById(R.id.btn10Miles);
		btShowAll = (FilterButton) rootView.findViewById(R.id.btnShowAll);
		

		btOneMile.setOnClickListener(this);
		btFiveMiles.setOnClickListener(this);
		btTenMiles.setOnClickListener(this);
		btShowAll.setOnClickListener(this);


		// sp is set in onAttach, which runs before onCreateView, so the saved selection is shown
		// as soon as the view exists.
		initFilters();

		return rootView;
	}

	/**
	 * When sp is still null, nothing is restored and the last-filter fields keep their default of
	 * 0.
	 */
	public void initFilters() {
		if(sp!=null) {
			lastVisitedFilter = sp.getInt(VISITED_FILTER_SHARED_PREFERENC, VISITED_FILTER_NONE);
			initVisitedFilter(lastVisitedFilter);
			lastDistanceFilter = sp.getInt(DISTANCE_FILTER_SHARED_PREFERENC, DISTANCE_FILTER_ALL);
			initDistanceFilter(lastDistanceFilter);
		}
	}


	/**
	 * Only selects a button and never clears one, so it relies on a freshly inflated view where no
	 * button is selected yet.
	 */
	private void initDistanceFilter(int filter) {
		switch(filter) {
			case DISTANCE_FILTER_ONE:
				btOneMile.setSelected(true);
				break;
			case DISTANCE_FILTER_FIVE:
				btFiveMiles.setSelected(true);
				break;
			case DISTANCE_FILTER_TEN:
				btTenMiles.setSelected(true);
				break;
			case DISTANCE_FILTER_ALL:
				btShowAll.setSelected(true);
				break;
		}
	}

	/**
	 * Clears all four distance buttons and selects one. A value outside 0..3 leaves all four
	 * unselected but is still recorded.
	 */
	private void setDistanceFilter(int lastDistanceFilter) {
		if(lastDistanceFilter!=this.lastDistanceFilter) {
			btOneMile.setSelected(false);
			btFiveMiles.setSelected(false);
			btTenMiles.setSelected(false);
			btShowAll.setSelected(false);
			switch(lastDistanceFilter) {
				case DISTANCE_FILTER_ONE:
					btOneMile.setSelected(true);
					break;
				case DISTANCE_FILTER_FIVE:
					btFiveMiles.setSelected(true);
					break;
				case DISTANCE_FILTER_TEN:
					btTenMiles.setSelected(true);
					break;
				case DISTANCE_FILTER_ALL:
					btShowAll.setSelected(true);
					break;
			}
			this.lastDistanceFilter = lastDistanceFilter;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Each FilterClientView gets its key and label from the same index, and getView is passed
		// a 1-based position.
		filterClientView =new FilterClientView[FILTERS.length];
		//add a filter dynamically
		for (int i=0; i< FILTERS.length;i++){
			// getActivity is cast to AppCompatActivity, so the host has to be one or this throws a
			// ClassCastException.
			filterClientView[i] =new FilterClientView((AppCompatActivity) getActivity(), FILTERS[i], filterLabels[i]);
			((ViewGroup)rootView.findViewById(R.id.vgAllFiltersContainer)).addView(filterClientView[i].getView(i+1));
		}
	}
	/**
	 * Compares with the stored value, not the on-screen one, so repeated taps on the same button
	 * do not mark the filters changed. commit writes synchronously before the buttons are updated.
	 */
	private void saveVisitedFilter(int filter) {
		int oldVisitedFilter = this.sp.getInt(VISITED_FILTER_SHARED_PREFERENC, VISITED_FILTER_NONE);
		if(oldVisitedFilter!=filter) {
			SharedPreferences.Editor editor = this.sp.edit();
			editor.putInt(VISITED_FILTER_SHARED_PREFERENC, filter);
			editor.commit();
			filtersChanged = true;
		}
		setVisitedFilter(filter);
	}

	private void saveDistanceFilter(int filter) {
		// The default DISTANCE_FILTER_ALL matches initFilters. If the stored value is unchanged,
		// only the buttons are refreshed.
		int oldDistanceFilter = this.sp.getInt(DISTANCE_FILTER_SHARED_PREFERENC, DISTANCE_FILTER_ALL);
		if(oldDistanceFilter!=filter) {
			SharedPreferences.Editor editor = this.sp.edit();
			editor.putInt(DISTANCE_FILTER_SHARED_PREFERENC, filter);
			editor.commit();
			filtersChanged = true;
		}
		setDistanceFilter(filter);
	}

	private void initVisitedFilter(int filter) {
		switch(filter) {
			case VISITED_FILTER_NONE:
				btDontHide.setSelected(true);
				break;
			case VISITED_FILTER_DAY:
				btToday.setSelected(true);
				break;
			case VISITED_FILTER_WEEK:
				btWeek.setSelected(true);
				break;
			case VISITED_FILTER_MONTH:
				btMonth.setSelected(true);
				break;
		}
	}

	/**
	 * Uses the same clear-then-select pattern as setDistanceFilter, for the visited buttons.
	 */
	private void setVisitedFilter(int lastVisitedFilter) {
		if(lastVisitedFilter!=this.lastVisitedFilter) {
			btDontHide.setSelected(false);
			btToday.setSelected(false);
			btWeek.setSelected(false);
			btMonth.setSelected(false);
			switch(lastVisitedFilter) {
				case VISITED_FILTER_NONE:
					btDontHide.setSelected(true);
					break;
				case VISITED_FILTER_DAY:
					btToday.setSelected(true);
					break;
				case VISITED_FILTER_WEEK:
					btWeek.setSelected(true);
					break;
				case VISITED_FILTER_MONTH:
					btMonth.setSelected(true);
					break;
			}
			this.lastVisitedFilter = lastVisitedFilter;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		sp = this.activity.getSharedPreferences(FILTERS_CLIENTS_SHARED_PREFS, Context.MODE_PRIVATE);
		// The host activity has to implement the listener interface, otherwise this cast throws a
		// ClassCastException.
		mListener = (OnClientsFilterFragmentInteractionListener) activity;
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		// Views are matched by reference. A visited button saves a visited value and a distance
		// button saves a distance value, and every other view falls through to the close branch.
		if(view==btDontHide) {
			saveVisitedFilter(VISITED_FILTER_NONE);
		} else if(view==btToday) {
			saveVisitedFilter(VISITED_FILTER_DAY);
		} else if(view==btWeek) {
			saveVisitedFilter(VISITED_FILTER_WEEK);
		} else if(view==btMonth) {
			saveVisitedFilter(VISITED_FILTER_MONTH);
		} else if(view==btOneMile) {
			saveDistanceFilter(DISTANCE_FILTER_ONE);
		} else if(view==btFiveMiles) {
			saveDistanceFilter(DISTANCE_FILTER_FIVE);
		} else if(view==btTenMiles) {
			saveDistanceFilter(DISTANCE_FILTER_TEN);
		} else if(view==btShowAll) {
			saveDistanceFilter(DISTANCE_FILTER_ALL);

		} else if (view == rootView.findViewById(R.id.vgFilterBackground) || (view == rootView.findViewById(R.id.btDone))){
			// Filter views with null or empty attribute values are skipped, so their stored
			// selection stays as it was.
			for (FilterClientView filterClientView1:filterClientView){
				if (filterClientView1.getClientAttributeValues()!=null && filterClientView1.getClientAttributeValues().length>0) {
					saveRoutesFilter(filterClientView1.getAttribute(), filterClientView1.getSelection());
				}
			}
			closeFilters();
		}
	}

	/**
	 * Reads the same preferences file as sp. An absent key counts as an empty string, so an empty
	 * selection for a new key does not set filtersChanged.
	 */
	private void saveRoutesFilter(String attribute, String selection) {
		SharedPreferences routeListFilterSP = activity.getSharedPreferences(FILTERS_CLIENTS_SHARED_PREFS, Context.MODE_PRIVATE);
		String oldRoutesFilter = routeListFilterSP.getString(attribute, "");
		if(!(selection.equals(oldRoutesFilter))) {
			SharedPreferences.Editor editor = routeListFilterSP.edit();
			editor.putString(attribute, selection);
			editor.commit();
			filtersChanged = true;
		}
	}

	//notify the listener and reset the buttons' pressed state
	private void closeFilters() {
		if(mListener!=null) {
			if(filtersChanged) {
				mListener.onClientsFilterFragmentInteraction(OnClientsFilterFragmentInteractionListener.APPLY_CLIENT_FILTERS, isSelectionOnly);
				filtersChanged=false;
			} else {
				mListener.onClientsFilterFragmentInteraction(OnClientsFilterFragmentInteractionListener.CANCEL, isSelectionOnly);
			}
		}
		btDontHide.setPressed(false);
		btToday.setPressed(false);
		btWeek.setPressed(false);
		btMonth.setPressed(false);
		btOneMile.setPressed(false);
		btFiveMiles.setPressed(false);
		btTenMiles.setPressed(false);
		btShowAll.setPressed(false);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// The transit and nextAnim values are ignored: entering always slides down in, and leaving
		// always slides down out.
		return AnimationUtils.loadAnimation(getActivity(), enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out);
	}

	/**
	 * FILTERS has a single key, so routes ends up holding the saved route_mobile_id value, with
	 * ids joined by underscores.
	 */
	public static String getRoutesFilter(Context context){
		String routes = "";
		for (int i = 0; i< FILTERS.length;i++){
			routes =getFilterAttributeValues(context, FILTERS[i]).getAttributeValue();
		}
		// For example, "3_7_9" with route 7 missing becomes "_3_7_9", then "_3_9", then "3_9"
		// after removing the leading underscore, and finally "3,9".
		if(!routes.equals("")) {
			String[] routeIds = routes.split("_");
			// The leading underscore lets "_id_" match the first id as well as the middle ones.
			routes = "_" + routes;
			for(String routeId : routeIds) {
				if(CoreDAO.getCoreDAO(context).getRoute(routeId)==null) {
					routes = routes.replace("_"+routeId+"_", "_");
				}
			}
			routes = routes.substring(1);
			routes =  routes.replace("_", ",");
		} else {
			// With nothing saved, "-1," is returned instead of an empty string.
			routes = "-1,";
		}

		return  routes;
	}

	/**
	 * The key is read from FILTERS_CLIENTS_SHARED_PREFS, and a missing key gives an empty value.
	 */
	public static FilterAttribute getFilterAttributeValues(Context context , String attribute) {
		String routes = context.getSharedPreferences( FILTERS_CLIENTS_SHARED_PREFS, Context.MODE_PRIVATE).getString(attribute, "");
		return new FilterAttribute(attribute,routes);
	}

	public interface OnClientsFilterFragmentInteractionListener {
		/**
		 * CANCEL and APPLY_CLIENT_FILTERS are the only ids closeFilters sends as the first
		 * callback argument.
		 */
		static final long CANCEL = 0l;
		static final long APPLY_CLIENT_FILTERS = 5l;
		public void onClientsFilterFragmentInteraction(long id, boolean isSelectionOnly);
	}

}
