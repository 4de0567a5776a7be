/*
 * An activity that shows the core module's main layout when it is created.
 */
package com.lanvavel.app.applogic;

import android.os.Bundle;

import com.BaseActivity;

public class PrideZaAppLogicActivity extends BaseActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prideza.core.R.layout.main);
    }

	/**
	 * Fragment interactions are accepted and ignored, whatever the action type or data.
	 */
	@Override
	public void onGenericFragmentInteraction(long actionType, Object data) {
	}
}
