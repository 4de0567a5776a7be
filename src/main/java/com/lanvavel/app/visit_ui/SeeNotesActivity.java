/*
 * Shows the saved note of one visit. onCreate stores the intent's "visit_id" extra in the static
 * visitId and adds a PlaceholderFragment on first creation. The fragment reads that static id,
 * loads the visit's newnesses, and fills tvNote while hiding tvNoNotes when there is something to
 * show. The static instance points at the live activity and is cleared on destroy. The toolbar's
 * up button finishes the activity after its transition.
 */
package com.lanvavel.app.visit_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Newness;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.res.util.UIUtils;

public class SeeNotesActivity extends BaseActivity {

    /**
     * Static so the nested fragment can read it; it is -1 when the extra is absent.
     */
    static long visitId=-1;
    static SeeNotesActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The transition is set before super.onCreate so it applies to this activity's entry.
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(com.lanvavel.res.R.layout.activity_see_notes);
        Toolbar toolbar = (Toolbar) findViewById(com.lanvavel.res.R.id.toolbar);
        toolbar.setTitle(getString(com.lanvavel.res.R.string.attachments));
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));


        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        instance=this;

        if (intent != null) {
            visitId = getIntent().getLongExtra("visit_id", -1);
        }

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.res.R.id.container, new PlaceholderFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this activity, so a newer instance that is already
        // registered is not wiped out.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == com.lanvavel.res.R.id.action_settings) {
            return true;
        }
        // Up navigation finishes after the transition and still falls through to super.
        if (id == android.R.id.home) {
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    private void goBack() {
        ActivityCompat.finishAfterTransition(this);
    }


    /**
     * Fragment interactions are ignored on this screen.
     */
    @Override
    public void onGenericFragmentInteraction(long action, Object extras) {
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(com.lanvavel.res.R.layout.fragment_see_notes, container, false);


            Visit v = DaoControler.getInstance().getVisitById(visitId);
            if (v != null) {
                DaoControler.getInstance().loadVisitNewnesses(v);
                // Every newness writes to the same tvNote, so the last one shown wins. It shows
                // the newness text, or its remark when the text is empty: ("Closed","") then
                // ("","call back") ends showing "call back".
                if (v.getNewnewsses() != null && v.getNewnewsses().size()>0) {
                    rootView.findViewById(com.lanvavel.res.R.id.tvNoNotes).setVisibility(View.GONE);
                    for (Newness newness : v.getNewnewsses()) {
                        String note = newness.getText();
                        if(!note.equals("")) {
                            ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvNote)).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvNote)).setText(note);
                        } else {
                            ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvNote)).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvNote)).setText(newness.getRemark());
                        }
                    }
                }else{
                    // With no newnesses it falls back to newness_msg. If that is null or empty,
                    // tvNoNotes stays visible.
                    String note = v.getNewness_msg();
                    if (note != null && !note.equals("")) {
                        rootView.findViewById(com.lanvavel.res.R.id.tvNoNotes).setVisibility(View.GONE);
                        ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvNote)).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvNote)).setText(note);
                    }
                }
            }
            return rootView;
        }
    }
}
