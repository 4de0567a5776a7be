/*
 * Lets the user choose a default card-payment gateway from a PaymentGatewaysFragment list and
 * stores that choice, with its credentials, in private SharedPreferences. A selection arrives
 * through onPaymentGatewayFragmentInteraction, which loads the gateway secret, builds the gateway
 * methods and calls login. If DaoControler does not go to a gateway login, the gateway is saved at
 * once with empty credentials; an Authorize.Net result coming back with request code 112 is saved
 * with its name, token and environment. Each save also refreshes the fragment's default marker. A
 * separate printer path asks for confirmation, marks one printer as default and returns its name
 * and MAC to the caller.
 */
package com.lanvavel.app.payments.cardpayments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.prideza.app.customviews.CustomAlertDialogFragment;
import com.prideza.app.entities.ModelPrinter;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.res.util.UIUtils;

public class PaymentGatewaysListActivity extends BaseActivity implements PaymentGatewaysFragment.OnPaymentGatewayFragmentInteractionListener {
    public static final String GATEWAY_SHARED_PREFS ="com.prideza.app.gateways";
    public static final String KEY_DEFAULT_GATEWAY = "default_gateway";
    /**
     * Name, token and environment keys are suffixed with the gateway name, so each gateway keeps
     * its own credentials: "name" + "Authorize.Net" gives "nameAuthorize.Net".
     */
    public static final String KEY_GATEWAY_NAME = "name";
    public static final String KEY_GATEWAY_SECRET = "token";

    public static final String ENVIRONMENT = "environment";
	private Toolbar toolbar;
    protected Long entityId = null;
    private Bundle inExtras;
    private long moduleId;
    private PaymentGatewaysFragment paymentGatewaysFragment;
    IPaymentGatewayMethods paymentGatewayMethods;
    private String paymentgatewaySelected;
    private int posMarked;
    private int posUnmarked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching extras are kept so they can be handed back unchanged as the result.
        inExtras = getIntent().getExtras();

        UIUtils.setSlideLeftEnterTransition(this);
		setContentView(com.lanvavel.app.sales.R.layout.activity_printer_list);

		Toolbar toolbar = (Toolbar) findViewById(com.lanvavel.res.R.id.toolbar);
		((TextView) toolbar.findViewById(com.lanvavel.res.R.id.tvClientName)).setText(getString(com.lanvavel.res.R.string.payment_gateways));

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(com.lanvavel.res.R.string.searching_prints));

        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only when none is found; this avoids stacking a duplicate list.
        paymentGatewaysFragment = (PaymentGatewaysFragment) getSupportFragmentManager().findFragmentById(com.lanvavel.res.R.id.container);
        if (paymentGatewaysFragment == null) {
            paymentGatewaysFragment = PaymentGatewaysFragment.newInstance("", "");
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.res.R.id.container, paymentGatewaysFragment).commit();
        }

        if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// True with nothing inflated, so the toolbar shows only the up arrow enabled below.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up finishes without calling returnInExtras, unlike the back key.
				ActivityCompat.finishAfterTransition(PaymentGatewaysListActivity.this);
		}
		return true;
	}

    @Override
    public void onPaymentGatewayFragmentInteraction(String paymentgatewaySelected) {
        // The steps run in order: the secret is loaded first, then gateway methods are created,
        // then login decides whether credentials must be collected.
        this.paymentgatewaySelected = paymentgatewaySelected;
        DaoControler.getInstance().getGatewaySecret(this, this.paymentgatewaySelected);
        paymentGatewayMethods = PaymentGatewayFactory.getNewPaymentGateway(this.paymentgatewaySelected);
        login(this.paymentgatewaySelected);
    }

    @Override
    public void onGenericFragmentInteraction(long task_id, Object value) {

    }

    private void login(String selectedGateway){
        // A false result makes the gateway default immediately with empty name, token and
        // environment; otherwise the choice is saved only if onActivityResult later receives a
        // token.
        if(!DaoControler.getInstance().goToLogingGateway(this, selectedGateway)){
            changeDefaultGateway(selectedGateway, "", "", "");
        }
    }

    private void changeDefaultGateway(String selectedGateway, String name, String token, String environment){
        saveGatewayCredentials(selectedGateway, name, token, environment);
        // Redrawing the adapter is what moves the default marker in the list; preferences are
        // written even if the fragment is gone.
        if(paymentGatewaysFragment != null){
            paymentGatewaysFragment.setDefaultGateway(selectedGateway);
            paymentGatewaysFragment.getmAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onBackPressed() {
		returnInExtras();
		finish();
	}

    private void returnInExtras(){
        // With no incoming extras no result is set, so the caller receives the platform default
        // RESULT_CANCELED.
        if(inExtras!=null){
            Intent intent = new Intent();
            intent.putExtras(inExtras);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 112 is the request code of the Authorize.Net login screen
        if(requestCode == 112){
            if(resultCode == RESULT_OK){
                String token_authorize_net = data.getStringExtra("token");
                String name_authorize_net = data.getStringExtra("name");
                String environment_authorize_net = data.getStringExtra("environment");
                // A success with no token saves nothing and shows no message; any non-OK result
                // shows the not-saved toast.
                if (token_authorize_net != null){
                    // The name is fixed here, so the keys become, for example,
                    // "tokenAuthorize.Net" and "environmentAuthorize.Net".
                    changeDefaultGateway("Authorize.Net", name_authorize_net, token_authorize_net, environment_authorize_net);
                }
            }else
                Toast.makeText(this, getString(com.lanvavel.res.R.string.configuration_no_saved), Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveGatewayCredentials(String selectedGateway, String name, String token, String environment) {
        SharedPreferences preferences = getSharedPreferences(GATEWAY_SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The new values overwrite whatever this gateway had stored before; commit writes
        // synchronously before returning.
        editor.putString(KEY_DEFAULT_GATEWAY, selectedGateway);
        editor.putString(KEY_GATEWAY_NAME + selectedGateway, name);
        editor.putString(ENVIRONMENT + selectedGateway, environment);
        editor.putString(KEY_GATEWAY_SECRET + selectedGateway, token);
        editor.commit();
    }

    /**
     * Only the accept button saves the printer, and saving also finishes the activity; cancel just
     * closes the dialog.
     */
    protected void confirmPrint(final ModelPrinter modelPrinter) {
        final CustomAlertDialogFragment alert = new CustomAlertDialogFragment();
        alert.setMessage(com.lanvavel.res.R.string.are_you_sure_to_config_print);
        alert.setCancelable(false);
        alert.setNegativeButton(com.lanvavel.res.R.string.title_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        alert.setPositiveButton(com.lanvavel.res.R.string.title_accept, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.cancel();
                savePrinterAndFinish(modelPrinter);
            }
        });
        alert.show(getSupportFragmentManager(), "dialog_confirm");
    }

    private ProgressDialog progressDialog;

    protected void savePrinterAndFinish(ModelPrinter modelPrinter) {
        long printerId;

        // Clearing every record first keeps at most one printer marked after the update below.
        MobileUserDao.getMobileUserDao(this).setMobilePrinterDefaultToZero();//We must make default = 0 in all the records in mobile table

        printerId = updateMobilePrinter( modelPrinter, true);
        // A non-positive id means the update failed, so only the incoming extras go back and no
        // printer name or MAC is returned.
        if(printerId > 0){
            String printerMac = modelPrinter.getMac();
            String printerName = modelPrinter.getName();
            Intent intent = new Intent();
            if(inExtras!=null)
                intent.putExtras(inExtras);
            intent.putExtra("printer_name", printerName);
            intent.putExtra("printer_mac", printerMac);
            progressDialog.dismiss();
            setResult(RESULT_OK, intent);
        } else {
            returnInExtras();
        }
        // The activity closes whether or not the update succeeded.
        ActivityCompat.finishAfterTransition(PaymentGatewaysListActivity.this);
    }

    /**
     * Writes name and MAC, plus marked = "1" when isDefault, and returns the DAO's result, which
     * the caller treats as success only when above zero.
     */
    private long updateMobilePrinter(ModelPrinter modelPrinter, boolean isDefault){
        ContentValues values = new ContentValues();
        String printerMac = modelPrinter.getMac();
        String printerName = modelPrinter.getName();

        values.put("printer_mac", printerMac);
        values.put("printer_name", printerName);
        if(isDefault)
            values.put("marked", "1");//Marked 1 means printer by default

        return MobileUserDao.getMobileUserDao(this).updatePrinterMobile(values);
    }

    private long insertMobilePrinter(ModelPrinter modelPrinter, boolean isDefault){
        ContentValues values = new ContentValues();
        String printerMac = modelPrinter.getMac();
        String printerName = modelPrinter.getName();

        values.put("printer_mac", printerMac);
        values.put("printer_name", printerName);
        if(isDefault)
            values.put("marked", "1");//Marked 1 means printer by default

        return MobileUserDao.getMobileUserDao(this).insertPrinterMobile(values);
    }
}
