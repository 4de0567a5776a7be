/*
 * Keeps a process-wide registry of Module objects keyed by code. getModuleRegister creates it
 * lazily and getNewModuleRegister throws it away. Callers register modules, then fetch one by
 * code, filter by allowed codes, or reset every module's done flag.
 */
package com.lanvavel.app.core.modulemanager;

import java.util.Enumeration;
import java.util.Hashtable;

public class ModuleRegister {

	/**
	 * Null until the first registerModule call; a later module with the same code replaces the
	 * earlier one.
	 */
	private Hashtable<Integer, Module> modules;
	private static ModuleRegister _msv;

	private ModuleRegister() {
	}

	/**
	 * Fills a buffer sized to enabled with matching modules, then copies the first j into an
	 * exact-size array. With codes {1,3} and modules 1, 2 and 3 registered it returns two modules,
	 * in Hashtable enumeration order.
	 */
	public Module[] getModules(int[] enabled) {
		Module[] mods = new Module[enabled.length];
		Enumeration<Module> mem = null;
		int j = 0;
		if (modules != null)
			mem = modules.elements();
		if (mem != null) {
			while (mem.hasMoreElements()) {
				Module mb = mem.nextElement();
				if (isAllowed(mb, enabled)) {
					mods[j] = mb;
					j++;
				}
			}
		}
		Module[] newMods = new Module[j];
		for (int i = 0; i < newMods.length; i++) {
			newMods[i] = mods[i];
		}

		return newMods;
	}
	
	private boolean isAllowed(Module mb, int[] enabled) {
		for (int j = 0; j < enabled.length; j++) {
			// enabled[j] is autoboxed, so Integer.equals compares by value.
			if (mb.getCode().equals(enabled[j])) {
				return true;
			}
		}
		
		return false;
	}

	public static ModuleRegister getModuleRegister() {
		if (_msv == null) {
			_msv = new ModuleRegister();
		}
		return _msv;
	}

	/**
	 * Drops the previous instance together with all of its registered modules.
	 */
	public static ModuleRegister getNewModuleRegister() {

		_msv = null;
		_msv = new ModuleRegister();
		return _msv;
	}

	public void registerModule(Module module) {
		if (modules == null) {
			modules = new Hashtable<Integer, Module>();
		}
		modules.put(module.getCode(), module);
	}

	/**
	 * Needs a prior registerModule call, since the map is null before one; an unknown code gives
	 * null.
	 */
	public synchronized Module getModule(int code) {
		return modules.get(code);
	}

	public void restartModules() {
		Enumeration<Module> mem = null;
		if (modules != null)
			mem = modules.elements();
		if (mem != null) {
			while (mem.hasMoreElements()) {
				Module mb = mem.nextElement();
				mb.setIsDone(false);
			}
		}
	}

	public Hashtable<Integer, Module> getModules() {
		return modules;
	}

}
