/*
 * Keeps a process-wide registry of Application entries keyed by code. Callers register entries
 * first and then read them back in fixed slot orders for the dashboard, settings and reports.
 * Every list method returns null until something has been registered, and
 * getNewApplicationRegister discards the shared registry so the next registrations start from
 * empty.
 */
package com.lanvavel.app.core.applicationmanager;

import android.content.Context;

import com.lanvavel.app.core.modulemanager.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationRegister {
    //Singleton Variables.
    private static ApplicationRegister sharedInstance = null;

    /**
     * Stays null until the first registration. Registering a second entry with the same code
     * replaces the first.
     */
    private HashMap<Integer, Application> apllications;
    private ApplicationRegister() {
    }
    /**
     * Keeps each registered entry whose code appears in applicationsCodes, in map iteration order
     * and not in the order of the codes. For example, codes {30, 99} with 20 and 30 registered
     * give a two-slot buffer, counter 1 and a result holding only entry 30. With nothing
     * registered the result is an empty array, not null.
     */
    public Application[] getApplications(int[] applicationsCodes) {
        Application[] modulesAux = new Application[applicationsCodes.length];
        int counter = 0;
        if(apllications != null) {
            Application[] applications = getApplications();
            for (int i = 0; i < applications.length; i++) {
                if (isAllowed(applications[i], applicationsCodes)) {
                    modulesAux[counter] = applications[i];
                    counter++;
                }
            }
        }
        Application[] modules = new Application[counter];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = modulesAux[i];
        }
        return modules;
    }
    /**
     * getApplications(int[]) never returns null, so the length check decides whether the code is
     * registered.
     */
    public Application getApplication(int applicationCode) {
        int[] codes = new int[] {applicationCode};
        Application[] application = getApplications(codes);
        if(application != null && application.length > 0) {
            return application[0];
        }
        return null;
    }
    /**
     * Returns null rather than an empty array when nothing is registered, so callers must check.
     */
    public Application[] getApplications() {
        if(apllications != null) {
            List<Application> listValues = new ArrayList<Application>(apllications.values());
            Application[] array = new Application[listValues.size()];
            listValues.toArray(array);
            return array;
        }
        return null;
    }

    public Application[] getApplicationList() {
        if(apllications != null) {
            Application[] array = new Application[11];

            // Fixed display order. The array always holds eleven slots, and unregistered codes
            // leave null slots.
            array[0] = getApplication(20);
            array[1] = getApplication(30);
            array[2] = getApplication(40);
            array[3] = getApplication(50);
            array[4] = getApplication(70);
            // Code 100 sits before 80 and 90 in this display order.
            array[5] = getApplication(100);
            array[6] = getApplication(80);
            array[7] = getApplication(90);
            array[8] = getApplication(110);
            array[9] = getApplication(120);
            array[10] = getApplication(130);

            return array;
        }
        return null;
    }

    public Application[] getApplicationListWithoutUtils() {
        if(apllications != null) {
            // Holds the four fixed non-util slots; unregistered codes stay null.
            Application[] array = new Application[4];

            array[0] = getApplication(20);
            array[1] = getApplication(30);
            array[2] = getApplication(40);
            array[3] = getApplication(50);

            return array;
        }
        return null;
    }

    /**
     * Adds a settings entry with code 150 and a null starter, built again on each call and never
     * put in the registry.
     */
    public Application[] getApplicationListForSettings(Context context, int iconResId, int titleResId)
    {
        if(apllications != null) {
            Application newApp = new Application(150, context.getString(titleResId),
                    context.getResources().getDrawable(iconResId), null, false);
            return new Application[] {
                    getApplication(20),
                    getApplication(30),
                    getApplication(40),
                    getApplication(50),
                    newApp
            };
        }
        return null;
    }

    public Application[] getApplicationListForReports()
    {
        if(apllications != null) {

            return new Application[] {
                    getApplication(20),
                    getApplication(30),
                    getApplication(40),
                    getApplication(50),
                    getApplication(110)
            };
        }
        return null;
    }

    /**
     * Needs at least one registration first, since getApplicationList returns null otherwise. It
     * counts only codes in the eleven fixed slots, so a registered util app with another code is
     * not counted.
     */
    public int getNumUtilApps() {
        Application[] applications = getApplicationList();
        int a = 0;
        for (int i = 0; i < applications.length; i++) {
            // Null slots from unregistered codes are skipped.
            if(applications[i] != null && applications[i].isUtil()) a++;
        }
        return a;
    }

    private boolean isAllowed(Application application,int[] applicationsCodes) {
        for (int i = 0; i < applicationsCodes.length; i++) {
            // The int code is boxed to Integer, so equals compares values and not references.
            if(application.getCode().equals(applicationsCodes[i])) return true;
        }
        return false;
    }
    /**
     * Creates the shared registry on first call and returns the same one afterwards.
     */
    public static ApplicationRegister getApplicationRegister() {
        if(sharedInstance == null) {
            sharedInstance = new ApplicationRegister();
        }
        return sharedInstance;
    }

    /**
     * Replaces the shared registry with an empty one; references taken earlier still point to the
     * old registrations.
     */
    public static ApplicationRegister getNewApplicationRegister() {
        sharedInstance = null;
        sharedInstance = new ApplicationRegister();
        return sharedInstance;
    }

    /*******************************************************************************************
     * INSTANCE METHODS PUBLIC
     *****************************************************************************************/

    public void registerApplication(Application application) {
        // Creates the map lazily, which is why the read methods treat a null map as "nothing
        // registered".
        if(apllications == null) {
            apllications = new HashMap<Integer, Application>();
        }
        apllications.put(application.getCode(), application);
    }

    /**
     * Returns only enabled modules, and null when the code is not registered; the entry must have
     * a module list for getModulesEnabled to iterate.
     */
    public Module[] getApplicactionModules(int applicationCode) {
        Application application = getApplication(applicationCode);
        if(application != null) {
            List<Module> modules = application.getModulesEnabled();
            Module[] array = new Module[modules.size()];
            modules.toArray(array);
            return array;
        }
        return null;
    }
}
