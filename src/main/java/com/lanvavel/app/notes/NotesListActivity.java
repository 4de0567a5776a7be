/*
 * Hosts the notes list for one client. It reads the client id from the launching intent and, on
 * first creation only, adds a single-column NotesListFragment for that id. After recreation it
 * reuses the fragment the manager restored. It implements the fragment's listener interface, which
 * the fragment requires when attached, but both callbacks are empty. The toolbar serves as action
 * bar with an up arrow.
 */
package com.lanvavel.app.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

public class NotesListActivity extends BaseActivity implements OnFragmentInteractionListener, NotesListFragment.OnNotesListFragmentInteractionListener {

    private NotesListFragment transactionsFragment;
    long clientId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The enter transition is set before super.onCreate so it applies as the window is
        // created.
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);


        if(intent != null){
            // A missing extra gives -1, while a null intent leaves the id at 0.
            clientId = intent.getLongExtra("client_id",-1);
        }


        //inflate the fragment
        if (savedInstanceState == null) {
            transactionsFragment = NotesListFragment.newInstance(1,clientId);
            getSupportFragmentManager().beginTransaction().add(R.id.container,transactionsFragment).commit();
        } else {
            // On recreation the fragment manager has already restored the fragment, so adding
            // another would stack a duplicate.
            transactionsFragment = (NotesListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notes);
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));

        if(toolbar != null){
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing after the transition plays the shared exit animation, and super still
            // receives the item.
            ActivityCompat.finishAfterTransition(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long eventType,Object data) {

    }

    @Override
    public void onNotesListFragmentInteraction() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, but no items are inflated into it.
        return true;
    }

}
