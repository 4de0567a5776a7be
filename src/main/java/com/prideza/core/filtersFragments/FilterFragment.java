package com.prideza.core.filtersFragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import androidx.fragment.app.ListFragment;

import com.prideza.core.R;

public class FilterFragment extends ListFragment{
	/*
	 * Utiliza un layout que contiene un listview y otro para el titulo y el
	 * spinner de selección de criterios.
	 */

	private Activity _activity;
	private IListFragmentDAO _fdao;
	private Cursor _criteriaCursor;
	private Cursor _groupsCursor;
	private Spinner _spinner;
	private OnListFragmentSelectedListener _listener;
	private Filter _filter;

	/**
	 * The activity must implement both OnListFragmentSelectedListener and IListFragmentDAOGetter.
	 * Otherwise attaching fails with ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			_activity = activity;
			_listener = (OnListFragmentSelectedListener) activity;
			_fdao = ((IListFragmentDAOGetter) activity).getIListFragmentDAO();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FilterItemSelectedListener");
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup vG = (ViewGroup) inflater.inflate(R.layout.filter_fragment,
				container, false);
		_spinner = vG.findViewById(R.id.spFilterCriterias);

		updateFiltersData();

		return vG;
	}

	/**
	 * The order matters: loadGroups reads the selected criteria from _filter. Call this only after
	 * onCreateView, because the spinner must already exist.
	 */
	public void updateFiltersData(){

		_filter = loadFilters();
		loadSpinnerSeleccCriteria(_spinner);
		loadGroups();

	}

	/**
	 * Relies on onCreateView having loaded _filter and both cursors. A null selected group or
	 * criteria name would throw in the position lookups.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		int pos = getPositionInSpinner(_filter.get_nameSelectedCriteria(),
				_spinner);
		if (pos > -1) {
			_spinner.setSelection(pos);
		}
		pos = getPositionSelectGroup(_filter.get_nameSelectedGroup());
		if (pos > -1) {
			selectPosition(pos);
		}
		_listener.onListFragmentCreated(); // informa a la actividad enlazadas
												// que se generaron los
												// fragment
	}

	public void selectPosition(int position) {
		ListView listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(position, true);
	}

	private boolean dontChangePosition = false;

	/**
	 * Carga los filtros definidos por el usuario desde la base de datos.
	 */
	public Filter loadFilters() {
		// Returns null if the row is still missing after inserting the default.
		Filter filter = null;
		Cursor c = _fdao.getPreselectedFilters();
		if (c.moveToFirst()) {
			filter = new Filter(c.getString(0), c.getString(1), c.getString(2),
					c.getString(3), (c.getInt(0) == 1));
		} else { // si no hay nada salvado creo el por defecto para el primer
					// registro
			_fdao.insertPreselectedFilters("0", _fdao.getDefaultCriteria(),
					false);
			c.close();
			c = _fdao.getPreselectedFilters();
			if (c.moveToFirst()) {
				filter = new Filter(c.getString(0), c.getString(1),
						c.getString(2), c.getString(3), (c.getInt(0) == 1));
			}
		}
		c.close();
		return filter;
	}

	/**
	 * Crea el cursor de datos del criterio de seleccion y lo carga al control
	 * spinner.
	 * 
	 * @param spinner
	 *            del cual se seleccionará el criterio.
	 */
	private void loadSpinnerSeleccCriteria(Spinner spinner) {
		_criteriaCursor = _fdao.getCriteria();
		// The cursor is left for the activity to close, so it is not closed here.
		_activity.startManagingCursor(_criteriaCursor);// sino lo uso no lo
														// libera.

		String[] from = new String[] { "criteriaName" };
		int[] to = new int[] { R.id.tvChild };

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(_activity,
				R.layout.options_row, _criteriaCursor, from, to);
		spinner.setAdapter(adapter); // Carga el adaptador,
		/*
		 * En la primera carga se trae el registro 0 para utilizar como criterio
		 * por defecto y como primer elemento seleccionado.
		 */
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Column 1 holds the criteria id. Saving it with group "0" resets the group
				// selection whenever the criteria changes.
				_criteriaCursor.moveToPosition(position);
				String criteriaID = _criteriaCursor.getString(1);
				_fdao.updatePreselectedFilters("0", criteriaID, true);

				// This must run before loadGroups so that the groups are fetched for the newly
				// saved criteria.
				updateFiltersViewsAndClients();
				loadGroups();
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}

		});
	}

	/**
	 * Actualiza los datos de los fragmentos
	 */
	private void updateFiltersViewsAndClients() {
		_filter = loadFilters(); // lee los filtros seleccionados
		_listener.onListFragmentItemSelected(this, null, _filter, _filter.get_selectedGroup());
	}

	/**
	 * Carga los grupos correspondientes al criterio seleccionado.
	 */
	private void loadGroups() {
		_groupsCursor = _fdao.getGroupsByCriteriaAndCount(_filter
				.get_selectedCriteria());
		_activity.startManagingCursor(_groupsCursor);

		String[] from = new String[] { "name" };
		int[] to = new int[] { R.id.tvChild };

		SimpleCursorAdapter campaignAdapter = new SimpleCursorAdapter(
				_activity, R.layout.options_row, // template
				_groupsCursor, from, to);
		setListAdapter(campaignAdapter);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {

		// Column 1 holds the group value that is saved; the current criteria is kept.
		_groupsCursor.moveToPosition(position);
		String category = _groupsCursor.getString(1);
		_fdao.updatePreselectedFilters(category,
				_filter.get_selectedCriteria(), true);
		updateFiltersViewsAndClients();
		selectPosition(position);

	}

	/**
	 * Obtiene la posición de un determinado grupo.
	 * 
	 * @param sGroup
	 *            a buscar
	 * @return Si lo encontró devuelve el número de posición de lo contrario
	 *         devuelve -1.
	 */
	private int getPositionSelectGroup(String sGroup) {

		// Matches on column 2 and leaves the cursor moved. Returns -1 when the cursor is null,
		// empty or has no match.
		int pos = -1;
		if (_groupsCursor != null && _groupsCursor.moveToFirst()) {
			int cont = 0;
			do {
				if (sGroup.equals(_groupsCursor.getString(2))) {
					pos = cont;
					break;
				}
				cont++;

			} while (_groupsCursor.moveToNext());
		}
		return pos;
	}

	/**
	 * Obtiene la posición del item que se corresponde con un determinado texto
	 * 
	 * @param sCriteria
	 *            a buscar
	 * @param sp
	 *            spinner sobre el cual se buscara
	 * @return Si lo encontró devuelve el número de posición de lo contrario
	 *         devuelve -1.
	 */
	private int getPositionInSpinner(String sCriteria, Spinner sp) {

		// Matches the criteria name in column 2. Returns -1 when the cursor is null, empty or has
		// no match.
		int pos = -1;
		if (_criteriaCursor != null && _criteriaCursor.moveToFirst()) {
			int cont = 0;
			do {
				String caritera = _criteriaCursor.getString(2);
				if (sCriteria.toString().equals(caritera.toString())) {
					pos = cont;
					break;
				}
				cont++;
			} while (_criteriaCursor.moveToNext());
		}
		return pos;
	}

	/**
	 * Loads lazily, but only once the view exists. Before onCreateView, _spinner is null.
	 */
	public Filter get_filter() {
		if (_filter == null) {
			updateFiltersData();
		}
		return _filter;
	}



}
