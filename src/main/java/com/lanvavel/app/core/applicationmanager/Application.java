/*
 * Holds one dashboard entry, made of a numeric code, a name, an icon, a starter, an optional list
 * of modules and util and enabled flags, and exposes the first four through IDashboard. Modules
 * can be switched on or off by reference or by code, and getModulesEnabled returns only the ones
 * currently on.
 */
package com.lanvavel.app.core.applicationmanager;

import android.graphics.drawable.Drawable;

import com.prideza.core.interfaces.IDashboard;
import com.prideza.core.interfaces.IStarter;
import com.lanvavel.app.core.modulemanager.Module;

import java.util.ArrayList;
import java.util.List;

public class Application implements IDashboard {
    private String applicationName;
    private Drawable applicationIcon;
    private IStarter starter;
    private List<Module> modules;
    /**
     * Code used as the key when the entry is registered with ApplicationRegister.
     */
    private Integer applicatioCode;
    private boolean isUtil;
    private boolean _enabled;

    /**
     * Leaves modules null until addApplication is called; getModulesEnabled and the code-based
     * enable and disable methods iterate the list and need it set.
     */
    public Application(Integer applicatioCode, String applicationName, Drawable applicationIcon, IStarter starter, boolean isUtil) {
        this.applicationIcon = applicationIcon;
        this.applicationName = applicationName;
        this.starter = starter;
        this.applicatioCode = applicatioCode;
        this.isUtil = isUtil;
        _enabled = true;
    }
    public Application(Integer applicatioCode, String applicationName, Drawable applicationIcon, IStarter starter, List<Module> modules, boolean isUtil) {
        this.applicationIcon = applicationIcon;
        this.applicationName = applicationName;
        this.starter = starter;
        this.applicatioCode = applicatioCode;
        this.modules = modules;
        this.isUtil = isUtil;
        _enabled = true;
    }
    public Application(Integer applicatioCode, String applicationName, Drawable applicationIcon, IStarter starter, List<Module> modules, boolean isUtil, boolean enabled) {
        this.applicationIcon = applicationIcon;
        this.applicationName = applicationName;
        this.starter = starter;
        this.applicatioCode = applicatioCode;
        this.modules = modules;
        this.isUtil = isUtil;
        this._enabled = enabled;
    }

    @Override
    public Integer getCode() {
        return this.applicatioCode;
    }

    @Override
    public final String getName() {
        return this.applicationName;
    }

    @Override
    public Drawable getIcon() { return this.applicationIcon; }

    public void setApplicationIcon(Drawable applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public IStarter getStarter() { return starter; }
    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }
    public boolean isEnabled() {
        return _enabled;
    }

    public final List<Module> getModules() { return modules; }
    /**
     * Builds a new list on each call and keeps the original module order; changing it does not
     * change the stored modules.
     */
    public final List<Module> getModulesEnabled() {
        List<Module> modulesEnabled = new ArrayList<>();
        for(Module m : modules) {
            if(m.isEnabled()) modulesEnabled.add(m);
        }
        return modulesEnabled;
    }
    public boolean isUtil() {
        return isUtil;
    }

    public void setUtil(boolean util) {
        isUtil = util;
    }

    /**
     * Adds a module and creates the list on first use, which lets entries built without modules
     * gain them later.
     */
    public void addApplication(Module module) {
        if(modules == null) modules = new ArrayList<>();
        modules.add(module);
    }

    public void enabledModule(Module module) {
        module.setEnabled(true);
    }

    public void disabledModule(Module module) {
        module.setEnabled(false);
    }

    /**
     * Disables only the first module whose code matches; an unknown code changes nothing.
     */
    public void disabledModule(int moduleCode) {
        for(Module m : modules) {
            if(m.getCode() == moduleCode) {
                m.setEnabled(false);
                return;
            }
        }
    }

    /**
     * Enables only the first matching module; an unknown code changes nothing.
     */
    public void enabledModule(int moduleCode) {
        for(Module m : modules) {
            if(m.getCode() == moduleCode) {
                m.setEnabled(true);
                return;
            }
        }
    }
}
