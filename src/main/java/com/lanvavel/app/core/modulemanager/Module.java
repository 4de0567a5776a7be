/*
 * Bundles a module's code, name and icon with the starter, sync, statistics, newness and
 * share-data objects given to the constructor; none of these can be replaced later. Only the done
 * and enabled flags change after creation. ModuleRegister keys modules by getCode and clears the
 * done flag when restarting them.
 */
package com.lanvavel.app.core.modulemanager;

import android.graphics.drawable.Drawable;

import com.prideza.core.interfaces.IDashboard;
import com.prideza.core.interfaces.INewness;
import com.prideza.core.interfaces.IShareData;
import com.prideza.core.interfaces.IStarter;
import com.prideza.core.interfaces.IStatistics;
import com.lanvavel.app.core.sync.ISync;

public class Module implements IDashboard {
	
	private String _moduleName;
	private Drawable _moduleIcon;
	private IStarter _starter;
	private Integer _moduleCode;
	private ISync _moduleSync;
	private IStatistics _moduleStatistics;
	private INewness _moduleNewness;
	private IShareData _shareData;
	/**
	 * The constructor leaves this unset, so a new module starts not done.
	 */
	private boolean _isDone;
	private boolean _enabled;
	
	public Module(Integer type, String name, Drawable icon, IStarter starter, 
			ISync sync, IStatistics statistics, INewness newness, IShareData shareData) {
		_moduleIcon = icon;
		_moduleName = name;
		_starter = starter;
		_moduleCode = type;
		_moduleSync = sync;
		_moduleStatistics = statistics;
		_moduleNewness = newness;
		_shareData = shareData;
		// Modules start enabled; setEnabled is the only writer of this field.
		_enabled = true;
	}


	/**
	 * Used as the Hashtable key in ModuleRegister, so it must not be null when the module is
	 * registered.
	 */
	public Integer getCode() {
		return _moduleCode;
	}

	public final String getName() {
		return _moduleName;
	}

	public Drawable getIcon() {
		return _moduleIcon;
	}

	public IStarter getStarter() {
		return _starter;
	}


	public ISync getModuleSync() {
		return _moduleSync;
	}
	
	public IStatistics getModuleStatistics() {
		return _moduleStatistics;
	}
	
	public INewness getModuleNewness() {
		return _moduleNewness;
	}
	
	public IShareData getShareData() {
		return _shareData;
	}

	public boolean isDone() {
		return _isDone;
	}

	public void setIsDone(boolean isDone) {
		this._isDone = isDone;
	}

	public void setEnabled(boolean enable) {
		this._enabled = enable;
	}
	
	public boolean isEnabled() {
		return this._enabled;
	}

}
