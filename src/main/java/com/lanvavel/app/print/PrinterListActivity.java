/*
 * Shows the Bluetooth printers saved in the local database in a list fragment, and lets the user
 * pick one as the default. Once the fragment reports that its view exists, refreshPrinterList
 * checks permissions and loads the saved printers from MobileUserDao into the shared list field.
 * It then either binds them through ListItemAdapter or, when none are saved, starts a Bluetooth
 * discovery whose results arrive in onFinishSearch. Picking a row goes through
 * onFragmentInteraction to updateMobilePrinter, which asks which printer SDK to use, writes the
 * choice with the default flag and closes the screen.
 */
package com.lanvavel.app.print;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.ListFragment;

import com.BaseActivity;
import com.prideza.app.customviews.CustomAlertDialogFragment;
import com.prideza.app.entities.ModelPrinter;
import com.prideza.core.filtersFragments.OnListFragmentSelectedListener;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.applogic.bluetooth.BluetoothProbe;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.print.printers.zebra.util.PrinterSDK;
import com.lanvavel.app.widget.AlertListDialogFragment;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

public class PrinterListActivity extends BaseActivity
        implements OnListFragmentSelectedListener,
        AdapterView.OnItemLongClickListener, BluetoothProbe.BluetoothSearchListener, PrinterFragment.OnFragmentInteractionListener {

    protected Long entityId = null;
    private BluetoothProbe bProbe;
    private PrinterFragment printerFragment;
    /**
     * Printers shown as rows. ListItemAdapter reads it on every getCount and getView,
     * onFinishSearch appends to it, and onFragmentInteraction indexes it by row position, so its
     * order must match the rows on screen.
     */
    private ArrayList<ModelPrinter> list;
    private ProgressDialog progressDialog;
    private ModelPrinter modelPrinterSelect;
    private int posUnmarked, posMarked;
    private Toolbar toolbar;
    private long moduleId;

    /**
     * From API level S onward the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions are
     * requested; older levels use the BLUETOOTH permission. Both location permissions are
     * requested on every level.
     */
    private String[] btperm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH};

    /**
     * The list is not loaded here. It is loaded in onViewCreated, once the fragment calls back, so
     * that the adapter is only set on a fragment that already has a view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setSlideLeftEnterTransition(this);
        setContentView(com.lanvavel.app.sales.R.layout.activity_printer_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Non-cancelable spinner shown while discovery runs. It is dismissed in onFinishSearch, or
        // in refreshPrinterList when permissions are missing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        String msg = getString(R.string.searching_prints);
        progressDialog.setMessage(msg);
        // Reuses the fragment already in the container when the activity is recreated, so a second
        // PrinterFragment is not stacked on top of the first.
        printerFragment = (PrinterFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (printerFragment == null) {
            printerFragment = PrinterFragment.newInstance("", "");
            getSupportFragmentManager().beginTransaction().add(R.id.container, printerFragment).commit();
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * The database is read only when every permission in btperm is granted. An empty saved list
     * leads straight into addPrinter, so a first visit starts discovery on its own. Without the
     * permissions the spinner is closed and a request is made with code 105; that code is also
     * handled in onActivityResult, which calls this method again.
     */
    private void refreshPrinterList() {
        if (UtilsLE.checkPermissions(this, btperm)) {
            list = MobileUserDao.getMobileUserDao(this).getPrintersMobile();
            if (list.size() > 0) {
                refreshAdapter();
            } else {
                addPrinter();
            }

        }else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UtilsLE.requestPermissions(this, 105, btperm);
        }
    }

    /**
     * A new adapter is set on each refresh instead of notifying the old one, so every row is
     * rebuilt from the current list contents.
     */
    private void refreshAdapter() {
        printerFragment.setListAdapter(new ListItemAdapter(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.lanvavel.app.sales.R.menu.menu_list_printers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        // Reloads the list from the database before searching, so that onFinishSearch compares the
        // devices it finds against the saved printers and not against an old copy.
        if (id == com.lanvavel.app.sales.R.id.menu_plus) {
            try {
                list = MobileUserDao.getMobileUserDao(this).getPrintersMobile();
                addPrinter();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every item reports itself handled, including unknown ids and the case where loading or
        // searching threw.
        return true;
    }

    /**
     * A new probe is created on each call and kept in bProbe, so that onActivityResult can start
     * discovery on it later. When isBluetoothEnabled returns 0 nothing happens. When it returns 2,
     * the system is asked to turn Bluetooth on and discovery resumes in onActivityResult. Any
     * other value shows the spinner and starts discovery at once.
     */
    private void addPrinter() {
        bProbe = new BluetoothProbe(this);
        if (bProbe.isBluetoothEnabled() != 0) {
            if (bProbe.isBluetoothEnabled() == 2) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BluetoothProbe.REQUEST_ENABLE_BLUETOOTH);
            } else {
                progressDialog.show();
                bProbe.startDiscovery();
            }
        }
    }

    /**
     * Saves the printer at the given list position as the default one and closes the view
     *
     * @param pkId position of the printer in the list
     */
    @Override
    public void onFragmentInteraction(int pkId) {
        // pkId is a row position, so it only picks the right printer while the list has the same
        // order the adapter drew.
        modelPrinterSelect = list.get(pkId);
        savePrinterAndFinish(modelPrinterSelect);
    }

    @Override
    public void onViewCreated() {
        refreshPrinterList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With request code 20, an OK result reloads the list and any other result shows a "not
        // saved" toast.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                refreshPrinterList();
            } else {
                Toast.makeText(this, getString(R.string.configuration_no_saved), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == BluetoothProbe.REQUEST_ENABLE_BLUETOOTH) {
            // Discovery resumes only if the user agreed to turn Bluetooth on; otherwise the screen
            // stays as it was.
            if (resultCode == Activity.RESULT_OK) {
                progressDialog.show();
                bProbe.startDiscovery();
            }
        } else if (requestCode == 105) {
            refreshPrinterList();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishSearch(int resultCode, ArrayList<BluetoothDevice> devices) {
        // The spinner is dismissed even when the search fails, but then the list and the adapter
        // are left untouched.
        progressDialog.dismiss();
        boolean newPrinter;
        if (resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < devices.size(); i++) {
                newPrinter = true;
                BluetoothDevice device = devices.get(i);
                // Matching is by MAC address, ignoring case, so a saved "AA:BB" and a found
                // "aa:bb" count as the same printer. Each new device is appended to list as it is
                // inserted, so when the same MAC appears twice in devices, the second occurrence
                // matches the first and is skipped.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getMac().equalsIgnoreCase(device.getAddress())) {
                        newPrinter = false;
                        break;
                    }
                }
                if (newPrinter) {
                    // New devices are saved unmarked. They are appended only when the insert
                    // returns a positive id, so a failed insert does not leave a row that has no
                    // database record.
                    if (insertMobilePrinter(new ModelPrinter(device.getName(), device.getAddress()), false) > 0) {
                        list.add(new ModelPrinter(device.getName(), device.getAddress()));
                    }
                }
            }
            refreshAdapter();
        }
    }

    @Override
    public void onListFragmentCreated() {

    }

    @Override
    public void onListFragmentItemSelected(ListFragment listFragment, View v, Object item, String data) {

    }

    /**
     * base adapter que me mapea la lista a la vista personalizada
     */
    private class ListItemAdapter extends BaseAdapter {

        public ListItemAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ModelPrinter, so callers of getItem receive an
            // Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            TextView tvTitle, msg1;
            ImageView image;
            if (convertView == null) {
                // A row is inflated only when no recycled view is given. The lookups below run
                // every time so that a recycled row is refilled with this position's data.
                convertView = getLayoutInflater().inflate(R.layout.row_printer, null);
            }
            tvTitle = convertView.findViewById(R.id.tvTitle);
            msg1 = convertView.findViewById(R.id.msg1);
            image = convertView.findViewById(R.id.markedRowImageView);
            ModelPrinter modelPrinter = list.get(position);
            tvTitle.setText(modelPrinter.getName());
            msg1.setText(modelPrinter.getMac());
            // Both visibility states are set explicitly, because a recycled row may still carry
            // the previous row's check image.
            if (modelPrinter.isMarked()) {
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Pregunta si el usuario desea usar esta impresora apra imprimir y despues guarda la impresora en la base de datos
     */
    protected void confirmPrint(final ModelPrinter print) {
        // Both buttons close the dialog; only the positive button goes on to save the printer and
        // close the screen.
        final CustomAlertDialogFragment alert = new CustomAlertDialogFragment();
        alert.setMessage(R.string.are_you_sure_to_config_print);
        alert.setCancelable(false);
        alert.setNegativeButton(R.string.title_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.cancel();
                    }
                });
        alert.setPositiveButton(R.string.title_accept,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.cancel();
                        savePrinterAndFinish(print);
                    }
                });
        alert.show(getSupportFragmentManager(), "dialog_confirm");

    }

    /**
     * Guarda la impresora en base de datos
     * y luego cierra la vista
     */
    protected void savePrinterAndFinish(final ModelPrinter print) {
        // The default flag is cleared on every saved printer when the update runs, so that after
        // the update only this printer is marked.
        updateMobilePrinter(print, true);
    }

    /**
     * actualiza el nombre e impresora opr defecto de los modelos de impresoras médiante la mac de la impresora
     */
    private void updateMobilePrinter(final ModelPrinter modelPrinter, boolean marked) {
        // SDK names come from the printer_list string array. The choice dialog appears only when
        // the array has at least two entries, and the database is written only from that dialog's
        // callback.
        final String[] printers = getResources().getStringArray(R.array.printer_list);
        if (printers.length > 1) {
            String title = getString(R.string.title_choice_printer);
            AlertListDialogFragment dialog = AlertListDialogFragment.newInstance(title, "", "");
            PrinterSDK[] sdks = new PrinterSDK[printers.length];
            for (int i = 0; i < printers.length; i++) {
                sdks[i] = new PrinterSDK(printers[i]);
            }
            dialog.setOptions(sdks);
            dialog.show(getSupportFragmentManager(), "dialog");

            // The listener is attached after show, which works because the callback only runs
            // later, when the user taps an option.
            dialog.setmListener(new AlertListDialogFragment.OnDialogFragmentInteractionListener() {
                @Override
                public void onDialogFragmentInteraction(int pkId) {
                    try {
                        ContentValues cv = new ContentValues();
                        String macPrinter = modelPrinter.getMac();
                        String namePrinter = modelPrinter.getName();
                        cv.put("printer_mac", macPrinter);
                        cv.put("printer_name", namePrinter);
                        // pkId indexes the same printers array the options were built from. For
                        // example, with three entries and the second one picked, remark is
                        // printers[1].
                        cv.put("remark", printers[pkId]);
                        // When marking, the default flag is first cleared on all saved printers,
                        // so that after this update only this printer has marked = 1.
                        if (marked) {
                            cv.put("marked", "1");
                            MobileUserDao.getMobileUserDao(PrinterListActivity.this).setMobilePrinterDefaultToZero();
                        }

                        MobileUserDao.getMobileUserDao(PrinterListActivity.this).updatePrinterMobile(cv);
                        // The screen closes only after the update returns; if anything throws, the
                        // stack trace is printed and the screen stays open.
                        ActivityCompat.finishAfterTransition(PrinterListActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Inserta una nueva impresora en la base de datos y la marca de acuerdo al parametro
     */
    private long insertMobilePrinter(ModelPrinter pr, boolean marked) {
        ContentValues cv = new ContentValues();
        String macPrinter = pr.getMac();
        String namePrinter = pr.getName();
        cv.put("printer_mac", macPrinter);
        cv.put("printer_name", namePrinter);
        // The marked column is put into the values only when marked is true; otherwise it is left
        // out of the insert.
        if (marked) {
            cv.put("marked", "1");
        }
        // onFinishSearch treats a returned value above 0 as a successful insert.
        return MobileUserDao.getMobileUserDao(this).insertPrinterMobile(cv);
    }

    @Override
    public void onGenericFragmentInteraction(long id, Object data) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false reports the long click as not consumed.
        return false;
    }
}
