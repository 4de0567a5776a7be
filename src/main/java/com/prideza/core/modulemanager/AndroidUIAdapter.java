/*
 * Bridges the module layer to Android: start launches an activity by intent action name for a
 * result, tagged with the module code, and finish closes the given activity.
 */
package com.prideza.core.modulemanager;

import android.app.Activity;
import android.content.Intent;

public class AndroidUIAdapter implements INativeUIAdapter {
	Object[] _o;
	String _activityToLaunch;

	public AndroidUIAdapter(String name) {

		this._activityToLaunch = name;

	}

	@Override
	public int start(int module, Object o) {
		Intent intent = new Intent(this._activityToLaunch);
		intent.putExtra("requestCode", module);
		((Activity) o).startActivityForResult(intent, module);
		return 0;
	}

	@Override
	public int finish(Object o) {
		((Activity) o).finish();
		return 0;
	}
}
