/*
 * Hosts AccountFragment in a container under a toolbar titled with the account string, whose up
 * arrow returns to the previous screen. The fragment is added only on first creation, and the
 * fragment manager restores it after recreation. The activity implements
 * OnFragmentInteractionListener so that the cast in AccountFragment.onAttach succeeds; it acts on
 * no events.
 */
package com.lanvavel.app.sales.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.res.util.UIUtils;

public class AccountOptionsActivity extends BaseActivity implements OnFragmentInteractionListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(com.lanvavel.app.sales.R.layout.activity_account_options);

        // A non-null state means the fragment manager will restore the existing fragment, so
        // adding another here would put two fragments in the container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.app.sales.R.id.container, AccountFragment.newInstance("", "")).commit();

        toolbar = findViewById(com.lanvavel.app.sales.R.id.toolbar);
        toolbar.setTitle(com.lanvavel.app.sales.R.string.account);
        toolbar.setTitleTextColor(getResources().getColor(com.lanvavel.app.sales.R.color.body_text_1_white));
        if (toolbar != null)
            setSupportActionBar(toolbar);

        // Relies on the toolbar having been installed as the support action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu exists but has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up behaves like Back, and the activity then finishes after its exit transition.
            super.onBackPressed();
            ActivityCompat.finishAfterTransition(this);
        }


        return super.onOptionsItemSelected(item);
    }

    //region Fragment Interaction
    @Override
    public void onGenericFragmentInteraction(long eventId, Object data) {

    }
    //endregion
}
