/*
 * Finds nearby Bluetooth devices and prints to a Bluetooth printer addressed by MAC. For
 * searching, startDiscovery registers two receivers: one gathers found devices without duplicate
 * addresses, and the other, on discovery end, hands the list to the activity as a
 * BluetoothSearchListener and unregisters both. For printing, the three-argument constructor
 * stores the MAC, and connectToPrinter opens a serial-profile socket. writeToPrinter, directly or
 * through startWriteToPrinterAsync, then sends the data and notifies the activity as a
 * BluetoothListener. That listener is cleared after its first call, so it fires at most once per
 * probe.
 */
package com.lanvavel.app.applogic.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.prideza.applogic.R;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothProbe {
	public static final int REQUEST_ENABLE_BLUETOOTH=0xA;
	protected static final int PRINTER_CLASS = 0X680;

	public interface BluetoothListener{
		public void onFinishPrint(Boolean status);
	}
	public interface BluetoothSearchListener{
		public void onFinishSearch(int finishType, ArrayList<BluetoothDevice> listDevices);
	}
	private BluetoothSearchListener mBluetoothSearchListener;
	private BluetoothListener mListener;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothSocket blSocket;
	private BluetoothDevice bluDevice;
	private UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // Serial Port Profile
	private Activity activity;
	private ArrayList<BluetoothDevice> listDevices;
	private String mac;

	private String printerSDK;

	public String getPrinterSDK() {
		return printerSDK;
	}

	/**
	 * Search constructor. If the activity does not implement BluetoothSearchListener, the cast
	 * failure is caught and the listener stays null. runOnUiThread runs the adapter lookup at once
	 * on the UI thread but only posts it from any other thread, so bluetoothAdapter can still be
	 * null right after construction.
	 */
	public BluetoothProbe(Activity activity) {
		super();
		this.activity = activity;
		try{
			mBluetoothSearchListener = (BluetoothSearchListener) activity;
		}catch(Exception e){ e.printStackTrace();}
		listDevices = new ArrayList<BluetoothDevice>();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				
			}
		});
		
	}

	/**
	 * Print constructor: mac is what connectToPrinter later resolves; printerSDK is stored and
	 * only returned by its getter.
	 */
	public BluetoothProbe(Activity activity, String mac, String printerSDK) {
		super();
		this.activity = activity;
		this.mac = mac;
		this.printerSDK = printerSDK;
		try{
			mListener = (BluetoothListener) activity;
		}catch(Exception e){ e.printStackTrace();}
		listDevices = new ArrayList<BluetoothDevice>();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				
			}
		});
		
	}
	/**
	 * Linear scan by address; discovery can report the same device more than once, and this keeps
	 * listDevices to one entry per MAC.
	 */
	public boolean existMacInList(String Mac){
		for(BluetoothDevice dev:listDevices){
			if(dev.getAddress().equals(Mac))
				return true;
		}
		return false;
	}
	
// Create a BroadcastReceiver for ACTION_FOUND
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        Log.d("CLOUD",action);
	        // When discovery finds a device
	        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	            // Get the BluetoothDevice object from the Intent
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            if(listDevices!=null){
	            	// The device class is read here only for the log line below; it does not
	            	// filter which devices are kept.
	            	device.getBluetoothClass().getDeviceClass();
	            	String mac= device.getAddress();
	            	Log.d("CLOUD",device.getName()+"|" + device.getBluetoothClass().getDeviceClass());
					if(!existMacInList(mac))
	            		listDevices.add(device);
	            }
	        }
	    }

	};
	/**
	 * Reports with finishType -1. The listener call is wrapped so that a null or failing listener
	 * still lets both receivers unregister, allowing a later startDiscovery to register them
	 * again.
	 */
	private final BroadcastReceiver mReceiverFinish = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	        Log.d("CLOUD",intent.getAction());
	        try{
	        	mBluetoothSearchListener.onFinishSearch(-1, listDevices);
	        }catch(Exception e){e.printStackTrace();}
		    activity.unregisterReceiver(mReceiver);
		    activity.unregisterReceiver(mReceiverFinish);
		    
		    bluetoothAdapter.cancelDiscovery();
	    }
	};
	
	/**
	 * 
	 * @return <strong>0</strong> if bluetooth not supported..<br>
	 * 		<strong>1</strong> if bluetooth supported and enabled..<br>
	 * 		<strong>2</strong> if bluetooth supported and disabled..<br>
	 */
	public int isBluetoothEnabled(){
		// The else belongs to the inner if: a null adapter yields 0, an enabled one 1, and a
		// disabled one 2.
		if(bluetoothAdapter!=null)
			if(bluetoothAdapter.isEnabled())
				return 1;
			else
				return 2;
		return 0;
	}
	public void startDiscovery(){
		// Each search starts from an empty list, so devices from an earlier search are not
		// reported again; with a null adapter nothing is registered and no finish callback ever
		// comes.
		listDevices = new ArrayList<BluetoothDevice>();
		if(bluetoothAdapter!=null){
	        
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	        // Both receivers are registered before startDiscovery, so early ACTION_FOUND
	        // broadcasts are not lost.
	        activity.registerReceiver(mReceiver, filter);
	        // Register the BroadcastReceiver
	        IntentFilter filterFin = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        activity.registerReceiver(mReceiverFinish, filterFin); 
		
			bluetoothAdapter.startDiscovery();
		}
	}
	/**
	 * With a null adapter, bluDevice keeps its previous value.
	 */
	public void setRemoteDeviceFromAddress(String addr){
		if(bluetoothAdapter!=null)
			bluDevice= bluetoothAdapter.getRemoteDevice(addr);
	}

    /**
     * A null mac throws with a localized message. An IOException while creating the socket is
     * swallowed and yields null. If cancelling discovery throws, the code falls back to a
     * reflective createInsecureRfcommSocket on channel 1.
     */
    public BluetoothSocket connectToPrinter(TransactionDAO _daot, boolean http2
            , LogDAO logDao
    ) throws Exception {
		try {
			if(mac == null) throw new Exception(activity.getString(R.string.error_print_not_device));
            setRemoteDeviceFromAddress(mac);
			blSocket = bluDevice.createInsecureRfcommSocketToServiceRecord(uuid);
			if(blSocket != null){
                try {
                    bluetoothAdapter.cancelDiscovery();
                    return blSocket;
                } catch (Exception e1) {
                    try {
                        // si falla la conexión con createInsecureRfcommSocketToServiceRecord intentamos con createInsecureRfcommSocket
                        Utils.writeLog(activity, 150, "ERROR", "", e1.getMessage());
                        blSocket = (BluetoothSocket) bluDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluDevice, new Object[]{Integer.valueOf(1)});
                        return blSocket;
                    } catch (Exception e) {
                        Utils.writeLog(activity, 150, "ERROR", "", e1.getMessage());
                    }
                }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Clears the listener after calling it, so repeated calls after the first do nothing.
	 */
	public void callOnFinishPrint(boolean isOk){

	    if(mListener != null) {
            mListener.onFinishPrint(isOk);
            mListener = null;
        }
    }

	/**
	 * Does nothing, and sends no callback, when the socket or lines are null. The calling thread
	 * blocks 2 s per copy plus 5 s, so 2 copies take at least 9 s. Any failure is rethrown with
	 * the localized "no device" message. The finally block closes the socket, so each
	 * connectToPrinter serves one write.
	 */
	public void writeToPrinter(ArrayList<String> lines, int numCopies) throws Exception{
		OutputStream os;
		if(blSocket!=null && lines!=null) {
			try {
				os = blSocket.getOutputStream();
				// With numCopies 0, nothing is written, yet the method still waits 5 s and reports
				// success.
				for(int i = 0; i < numCopies; i++) {
					for(String line: lines) {
						os.write(line.getBytes());
						Log.d("PRINT", line);
					}
					os.flush();
					try{ Thread.sleep(2000);} catch(Exception e) {}
				}

				try {
					Thread.sleep(5000);
				} catch(Exception e) {}

				os.close();
				// The success callback is posted to the UI thread, not called on the writing
				// thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callOnFinishPrint(true);
					}
				});
			} catch (Exception e) {
				throw new Exception(activity.getString(R.string.error_print_not_device));
			} finally {
				closeConnectionToPrinter();
			}
		}
	}

	/**
	 * Byte variant: copies are written back to back with no flush or pause between them, the
	 * listener is called on the calling thread, and the socket is not closed here.
	 */
	public void writeToPrinter(byte[] data, int numCopies) throws Exception{
		OutputStream os;
		if(blSocket!=null) {
			try {
				os = blSocket.getOutputStream();

				for(int i = 0; i < numCopies; i++) {
					os.write(data);
				}

				try {
					Thread.sleep(5000);
				} catch(Exception e) {}

				os.close();
				if(mListener != null) {
					mListener.onFinishPrint(true);
					mListener = null;
				}
			} catch (Exception e) {
				throw new Exception(activity.getString(R.string.error_print_not_device));
			}
		}
	}

	public void closeConnectionToPrinter(){
		if(blSocket!=null)
			try {
				blSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public BluetoothDevice getBluDevice() {
		return bluDevice;
	}

	public void setBluDevice(BluetoothDevice bluDevice) {
		this.bluDevice = bluDevice;
	}

	public ArrayList<BluetoothDevice> getListDevices() {
		return listDevices;
	}

	public void setListDevices(ArrayList<BluetoothDevice> listDevices) {
		this.listDevices = listDevices;
	}

	/**
	 * Runs writeToPrinter off the UI thread behind a non-cancelable spinner. On success, the
	 * callback writeToPrinter posts reaches the main thread before onPostExecute, so the listener
	 * fires once with true and onPostExecute then finds it null. On failure, only onPostExecute
	 * reports false.
	 */
	private class WriteToPrinterAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progressDialog;
		private ArrayList<String> lines;
		private int numCopies;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(com.lanvavel.res.R.string.print));
            // Showing a dialog for a finishing activity can fail, so the spinner is skipped then.
            if(!activity.isFinishing()) {
                progressDialog.show();
            }
        };

		public WriteToPrinterAsync(ArrayList<String> lines, int numCopies) {
			this.lines = lines;
			this.numCopies = numCopies;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A null socket gives false without writing, while null lines pass through
				// writeToPrinter silently and give true.
				if(blSocket == null) return false;
				writeToPrinter(lines, numCopies);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(mListener != null) {
				mListener.onFinishPrint(result);
				mListener = null;
			}
			try {
				// Dismissal is guarded and any error is ignored, so a closing activity does not
				// break the result delivery above.
				if(activity != null && !activity.isFinishing()) {
					if(progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			} catch(Exception e) {

			}
		}
	}

	public void startWriteToPrinterAsync(ArrayList<String> lines, int numCopies) {
        new WriteToPrinterAsync(lines, numCopies).execute();
    }

	public String getMac() {
		return mac;
	}
}
