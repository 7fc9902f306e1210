/*
 * Hosts one form fragment on top of android.R.id.content and passes it the page, module and
 * database identifiers read from the nested "args" bundle. The fragment is chosen by
 * START_RECYCLER_POSITION through FragmentFactory. Fragments hand their input fields and buttons
 * back through the seven binder interfaces, and the activity keeps them. On back, while the
 * fragment tagged "ChoseFragments" is attached, the activity notifies the registered
 * FragmentCallback, shows the action bar and re-enables each fully bound widget group, then runs
 * the default back handling. The options menu opens HistoryActivity with the same three
 * identifiers.
 */
package com.branelor.modules.scqrgenerator.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageButton;

import com.branelor.BaseActivity;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.callbacks.ButtonPairBinder;
import com.branelor.modules.scqrgenerator.ui.callbacks.ExtraTripleBinder;
import com.branelor.modules.scqrgenerator.ui.callbacks.FragmentCallback;
import com.branelor.modules.scqrgenerator.ui.callbacks.SecondPairBinder;
import com.branelor.modules.scqrgenerator.ui.callbacks.SextetBinder;
import com.branelor.modules.scqrgenerator.ui.callbacks.SinglePairBinder;
import com.branelor.modules.scqrgenerator.ui.callbacks.ThirdPairBinder;
import com.branelor.modules.scqrgenerator.ui.callbacks.TripleBinder;
import com.branelor.modules.scqrgenerator.utils.FragmentFactory;

/**
 * Each bind method only stores the widgets it receives, for enableInputs to use later; none of
 * them reads or enables anything.
 */
public class OptionChoseActivity extends BaseActivity implements ButtonPairBinder, TripleBinder, SinglePairBinder, SextetBinder, ExtraTripleBinder, SecondPairBinder, ThirdPairBinder {

    private static final String TAG = "OptionChoseActivity";
    private static final Boolean DEBUG = false;

    /**
     * Read from the nested "args" bundle in onCreate; each stays null when absent and is forwarded
     * unchanged to the chosen fragment and to HistoryActivity.
     */
    private String pageId, moduleId, databaseName;
    /**
     * Each widget stays null until its bind method is called; enableInputs checks these nulls
     * group by group.
     */
    private EditText phoneInput, textInput, emailInput, urlInput, latitudeInput, longitudeInput, profileCompanyInput, profileWebSiteInput, profileNameInput, profileEmailInput, profilePhoneInput, profileAddressInput, smsMessageInput, smsPhoneInput;
    private ImageButton phoneButton, textButton, emailButton, urlButton, locationButton, profileButton, smsButton;
    /**
     * Set through setFragmentCallback; may be null, which onBackPressed tolerates.
     */
    private FragmentCallback fragmentCallback;
    /**
     * Captured in onCreate; getSupportActionBar returns null when the theme has no action bar,
     * hence the check in onBackPressed.
     */
    private ActionBar actionBar;

    // Display the fragment chosen by the start recycler position
    private void showChoseFragment() {

        // Needs the intent to carry an "args" bundle; a missing START_RECYCLER_POSITION key reads
        // as 0, so the fragment for position 0 is built.
        Integer startRecyclerPosition = getIntent().getBundleExtra("args").getInt("START_RECYCLER_POSITION");

        if (DEBUG) {
            Log.d(TAG, String.valueOf(startRecyclerPosition));
        }

        Fragment fragment = FragmentFactory.createFragment(startRecyclerPosition);

        Bundle bundle = new Bundle();
        // The fragment gets the same three keys the activity itself received.
        bundle.putString("PAGE_ID", pageId);
        bundle.putString("MODULE_ID", moduleId);
        bundle.putString("DATA_BASE_NAME", databaseName);
        fragment.setArguments(bundle);

        // Add the fragment to the activity
        if (getSupportFragmentManager().findFragmentByTag("ChoseFragments")  == null) {
            // Skipping the add when a tagged fragment already exists prevents a duplicate after
            // recreation, because the fragment manager restores the earlier fragment during
            // super.onCreate.
            addFragment(android.R.id.content, fragment);
        }
    }

    @Override
    public void onBackPressed() {

        // The restore steps run only while the form fragment is attached.
        if (getSupportFragmentManager().findFragmentByTag("ChoseFragments")  != null) {

            if (fragmentCallback != null) {

                fragmentCallback.onFragmentBack();
            }

            if (actionBar != null) {

                // Shows the action bar again on the way out.
                actionBar.show();
            }

            // Re-enables every fully bound widget group before leaving.
            enableInputs();
        }

        // The fragment was added without a back stack entry, so the default handling does not pop
        // it; with no other entries it finishes the activity.
        super.onBackPressed();
    }

    /**
     * Tags the fragment "ChoseFragments", the tag both showChoseFragment and onBackPressed look
     * up. commit is asynchronous, so the tag becomes findable only once the transaction has run.
     */
    public void addFragment(int containerViewId, Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(containerViewId, fragment, "ChoseFragments").disallowAddToBackStack().commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();

        setContentView(R.layout.scqrgenerator_activity_chose);

        // Retrieve the page arguments passed to the activity
        Bundle arguments = getIntent().getExtras();

        if (arguments != null) {

            // The identifiers live in a nested bundle under "args"; an intent without it leaves
            // all three null.
            if (arguments.containsKey("args")) {

                Bundle bundle = arguments.getBundle("args");

                if (bundle != null) {

                    pageId = bundle.getString("PAGE_ID");
                    moduleId = bundle.getString("MODULE_ID");
                    databaseName = bundle.getString("DATA_BASE_NAME");
                }
            }
        }

        // Must follow the reads above, because showChoseFragment copies the three identifiers into
        // the fragment's arguments.
        showChoseFragment(); // Show chosen fragment
    }

    @Override
    public void bindTriple(EditText latitudeInput, EditText longitudeInput, ImageButton locationButton) {
        this.latitudeInput = latitudeInput;
        this.longitudeInput = longitudeInput;
        this.locationButton = locationButton;
    }

    @Override
    public void bindSecondPair(EditText textInput, ImageButton textButton) {
        this.textInput = textInput;
        this.textButton = textButton;
    }

    @Override
    public void bindSinglePair(EditText phoneInput, ImageButton phoneButton) {
        this.phoneInput = phoneInput;
        this.phoneButton = phoneButton;
    }

    @Override
    public void bindButtonPair(EditText emailInput, ImageButton emailButton) {
        this.emailInput = emailInput;
        this.emailButton = emailButton;
    }

    @Override
    public void bindThirdPair(EditText urlInput, ImageButton urlButton) {
        this.urlInput = urlInput;
        this.urlButton = urlButton;
    }

    @Override
    public void bindExtraTriple(EditText smsPhoneInput, EditText smsMessageInput, ImageButton smsButton) {
        this.smsPhoneInput = smsPhoneInput;
        this.smsMessageInput = smsMessageInput;
        this.smsButton = smsButton;
    }

    @Override
    public void bindSextet(EditText profileNameInput, EditText profileCompanyInput, EditText profileWebSiteInput, EditText profileEmailInput, EditText profilePhoneInput, EditText profileAddressInput, ImageButton profileButton) {
        this.profileNameInput = profileNameInput;
        this.profileCompanyInput = profileCompanyInput;
        this.profileWebSiteInput = profileWebSiteInput;
        this.profileEmailInput = profileEmailInput;
        this.profilePhoneInput = profilePhoneInput;
        this.profileAddressInput = profileAddressInput;
        this.profileButton = profileButton;
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    public void setFragmentCallback(FragmentCallback callback) {
        this.fragmentCallback = callback;
    }

    /**
     * Enables a group only when every widget in it is bound; a group with any null member is
     * skipped entirely. Groups are checked independently, so their order does not matter.
     */
    public void enableInputs() {

        if ((phoneInput != null) && (phoneButton != null)) {

            phoneInput.setEnabled(true);
            phoneButton.setEnabled(true);
        }

        if ((textInput != null) && (textButton != null)) {

            textInput.setEnabled(true);
            textButton.setEnabled(true);
        }

        if ((emailInput != null) && (emailButton != null)) {

            emailInput.setEnabled(true);
            emailButton.setEnabled(true);
        }

        if ((smsPhoneInput != null) && (smsMessageInput != null) && (smsButton != null)) {

            smsPhoneInput.setEnabled(true);
            smsMessageInput.setEnabled(true);
            smsButton.setEnabled(true);

        }

        if ((profileNameInput != null) && (profileCompanyInput != null) && (profileWebSiteInput != null) && (profileEmailInput != null) && (profilePhoneInput != null) && (profileAddressInput != null) && (profileButton != null)) {

            profileNameInput.setEnabled(true);
            profileCompanyInput.setEnabled(true);
            profileWebSiteInput.setEnabled(true);
            profileEmailInput.setEnabled(true);
            profilePhoneInput.setEnabled(true);
            profileAddressInput.setEnabled(true);
            profileButton.setEnabled(true);
        }

        if ((urlInput != null) && (urlButton != null)) {

            urlInput.setEnabled(true);
            urlButton.setEnabled(true);
        }

        if ((latitudeInput != null) && (longitudeInput != null) && (locationButton != null)) {

            latitudeInput.setEnabled(true);
            longitudeInput.setEnabled(true);
            locationButton.setEnabled(true);
        }

    }

    // Inflate the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.scqrgenerator_my_menu, menu); // Menu resource file
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_list) {

            // HistoryActivity unwraps the "args" extra and hands it to HistoryFragment as its
            // arguments, so these same three keys reach the history list.
            Bundle bundle = new Bundle();
            bundle.putString("PAGE_ID", pageId);
            bundle.putString("MODULE_ID", moduleId);
            bundle.putString("DATA_BASE_NAME", databaseName);

            Intent historyActivity = new Intent(this, HistoryActivity.class);
            historyActivity.putExtra("args", bundle);
            startActivity(historyActivity);

            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
