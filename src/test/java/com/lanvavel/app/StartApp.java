/*
 * Drives the app by hand from a console. start sets up storage, permissions, the paired printer
 * and the login screen, then parses each input line and hands it to find, click, select or draw
 * against screen(). settle then runs queued work, and the loop prints new toasts, new printer
 * bytes, the screen tree and the menus. stack and forResult are parallel lists indexed alike,
 * while toasts and bytes mark how much output was already reported, so each round shows only what
 * is new. Every command passes through settle before the next print, since a click usually only
 * posts work to the looper.
 */
package com.lanvavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.MapView;
import com.prideza.app.ApplicationContext;
import com.prideza.app.tools.scanner.ScannerActivity;
import com.lanvavel.app.sales.user.LoginActivity;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.BluetoothPrinter;
import com.lanvavel.app.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The start (not a test; kept out of the test run): starts the stand-in server and the app from its launcher
 * under Robolectric on a tall screen, prints the current screen's texts, ids and menu and reads commands from
 * stdin (README, "Start"). Started activities are opened in turn, results go back to their callers; what the
 * user or a device would answer (permission prompts, the camera, the scanner, a Bluetooth printer) is answered.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp", shadows = {BluetoothPrinter.PrinterDevice.class, BluetoothPrinter.RenderedWebView.class, BluetoothPrinter.PdfEngine.class})
public class StartApp {

    // Shown for any unknown first word. KEY#N is parsed in find, and TEXT keeps its spaces because
    // each line is split into at most three words.
    private static final String COMMANDS = "commands: type KEY TEXT | click KEY | pull KEY | select KEY TEXT | draw KEY | scan TEXT | back | quit"
            + "  (KEY: id, text or class name, KEY#N the n-th)";
    // Controllers are kept bottom first, with top() being the last. forResult holds, at the same
    // index, the intent with which that activity was started for result, or null. The two lists
    // must always grow and shrink together.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> forResult = new ArrayList<>();
    // Collects every byte the connected printer receives; the field bytes marks how many were
    // already shown.
    private final BluetoothPrinter.Output printed = new BluetoothPrinter.Output();
    private Application app;
    private BluetoothDevice printer;
    // Counts of toasts and printer bytes already printed, so each round reports only the new ones.
    private int toasts, bytes;

    @Test
    public void start() throws Exception {
        // Starts the server first, before any activity can reach it.
        TestServer.get();
        // One fresh temporary directory serves as both the external storage and the public
        // directory, so every file the app writes there lands in one place per run.
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        app = RuntimeEnvironment.getApplication();
        // These two are granted up front; any other permission is granted only when the app asks
        // for it, inside settle.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        printer = BluetoothPrinter.pair(app);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the back camera, for the barcode scanner
        // The second argument is null because the login screen has no caller waiting for a result.
        push(new Intent(app, LoginActivity.class), null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // line starts as an empty string, which splits into a single empty word. The first round
        // therefore runs no command and only settles and prints the first screen. The loop ends at
        // end of input, on quit, or when the last activity has finished.
        for (String line = ""; line != null && !line.trim().equals("quit") && !stack.isEmpty(); line = in.readLine()) {
            // Limit 3 keeps TEXT whole: "type remark two words" splits into type, remark and "two
            // words".
            String[] w = line.trim().split("\\s+", 3);
            try {
                // A new socket is made each round only to test the connection. When it reports not
                // connected, the printer is connected to printed again before the command runs.
                if (!printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected()) BluetoothPrinter.connect(printer, printed);
                // back closes the dialog over the top activity when one shows; otherwise it goes
                // to the activity itself.
                if (w[0].equals("back") && dialog() != null) dialog().onBackPressed();
                else if (w[0].equals("back")) top().onBackPressed();
                else if (w[0].equals("type") && w.length == 3) {
                    // find may return null and the view may not be a TextView; the resulting
                    // NullPointerException or ClassCastException is caught below and printed. The
                    // click branch takes everything after the six characters of "click ", so keys
                    // with spaces work.
                    View v = find(screen(), w[1]);
                    while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0); // e.g. the passcode view's entry
                    ((TextView) v).setText(w[2]);
                } else if (w[0].equals("click") && w.length > 1) click(line.trim().substring(6));
                else if (w[0].equals("pull") && w.length == 2) {
                    // setRefreshing(true) alone never calls the listener, so the private mListener
                    // is read and called as a real pull would.
                    SwipeRefreshLayout s = (SwipeRefreshLayout) find(screen(), w[1]);
                    s.setRefreshing(true);
                    ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
                } else if (w[0].equals("select") && w.length == 3) select((AdapterView<?>) find(screen(), w[1]), w[2]);
                else if (w[0].equals("draw") && w.length == 2) draw(find(screen(), w[1]));
                else if (w[0].equals("scan") && w.length == 2) {
                    // The result carries the text under SCAN_RESULT with format EAN_13. finish()
                    // only marks the scanner finishing; settle then pops it and hands the result
                    // to its caller.
                    if (!(top() instanceof ScannerActivity)) throw new IllegalStateException("no scanner open");
                    top().setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", w[1]).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
                    top().finish();
                } else if (!w[0].isEmpty()) System.out.println(COMMANDS);
            } catch (RuntimeException e) {
                // A failing command is reported and the session goes on; checked exceptions still
                // end start.
                System.out.println("! " + e);
            }
            // Runs after failed or unknown commands too, so work already posted still completes
            // before the screen is printed.
            settle();
            // Finishing the last remaining activity ends the session here, before top() would fail
            // on an empty stack.
            if (stack.isEmpty()) break;
            List<Toast> shown = shadowOf(app).getShownToasts();
            // Toast text is read from the shadow's private text field; toasts advances past each
            // one printed.
            for (; toasts < shown.size(); toasts++) System.out.println("toast \"" + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text") + "\"");
            byte[] got = printed.bytes.toByteArray();
            // Shows at most 160 of the new bytes, decoded as ISO-8859-1 so each byte is one
            // character. Anything outside printable ASCII and newline shows as a dot. For example,
            // 300 new bytes print the count 300 and then the first 160.
            if (got.length > bytes) System.out.println("printer got " + (got.length - bytes) + " bytes: "
                    + new String(got, bytes, Math.min(got.length - bytes, 160), StandardCharsets.ISO_8859_1).replaceAll("[^\\x20-\\x7e\\n]", "."));
            // The next round compares against this length, so only bytes added after it are shown.
            bytes = got.length;
            System.out.println("== " + top().getClass().getSimpleName());
            print(screen());
            // Menus are listed only while no dialog covers the top activity.
            if (dialog() == null) for (Menu m : menus()) print(m);
            System.out.print("> ");
            System.out.flush();
        }
    }

    // Throws IndexOutOfBoundsException on an empty stack; every caller here reaches it only with
    // at least one activity pushed.
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog in front of the top activity, if one shows. */
    private Dialog dialog() {
        // Only the most recently created dialog is considered.
        Dialog d = ShadowDialog.getLatestDialog();
        Context owner = d == null ? null : d.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        // A dialog owned by an activity lower in the stack, or one already dismissed, yields null.
        // When d is null, owner is null, so the comparison fails before isShowing is reached.
        return owner == top() && d.isShowing() ? d : null;
    }

    /** The dialog in front, else the top activity's window. */
    private View screen() {
        return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
    }

    /** Opens the activity on top; one with FLAG_ACTIVITY_CLEAR_TOP that is on the stack gets the intent and the screens above it close. */
    @SuppressWarnings("unchecked")
    private void push(Intent intent, Intent requested) throws Exception {
        // The intent must name a component; without one this line throws a NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The current top is paused before the new screen is created, as on a device.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        // Runs only with FLAG_ACTIVITY_CLEAR_TOP and stops at the lowest activity of the same
        // class.
        for (int k = 0; k < stack.size() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; k++) {
            if (stack.get(k).get().getClass() != type) continue;
            // Removes the screens above k from the top down and drops each one's forResult entry
            // with it, so the lists stay aligned. Results those screens had pending are not
            // delivered.
            while (stack.size() > k + 1) {
                forResult.remove(stack.size() - 1);
                stack.remove(stack.size() - 1).stop().destroy();
            }
            // The kept activity gets the intent through onNewIntent and is resumed; requested is
            // not recorded for it.
            stack.get(k).newIntent(intent).resume().postResume();
            return;
        }
        // setup() runs create, start and resume, so the new activity is already live when it joins
        // the stack.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        forResult.add(requested);
    }

    /** Runs the looper, the started services and activities until nothing happens for a second. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        // Goes on until 10 quiet rounds in a row, and longer while
        // ApplicationContext.isSynchronize is set or a ProgressDialog shows. n caps the loop at
        // 1200 rounds, which is at least two minutes of the 100 ms sleeps.
        for (int quiet = 0, n = 0; (quiet < 10 || ApplicationContext.isSynchronize
                || ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()) && n < 1200; n++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the clock goes on as the real one does
            // AsyncTask work runs on real threads; a busy or non-empty pool restarts the quiet
            // count.
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            quiet = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() ? 0 : quiet + 1;
            // IntentServices are built and run at once on this thread. Any other started service
            // is taken off the queue without being run.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; quiet = 0) {
                Class<?> c = Class.forName(s.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(c))
                    Robolectric.buildIntentService((Class<IntentService>) c, s).create().handleIntent();
            }
            if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) { // the printer answers the search
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                // Discovery is cancelled before answering, so a later round does not report the
                // printer again.
                BluetoothPrinter.discover(app, printer);
                quiet = 0;
            }
            for (Intent a; (a = shadowOf(app).getNextStartedActivity()) != null; quiet = 0) {
                Activity from = top();
                // Peeking first means a for-result record is consumed only when the top activity
                // has one, pairing it with this started activity.
                Intent requested = shadowOf(from).peekNextStartedActivityForResult() != null
                        ? shadowOf(from).getNextStartedActivityForResult().intent : null;
                // Only the app's own activities are opened on the stack; anything else is answered
                // below or just described.
                if (a.getComponent() != null && a.getComponent().getPackageName().equals(app.getPackageName())) push(a, requested);
                else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(a.getAction())) { // the user taps Allow
                    String[] asked = a.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    shadowOf(app).grantPermissions(asked);
                    System.out.println("-> permission allowed: " + String.join(", ", asked));
                    // The results array is all zeros, which equals
                    // PackageManager.PERMISSION_GRANTED, so every requested permission reads as
                    // granted; two names give {0, 0}.
                    shadowOf(from).receiveResult(a, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
                } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(a.getAction())) { // the camera takes a small picture
                    Uri photo = a.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    Object files = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy", // its file (closing a provider's stream needs java.io opened)
                            ReflectionHelpers.ClassParameter.from(Context.class, app), ReflectionHelpers.ClassParameter.from(String.class, photo.getAuthority()));
                    // The content uri is mapped through the provider's path strategy to the file
                    // the picture is written into.
                    try (OutputStream out = new FileOutputStream(ReflectionHelpers.<File>callInstanceMethod(files, "getFileForUri", ReflectionHelpers.ClassParameter.from(Uri.class, photo)))) {
                        // A blank 64 by 48 bitmap compressed to JPEG at quality 90 gives the app a
                        // real image file to read.
                        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    System.out.println("-> camera: picture written to " + photo);
                    // No data intent is returned, as for a capture that wrote its picture to
                    // EXTRA_OUTPUT.
                    shadowOf(from).receiveResult(a, Activity.RESULT_OK, null);
                } else System.out.println("-> outside the app: " + describe(a, "   "));
            }
            // Walks from the top down, so removing index k leaves the entries still to visit in
            // place; forResult loses the same index.
            for (int k = stack.size() - 1; k >= 0; k--) {
                Activity a = stack.get(k).get();
                if (!a.isFinishing()) continue;
                stack.remove(k);
                Intent requested = forResult.remove(k);
                // A result is delivered and the caller resumed only when the removed activity was
                // the top (k now equals the size) and a caller sits below it. A finishing activity
                // in the middle is removed silently.
                if (k > 0 && k == stack.size()) {
                    Activity caller = stack.get(k - 1).get();
                    // The result code and data are whatever the finished activity set with
                    // setResult.
                    if (requested != null) shadowOf(caller).receiveResult(requested, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    stack.get(k - 1).resume().postResume();
                }
                quiet = 0;
            }
            if (stack.isEmpty()) return;
            // Real time lets the AsyncTask threads and other background work progress between
            // rounds.
            Thread.sleep(100);
        }
    }

    /** The intent's action, data, type and extras (an intent among them, as a chooser's, in turn). */
    private static String describe(Intent i, String indent) {
        StringBuilder s = new StringBuilder(i.getAction() + (i.getData() != null ? " " + i.getData() : "") + (i.getType() != null ? " " + i.getType() : ""));
        Bundle extras = i.getExtras();
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object v = extras.get(key);
            s.append("\n").append(indent).append(key).append(": ").append(v instanceof Intent ? describe((Intent) v, indent + "   ")
                    : v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
        }
        return s.toString();
    }

    private static String name(View v) {
        try {
            // Gives an empty string without an id, or when the id is no resource, since
            // getResourceEntryName then throws a RuntimeException caught below.
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The content description of a view with no id and no text (the toolbar's Up button), else "". */
    private static String described(View v) {
        return name(v).isEmpty() && !(v instanceof TextView && ((TextView) v).length() > 0) && v.getContentDescription() != null ? String.valueOf(v.getContentDescription()) : "";
    }

    private static void print(View v) {
        // Hidden or gone views and everything inside them are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
        // Text falls back to the hint in parentheses and then to the content description; an empty
        // field with hint Name prints (Name).
        if (text.isEmpty() && v instanceof TextView && ((TextView) v).getHint() != null) text = "(" + ((TextView) v).getHint() + ")";
        if (text.isEmpty()) text = described(v);
        // CompoundButtons such as check boxes and switches show their checked state.
        String state = v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " [on]" : " [off]" : "";
        if (v instanceof TextView && ((TextView) v).getError() != null) state += " error \"" + ((TextView) v).getError() + "\"";
        // A view is listed when it has text, is an EditText, or has an id and is clickable or a
        // TextView. Unlisted views still have their children walked below.
        if (!text.isEmpty() || v instanceof EditText || !name(v).isEmpty() && (v.isClickable() || v instanceof TextView))
            System.out.println(v.getClass().getSimpleName() + " " + name(v) + (text.isEmpty() ? "" : " \"" + text + "\"") + state);
        if (v instanceof MapView) // the map stand-in draws nothing: its markers
            for (Object m : (List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(v, "map"), "markers"))
                System.out.println("marker \"" + ReflectionHelpers.getField(m, "title") + "\" " + ReflectionHelpers.getField(m, "position"));
        if (v instanceof WebView && v.getGlobalVisibleRect(new Rect())) { // Robolectric lays no page out: its loaded page's text (not an off-screen copy's)
            ShadowWebView web = Shadow.extract(v);
            // Prefers the data from loadDataWithBaseURL, then from loadData; a page loaded only by
            // URL prints nothing.
            String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData() != null ? web.getLastLoadData().data : "";
            // head, style and script blocks are dropped, block tags become line breaks and other
            // tags become spaces. For example, <p>Total</p><b>5</b> gives the lines Total and 5.
            page = page.replaceAll("(?is)<(head|style|script)\\b.*?</\\1>", "").replaceAll("(?i)</?(p|div|tr|br|h[1-6]|li|table)\\b[^>]*>", "\n")
                    .replaceAll("<[^>]*>", " ");
            for (String line : page.split("\n")) if (!line.trim().isEmpty()) System.out.println("page \"" + line.trim().replaceAll("\\s+", " ") + "\"");
        }
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) print(((ViewGroup) v).getChildAt(k));
    }

    private void print(Menu menu) {
        for (int k = 0; k < menu.size(); k++) {
            MenuItem item = menu.getItem(k);
            if (!item.isVisible()) continue;
            // Items with id 0 print an empty id; a submenu's items are listed right after their
            // item.
            String id = item.getItemId() == 0 ? "" : app.getResources().getResourceEntryName(item.getItemId());
            System.out.println("menu " + id + " \"" + item.getTitle() + "\"");
            if (item.hasSubMenu()) print(item.getSubMenu());
        }
    }

    /** The top activity's options menu: the framework's and its toolbars' (the support action bar's among them). */
    private List<Menu> menus() {
        List<Menu> menus = new ArrayList<>();
        // The shadow's options menu is included when the activity has one, followed by every
        // toolbar menu in the window.
        if (shadowOf(top()).getOptionsMenu() != null) menus.add(shadowOf(top()).getOptionsMenu());
        toolbars(top().getWindow().getDecorView(), menus);
        return menus;
    }

    private static void toolbars(View v, List<Menu> menus) {
        // Both the AndroidX and the framework Toolbar are checked; a menu already listed is not
        // added again.
        Menu m = v instanceof androidx.appcompat.widget.Toolbar ? ((androidx.appcompat.widget.Toolbar) v).getMenu()
                : v instanceof android.widget.Toolbar ? ((android.widget.Toolbar) v).getMenu() : null;
        if (m != null && !menus.contains(m)) menus.add(m);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) toolbars(((ViewGroup) v).getChildAt(k), menus);
    }

    /** The n-th (KEY#N, from 1) visible view with this id name, text or class name (its own or a superclass's). */
    private static View find(View root, String key) {
        // Only a trailing # followed by digits counts: Save#2 gives key Save and n 2, while a key
        // without it gives n 1. The result is null when fewer than n views match.
        int hash = key.matches(".*#\\d+") ? key.lastIndexOf('#') : -1, n = hash < 0 ? 1 : Integer.parseInt(key.substring(hash + 1));
        List<View> found = new ArrayList<>();
        find(root, hash < 0 ? key : key.substring(0, hash), found);
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private static void find(View v, String key, List<View> found) {
        // Hidden views and their subtrees never match, so KEY#N counts visible views only.
        if (v.getVisibility() != View.VISIBLE) return;
        boolean byClass = false;
        // Class names are tried up the hierarchy, stopping short of View, so key EditText also
        // matches any subclass of EditText.
        for (Class<?> c = v.getClass(); c != View.class && !byClass; c = c.getSuperclass()) byClass = c.getSimpleName().equals(key);
        // A view matches on id name, class, full text or, for a view without id or text, its
        // content description. The walk is depth first with parents before children, which fixes
        // the order n counts in.
        if (key.equals(name(v)) || byClass || v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())) || key.equals(described(v))) found.add(v);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) find(((ViewGroup) v).getChildAt(k), key, found);
    }

    /** Clicks the view, else the top activity's menu item with this id name or title. */
    private void click(String key) {
        // A view wins over a menu item with the same name.
        View v = find(screen(), key);
        if (v != null) {
            click(v);
            return;
        }
        for (Menu m : menus())
            for (int k = 0; k < m.size(); k++) {
                MenuItem item = m.getItem(k);
                // Menu items match on title or on id name and are run through
                // performIdentifierAction.
                if (item.isVisible() && (key.equals(String.valueOf(item.getTitle()))
                        || item.getItemId() != 0 && key.equals(app.getResources().getResourceEntryName(item.getItemId())))) {
                    m.performIdentifierAction(item.getItemId(), 0);
                    return;
                }
            }
        // As a last resort, an id resource of that name is clicked as a menu item through the
        // shadow activity; if that fails too, the command fails.
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        if (id == 0 || !shadowOf(top()).clickMenuItem(id)) throw new IllegalArgumentException("no such view or menu item");
    }

    /** Clicks the view, its first clickable parent, or the list row holding it. */
    private static void click(View v) {
        // Walks up from the view. Inside a list, the row is clicked with its position and item id;
        // otherwise the first clickable view on the way is clicked.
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
        // Nothing on the way was clickable or in a list, so the view itself is clicked.
        v.performClick();
    }

    /** Picks the entry that shows this text, as a tap in the open spinner would. */
    private static void select(AdapterView<?> list, String text) {
        for (int k = 0; k < list.getCount(); k++) {
            // An entry matches when its toString equals the text, or when a row view freshly built
            // by the adapter contains a view that find matches with it.
            if (!text.equals(String.valueOf(list.getItemAtPosition(k))) && find(list.getAdapter().getView(k, null, list), text) == null) continue;
            // setSelection picks the first matching entry; with no match, the loop ends in an
            // IllegalArgumentException.
            list.setSelection(k);
            return;
        }
        throw new IllegalArgumentException("no entry " + text);
    }

    /** A finger's stroke across the view, as on a signature pad. */
    private static void draw(View pad) {
        // Sizes are at least 200 by 100, so a pad not yet laid out still gets a stroke of usable
        // size.
        float w = Math.max(pad.getWidth(), 200), h = Math.max(pad.getHeight(), 100);
        long t = SystemClock.uptimeMillis();
        // The stroke goes down at 10% across and mid-height, then makes eight moves 10 ms apart,
        // each 10% further right at height 0.5 plus 0.3 times sin k. It lifts at 90% across at 100
        // ms; for k 1 the height is about 0.75 h.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
        for (int k = 1; k <= 8; k++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, w * (0.1f + 0.1f * k), h * (0.5f + 0.3f * (float) Math.sin(k)), 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
    }
}
