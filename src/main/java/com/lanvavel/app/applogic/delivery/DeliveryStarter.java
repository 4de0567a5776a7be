/*
 * Launches the delivery screen for an application code, waiting for its result. It uses an
 * explicit activity class when one was given, and otherwise the DELIVERYACTIVITY intent action.
 */
package com.lanvavel.app.applogic.delivery;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;

public class DeliveryStarter implements IStarter {
	public static final String DELIVERYACTIVITY = "com.prideza.app.delivery";
	
	/**
	 * When null, startModule resolves the screen through the DELIVERYACTIVITY action instead of a
	 * class.
	 */
	private Class<?> activityClass;
	
	public DeliveryStarter(Class<?> cl){
		activityClass = cl;
	}

    @Override
	public int startModule(int applicationCode, Object activity) {
            Intent intent = new Intent();
            if(activityClass != null){
                intent.setClass(((Activity)activity).getApplicationContext(), activityClass);
            } else {
                intent.setAction(DELIVERYACTIVITY);
            }           
            // The launched screen reads the code back from the "applicationCode" extra.
            intent.putExtra("applicationCode", applicationCode);
            ((Activity) activity).startActivityForResult(intent, 50); // Activity is started with requestCode 50
            return 1;
	}

    @Override
	public void onModuleReturn(int applicationCode, Object activity,
			int resultCode) {
		
	}
}
