/*
 * Checks the assembled app under Robolectric: which activity the launcher intent resolves to, and
 * which Application class runs. It also checks that resource ids agree across the generated R
 * classes, that CustomAlertDialogFragment shows its message and wires its positive button, and
 * that GenericIPC starts the service matching an action. Each test works only on the Robolectric
 * application and its shadows and shares no state with another.
 */
package com.lanvavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.lanvavel.app.applogic.IPC.GenericIPC;
import com.prideza.app.customviews.CustomAlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.lanvavel.app.testing.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(AppTestRunner.class)
public class BuildTest {

    @Test
    public void manifestStartsAtLoginAndResourcesAreSharedByEveryRPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, so the result lists only its own launcher
        // activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is checked; it must be the login screen.
        assertEquals("com.lanvavel.app.sales.user.LoginActivity", launchers.get(0).activityInfo.name);
        assertEquals("com.prideza.app.ApplicationContext", app.getClass().getName());
        // Equal constants show the resources were merged into one table, so any of these R classes
        // names the same resource.
        assertEquals(com.lanvavel.app.sales.R.id.container, com.lanvavel.res.R.id.container);
        assertEquals(com.prideza.core.R.string.app_name, com.lanvavel.app.sales.R.string.app_name);
    }

    @Test
    public void alertDialogShowsItsTextAndCallsThePositiveButtonsListener() {
        // setup() takes the activity through create, start and resume, so it can host the dialog
        // fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] clicked = {false};
        CustomAlertDialogFragment dialog = new CustomAlertDialogFragment();
        dialog.setTitle("Title");
        dialog.setMessage("Message");
        // The lambda sets a flag the test reads after the click; the array makes it writable from
        // inside.
        dialog.setPositiveButton("OK", v -> clicked[0] = true);
        dialog.show(activity.getSupportFragmentManager(), "alert");
        // show() only queues a fragment transaction; idling the main looper commits it, so
        // getDialog() is no longer null.
        ShadowLooper.idleMainLooper();
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Message", ((TextView) root.findViewById(com.lanvavel.app.sales.R.id.alertDialogDefaultMessage)).getText().toString());
        // The assertion right after the click shows the listener runs synchronously within
        // performClick.
        root.findViewById(com.lanvavel.app.sales.R.id.alertDialogDefaultPostiveButton).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void genericIpcBindsTheServiceAnsweringItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.ReaderService");
        // Registers a service and an intent filter for its action in the shadow package manager,
        // so resolving that action finds it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(reader);
        shadowOf(app.getPackageManager()).addIntentFilterForService(reader, new IntentFilter("com.example.reader.BIND"));
        // Constructing GenericIPC is enough to start the lookup; nothing else is called on it.
        new GenericIPC(app, "com.example.reader.BIND", new Handler(Looper.getMainLooper()));
        // The next intent the shadow application recorded must name the registered package.
        assertEquals("com.example.reader", shadowOf(app).getNextStartedService().getPackage());
    }
}
