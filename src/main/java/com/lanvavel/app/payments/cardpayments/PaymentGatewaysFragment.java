/*
 * Shows the payment gateway names from a string array resource in a list, marks the one saved as
 * default in the gateways preferences file, and hands the tapped name to the host activity. The
 * host must implement OnPaymentGatewayFragmentInteractionListener, which is told when the view
 * exists and receives each selection. onAttach must run before onCreateView, because the adapter
 * built there reads preferences and inflates rows through the stored activity.
 */
package com.lanvavel.app.payments.cardpayments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvavel.app.sales.R;

public class PaymentGatewaysFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

	private OnPaymentGatewayFragmentInteractionListener mListener;

	private BaseAdapter mAdapter;
	private AbsListView mListView;

	private Activity activity;

	/**
	 * Name of the marked row: the adapter constructor loads it from preferences and
	 * setDefaultGateway replaces it. getView compares each row against it, so after a change a
	 * caller can refresh the rows through getmAdapter.
	 */
	private String defaultGateway;
		
    public static PaymentGatewaysFragment newInstance(String param1, String param2) {
    	PaymentGatewaysFragment fragment = new PaymentGatewaysFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseAdapter getmAdapter() {
		return mAdapter;
	}

	public PaymentGatewaysFragment() {
		// Required empty public constructor
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_printer, container, false);
        mListView = (AbsListView) v.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        // The adapter is set after mListView is assigned, so setListAdapter attaches it at once.
        setListAdapter(new ListItemAdapter(activity));
        return v;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	mListener.onViewCreated();
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The activity is stored only when the cast succeeds; otherwise a ClassCastException
        	// with a clearer message is thrown.
        	mListener = (OnPaymentGatewayFragmentInteractionListener) activity;
        	this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // The tag is the gateway name set in getView, so the host receives the displayed name,
            // for example "Authorize.Net".
            mListener.onPaymentGatewayFragmentInteraction((String) view.getTag());
        }
    }

    /**
     * Needs onCreateView to have run; the text is set only when the list's empty view is a
     * TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }
    
    /**
     * Stores the adapter and attaches it only if the list view already exists.
     */
    public void setListAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }
    
    public interface OnPaymentGatewayFragmentInteractionListener {
    	void onPaymentGatewayFragmentInteraction(String id);
        void onViewCreated();
    }

    public void setDefaultGateway(String defaultGateway){
        this.defaultGateway = defaultGateway;
    }

    private class ListItemAdapter extends BaseAdapter {

        private final String[] list;

        public ListItemAdapter(Context context) {
            // If nothing was saved, the fallback is an empty string, so no row is marked.
            list = context.getResources().getStringArray(com.lanvavel.res.R.array.payment_gateways);

            SharedPreferences prefs = activity.getSharedPreferences("com.prideza.app.gateways", Context.MODE_PRIVATE);
            defaultGateway = prefs.getString("default_gateway", "");

        }

        @Override
        public int getCount() {
            return list.length ;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers get the gateway name from the row tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is reset on each call.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(com.lanvavel.res.R.layout.row_payment_gateway, null);
            }
            
            TextView tvTitle = (TextView) convertView.findViewById(com.lanvavel.res.R.id.tvTitle);
            
            View layoutMsg1 = convertView.findViewById(com.lanvavel.res.R.id.layoutMsg1);
            // Hidden on every row, including recycled ones.
            layoutMsg1.setVisibility(View.GONE);
            
            ImageView markedImage = (ImageView)convertView.findViewById(com.lanvavel.res.R.id.markedRowImageView);

            String gateway = list[position];
            tvTitle.setText(gateway);

            // Case-sensitive match, unlike the factory's equalsIgnoreCase. The mark is set in both
            // branches because a recycled row keeps its previous visibility.
            if(defaultGateway.equals(gateway)){
                markedImage.setVisibility(View.VISIBLE);
            }
            else{
                markedImage.setVisibility(View.GONE);
            }

            convertView.setTag(gateway);

            return convertView;

        }

    }
}
