/*
 * Builds an AlertDialog from a custom inflated layout, configured by setter calls made before the
 * fragment is shown. onAttach creates the builder, onCreate inflates the layout, restores saved
 * text and fills the title and message, and onCreateDialog adds buttons and an optional item list
 * before creating the dialog. Each text can be a string resource id or a CharSequence: the
 * CharSequence wins for title and message, while the resource id wins for buttons.
 * onSaveInstanceState stores texts and items so a recreated fragment can rebuild them, and show
 * adds the fragment through a transaction that tolerates saved state.
 */
package com.prideza.app.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvavel.app.sales.R;

public class CustomAlertDialogFragment2 extends DialogFragment {

    /**
     * Resource ids for texts; 0 means unset, since only values above 0 are ever used.
     */
    private int messageInt, titleInt, positiveButtonInt, negativeButtonInt, neutralButtonInt;
    /**
     * Literal texts; null means unset. They are saved with toString, so any styling spans are lost
     * across recreation.
     */
    private CharSequence messageString, titleString, positiveButtonString, negativeButtonString, neutralButtonString;
    private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener, neutralButtonClickListener;
    private TextView alertTitle, alertMessage;
    private FrameLayout container;
    /**
     * v is the inflated dialog layout handed to the builder; view is caller-supplied content shown
     * in the container instead of the message.
     */
    private View v, view;
    private AlertDialog.Builder alert;
    private Activity activity;
    private ListView list;
    private ArrayAdapter<String> adapter;
    /**
     * Items for the optional list; a non-null array switches the dialog to list mode in
     * onCreateDialog.
     */
    private String[] listScaleDiscount;
    private AdapterView.OnItemClickListener itemsClickListener;
    /**
     * -1 selects plain rows; any other value selects single-choice rows, and only values of 0 or
     * more get a checked row.
     */
    private int posChecked = -1;
    private Button positiveButton, neutralButton, negativeButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Created here so onCreateDialog, which runs later, can add the view and buttons to it.
        alert = new AlertDialog.Builder(this.getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params only apply once the builder
        // places it.
        v = inflater.inflate(R.layout.alert_dialog_default_view, null);
        ViewGroup title = (ViewGroup) v.findViewById(R.id.alertDialogTitle);
        alertTitle = (TextView) v.findViewById(R.id.dialogHeaderTitle);
        alertMessage = (TextView) v.findViewById(R.id.alertDialogDefaultMessage);
        container = (FrameLayout) v.findViewById(R.id.alertDialogDefaultContainer);
        list = (ListView) v.findViewById(R.id.list);
        positiveButton = (Button) v.findViewById(R.id.alertDialogDefaultPostiveButton);
        neutralButton = (Button) v.findViewById(R.id.alertDialogDefaultNeutralButton);
        negativeButton = (Button) v.findViewById(R.id.alertDialogDefaultNegativeButton);

        // Restores what onSaveInstanceState wrote; string keys that were never written come back
        // null, which keeps the unset meaning.
        if (savedInstanceState != null) {
            positiveButtonInt = savedInstanceState.getInt("positiveButtonInt");
            positiveButtonString = savedInstanceState.getString("positiveButtonString");
            negativeButtonInt = savedInstanceState.getInt("negativeButtonInt");
            negativeButtonString = savedInstanceState.getString("negativeButtonString");
            neutralButtonInt = savedInstanceState.getInt("neutralButtonInt");
            neutralButtonString = savedInstanceState.getString("neutralButtonString");
            messageInt = savedInstanceState.getInt("messageInt");
            messageString = savedInstanceState.getString("messageString");
            titleInt = savedInstanceState.getInt("titleInt");
            titleString = savedInstanceState.getString("titleString");
            listScaleDiscount = savedInstanceState.getStringArray("listItems");

        }
        // The CharSequence title takes priority over the resource id; with neither, the whole
        // title group is hidden, so setTitle(0) alone hides it.
        if (titleString != null) {
            alertTitle.setText(titleString);
        } else if (titleInt > 0) {
            alertTitle.setText(this.getActivity().getString(titleInt));
        } else {
            title.setVisibility(View.GONE);
        }
        // With no message set, the text view keeps whatever text the layout gives it.
        if (messageString != null) {
            alertMessage.setText(messageString);
        } else if (messageInt > 0) {
            alertMessage.setText(this.getActivity().getString(messageInt));
        }

        // A view from setView replaces the message, so setView must be called before onCreate
        // runs, since this is the only place it is added.
        if (view == null) {
            alertMessage.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        } else {
            alertMessage.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.addView(view);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        alert.setView(v);
        // A resource id above 0 wins over a string, and an empty string adds nothing, so
        // setPositiveButton("", l) with no id yields no positive button.
        if (positiveButtonInt > 0 || positiveButtonString != null) {
            if (positiveButtonInt > 0) {
                alert.setPositiveButton(positiveButtonInt, positiveButtonClickListener);
            } else if (positiveButtonString != null && positiveButtonString.length() > 0) {
                alert.setPositiveButton(positiveButtonString, positiveButtonClickListener);
            }
        }
        if (neutralButtonInt > 0 || neutralButtonString != null) {
            if (neutralButtonInt > 0) {
                alert.setNeutralButton(neutralButtonInt, neutralButtonClickListener);
            } else if (neutralButtonString != null && neutralButtonString.length() > 0) {
                alert.setNeutralButton(neutralButtonString, neutralButtonClickListener);
            }
        }
        if (negativeButtonInt > 0 || negativeButtonString != null) {
            if (negativeButtonInt > 0) {
                alert.setNegativeButton(negativeButtonInt, negativeButtonClickListener);
            } else if (negativeButtonString != null && negativeButtonString.length() > 0) {
                alert.setNegativeButton(negativeButtonString, negativeButtonClickListener);
            }
        }
        // List mode hides both the message and the custom container, so the items replace either
        // of them.
        if (listScaleDiscount != null) {
            // Example: setItemsSingleChoice(items, l, 2) uses the choice layout and checks row 2,
            // while setItems leaves posChecked as it was, -1 by default, giving plain rows.
            if (posChecked == -1) {
                adapter = new ArrayAdapter<String>(activity,
                        android.R.layout.simple_list_item_1, listScaleDiscount);
                list.setAdapter(adapter);
            } else {
                adapter = new ArrayAdapter<String>(activity, R.layout.simple_list_choice, listScaleDiscount);
                list.setAdapter(adapter);
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // A value below -1 still enables single choice but checks no row.
                if (posChecked > -1) {
                    list.setItemChecked(posChecked, true);
                }
            }
            list.setOnItemClickListener(itemsClickListener);
            list.setVisibility(View.VISIBLE);
            alertMessage.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }

        AlertDialog dialog = alert.create();
        // AlertDialog buttons exist only once the dialog is shown, so their styling is done in the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                Button b2 = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b2.setBackgroundResource(R.drawable.button_selector);
                b.setBackgroundResource(R.drawable.button_selector);
                // One params object is shared by both buttons: weight 1 each gives them equal
                // shares, with 20-pixel margins on every side.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(20, 20, 20, 20);
                layoutParams.weight = 1;
                b2.setLayoutParams(layoutParams);
                b.setLayoutParams(layoutParams);
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Ints are always written and strings only when set, so an unset string stays null after
        // restore. Listeners, the custom view and posChecked live only in fields and are not
        // written here.
        outState.putInt("positiveButtonInt", positiveButtonInt);
        if (positiveButtonString != null) {
            outState.putString("positiveButtonString", positiveButtonString.toString());
        }

        outState.putInt("negativeButtonInt", negativeButtonInt);
        if (negativeButtonString != null) {
            outState.putString("negativeButtonString", negativeButtonString.toString());
        }

        outState.putInt("neutralButtonInt", neutralButtonInt);
        if (neutralButtonString != null) {
            outState.putString("neutralButtonString", neutralButtonString.toString());
        }


        outState.putInt("messageInt", messageInt);
        if (messageString != null) {
            outState.putString("messageString", messageString.toString());
        }


        outState.putInt("titleInt", titleInt);
        if (titleString != null) {
            outState.putString("titleString", titleString.toString());
        }


        // Written even when null, so a recreated dialog returns to list mode only if items had
        // been set.
        outState.putStringArray("listItems", listScaleDiscount);

        super.onSaveInstanceState(outState);
    }

    /**
     * Runs DialogFragment's dismiss handling for the current dialog; any exception is printed and
     * dropped.
     */
    public void cancel() {
        try {
            super.onDismiss(this.getDialog());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Same path as cancel, but exceptions reach the caller.
        super.onDismiss(this.getDialog());
    }

    public void setTitle(int title) {
        this.titleInt = title;
    }

    public void setTitle(CharSequence title) {
        this.titleString = title;
    }

    public void setMessage(int message) {
        this.messageInt = message;
    }

    public void setMessage(CharSequence message) {
        this.messageString = message;
    }

    /**
     * A value of -1 or lower keeps the button's existing text; both overloads then attach the
     * listener and make the button visible.
     */
    private void setButtonParams(Button button, int buttonInt, View.OnClickListener listener) {
        if (buttonInt > -1) {
            button.setText(buttonInt);
        }
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    private void setButtonParams(Button button, CharSequence buttonString, View.OnClickListener listener) {
        if (buttonString != null) {
            button.setText(buttonString);
        }
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Button setters only store the text and listener; they take effect when onCreateDialog next
     * runs, so they must be called before show.
     */
    public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        this.positiveButtonClickListener = listener;
        this.positiveButtonInt = text;
    }

    public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        this.negativeButtonClickListener = listener;
        this.negativeButtonInt = text;
    }

    public void setNeutralButton(int text, DialogInterface.OnClickListener listener) {
        this.neutralButtonClickListener = listener;
        this.neutralButtonInt = text;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveButtonClickListener = listener;
        this.positiveButtonString = text;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeButtonClickListener = listener;
        this.negativeButtonString = text;
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.neutralButtonClickListener = listener;
        this.neutralButtonString = text;
    }

    public void setView(View v) {
        view = v;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The tag argument is ignored and the fragment is added with a null tag;
        // commitAllowingStateLoss lets this run after the activity saved its state, though such a
        // commit can be lost on restore.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, null);
        transaction.commitAllowingStateLoss();
    }

    public void setItems(String[] items, AdapterView.OnItemClickListener listener) {
        this.listScaleDiscount = items;
        this.itemsClickListener = listener;
    }

    /**
     * A checkedItem of -1 gives the same plain list as setItems.
     */
    public void setItemsSingleChoice(String[] items,
                                     AdapterView.OnItemClickListener listener, int checkedItem) {
        this.posChecked = checkedItem;
        this.listScaleDiscount = items;
        this.itemsClickListener = listener;
    }
}
