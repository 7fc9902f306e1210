package com.branelor.modules.scqrgenerator.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.branelor.BaseActivity;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.callbacks.Refreshable;
import com.branelor.modules.scqrgenerator.ui.fragments.DeleteConfirmDialog.DeleteListener;
import com.branelor.modules.scqrgenerator.ui.fragments.HistoryFragment;
import com.branelor.modules.scqrgenerator.ui.fragments.HistoryItemFragment;

/**
 * Hosts the history list and handles delete confirmations. setListener must be called before any
 * confirmation arrives, because onDeleteConfirmed calls listener without a null check.
 */
public class HistoryActivity extends BaseActivity implements DeleteListener {

    /**
     * Both tags are the fragments' simple class names, so tag lookups only find fragments added
     * under these exact strings.
     */
    private final String historyFragmentTag = HistoryFragment.class.getSimpleName();
    private final String choseFragmentTag = HistoryItemFragment.class.getSimpleName();

    private Refreshable listener;

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    @Override
    public void onDeleteConfirmed() {

        // The list is refreshed before the back step, so it updates whether or not an item
        // fragment is open.
        listener.refresh();

        // Ensure HistoryItemFragment is closed
        if (getSupportFragmentManager().findFragmentByTag(choseFragmentTag) != null) {
            onBackPressed(); // Close HistoryItemFragment
        }
    }

    @Override
    public void onBackPressed() {
        // Check if HistoryItemFragment is visible
        if (getSupportFragmentManager().findFragmentByTag(choseFragmentTag) != null) {
            // If yes, close it first
            getSupportFragmentManager().popBackStack();
        } else {
            // Otherwise, perform default back press action (exit activity)
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores HistoryFragment under its tag, so the tag
        // check below keeps a second copy from being added.
        setContentView(R.layout.scqrgenerator_activity_history);

        // Handle arguments passed to the activity
        Bundle extras = getIntent().getExtras();
        // When an "args" bundle exists, it replaces the raw extras and is what HistoryFragment
        // receives; otherwise the whole extras bundle, possibly null, is passed on.
        if (extras != null && extras.containsKey("args")) {
            extras = extras.getBundle("args");
        }

        // Get the FragmentManager
        FragmentManager fm = getSupportFragmentManager();

        // Check if the HistoryFragment is already added
        if (fm.findFragmentByTag(historyFragmentTag) == null) {
            // Begin a fragment transaction
            FragmentTransaction ft = fm.beginTransaction();

            // Create a new instance of HistoryFragment
            Fragment fragment = new HistoryFragment();

            // Pass arguments to the fragment
            fragment.setArguments(extras);

            // Add the fragment to the container
            ft.add(R.id.scqrgenerator_history_fragment_container, fragment, historyFragmentTag);

            // Commit the transaction
            ft.commit();
        }
    }
}
