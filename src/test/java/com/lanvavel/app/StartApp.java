package com.lanvavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prideza.app.ApplicationContext;
import com.lanvavel.app.sales.user.LoginActivity;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test; kept out of the test run): starts the stand-in server and the app from its launcher
 * under Robolectric, prints the current screen's texts and ids and reads commands from stdin:
 * type ID TEXT, click ID|TEXT, back, quit. Started activities are opened in turn, results go back to their callers.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> forResult = new ArrayList<>();
    private Application app;

    @Test
    public void start() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        push(new Intent(app, LoginActivity.class), null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null && !line.trim().equals("quit") && !stack.isEmpty(); line = in.readLine()) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (w[0].equals("back")) top().onBackPressed();
                else if (w[0].equals("type") && w.length == 3) {
                    View v = find(screen(), w[1]);
                    while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0); // e.g. the passcode view's entry
                    ((TextView) v).setText(w[2]);
                }
                else if (w[0].equals("click") && w.length > 1) click(find(screen(), line.trim().substring(6)));
                else if (!w[0].isEmpty()) System.out.println("commands: type ID TEXT | click ID|TEXT | back | quit");
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            if (stack.isEmpty()) break;
            System.out.println("== " + top().getClass().getSimpleName());
            print(screen());
            System.out.print("> ");
            System.out.flush();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog in front, else the top activity's window. */
    private View screen() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, Intent requested) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        stack.add(Robolectric.buildActivity(type, intent).setup());
        forResult.add(requested);
    }

    /** Runs the looper, the started services and activities until nothing happens for a second. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        for (int quiet = 0, n = 0; (quiet < 10 || ApplicationContext.isSynchronize
                || ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()) && n < 1200; n++) {
            ShadowLooper.idleMainLooper();
            quiet++;
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; quiet = 0) {
                Class<?> c = Class.forName(s.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(c))
                    Robolectric.buildIntentService((Class<IntentService>) c, s).create().handleIntent();
            }
            for (Intent a; (a = shadowOf(app).getNextStartedActivity()) != null; quiet = 0) {
                Activity from = top();
                Intent requested = shadowOf(from).peekNextStartedActivityForResult() != null
                        ? shadowOf(from).getNextStartedActivityForResult().intent : null;
                if (a.getComponent() != null && a.getComponent().getPackageName().equals(app.getPackageName())) push(a, requested);
                else System.out.println("-> outside the app: " + a.getAction() + " " + a.getDataString());
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                Activity a = stack.get(k).get();
                if (!a.isFinishing()) continue;
                stack.remove(k);
                Intent requested = forResult.remove(k);
                if (k > 0 && k == stack.size()) {
                    Activity caller = stack.get(k - 1).get();
                    if (requested != null) shadowOf(caller).receiveResult(requested, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    stack.get(k - 1).resume().postResume();
                }
                quiet = 0;
            }
            if (stack.isEmpty()) return;
            Thread.sleep(100);
        }
    }

    private static String name(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
        if (text.isEmpty() && v instanceof TextView && ((TextView) v).getHint() != null) text = "(" + ((TextView) v).getHint() + ")";
        String state = v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " [on]" : " [off]" : "";
        if (!text.isEmpty() || !name(v).isEmpty() && (v.isClickable() || v instanceof TextView))
            System.out.println(v.getClass().getSimpleName() + " " + name(v) + (text.isEmpty() ? "" : " \"" + text + "\"") + state);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) print(((ViewGroup) v).getChildAt(k));
    }

    /** The visible view with this id name, else the one showing this text. */
    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(name(v)) || v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), key);
                if (f != null) return f;
            }
        return null;
    }

    /** Clicks the view, its first clickable parent, or the list row holding it. */
    private static void click(View v) {
        if (v == null) throw new IllegalArgumentException("no such view");
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
    }
}
