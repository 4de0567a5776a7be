/*
 * Builds an AlertDialog around its own inflated layout and fills that layout from values set
 * through its setters before it is shown. onAttach creates the AlertDialog.Builder, and onCreate
 * inflates the layout and applies the title and message, or the custom view in place of the
 * message. onCreateDialog then sets up the buttons and the optional item list on that same layout
 * and creates the dialog. Since each phase reads the fields only once, the setters only take
 * effect when called before the fragment reaches that phase. show adds the fragment through a
 * transaction committed with commitAllowingStateLoss.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvavel.app.sales.R;

public class CustomAlertDialogFragment extends DialogFragment {

    /**
     * Title comes from a resource id or from text; onCreate checks the text first, so text wins
     * when both are set.
     */
    private int titleInt;

    private CharSequence titleString;

    private int positiveButtonInt;
    private CharSequence positiveButtonString;

    private int negativeButtonInt;
    private CharSequence negativeButtonString;

    private int neutralButtonInt;
    private CharSequence neutralButtonString;

    private Button positiveButton;
    private Button neutralButton;
    private Button negativeButton;

    /**
     * When setView supplied a view, onCreate adds it to container, and container replaces
     * alertMessage in the layout.
     */
    protected FrameLayout container;
    protected TextView alertMessage;
    protected View view;

    private int messageInt;
    private CharSequence messageString;

    /**
     * Root of the inflated layout, created in onCreate and handed to the builder in
     * onCreateDialog; the fragment lifecycle runs onCreate first, so it is set by then.
     */
    private View v;

    private AlertDialog.Builder alert;

    protected Activity activity;

    private AdapterView.OnItemClickListener itemsClickListener;
    private View.OnClickListener positiveButtonClickListener;
    private View.OnClickListener negativeButtonClickListener;
    private View.OnClickListener neutralButtonClickListener;

    /**
     * Items for the list; when non-null, the list replaces both the message and the custom view.
     */
    private String[] listScaleDiscount;

    private TextView alertTitle;

    private ListView list;

    private ArrayAdapter<String> adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        // Created here so it already exists when onCreateDialog runs, which only calls setView and
        // create on it.
        alert = new AlertDialog.Builder(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        v = inflater.inflate(R.layout.alert_dialog_default_view, null);

        ViewGroup alertTitleLayout = (ViewGroup) v.findViewById(R.id.alertDialogTitle);
        alertTitle 		= v.findViewById(R.id.dialogHeaderTitle);
        alertMessage 	= v.findViewById(R.id.alertDialogDefaultMessage);
        container 	 	= v.findViewById(R.id.alertDialogDefaultContainer);
        list 		 	= v.findViewById(R.id.list);
        positiveButton 	= v.findViewById(R.id.alertDialogDefaultPostiveButton);
        neutralButton   = v.findViewById(R.id.alertDialogDefaultNeutralButton);
        negativeButton 	= v.findViewById(R.id.alertDialogDefaultNegativeButton);

        // Order of choice: text, then a resource id above 0 (0 means unset), and otherwise the
        // whole header layout is hidden.
        if(titleString != null)
            alertTitle.setText(titleString);
        else if(titleInt > 0)
            alertTitle.setText(getActivity().getString(titleInt));
        else
            alertTitleLayout.setVisibility(View.GONE);

        // With neither value set, the message view keeps whatever text the layout gives it.
        if(messageString != null)
            alertMessage.setText(messageString);
        else if(messageInt > 0)
            alertMessage.setText(getActivity().getString(messageInt));


        // Exactly one of message and custom view is shown: with a view set, the message is hidden
        // even if setMessage was called.
        if(view == null){
            alertMessage.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }else{
            alertMessage.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            // The view must not already have a parent, since ViewGroup.addView throws
            // IllegalStateException in that case.
            container.addView(view);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        alert.setView(v);

        // A resource id takes precedence over text, and an empty text string is skipped, so
        // setPositiveButton("", l) applies neither text nor listener nor visibility; the same
        // applies to the neutral and negative buttons below.
        if(positiveButtonInt > 0 || positiveButtonString != null) {
            if(positiveButtonInt > 0)
                setButtonParams(positiveButton, positiveButtonInt, positiveButtonClickListener);
            else if(positiveButtonString != null && positiveButtonString.length() > 0)
                setButtonParams(positiveButton, positiveButtonString, positiveButtonClickListener);
        }

        if(neutralButtonInt > 0 || neutralButtonString != null) {
            if(neutralButtonInt > 0)
                setButtonParams(neutralButton, neutralButtonInt, neutralButtonClickListener);
            else if(neutralButtonString != null && neutralButtonString.length() > 0)
                setButtonParams(neutralButton, neutralButtonString, neutralButtonClickListener);
        }

        if(negativeButtonInt > 0 || negativeButtonString != null) {
            if(negativeButtonInt > 0)
                setButtonParams(negativeButton, negativeButtonInt, negativeButtonClickListener);
            else if(negativeButtonString != null && negativeButtonString.length() > 0)
                setButtonParams(negativeButton, negativeButtonString, negativeButtonClickListener);
        }


        if(listScaleDiscount != null){

            // posChecked stays -1 unless setItemsSingleChoice changed it; for example, posChecked
            // 2 uses the choice layout and checks the third row, while -5 uses the choice layout
            // with no row checked.
            if(posChecked == -1) {
                adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, listScaleDiscount);
                list.setAdapter(adapter);
            }else{
                adapter = new ArrayAdapter<String>(activity, R.layout.simple_list_choice, listScaleDiscount);
                list.setAdapter(adapter);

                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if(posChecked > -1)
                    list.setItemChecked(posChecked, true);
            }

            // Shown after the buttons are set, the list hides both the message and the custom view
            // regardless of what onCreate chose.
            list.setOnItemClickListener(itemsClickListener);
            list.setVisibility(View.VISIBLE);
            alertMessage.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }

        return alert.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Closes through DialogFragment.onDismiss with the current dialog, printing and swallowing any
     * exception so the caller never sees it.
     */
    public void cancel(){
        try{
            super.onDismiss(getDialog());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same close path as cancel, but exceptions propagate to the caller.
     */
    @Override
    public void dismiss() {
        super.onDismiss(getDialog());
    }

    /**
     * Title and message setters are read in onCreate, so they must be called before the fragment
     * is created.
     */
    public void setTitle(int title){
        this.titleInt = title;
    }

    public void setTitle(CharSequence title){
        this.titleString = title;
    }

    public void setMessage(int message) {
        this.messageInt = message;
    }

    public void setMessage(CharSequence message){
        this.messageString = message;
    }

    /**
     * The text is set only for a non-negative id; the listener and VISIBLE are applied in every
     * case.
     */
    private void setButtonParams(Button button, int TextInt, View.OnClickListener clickListener){

        if(TextInt > -1) {
            button.setText(TextInt);
        }

        button.setOnClickListener(clickListener);
        button.setVisibility(View.VISIBLE);
    }

    private void setButtonParams(Button button, CharSequence TextString, View.OnClickListener clickListener){

        if(TextString != null)
            button.setText(TextString);

        button.setOnClickListener(clickListener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Button setters only store values; onCreateDialog reads them once, so later calls do not
     * alter a dialog already built.
     */
    public void setPositiveButton(int positiveButtonInt, View.OnClickListener positiveButtonClickListener){
        this.positiveButtonClickListener = positiveButtonClickListener;
        this.positiveButtonInt = positiveButtonInt;
    }

    public void setNegativeButton(int negativeButtonInt, View.OnClickListener negativeButtonClickListener){
        this.negativeButtonClickListener = negativeButtonClickListener;
        this.negativeButtonInt = negativeButtonInt;
    }

    public void setNeutralButton(int neutralButtonInt, View.OnClickListener neutralButtonClickListener){
        this.neutralButtonClickListener = neutralButtonClickListener;
        this.neutralButtonInt = neutralButtonInt;
    }

    public void setPositiveButton(CharSequence positiveButtonString, View.OnClickListener positiveButtonClickListener){
        this.positiveButtonClickListener = positiveButtonClickListener;
        this.positiveButtonString = positiveButtonString;
    }

    public void setNegativeButton(CharSequence negativeButtonString, View.OnClickListener negativeButtonClickListener){
        this.negativeButtonClickListener = negativeButtonClickListener;
        this.negativeButtonString = negativeButtonString;
    }

    public void setNeutralButton(CharSequence neutralButtonString, View.OnClickListener neutralButtonClickListener){
        this.neutralButtonClickListener = neutralButtonClickListener;
        this.neutralButtonString = neutralButtonString;
    }

    /**
     * Read in onCreate, so it must be set before the fragment is created.
     */
    public void setView(View view){
        this.view = view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The tag argument is ignored and the fragment is added with a null tag, so it cannot be
        // found later with findFragmentByTag.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, null);
        try{
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state; any exception is printed and swallowed.
            ft.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * -1 selects the plain list layout in onCreateDialog; any other value selects the
     * single-choice layout.
     */
    private int posChecked = -1;

    /**
     * Leaves posChecked unchanged, so a value from an earlier setItemsSingleChoice call still
     * applies.
     */
    public void setItems(String[] list, AdapterView.OnItemClickListener itemsClickListener){
        this.listScaleDiscount = list;
        this.itemsClickListener = itemsClickListener;
    }

    public void setItemsSingleChoice(String[] list, AdapterView.OnItemClickListener itemsClickListener, int posChecked){
        this.posChecked = posChecked;
        this.listScaleDiscount = list;
        this.itemsClickListener = itemsClickListener;
    }
}
