package com.lanvavel.res.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.transition.Slide;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvavel.res.R;

import org.json.JSONObject;

import java.util.Locale;

/**
 * UI helpers shared by the app's screens: alerts, keyboard, toolbar icons, window transitions and
 * show/hide animations, unit conversions and small text formatting.
 */
public class UIUtils {

    /**
     * Shows an alert. The listener gets 1 for the positive button, 2 for the negative one. A null
     * or empty title, message or negative text is left out; customView, if given, goes below the
     * message.
     */
    public static void showAlert(AppCompatActivity activity, String title, CharSequence message, String negativeText,
                                 AlertDialogFragment.OnDialogFragmentInteractionListener listener,
                                 String positiveText, View customView) {
        showAlert(activity, title, message, negativeText, listener, positiveText, null, customView);
    }

    /**
     * Same as the other showAlert, with a third (neutral) button that reports 3.
     */
    public static void showAlert(AppCompatActivity activity, String title, CharSequence message, String negativeText,
                                 AlertDialogFragment.OnDialogFragmentInteractionListener listener,
                                 String positiveText, String neutralText, View customView) {
        show(activity, AlertDialogFragment.newInstance(title, message, positiveText, negativeText, neutralText, customView, listener));
    }

    private static void show(AppCompatActivity activity, AlertDialogFragment fragment) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Allowing state loss lets alerts raised by background work show after the activity saved
        // its state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, AlertDialogFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * Asks whether to keep changes before leaving: 1 save, 2 discard.
     */
    public static void showBackAlert(AppCompatActivity activity, String title,
                                     AlertDialogFragment.OnDialogFragmentInteractionListener listener) {
        showAlert(activity, title, null, activity.getString(R.string.discard), listener,
                activity.getString(R.string.save), null);
    }

    /**
     * After a permission was denied: if the system may still ask, message is shown and accepting
     * restarts the screen, which asks again; otherwise ("never ask again") neverAskedMessage is
     * shown and accepting opens the app's system settings. Any other answer closes the screen.
     */
    public static void dealWithDeny(final AppCompatActivity activity, String grantedPermission, String deniedPermission,
                                    String message, String neverAskedMessage) {
        String permission = deniedPermission != null ? deniedPermission : grantedPermission;
        final boolean canAskAgain = permission != null
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(null,
                canAskAgain ? message : neverAskedMessage,
                activity.getString(canAskAgain ? R.string.title_accept : R.string.settings_),
                activity.getString(R.string.cancel), null, null,
                new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                    @Override
                    public void onDialogFragmentInteraction(int button) {
                        if (button == POSITIVE && canAskAgain) {
                            activity.recreate();
                            return;
                        }
                        if (button == POSITIVE) {
                            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(settings);
                        }
                        activity.finish();
                    }
                });
        fragment.setCancelable(false);
        show(activity, fragment);
    }

    /**
     * A sync status like "Error:{"message":"X", ...}" (the consecutive-number error the server
     * reports) gives "X"; any other status comes back unchanged.
     */
    public static String findConsecutiveErrorMessage(String status) {
        if (status == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(status.replace("Error:", "").trim());
            String message = json.optString("message", "");
            return message.length() > 0 ? message : status;
        } catch (Exception notJson) {
            return status;
        }
    }

    /**
     * Label of a backordered quantity, e.g. "BO: 3" or "BO: 2.5".
     */
    public static String getBackorderStr(double backorderQty) {
        return "BO: " + formatQuantity(backorderQty);
    }

    private static String formatQuantity(double quantity) {
        if (quantity == Math.rint(quantity)) {
            return String.valueOf((long) quantity);
        }
        return String.valueOf(quantity);
    }

    /**
     * Adds or removes one unit from the quantity typed in editText. An empty or unreadable field
     * counts as 0, and removing never goes below 0.
     */
    public static void modifItemsQuantity(EditText editText, boolean add) {
        double quantity;
        try {
            quantity = Double.parseDouble(editText.getText().toString().trim().replace(",", "."));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        quantity = add ? quantity + 1 : Math.max(0, quantity - 1);
        editText.setText(formatQuantity(quantity));
        editText.setSelection(editText.getText().length());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Colours the status bar with the given colour resource.
     */
    public static void changeStatusBarColorCheckVersion(Activity activity, int colorRes) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows word, wherever it appears in the text of textView (ignoring case), in the given
     * typeface and the theme's accent colour.
     */
    public static void highlightText(TextView textView, String word, TypefaceSpan typefaceSpan, Context context) {
        if (textView == null || word == null || word.length() == 0) {
            return;
        }
        String text = textView.getText().toString();
        SpannableString spannable = new SpannableString(textView.getText());
        TypedValue accent = new TypedValue();
        int color = context != null && context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true)
                ? accent.data : textView.getCurrentTextColor();
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerWord = word.toLowerCase(Locale.getDefault());
        for (int start = lowerText.indexOf(lowerWord); start >= 0; start = lowerText.indexOf(lowerWord, start + lowerWord.length())) {
            int end = start + lowerWord.length();
            spannable.setSpan(new TypefaceSpan(typefaceSpan.getFamily()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Gives the refresh spinner of the screen the app's module colours.
     */
    public static void setRefreshLayout(View root) {
        SwipeRefreshLayout refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.orders_color, R.color.invoices_color,
                    R.color.payments_color, R.color.estimates_color);
        }
    }

    /** Toolbar navigation icon "close" (X); it acts as Home (android.R.id.home). */
    public static void putCloseIcon(Context context, Toolbar toolbar) {
        putNavigationIcon(context, toolbar, R.drawable.abc_ic_clear_material);
    }

    /** Toolbar navigation icon "back" (arrow); it acts as Home (android.R.id.home). */
    public static void putBackIcon(Context context, Toolbar toolbar) {
        putNavigationIcon(context, toolbar, R.drawable.abc_ic_ab_back_material);
    }

    private static void putNavigationIcon(Context context, Toolbar toolbar, int drawableRes) {
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        if (icon == null) {
            return;
        }
        // Tinted like the toolbar titles.
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(icon, ContextCompat.getColor(context, R.color.body_text_1_white));
        toolbar.setNavigationIcon(icon);
    }

    //region Keyboard
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard now for the focused view, and keeps it open when the window (re)gains
     * focus, so a field focused afterwards gets it too.
     */
    public static void showKeyBoardForce(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideKeyBoardForce(Activity activity, EditText editText) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            editText.clearFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    //endregion

    //region Animations and transitions
    /**
     * Makes view visible and plays the animation resource on it.
     */
    public static void makeVisibleWithAnimation(Context context, View view, int animRes) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    /**
     * Plays the animation resource on view and then sets it GONE. A view already gone stays as it
     * is.
     */
    public static void hideWithAnimation(Context context, final View view, int animRes) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /** The screen comes in from the right edge (moving left). Call before setContentView. */
    public static void setSlideLeftEnterTransition(Activity activity) {
        activity.getWindow().setEnterTransition(new Slide(Gravity.END));
    }

    /** Going back, the screen leaves towards the right edge. */
    public static void setSlideRightReturnTransition(Activity activity) {
        activity.getWindow().setReturnTransition(new Slide(Gravity.END));
    }

    /** The screen comes up from the bottom edge. Call before setContentView. */
    public static void setSlideUpEnterTransition(Activity activity) {
        activity.getWindow().setEnterTransition(new Slide(Gravity.BOTTOM));
    }

    /** Going back, the screen leaves downwards. */
    public static void setSlideDownReturnTransition(Activity activity) {
        activity.getWindow().setReturnTransition(new Slide(Gravity.BOTTOM));
    }

    /** When it starts another screen, this one leaves downwards. */
    public static void setSlideDownExitTransition(Activity activity) {
        activity.getWindow().setExitTransition(new Slide(Gravity.BOTTOM));
    }
    //endregion

    /**
     * A grey-scale copy of bitmap (for printers that take no colour).
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }
}
