/*
 * Builds, during onCreate, a scrolling table of scale discounts for each id in the "arrayList"
 * integer list argument, with one row per ContentValues that CoreDAO returns for that id. The
 * table is placed in the dialog through the inherited setView. Rows follow the id list order, then
 * the DAO's order within each id. The inflater source, container, view and alertMessage it uses
 * belong to CustomAlertDialogFragment.
 */
package com.lanvavel.app.widget;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prideza.app.customviews.CustomAlertDialogFragment;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.res.R;

import java.util.ArrayList;
import java.util.List;

public class DialogListScaleDiscounts extends CustomAlertDialogFragment {

    private CoreDAO coreDao;
    private ArrayList<Integer> segValuesListId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold an "arrayList" entry before onCreate runs.
        segValuesListId = getArguments().getIntegerArrayList("arrayList");
        coreDao = CoreDAO.getCoreDAO(getContext());
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ScrollView scroll = (ScrollView) layoutInflater.inflate(R.layout.alert_dialog_scale_discounts, container, false);
        LinearLayout mainContainer = (LinearLayout) scroll.findViewById(R.id.llScaleDiscountContainer);
        for (int i = 0; i < segValuesListId.size(); i++) {
            Integer segValueId = segValuesListId.get(i);
            // The DAO takes the id as a string, so 7 is passed as "7".
            List<ContentValues> list = coreDao.getListScaleDiscounts(""+ segValueId);
            for(ContentValues contentValues : list) {
                // Inflated against container only for its layout parameters, then attached to
                // mainContainer below.
                ViewGroup customView = (ViewGroup) layoutInflater.inflate(R.layout.row_scale_discount, container, false);

                TextView category = ((TextView) customView.findViewById(R.id.category));
                TextView porcentaje = ((TextView) customView.findViewById(R.id.porcentaje));
                TextView min = ((TextView) customView.findViewById(R.id.min));
                TextView max = ((TextView) customView.findViewById(R.id.max));

                category.setText(contentValues.getAsString("category"));
                // A dto_por value of 15 is shown as 15%.
                porcentaje.setText(contentValues.getAsString("dto_por") + "%");
                min.setText(contentValues.getAsString("min"));
                max.setText(contentValues.getAsString("max"));
                mainContainer.addView(customView);
            }

        }
        setView(scroll);
        setCancelable(true);
        if(view == null){
            alertMessage.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }else{
            alertMessage.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.addView(view);
        }
    }
}
