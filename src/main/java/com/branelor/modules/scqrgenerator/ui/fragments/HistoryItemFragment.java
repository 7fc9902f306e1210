/*
 * Shows one history entry over the activity's content: its QR image, loaded by a background task,
 * and its text content, read from the database, with buttons to share the image and to ask for
 * deletion. The item id, image folder, image name and database name arrive as arguments from
 * HistoryFragment and are kept across recreation through saved state. Deletion is only asked for
 * here; the confirm dialog reports to the hosting activity.
 */
package com.branelor.modules.scqrgenerator.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.HistoryItem;
import com.branelor.modules.scqrgenerator.ui.callbacks.QRResultListener;
import com.branelor.modules.scqrgenerator.utils.FileUriUtils;
import com.branelor.modules.scqrgenerator.utils.QRImageTask;
import com.branelor.modules.scqrgenerator.utils.db.HistoryDatabaseHelper;

import java.io.File;

public class HistoryItemFragment extends BaseFragment {

    private String fileName;
    private String imagePath;
    private String databaseName;
    private ImageView imageView;
    private ProgressBar progressBar;
    private Bitmap bitmap = null;
    /**
     * Boxed, so it stays null when neither the arguments nor saved state provide an id.
     */
    private Long itemId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scqrgenerator_fragment_history_item_see, container, false);

        Activity activity = getActivity();
        if (activity != null) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
            // windowBackground can resolve either to a color or to a drawable resource. Either way
            // the view gets the window's background, which hides the history list that stays
            // beneath this added fragment.
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                rootView.setBackgroundColor(typedValue.data);
            } else {
                rootView.setBackgroundDrawable(activity.getResources().getDrawable(typedValue.resourceId));
            }
        }

        Bundle bundle = getArguments();
        // Arguments are read after onCreate, so they replace any values restored there; getLong
        // gives 0 when the id key is absent.
        if (bundle != null) {
            itemId = bundle.getLong("ID_HISTORY_ITEM");
            imagePath = bundle.getString("PATH_HISTORY_QR_IMAGE");
            fileName = bundle.getString("HISTORY_NAME_QR_IMAGE");
            databaseName = bundle.getString("DATA_BASE_NAME");
        }
        HistoryDatabaseHelper db = new HistoryDatabaseHelper(getContext(), databaseName);
        TextView textView = rootView.findViewById(R.id.scqrgenerator_history_fragment_content);
        ImageButton imageButton = rootView.findViewById(R.id.scqrgenerator_history_fragment_image_button);
        progressBar = rootView.findViewById(R.id.scqrgenerator_history_item_see_generated_pbLoading);
        imageView = rootView.findViewById(R.id.scqrgenerator_history_fragment_image_view);

        // Started before the text is read; the image arrives later through the task listener.
        loadQrImage();

        // When readItem returns null, the text view keeps its layout text.
        HistoryItem item = db.readItem(itemId, "SMS", "Profile", "Geo");
        if (item != null) {
            textView.setText(item.getContent());
        }

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Shares the file at the same folder and name that are passed to the image task.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(new File(imagePath, fileName), getContext()));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.scqrgenerator_share)));
            }
        });
        return rootView;
    }

    private void loadQrImage() {
        QRImageTask imageTask = new QRImageTask(imagePath, fileName, null, null, null, null, null, false);
        // The task reports back through QRResultListener: the start callback shows the progress
        // bar, and the ready callback hides it and shows the bitmap.
        imageTask.setListener(new QRResultListener() {
            @Override
            public void onGenerationStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onImageReady(Bitmap bitmap, String fileName) {
                // Kept in a field so the bitmap outlives the callback.
                HistoryItemFragment.this.bitmap = bitmap;
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(HistoryItemFragment.this.bitmap);
            }
        });
        imageTask.execute();
    }


    // Restores the shown item and enables the options menu.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.getString("PATH_HISTORY_QR_IMAGE") != null) {
                imagePath = savedInstanceState.getString("PATH_HISTORY_QR_IMAGE");
            }
            if (savedInstanceState.getString("HISTORY_NAME_QR_IMAGE") != null) {
                fileName = savedInstanceState.getString("HISTORY_NAME_QR_IMAGE");
            }
            if (savedInstanceState.containsKey("ID_HISTORY_ITEM")) {
                itemId = savedInstanceState.getLong("ID_HISTORY_ITEM");
            }
        }
        // Without this, onCreateOptionsMenu is not called and the delete action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.scqrgenerator_menu_history_fragment, menu);
    }

    // Handles the delete menu action.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_delete) {
            // Shown through this fragment's own manager. On yes, DeleteConfirmDialog calls
            // onDeleteConfirmed on the activity, so this fragment does no deletion itself.
            FragmentManager fragManager = getFragmentManager();
            if (fragManager != null) {
                DialogFragment dialogFragment = new DeleteConfirmDialog();
                dialogFragment.show(fragManager, "DeleteDialogFragment");
            }
            // The delete action counts as handled even when no manager is available and no dialog
            // opens.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Saves the shown item.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate and the argument keys, so restored state and
        // arguments share one naming.
        outState.putString("PATH_HISTORY_QR_IMAGE", imagePath);
        outState.putString("HISTORY_NAME_QR_IMAGE", fileName);
        outState.putLong("ID_HISTORY_ITEM", itemId);
        super.onSaveInstanceState(outState);
    }

}
