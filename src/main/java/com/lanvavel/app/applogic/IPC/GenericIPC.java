package com.lanvavel.app.applogic.IPC;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class GenericIPC{
	private Context _context;
	private ServiceConnection conn = null;
	private boolean mBound;
	private boolean mRegistered;
	private Messenger mService;
	private Handler _handler;



	public GenericIPC(Context ctx, String intent, Handler service){
		this._context = ctx;
		this._handler = service;
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = new Messenger(service);
				mBound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
				mBound = false;
			}
		};

		// Binding is asynchronous. Until onServiceConnected runs, mBound stays false and
		// sendRequest silently drops messages.
		// A service must be bound by an explicit intent, so the action is resolved to the package
		// that serves it.
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setPackage(ctx.getPackageManager().resolveService(serviceIntent, 0).serviceInfo.packageName);
		ctx.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		mRegistered = true;

	}

	public void sendRequest(Bundle data, int req){
		if(!mBound) return;
		Message msg = Message.obtain(null, req, 0,0);
		// The service's replies arrive on the handler given to the constructor.
		msg.replyTo = new Messenger(_handler);
		msg.setData(data);
		try {
			mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void finishIPC(){
		// Unbinds only while registered, because unbindService throws on a connection that is not
		// registered.
		if(mRegistered ){
			_context.unbindService(conn);
			mRegistered = false;
			mBound = false;
		}
	}



}
