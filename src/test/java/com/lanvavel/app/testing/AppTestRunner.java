package com.lanvavel.app.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves the stand-in server and its SQLite driver to the test JVM's own class
 * loader, so that one server (and one native driver) serves every test, and takes org.apache.http from the
 * httpclient jar the app ships rather than from the few old classes of it that android-all carries.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        // a spinner's setSelection reports the selection as on a device (after layout), not at once from the call
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return AppTestLifecycle.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .doNotAcquirePackage("org.sqlite.")
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
