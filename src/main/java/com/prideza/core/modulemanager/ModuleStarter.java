/*
 * Starts a module by handing the code and context object straight to its INativeUIAdapter and
 * always returns 1; onModuleReturn ignores returns from modules.
 */
package com.prideza.core.modulemanager;

import android.graphics.Bitmap;

import com.prideza.core.interfaces.IStarter;

public class ModuleStarter implements IStarter {

	int _moduleId;
	String _moduleName;
	Bitmap _moduleIcon;
	protected INativeUIAdapter _nui;

	public ModuleStarter(INativeUIAdapter t) {
		_nui = t;
	}

	@Override
	public int startModule(int module, Object o) {
		this._nui.start(module, o);
		return 1;
	}

	@Override
	public void onModuleReturn(int requestCode, Object object, int resultCode) {
	}

	
	
}
