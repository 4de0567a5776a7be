/*
 * A dialog lets the user pick a department for one sales transaction, add a new department, or
 * delete saved ones. newInstance packs the titles and ids into the arguments, and onCreateDialog
 * reads them back. It then builds an AlertDialog around a sorted, merged department list. Tapping
 * a row, or using the Assign or positive button, reports to the listener and closes the dialog.
 * Tapping a row's letter badge marks it in selectedDeps, which the adapter and the remove flow
 * share. The remove view deletes the marked names only when no detail of the transaction uses
 * them.
 */
package com.lanvavel.app.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.prideza.app.synch.SyncServiceClientsDepartments;
import com.prideza.core.view.ISyncProgress;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.core.syncmanager.SyncUploadManager;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;

import java.util.ArrayList;
import java.util.Collections;

public class SelectDepartmentDialogFragmentList extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * Adds the typed department. It is hidden while any row is marked for deletion.
   */
  private Button btAssign;

  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private static final String ARG_PARAM3 = "param3";
  private static final String ARG_PARAM4 = "param4";
  private static final String ARG_PARAM5 = "param5";
  private static final String ARG_PARAM6 = "param6";
  private static final String ARG_PARAM7 = "param7";

  private String mParam1;
  private CharSequence mParam2;
  /**
   * Used as the label of the positive button, which is added only when this is non-null.
   */
  private String mParam3;
  /**
   * Label of the neutral button. It has no click listener, so it closes the dialog without calling
   * the listener.
   */
  private String mParam4;

  /**
   * Every choice is reported through this without a null check, so it must be set through
   * setmListener before the user can press anything.
   */
  private OnSelectDepartmentDialogFragmentInteractionListener mListener;

  private AlertDialog.Builder builder;

  private View rootView;

  /*New Department*/
  private EditText etNewDepartment;

  /*List departments variables*/
  private ListView lvLastDepartments;
  private DepartmentsAdapter departmentsAdapter;

  /*Deletion departments*/
  private ArrayList<String> selectedDeps;
  /**
   * Visible only while selectedDeps is non-empty.
   */
  private View vgRemoveDepartment;

  /**
   * Read from the arguments. transactionId and moduleId select the transaction whose details count
   * departments, and clientId selects the client's own departments.
   */
  private long transactionId, moduleId, clientId;

  public void setmListener(OnSelectDepartmentDialogFragmentInteractionListener mListener)
  {
    this.mListener = mListener;
  }

  public SelectDepartmentDialogFragmentList() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param positiveTitle Parameter 1.
   * @param message       Parameter 2.
   * @param neutralTitle  Parameter 3.
   * @param negativeTitle Parameter 4.
   * @return A new instance of this fragment.
   */
  public static SelectDepartmentDialogFragmentList newInstance(String positiveTitle, CharSequence message, String neutralTitle, String negativeTitle,
                                                               long transactionId, long moduleId, long clientId) {
    // The values go into the arguments bundle so a recreated fragment gets them back;
    // onCreateDialog reads them by the same keys.
    SelectDepartmentDialogFragmentList fragment = new SelectDepartmentDialogFragmentList();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, positiveTitle);
    args.putCharSequence(ARG_PARAM2, message);
    args.putString(ARG_PARAM3, neutralTitle);
    args.putString(ARG_PARAM4, negativeTitle);
    args.putLong(ARG_PARAM5, transactionId);
    args.putLong(ARG_PARAM6, moduleId);
    args.putLong(ARG_PARAM7, clientId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // Without arguments the ids stay 0 and the labels null, giving a dialog with no message and no
    // extra buttons.
    if (getArguments() != null)
    {

      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getCharSequence(ARG_PARAM2);
      mParam3 = getArguments().getString(ARG_PARAM3);
      mParam4 = getArguments().getString(ARG_PARAM4);
      transactionId = getArguments().getLong(ARG_PARAM5);
      moduleId = getArguments().getLong(ARG_PARAM6);
      clientId = getArguments().getLong(ARG_PARAM7);
    }

    // The selection starts empty each time the dialog is built.
    selectedDeps = new ArrayList<>();

    builder = new AlertDialog.Builder(getActivity());

    if (mParam2 != null)
      builder.setMessage(mParam2);

    if (mParam3 != null)
    {
      // Button actions report position -1 with an empty name, which sets them apart from row taps,
      // whose position is 0 or more.
      builder.setPositiveButton(mParam3, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          mListener.onSelectDepartmentDialogFragmentInteraction(-1, "");
          dismiss();
        }
      });
    }

    if (mParam4 != null)
    {
      builder.setNeutralButton(mParam4, null);
    }

    LayoutInflater inflater = getActivity().getLayoutInflater();

    rootView = inflater.inflate(R.layout.dialog_change_department_list, null);

    etNewDepartment = rootView.findViewById(R.id.etNewDepartment);
    lvLastDepartments = rootView.findViewById(R.id.lvLastDepartments);
    btAssign = rootView.findViewById(R.id.btAssign);
    // An unknown module id leaves the button's default text color.
    Module module = DaoControler.getInstance().getModuleById(moduleId);
    if(module != null)
      btAssign.setTextColor(getResources().getColor(module.getDarkColorId()));
    btAssign.setOnClickListener(this);
    // Sorting here fixes the row order, so the positions passed to onItemClick match this sorted
    // array.
    ArrayList<String> completeDepartmentsArray = getDepartmentList();
    Collections.sort(completeDepartmentsArray);

    departmentsAdapter = new DepartmentsAdapter(getActivity(), false, moduleId, completeDepartmentsArray.toArray());

    lvLastDepartments.setAdapter(departmentsAdapter);

    vgRemoveDepartment = rootView.findViewById(R.id.vgRemoveDepartment);
    vgRemoveDepartment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        removeSelectedDepartmentsAndUpdateList();
      }
    });

    lvLastDepartments.setOnItemClickListener(this);

    builder.setView(rootView);

    return builder.create();
  }

  /**
   * Client departments come first (the client id is passed as a string), then global names that
   * are not already present, compared with exact, case-sensitive equals. For example, client [B,
   * A] and global [A, C] give [B, A, C]. Duplicates inside the client list are kept.
   */
  private ArrayList<String> getDepartmentList()
  {
    ArrayList<String> departmentsArray = CoreDAO.getCoreDAO(getActivity()).getDepartmentsByClient(clientId + "");
    for(String department : DaoControler.getInstance().getDepartments(getActivity(), false))
    {
      if(!departmentsArray.contains(department))
      {
        departmentsArray.add(department);
      }
    }

    return departmentsArray;
  }

  /**
   * Deletion is all-or-nothing. If any marked name is used by a detail of the current transaction,
   * nothing is saved and a toast lists the used names instead.
   */
  private void removeSelectedDepartmentsAndUpdateList()
  {
    String depsInUse = depsInUse();
    if(depsInUse.length() == 0) {
      String[] departments = DaoControler.getInstance().getDepartments(getActivity(), true);

      // Every saved name that is not selected is kept, in original order.
      ArrayList<String> keptDepartments = new ArrayList<>();
      for (String department : departments)
      {
        if (!selectedDeps.contains(department))
        {
          keptDepartments.add(department);
        }
      }
      String[]newDepartments = keptDepartments.toArray(new String[0]);

      // The filtered array replaces the saved list. Client-specific names from CoreDAO are not
      // touched here, so they still appear after the refresh.
      DaoControler.getInstance().saveArray(newDepartments, "deparments", getContext());

      // Cleared before the redraw, so no row keeps a check mark for a name that is gone and the
      // remove view hides in the toggle below.
      selectedDeps = new ArrayList<>();

      // The list is rebuilt and sorted as on first display, so the adapter shows the same source
      // it was built from.
      ArrayList<String> refreshedDepartments = getDepartmentList();
      Collections.sort(refreshedDepartments);
      departments = refreshedDepartments.toArray(new String[0]);

      // Only the array reference is swapped; notifyDataSetChanged then rebinds every visible row
      // from it.
      departmentsAdapter.setData(departments);

      departmentsAdapter.notifyDataSetChanged();

      toggleRemoveDepartmentButton();
    }
    else
    {
      // The quantity is 1 when the joined list has no comma, meaning one name, and 2 otherwise.
      // For example, "Food, Toys" picks the plural form, and the list also fills the format
      // argument.
      Toast.makeText(getActivity(),
              getResources().getQuantityString(R.plurals.depts_in_use,
                                               depsInUse.indexOf(",") == -1 ? 1 : 2, depsInUse), Toast.LENGTH_LONG).show();

    }
  }

  /**
   * Joins the marked names that appear in at least one detail of the transaction with ", ". For
   * example, marked [A, B] with only B used gives "B". The transaction is fetched again for each
   * name. A null transaction makes every name count as unused, so the result is empty.
   */
  private String depsInUse()
  {
    String depsInUse = "";
    for(String department : selectedDeps)
    {
      SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(getActivity(),
                                                                                                  transactionId, null, moduleId);

      SalesTransactionDetail detail = null;
      if(transaction != null)
        detail = transaction.findFirstDetail(null, null, department, false);

      if(detail != null)
      {
        depsInUse += depsInUse.length() > 0 ? ", " : "";
        depsInUse += department;
      }
    }

    return depsInUse;
  }

  /**
   * Handles the Assign button. Blank or whitespace-only text only closes the dialog. Otherwise the
   * name is stored as "clientId,name" and synced, but only if the merged list does not already
   * contain it. Because that check is exact and untrimmed, "Toys " and "toys" count as new. The
   * listener receives the untrimmed text in both cases.
   */
  public void onClick(View v)
  {
    String theDepartment = etNewDepartment.getText().toString();
    if(theDepartment.trim().length() > 0)
    {
      boolean departmentAlreadyExists = false;
      for(String existingDepartment : getDepartmentList())
      {
        if(existingDepartment.equals(theDepartment)) {
          departmentAlreadyExists = true;
          break;
        }
      }

      if(!departmentAlreadyExists)
      {
        DaoControler.getInstance().saveNewDepartment(getActivity(), (clientId+","+ theDepartment));
        // The sync starts only after the new entry is saved, so the upload includes it.
        syncClientsDepartments(getActivity());
      }
      departmentsAdapter.notifyDataSetChanged();
      mListener.onSelectDepartmentDialogFragmentInteraction(-1, theDepartment);
    }
    dismiss();
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // This is the plain name from the array, not the row title that may carry a count suffix.
    String item = (String)departmentsAdapter.getItem(position);
    mListener.onSelectDepartmentDialogFragmentInteraction(position, item);
    dismiss();
  }

  /**
   * Callers get -1 for button actions or the row index for a row tap, and the department name as
   * objResponse.
   */
  public interface OnSelectDepartmentDialogFragmentInteractionListener {
    public static final int POSITIVE = 1;
    public static final int NEGATIVE = 2;
    public static final int NEUTRAL = 3;

    public void onSelectDepartmentDialogFragmentInteraction(int chosonButton, Object objResponse);
  }

  /**
   * Shows one row per name with a first-letter badge and, when the transaction uses the name, a
   * count of its details. Selection state is read from the outer selectedDeps.
   */
  private class DepartmentsAdapter extends BaseAdapter
  {
    Activity context;
    LayoutInflater li;
    Object[] departments;
    private boolean editMode;
    private final long moduleId;

    public DepartmentsAdapter(Activity context, boolean editMode, long moduleId, Object[] departments)
    {
      this.departments = departments;
      this.context = context;
      li = this.context.getLayoutInflater();
      this.editMode = editMode;
      this.moduleId = moduleId;
    }

    @Override
    public int getCount() {
      // A null array shows an empty list instead of failing.
      if(departments != null)
        return departments.length;
      else
        return 0;
    }

    @Override
    public Object getItem(int position) {
      return departments[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      View v;

      if(convertView == null)
        v = li.inflate(R.layout.row_department_list, null);
      else
        v = convertView;

      TextView row_title = v.findViewById(R.id.tvRowTitle);
      row_title.setText((String) departments[position]);

      initSelectedMarks((String) departments[position], v);

      // The transactions are loaded again on every row bind. Only the first result's details are
      // counted by exact department match. For example, three matching details turn "Toys" into
      // "Toys (3)"; zero leaves the plain name.
      ArrayList<SalesTransaction> transactionDeps= DaoControler.getInstance().getSalesTransactions(getActivity(),
                                                                                                   transactionId, null, moduleId,
                                                                                                   null, null, null, false);
      int countDepartmentInItems = 0;
      if(transactionDeps.size() > 0) {
        for(TransactionDetail detail : transactionDeps.get(0).getDetails())
        {
          if(((SalesTransactionDetail)detail).getDepartment_item().equals(departments[position]))
          {
            countDepartmentInItems += 1;
          }
        }
      }

      if(countDepartmentInItems > 0)
        row_title.setText(departments[position] + " (" + countDepartmentInItems + ")");

      return v;
    }

    /**
     * Rows are recycled, so every bind resets the check, badge and background from selectedDeps.
     * Both clickable views are tagged with the row's name, so their handlers act on the name
     * currently shown. Marked rows get the tint color, and others get the theme's selectable
     * background.
     */
    private void initSelectedMarks(String theDepartment, View v)
    {
      RelativeLayout rlContainer = v.findViewById(R.id.vgContainer);
      TextView row_letter = v.findViewById(R.id.row_letter);
      row_letter.setText(theDepartment.charAt(0) + "");
      row_letter.setTag(theDepartment);
      View ivRowCheck = v.findViewById(R.id.ivRowCheck);
      ivRowCheck.setTag(theDepartment);

      if(selectedDeps.contains(theDepartment))
      {
        ivRowCheck.setVisibility(View.VISIBLE);
        row_letter.setVisibility(View.GONE);

        rlContainer.setBackground(getActivity().getDrawable(R.color.navdrawer_icon_tint));
      }
      else {
        ivRowCheck.setVisibility(View.GONE);
        row_letter.setVisibility(View.VISIBLE);
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        rlContainer.setBackgroundResource(outValue.resourceId);
      }

      row_letter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
          // The contains check keeps each name in the list at most once, so a single remove on
          // unmark is enough.
          if(!selectedDeps.contains(v.getTag()))
            selectedDeps.add((String) v.getTag());
          ivRowCheck.setVisibility(View.VISIBLE);
          row_letter.setVisibility(View.GONE);
          rlContainer.setBackground(getActivity().getDrawable(R.color.navdrawer_icon_tint));

          toggleRemoveDepartmentButton();
        }
      });

      ivRowCheck.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
          ivRowCheck.setVisibility(View.GONE);
          row_letter.setVisibility(View.VISIBLE);
          // Removes the one occurrence matching the tag. toggleRemoveDepartmentButton then hides
          // the remove view once the list is empty.
          selectedDeps.remove(v.getTag());
          Log.d("SelectedDeps ", selectedDeps.toString());

          TypedValue outValue = new TypedValue();
          getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
          rlContainer.setBackgroundResource(outValue.resourceId);

          toggleRemoveDepartmentButton();
        }
      });
    }

    public void setEditMode(boolean editMode)
    {
      this.editMode = editMode;
    }

    public void setData(String[] ourDep)
    {
      departments = ourDep;
    }
  }

  /**
   * On the first mark, the remove view fades in over 250 ms, and Assign and the input hide when
   * the fade ends. When the selection empties, the remove view hides at once and both come back.
   * The visibility checks stop repeated marks from restarting the fade.
   */
  private void toggleRemoveDepartmentButton()
  {
    if(selectedDeps != null && selectedDeps.size() > 0)
    {
      if(vgRemoveDepartment.getVisibility() == View.GONE)
      {
        vgRemoveDepartment.setAlpha(0);
        vgRemoveDepartment.setVisibility(View.VISIBLE);

        ObjectAnimator anim = ObjectAnimator.ofFloat(vgRemoveDepartment, "alpha", 0, 1);
        anim.setDuration(250);
        anim.start();

        // Hide the new-department input once the remove button has faded in
        anim.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation)
          {
            btAssign.setVisibility(View.GONE);
            etNewDepartment.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
      }
    }
    else if(vgRemoveDepartment.getVisibility() == View.VISIBLE)
    {
      vgRemoveDepartment.setVisibility(View.GONE);
      btAssign.setVisibility(View.VISIBLE);
      etNewDepartment.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Requests an upload through the shared SyncUploadManager for a single service id. The listener
   * ignores every progress callback, so the dialog neither waits for nor reports the outcome.
   */
  private void syncClientsDepartments(Context ctx) {

    int syncserviceid[] = new int[]{
            929,
    };

    SyncServiceListener syncListener = new SyncServiceListener();
    SyncUploadManager syncUploadManager = SyncUploadManager.getSyncManager();
    syncUploadManager.sync(syncserviceid, ctx, syncListener, SyncServiceClientsDepartments.class, null);

  }

  /**
   * Satisfies the ISyncProgress callback type. Both updates are dropped.
   */
  private class SyncServiceListener implements ISyncProgress {

    @Override
    public void updateSyncProgress(Object object, int NumFiles, String serviceName, int ResourceId) {
    }

    @Override
    public void updateTotalProgress(final Long progress) {
    }
  }
}
