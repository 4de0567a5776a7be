/*
 * A list fragment that shows rows through the inherited transaction list code and wraps the list
 * in a pull-to-refresh layout. The host activity must implement both the item-selected and
 * long-click listener interfaces, which onAttach stores. onCreateView then wraps the parent's view
 * in the swipe layout, and onActivityCreated sets up the ListView with an empty view, dividers and
 * long-click handling. A refresh gesture goes to the activity if it implements the refresh
 * listener; otherwise it goes to this fragment, whose onRefresh only stops the spinner. Divider
 * setters only store values, so they must be called before onActivityCreated to take effect.
 */
package com.lanvavel.app.core.sync;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prideza.core.filtersFragments.OnListFragmentSelectedListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.sales_transactions.TransactionListDetailFragment;

public class CloudListFragment extends TransactionListDetailFragment implements SwipeRefreshLayout.OnRefreshListener{

	private OnListFragmentSelectedListener listener;
	private AdapterView.OnItemLongClickListener longClickListener;
    private ListView listView;
	Activity activity;

	private int dividerHeight = 2;
	private int dividerDivider = android.R.drawable.divider_horizontal_dim_dark;

    private ListFragmentSwipeRefreshLayout swipeRefreshLayout;
	
	private int position = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
			// Both casts run inside the try, so an activity lacking either interface fails
			// attachment with one combined message.
			listener = (OnListFragmentSelectedListener) activity;
			longClickListener = (AdapterView.OnItemLongClickListener) activity;
			this.activity = activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnListFragmentSelectedListener and OnItemLongClickListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = getListView();
		TextView emptyList = new TextView(activity);
		emptyList.setText("Lista vacia toque el mas para empezar ");
		((ViewGroup) listView.getParent()).addView(emptyList);
		listView.setEmptyView(emptyList);
		// The listener is told the list exists before dividers and long-click handling are
		// applied, so it must not rely on them yet.
		listener.onListFragmentCreated();
		listView.setDivider(getResources().getDrawable(dividerDivider));
		listView.setDividerHeight(dividerHeight);
		listView.setOnItemLongClickListener(longClickListener);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// With the default position of 0 this scrolls to the top.
		scrollToLastPosition(position);

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // activity is set in onAttach, which runs before onCreateView, so the swipe layout gets a
        // valid context.
        swipeRefreshLayout = new ListFragmentSwipeRefreshLayout(activity);
        swipeRefreshLayout.addView(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            // If the activity does not implement the refresh listener, the cast throws and the
            // fragment handles refreshes itself.
            swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)activity);
        }catch (Exception ex){
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        return swipeRefreshLayout;

    }

	public void updateList(ListAdapter adapter) {
		setListAdapter(adapter);
	}

	public void setDividerHeigtht(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}
	
	public CursorAdapter getAdapter(){
		// Callers must only have passed a CursorAdapter to updateList, or this cast throws.
		return (CursorAdapter) getListView().getAdapter();
	}

	public void setDivider(int dividerDivider) {
		this.dividerDivider = dividerDivider;
	}
	
	public void setDataTemplate(String table){
		resourceViewTemplate = setDinamicTemplate(table);
	}

	public void scrollToLastPosition(int position) {

		// listView is assigned only in onActivityCreated, so earlier calls do nothing.
		if(listView != null){
			listView.smoothScrollToPosition(position);
		}
	}
	
	public void setScrollPosition(int position) {

		if(listView != null){
			// Unlike scrollToLastPosition, this jumps straight to the row without animating.
			listView.setSelection(position);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row index is passed as text, so row 3 arrives as "3".
		listener.onListFragmentItemSelected(this, v, l, position+"");
	}
	
	public String getRptQuery(){
		return rptQuery;
	}

	@Override
	public View getViewTemplate(Activity activity) {
		return super.getViewTemplate(activity);
	}

	@Override
	public void setFieldDinamicInfo(View viewTemplate, Context context, Cursor cursor) {

		super.setFieldDinamicInfo(viewTemplate, context, cursor);
	}

	public int getResourceViewTemplate() {
		return resourceViewTemplate;
	}


    /**
     * Passing null restores the fragment's own handler. Like the methods below, this needs
     * onCreateView to have built the swipe layout first.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (listener != null) {
             swipeRefreshLayout.setOnRefreshListener(listener);
        } else {
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        swipeRefreshLayout.setColorScheme(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        // The default handler does no loading and just hides the spinner so it does not stay on
        // screen.
        setRefreshing(false);
    }

    /**
     * Returns true when the list is scrolled away from its top. On older versions that means the
     * first visible row is past index 0, or the first child's top sits above the top padding.
     */
    private static boolean canListViewScrollUp(ListView listView) {
        if (Build.VERSION.SDK_INT >= 14) {
            // For ICS and above we can call canScrollVertically() to determine this
            return ViewCompat.canScrollVertically(listView, -1);
        } else {
            // Pre-ICS we need to manually check the first visible item and the child view's top
            // value
            return listView.getChildCount() > 0 &&
                    (listView.getFirstVisiblePosition() > 0
                            || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
    }

    /**
     * SwipeRefreshLayout that will always defer to its child ListView
     */
    private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {

        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canChildScrollUp() {
            // Any exception while reading the list is swallowed and treated as "cannot scroll up",
            // which lets the pull gesture start.
            boolean ret = false;
            try {
                final ListView listView = getListView();
                // A hidden list, for example while the empty view shows, never blocks the refresh
                // gesture.
                if (listView.getVisibility() == View.VISIBLE) {
                    ret = canListViewScrollUp(listView);
                }
            }catch (Exception ex){
            }
            return ret;
        }

    }

    /**
     * Stores the data access objects into inherited fields for the parent's query code to use.
     */
    public void setDataBase(CoreDAO coreDao,TransactionDAO transactionDao){
        this.coreDao = coreDao;
        this.transactionDao = transactionDao;
    }
}
