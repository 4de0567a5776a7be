/*
 * Hosts PaymentMethdoFragment for one payment: it picks the theme and toolbar colour from the
 * payment_method_request extra, passes the visit and payment ids to the fragment, and saves the
 * fragment's edits when the user navigates up. A request code of 7 selects the invoices look; any
 * other value, including a missing extra, which reads as 0, selects the payments look.
 */
package com.lanvavel.app.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

public class PaymentMethodActivity extends BaseActivity {
	
 
	
    PaymentMethdoFragment paymentMethdoFragment;
    private long visitId;
    int paymentMethodRequestCode = 7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UIUtils.setSlideLeftEnterTransition(this);
		Intent intent = getIntent();
		// The theme has to be set before super.onCreate so the inflated layout uses it.
		setThemeWithRequestOrigin(intent);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_method);
		long paymentId = -1;
		if(intent != null) {
			paymentId = intent.getLongExtra("payment_id", -1); 
			visitId = intent.getLongExtra("visit_id", -1);
		}
		// After recreation the fragment manager restores the fragment into the container, so it is
		// reused instead of being added twice; its plain fields are not restored, which is why
		// setParams runs in both cases.
		paymentMethdoFragment = (PaymentMethdoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		boolean restored = paymentMethdoFragment != null;
		if (!restored) {
			paymentMethdoFragment = new PaymentMethdoFragment(); 
		}
		paymentMethdoFragment.setParams(visitId, paymentId, paymentMethodRequestCode);
		if (!restored) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, paymentMethdoFragment).commit();
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
		toolbar.setTitle(getString(R.string.select_payment_method));
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (paymentMethodRequestCode == 7) {
			toolbar.setBackgroundColor(getResources().getColor(R.color.invoices_color));
		} else {
			toolbar.setBackgroundColor(getResources().getColor(R.color.payments_color));
		}
	}


	private void setThemeWithRequestOrigin(Intent intent) {
		if (intent != null) {
			paymentMethodRequestCode = intent.getIntExtra("payment_method_request", 0);
		}
		if (paymentMethodRequestCode == 7) {
			setTheme(R.style.AppTheme_Invoices);
		} else {
			setTheme(R.style.AppTheme_Payments);
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			// The fragment's edits are saved before finishing, so leaving by up keeps the bank
			// field changes.
			paymentMethdoFragment.saveChanges(); 
			goBack();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGenericFragmentInteraction(long event, Object extra) {
		

	}
	private void goBack() {
		ActivityCompat.finishAfterTransition(this);
	}

}
