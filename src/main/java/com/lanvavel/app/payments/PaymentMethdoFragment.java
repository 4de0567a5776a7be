/*
 * Lets the user view and edit how a stored payment was made: the payment form, and for any
 * non-cash form a bank, a reference number, a reference date and a remark. setParams must run
 * before the view is created, because onCreateView loads the payment by paymentId and locks every
 * input when visitId is -1 or the visit has state 1. Choosing a form toggles the bank fields, sets
 * the payform and saves the payment at once, while bank field edits are written only when the host
 * calls saveChanges. refDate is shared by the date picker, the loaded detail and saveChanges.
 */
package com.lanvavel.app.payments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prideza.app.entities.ModelBase;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Collections_Details;
import com.lanvavel.app.sales_transactions.IMyDatePickerListener;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;

import java.util.List;

public class PaymentMethdoFragment extends Fragment implements AdapterView.OnItemSelectedListener  {
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim;
        if (enter) {
            anim = AnimationUtils.loadAnimation(activity, com.prideza.core.R.anim.slide_left_in);
        } else {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
        }
        return anim;
	}

    private Activity activity;
    OnFragmentInteractionListener listener;
    long paymentId;
    /**
     * Reference date in epoch milliseconds; it starts at creation time and is replaced by a stored
     * detail date or a picker choice.
     */
    long refDate = System.currentTimeMillis();
    private Collection payment;
    private int requestComesFrom = 7;
    View rootView;
	private Spinner spBanks;
	private List<String> paymentForms;
	Spinner spPayforms;
	private long visitId;
    
    
        
    public PaymentMethdoFragment(){ }
    
	public void setParams(long visitId, long paymentId, int requestComesFrom) {
		this.paymentId = paymentId;
		this.requestComesFrom = requestComesFrom;
		this.visitId = visitId;
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payment_method, container,
				false);
		
		
		spPayforms = (Spinner) rootView.findViewById(R.id.spPayform); 
         
		paymentForms = CoreDAO.getCoreDAO(activity).getPaymentsForm(); 
        
        // The spinner items are payment form names, so a selection maps back to the payment by
        // string equality.
        spPayforms.setAdapter(new ArrayAdapter<String>(activity, R.layout.row_price_list_spinner, R.id.textView2, paymentForms));
        payment = DaoControler.getInstance().getPayment(activity, paymentId); 
        
        // The stored form is preselected before the listener is attached; an unknown form falls
        // back to index 0.
        spPayforms.setSelection(this.getSelectedPaymentFormIndex(paymentForms, payment));
        
        // Android spinners normally report their current selection once laid out, so
        // onItemSelected also runs for the preselected form and shows or hides the bank fields to
        // match it.
        spPayforms.setOnItemSelectedListener(this); 

        // no visit, or a completed one: the payment method is read-only
        if(visitId == -1 || DaoControler.getInstance().getVisitById(visitId).getState() == 1) {
        		spPayforms.setEnabled(false); 
        		
        		((EditText)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.etRefNumber)).setEnabled(false); 
        		((TextView)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.tvDateRef)).setEnabled(false);
        		((Spinner)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.spBanks)).setEnabled(false);
        		((EditText)rootView.findViewById(R.id.etComments)).setEnabled(false); 
        } 
           
		return rootView;
	}
	
	/**
	 * Linear search that matches the bank name against each entry's obj2; a missing name yields 0,
	 * the first bank.
	 */
	private int getSelectedBankIndex(List<ModelBase> banks, String bank) {
		for(int i =0 ; i<banks.size(); i++) {
			if(bank.equals(banks.get(i).getObj2())) {
				return i; 
			}
		}
		return 0;
	}

	private int getSelectedPaymentFormIndex(List<String> paymentforms, Collection payment) {
		String payForm = payment.getPayform(); 
		for(int i =0 ; i<paymentforms.size(); i++) {
			if(paymentforms.get(i).equals(payForm)) {
				return i; 
			}
		}
		return 0; 
	}

	
	/**
	 * Cash, compared case-insensitively with the localised cash label, hides the bank fields; any
	 * other form reloads them from the stored details and reinstalls the date handler, which only
	 * updates refDate and the label.
	 */
	private void toogleBankFields(String payForm) {
		if(payForm.equalsIgnoreCase(activity.getString(R.string.cash))) {
			rootView.findViewById(R.id.vgBankFields).setVisibility(View.GONE); 
		}else {
			rootView.findViewById(R.id.vgBankFields).setVisibility(View.VISIBLE); 
			setFieldsAndUpdateBanks(); 
			rootView.findViewById(R.id.vgBankFields).findViewById(R.id.tvDateRef).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DaoControler
					 .getInstance()
					 .showDatePicker(
					     activity,(TextView)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.tvDateRef),
					     new IMyDatePickerListener() {
								@Override
								public void dateSet(long date) {
									refDate = date; 
								}
							},null,true, false, false);
				}
			});
		}
	}
	
	
	/**
	 * Refills the bank fields from the payment details; with several details the last one wins,
	 * and with none the texts stay empty.
	 */
	private void setFieldsAndUpdateBanks() {
		String refNumber = ""; 
		String refDateString = ""; 
		String bank= ""; 
		String remarks = ""; 
		for(Collections_Details details:payment.getDetails()) {
			bank = details.getBank(); 
			String date = details.getReference_date();
			// Stored reference dates are millisecond strings; a blank one keeps the current
			// refDate, which is still formatted, so the label shows creation time or the last
			// picked date.
			if(date!=null && !date.equals(""))
				refDate = Long.parseLong(date);
			refDateString = TimeUtils.formatHumanFriendlyShortDate(activity, refDate);
			refNumber = details.getPayment_referencenum(); 
			remarks = details.getRemark(); 
		} 	
		
		((EditText)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.etRefNumber)).setText(refNumber); 
		((TextView)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.tvDateRef)).setText(refDateString);
		((EditText)rootView.findViewById(R.id.etComments)).setText(remarks); 
				
		
		List<ModelBase> banks = DaoControler.getInstance().getBanks(activity);
		spBanks = (Spinner) rootView.findViewById(R.id.vgBankFields).findViewById(R.id.spBanks);
		spBanks.setAdapter(new ArrayAdapter<ModelBase>(activity, R.layout.row_price_list_spinner, R.id.textView2, banks));
		
		// The first call selects the match or the first bank; the second repeats the selection
		// only for matches past index 0, and a null bank leaves the spinner at its default.
		if(bank != null)
			spBanks.setSelection(this.getSelectedBankIndex(banks, bank)); 
		
		if(bank != null && banks != null) {
			int index = getSelectedBankIndex(banks, bank); 
			if(index > 0 && index<banks.size())
				((Spinner)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.spBanks)).setSelection(index);
		}
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The payform changes only for the form spinner, but the payment is saved on every
		// selection.
		if(parent == spPayforms) {
			toogleBankFields((String) spPayforms.getSelectedItem());
			payment.setPayform((String) spPayforms.getSelectedItem());
		}
		DaoControler.getInstance().update(activity, payment);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Only a visible bank section is written: the same reference number, remark, selected bank and
	 * refDate go to every detail, each saved on its own, so a refDate of 5000 is stored as "5000".
	 * The payment itself is saved in all cases.
	 */
	public void saveChanges() {
		if(rootView.findViewById(R.id.vgBankFields).getVisibility() == View.VISIBLE) {
			String refNumber = ((EditText)rootView.findViewById(R.id.vgBankFields).findViewById(R.id.etRefNumber)).getText().toString(); 
			String remarks = ((EditText)rootView.findViewById(R.id.etComments)).getText().toString();
			
			for(Collections_Details details:payment.getDetails()) {
				details.setPayment_referencenum(refNumber); 
				details.setRemark(remarks); 
				details.setBank((String)((ModelBase)spBanks.getSelectedItem()).getObj2());
				details.setReference_date(refDate+""); 
				DaoControler.getInstance().getTransactionRepository().update(details);
			} 	
		}
		DaoControler.getInstance().update(activity, payment);
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String id);
	}
}
