/*
 * Shows saved history entries in a two-column grid and handles their delete, share and view
 * buttons. onCreate reads the page arguments, builds the image folder path and the database
 * helper, and registers this fragment with HistoryActivity; onCreateView then builds the adapter
 * from them. Each button tap first records the tapped item's position, row id, image name and
 * list. refresh, which HistoryActivity can reach through the Refreshable listener set in onCreate,
 * uses that record to remove the grid row, the database entry and the image file. The view button
 * opens HistoryItemFragment over the activity's content with the item's arguments.
 */
package com.branelor.modules.scqrgenerator.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.adapters.HistoryAdapter;
import com.branelor.modules.scqrgenerator.model.HistoryItem;
import com.branelor.modules.scqrgenerator.ui.activities.HistoryActivity;
import com.branelor.modules.scqrgenerator.ui.callbacks.Refreshable;
import com.branelor.modules.scqrgenerator.utils.FileUriUtils;
import com.branelor.modules.scqrgenerator.utils.StoragePaths;
import com.branelor.modules.scqrgenerator.utils.db.HistoryDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements Refreshable {

    /**
     * The log line in refresh runs only while this is true.
     */
    private static final Boolean DEBUG_ENABLED = false;
    private final String itemFragmentTag = HistoryItemFragment.class.getSimpleName();
    private final String dialogTag = DeleteConfirmDialog.class.getSimpleName();
    private static final String TAG = "HistoryFragment";
    private HistoryDatabaseHelper historyDb;
    private List<HistoryItem> historyItems;
    private HistoryAdapter adapter;
    private String pageId;
    private String moduleId;
    private String fileName;
    private String imagePath;
    private String databaseName;
    /**
     * selectedPosition and selectedId are set on every item button tap and saved across
     * recreation; refresh reads them to know which row to delete.
     */
    private int selectedPosition;
    private long selectedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scqrgenerator_fragment_history, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.scqrgenerator_history_recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // imagePath and historyDb are assigned in onCreate and must be set before this runs, or
        // the adapter gets a null path.
        adapter = new HistoryAdapter(imagePath);
        // The same three strings are passed to readItem in HistoryItemFragment.
        adapter.loadHistory(getContext(), historyDb, "SMS", "Profile", "Geo");
        adapter.setListener(new HistoryAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View view, int position, List<HistoryItem> items, long rowid, String buttonAction) {
                // Recorded before the switch for every action, so a later refresh acts on the last
                // item tapped, even if the activity is recreated while the dialog is open.
                fileName = items.get(position).getImageName();
                historyItems = items;
                selectedPosition = position;
                selectedId = rowid;

                FragmentActivity activity = getActivity();
                switch (buttonAction) {
                    case "ID_HISTORY_DELETE":
                        if (activity != null) {
                            FragmentManager fragManager = activity.getSupportFragmentManager();
                            if (fragManager != null) {
                                DialogFragment dialogFragment = new DeleteConfirmDialog();
                                // The dialog reports yes to the activity, not to this fragment,
                                // which is why the selection is kept in fields until refresh runs.
                                dialogFragment.show(fragManager, dialogTag);
                            }
                        }
                        break;
                    case "ID_HISTORY_SHARE":
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // The shared file is imagePath/fileName, the same file refresh deletes.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(new File(imagePath, fileName), view.getContext()));
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.scqrgenerator_share)));
                        break;
                    case "ID_HISTORY_SEE":
                        if (activity != null) {

                            Bundle args = new Bundle();
                            args.putLong("ID_HISTORY_ITEM", rowid);
                            args.putString("PATH_HISTORY_QR_IMAGE", imagePath);
                            args.putString("HISTORY_NAME_QR_IMAGE", fileName);
                            args.putString("DATA_BASE_NAME", databaseName);
                            args.putString("PAGE_ID", pageId);
                            FragmentManager fragManager = activity.getSupportFragmentManager();

                            // Only one detail view is added at a time: while a fragment with this
                            // tag is present, another tap does nothing.
                            Fragment fragment = fragManager.findFragmentByTag(itemFragmentTag);
                            if (fragment == null) {
                                fragment = new HistoryItemFragment();
                                fragment.setArguments(args);
                                showFragment(android.R.id.content, fragment);

                            }
                        }
                        break;
                    default:
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void refresh() {
        // historyItems is null until an item has been tapped or a list was restored from saved
        // state, so a refresh before any selection deletes nothing. With a saved position of 3 and
        // an id of 42, it drops adapter row 3, database row 42 and that item's image file.
        if (historyItems != null) {
            adapter.removeItem(selectedPosition);
            historyDb.deleteItem(selectedId);
            File file = new File(imagePath + "/" + fileName);
            // A failed file delete is ignored; the grid row and the database entry are already
            // gone.
            if (file.delete()) {
                if (DEBUG_ENABLED) Log.d(TAG, "File" + fileName + "deleted!");
            }
        }
    }

    // Restores the selection state and reads the page arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HistoryActivity) activity).setListener(this);
        }
        // getInt and getLong return 0 when the key is absent, so the >= 0 checks pass and the
        // fields become 0.
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("HISTORY_ITEM_POSITION") >= 0) {
                selectedPosition = savedInstanceState.getInt("HISTORY_ITEM_POSITION");
            }
            if (savedInstanceState.getLong("ID_HISTORY_ITEM") >= 0) {
                selectedId = savedInstanceState.getLong("ID_HISTORY_ITEM");
            }
            if (savedInstanceState.<HistoryItem>getParcelableArrayList("HISTORY_ITEM_LIST") != null) {
                historyItems = savedInstanceState.getParcelableArrayList("HISTORY_ITEM_LIST");
            }
            fileName = savedInstanceState.getString("HISTORY_NAME_QR_IMAGE");
        }
        // The arguments must be read before the path and the helper below, which are built from
        // them; without arguments all three values stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getString("PAGE_ID");
            moduleId = bundle.getString("MODULE_ID");
            databaseName = bundle.getString("DATA_BASE_NAME");
        }
        imagePath = StoragePaths.buildPath(moduleId, pageId);
        historyDb = new HistoryDatabaseHelper(getContext(), databaseName);

    }

    public void showFragment(int frameId, Fragment targetFragment) {
        // Needs an attached activity. The fragment is added rather than replaced, so the list
        // stays beneath it, and the back stack entry lets Back remove it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(frameId, targetFragment, itemFragmentTag)
                .addToBackStack(null)
                .commit();
    }

    // Saves the selection state.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("HISTORY_ITEM_POSITION", selectedPosition);
        outState.putLong("ID_HISTORY_ITEM", selectedId);
        outState.putString("HISTORY_NAME_QR_IMAGE", fileName);
        // The list came from the adapter and must be an ArrayList for this cast; a null list is
        // stored as null.
        outState.putParcelableArrayList("HISTORY_ITEM_LIST", (ArrayList<HistoryItem>) historyItems);
        super.onSaveInstanceState(outState);
    }
}
