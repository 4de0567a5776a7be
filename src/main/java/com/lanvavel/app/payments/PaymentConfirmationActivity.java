/*
 * Shows a read-only summary of a finished payment. onCreate reads the visit and transaction ids
 * from the intent extras, loads the payment and its visit, and derives display strings into
 * fields; only then does it bind the views, fill them and style the toolbar. Brand, remark, date
 * and the other texts come from the first payment detail, while the invoice list, memo list and
 * account number come from PaymentActivity helpers. Print and share both need the first listed
 * invoice to exist locally. When this screen ends a transaction, a finish menu action returns a
 * result to the caller; otherwise the toolbar offers up navigation.
 */
package com.lanvavel.app.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.prideza.app.interfaces.OnTransactionFinish;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Collections_Details;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;

import java.util.Date;

public class PaymentConfirmationActivity extends BaseActivity implements OnTransactionFinish {
	
	private long visitId;
	/**
	 * Read from the ending_transaction extra, default true; it decides whether the finish menu is
	 * inflated or up navigation is shown instead.
	 */
	private boolean endingTransaction;
	private long transactionId;
	private String cardBrand;
	private double amountPaid;
	private String cardDetails;
	/**
	 * Comma-separated memo list, set only when the first detail has a nonzero memo id; while null
	 * or empty, tvMemos is hidden.
	 */
	private String memos;
	/**
	 * Comma-separated invoice numbers, also used by print and share to find the first invoice.
	 */
	private String invoiceNumber;
	private String customerName; 
	private String date; 
	private String remark; 
	private TextView tvTotal; 
	private TextView tvCard;
	private TextView tvCardBrand;
	private TextView tvDate;
	private TextView tvInvoice;
	private TextView tvCustomer;
	private TextView tvRemark;
	private ViewGroup signatureLayout;
	private ViewGroup signatureLayoutParent;
	private TextView tvMemos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The module theme must be applied, and the transition feature requested, before
		// super.onCreate and setContentView, or they do not take effect.
		ModuleUtils.setModuleTheme(this, DaoControler.getInstance().getModuleById(ModuleCodes.COLLECTION_MODULE_CODE));
		
		getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
		UIUtils.setSlideLeftEnterTransition(this);
		super.onCreate(savedInstanceState);
		
		setContentView(com.lanvavel.app.sales.R.layout.activity_payment_confirmation);
		Visit visit = null;
		Bundle extras = this.getIntent().getExtras(); 
		if(extras != null){
        	// Missing ids become -1.
        	visitId = extras.getLong("visit_id", -1); 
        	transactionId =  extras.getLong("transaction_id", -1); 
        	endingTransaction = extras.getBoolean("ending_transaction", true); 
        	Collection payment = DaoControler.getInstance().getPayment(this, transactionId); 
        	amountPaid = payment.getValue(); 
        	// Only the first detail drives the brand, remark, account, date and invoice texts;
        	// with no details these fields stay null and the views show empty text or their
        	// defaults.
        	if(payment.getDetails() != null && payment.getDetails().size() > 0) {
        		Collections_Details collectionsDetails = payment.getDetails().get(0);
        		Integer icMemo = collectionsDetails.getMemo_id();
        		if (icMemo != null && icMemo != 0) {
        			memos = PaymentActivity.getPaymentMemosString(payment);
	        		// A comma after the first character means several memos, so the payform is
	        		// upper-cased and pluralised: payform "check" with memos "3, 7" gives "CHECKS:
	        		// ", while a single memo gives "CHECK ".
	        		if (memos.indexOf(",") > 0) {
	        			cardBrand = collectionsDetails.getPayform().toUpperCase()+"S: "; 
	        		} else {
	            	    cardBrand = collectionsDetails.getPayform().toUpperCase()+" ";
	            	}
        		} else {
        			// Without a memo the payform keeps its stored case and gets no colon.
        			cardBrand = collectionsDetails.getPayform()+" ";
        		}
        		remark = collectionsDetails.getRemark();
        		
        		cardDetails = PaymentActivity.getAccountNumber(payment); 
        		date =  TimeUtils.formatShortDate(this, payment.getDate())+" "+TimeUtils.formatShortTime(this, new Date(payment.getDate()));
        		invoiceNumber = PaymentActivity.getPaymentInvoicesString(payment); 
        	}
        	visit  = DaoControler.getInstance().getVisitById(visitId); 
        	// With no matching visit the screen closes after a toast; visit stays null, so the
        	// view setup below is skipped, as it also is when there are no extras.
        	if(visit == null) {
        		Toast.makeText(this, R.string.no_payment_visit, Toast.LENGTH_LONG).show(); 
        		finish(); 
        	} else {
        		customerName = visit.getPlace_name();  
        	}
        }
		if(visit != null) {
			instanceViews(); 
			setViews(); 
			setToolbar(); 
		}
	}

	
	/**
	 * Colours the toolbar from the collection module, installs it as the action bar and enables up
	 * navigation only when this screen does not end the transaction.
	 */
	private void setToolbar() {
		Module m = DaoControler.getInstance().getModuleById(ModuleCodes.COLLECTION_MODULE_CODE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(m.getColorId());

        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        TextView title = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        TextView subtitle = (TextView) toolbar.findViewById(R.id.tvToolbarSubtitle);

        toolbar.setTitle(getString(R.string.payment_completed));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (!endingTransaction) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } 	
	}


	/**
	 * Copies the fields derived in onCreate into the views, so instanceViews must have run first.
	 */
	private void setViews() {
		tvTotal.setText(UtilsLE.formatCurrency(this, amountPaid, true));
		tvInvoice.setText(invoiceNumber == null || invoiceNumber.equals("")? getString(R.string.no_invoice): invoiceNumber);
		tvDate.setText(date); 
 		tvCardBrand.setText(cardBrand); 
 		tvRemark.setText(remark);
 		
 		// Without an account number both the card text and its companion tvHiddenCh view are
 		// removed from the layout.
 		if(cardDetails!=null && !cardDetails.equals("")) {
 			tvCard.setText(cardDetails); 	
 		}else {
 			tvCard.setVisibility(View.GONE); 
 			findViewById(com.lanvavel.app.sales.R.id.tvHiddenCh).setVisibility(View.GONE);
 		}
 		
 		if(memos !=null && !memos.equals("")) {
 			tvMemos.setText(memos);
 			tvMemos.setVisibility(View.VISIBLE);
 		}else {
 			tvMemos.setVisibility(View.GONE); 
 		}
 		
 		// Loads the saved attachments of this visit and transaction for the collection module into
 		// the signature containers found in instanceViews.
 		DaoControler.getInstance().loadAttachmentInfo(this, visitId, transactionId, 
        		ModuleCodes.COLLECTION_MODULE_CODE, false, null, signatureLayoutParent, 
        				null, signatureLayout, null, null);
 		
 		
 		tvCustomer.setText(customerName); 
	}
	
	/**
	 * Binds the views that setViews fills and wires print and share; the signature label is hidden
	 * so only the signature content shows.
	 */
	private void instanceViews() {
		tvTotal = (TextView) findViewById(R.id.tvTotal);
 		tvCard = (TextView) findViewById(com.lanvavel.app.sales.R.id.tvCard); 
 		tvMemos = (TextView) findViewById(com.lanvavel.app.sales.R.id.tvMemos); 
 		tvCardBrand = (TextView) findViewById(com.lanvavel.app.sales.R.id.tvCardBrand);
 		tvDate = (TextView) findViewById(R.id.tvDate); 
 		tvInvoice = (TextView) findViewById(com.lanvavel.app.sales.R.id.tvInvoice); 
 		tvCustomer = (TextView) findViewById(com.lanvavel.app.sales.R.id.tvCustomer); 
 		tvRemark = (TextView) findViewById(com.lanvavel.app.sales.R.id.tvRemark);
 		
 		signatureLayoutParent = (ViewGroup) findViewById(R.id.vgSignatureList);
        signatureLayout = (ViewGroup) signatureLayoutParent.findViewById(R.id.signatureLayout);
 		
        signatureLayoutParent.findViewById(R.id.tvSignatureLabel).setVisibility(View.GONE);
        // Print and share take the same path into sentToPrint and differ only in the message and
        // the first boolean flag; both first need getCollectionFirstInvoiceNumber to find a stored
        // invoice, otherwise a toast explains that there is no invoice.
        findViewById(com.lanvavel.app.sales.R.id.btPrint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = getString(R.string.print);
				if(getCollectionFirstInvoiceNumber() != null)
					DaoControler.getInstance().sentToPrint(PaymentConfirmationActivity.this, ModuleCodes.COLLECTION_MODULE_CODE, transactionId,PaymentConfirmationActivity.this, msg, true, true);
				else
					Toast.makeText(PaymentConfirmationActivity.this,  R.string.no_payment_invoice, Toast.LENGTH_LONG).show();
			}
		}); 
        
        findViewById(com.lanvavel.app.sales.R.id.btShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getCollectionFirstInvoiceNumber() != null)
					DaoControler.getInstance().sentToPrint(PaymentConfirmationActivity.this, ModuleCodes.COLLECTION_MODULE_CODE, transactionId, PaymentConfirmationActivity.this, "", false, true);
				else
					Toast.makeText(PaymentConfirmationActivity.this,  R.string.no_payment_invoice, Toast.LENGTH_LONG).show();
				
			}
		});
        
	}
	
	/**
	 * Resolves the first number in invoiceNumber to a stored Invoice, or returns null. For "INV1,
	 * INV2" the comma at index 4 gives "INV1"; a comma at index 0 leaves the whole string in use,
	 * and an empty string skips the lookup.
	 */
	public Invoice getCollectionFirstInvoiceNumber() {
		if(invoiceNumber == null)
			return null;
		// invoice numbers are comma separated; only the first one is looked up
		int separator =  invoiceNumber.indexOf(',');
		String singleNumber = invoiceNumber;
		if(separator >0)
			singleNumber = invoiceNumber.substring(0,separator);
		
		Invoice inv = null;
		if(singleNumber !=null && !singleNumber.equals(""))
			inv = DaoControler.getInstance().getInvoiceByInvNumber(this, singleNumber.trim());
		
		
		return inv;
		
	}

	@Override
	public void onGenericFragmentInteraction(long event, Object extra) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Visit visit = DaoControler.getInstance().getVisitById(visitId);
		
		if(endingTransaction) {
				getMenuInflater().inflate(R.menu.menu_payment_confirm, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Finishing hands back payment_complete = 1 and the card brand label with RESULT_OK, for
		// the caller's onActivityResult.
		if (id == R.id.action_finish) {
			Intent intent = new Intent();
	        intent.putExtra("payment_complete", 1);
	        
	        intent.putExtra("card_brand", cardBrand);
	        setResult(Activity.RESULT_OK, intent);
            finish();
		} else if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            ActivityCompat.finishAfterTransition(this);
        }
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Completes and saves the sales transaction, then sets the visit state to 1, flags it as not
	 * up to date with the server and closes it, saving the transaction before the visit is closed.
	 */
	private void closeTransactionAndVisit(Visit visit, Transaction transaction) {
		DaoControler.getInstance().completeAndSaveSalesTransaction(this, transaction);
		visit.updateState(1, DaoControler.getInstance().visitChangedNotifier);
		visit.setServer_isuptodate(0);
		DaoControler.getInstance().closeVisit(this, visit, true, null);
}
	@Override
	public void finishTransaction() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
