/*
 * Collects a latitude and a longitude as free text and, once both are filled in, opens a QR result
 * screen over the activity. validateCoordinates gates the click handler. The handler then reads
 * both fields and hides the keyboard. It packs the texts with the PAGE_ID, MODULE_ID and
 * DATA_BASE_NAME arguments read in onCreateView and adds a QrImageFragment under a shared tag. The
 * TripleBinder host comes from onAttach and receives the three views before they are disabled.
 * Coordinates are never parsed as numbers, so any non-empty text is accepted.
 */
package com.branelor.modules.scqrgenerator.ui.input;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.callbacks.TripleBinder;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

public class LocationFragment extends BaseFragment {

    /**
     * UI
     */
    // latitude and longitude edit text fields
    private EditText latitudeField, longitudeField;
    // generate button
    private ImageButton generateButton;

    /**
     * Assigned in onAttach only if the attaching context implements TripleBinder.
     */
    private TripleBinder locationHost;
    private String pageId;
    private String moduleId;
    private String dataBaseName;

    public LocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // set UI root
        View root = inflater.inflate(R.layout.scqrgenerator_fragment_set_location, container, false);
        // init views
        latitudeField = root.findViewById(R.id.scqrgenerator_latitude_location);
        latitudeField.setGravity(Gravity.CENTER);
        longitudeField = root.findViewById(R.id.scqrgenerator_longitude_location);
        longitudeField.setGravity(Gravity.CENTER);
        generateButton = root.findViewById(R.id.scqrgenerator_generate_button_location);

        // Missing arguments leave the three ids null, and they are forwarded as null in the result
        // bundle.
        Bundle intentData = getArguments();
        if (intentData != null) {
            pageId = intentData.getString("PAGE_ID");
            moduleId = intentData.getString("MODULE_ID");
            dataBaseName = intentData.getString("DATA_BASE_NAME");
        }

        generateButton.setOnClickListener(clickListener);

        // return prepared root
        return root;
    }

    /**
     * Checks that both coordinates are entered; without a context the check passes.
     */
    private boolean validateCoordinates() {
        // Branches are ordered so that both-empty gives one combined message before the
        // single-field cases are tried. For example, latitude 48.1 with an empty longitude skips
        // the first two branches, shows the longitude message and moves focus to the longitude
        // field. Focus always goes to the first empty field.
        if (TextUtils.isEmpty(latitudeField.getText()) && TextUtils.isEmpty(longitudeField.getText())) {
            Context context = getContext();
            if (context == null) {
                return true;
            }
            Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_enter_coordinates), Toast.LENGTH_SHORT).show();
            latitudeField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(latitudeField.getText())) {
            Context context = getContext();
            if (context == null) {
                return true;
            }
            Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_enter_latitude), Toast.LENGTH_SHORT).show();
            latitudeField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(longitudeField.getText())) {
            Context context = getContext();
            if (context == null) {
                return true;
            }
            Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_enter_longitude), Toast.LENGTH_SHORT).show();
            longitudeField.requestFocus();
            return false;
        }
        // Reached only when both fields have text; the content itself is not checked, so abc
        // passes.
        return true;
    }

    /**
     * Listeners
     */

    /**
     * Dispatches click events for this fragment.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check limits generation to the location generate button.
            if (v.getId() == R.id.scqrgenerator_generate_button_location) {
                if (!validateCoordinates()) return;
                if (getActivity() == null) return;
                String latitudeText = null;
                String longitudeText = null;
                // After a passing validation with a context both fields hold text, so both strings
                // are set here; the longitude read is nested inside the latitude branch and is
                // skipped whenever latitude is empty.
                if (latitudeField.getText().length() > 0) {
                    latitudeText = latitudeField.getText().toString();
                    // One InputMethodManager serves both fields; hiding by each field's window
                    // token dismisses the keyboard whichever field had it.
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow( latitudeField.getWindowToken(), 0);
                    }
                    if (longitudeField.getText().length() > 0) {
                        longitudeText = longitudeField.getText().toString();
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(longitudeField.getWindowToken(), 0);
                        }
                    }
                }
                // prepare arguments for the QR fragment
                Bundle bundle = new Bundle();
                bundle.putString("PAGE_ID", pageId);
                bundle.putString("MODULE_ID", moduleId);
                bundle.putString("DATA_BASE_NAME", dataBaseName);
                // Coordinates go out as the raw strings typed, under GEO_LATITUDE and
                // GEO_LONGITUDE, with KEY_GEO under CHOSE_KEY.
                bundle.putString("GEO_LATITUDE", latitudeText);
                bundle.putString("GEO_LONGITUDE", longitudeText);
                bundle.putString("CHOSE_KEY", "KEY_GEO");
                QrImageFragment qrImageFragment = new QrImageFragment();
                qrImageFragment.setArguments(bundle);

                // show result
                // disable UI fields

                if (getActivity().getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment") != null) {
                    // If a result tagged QRGeneratedFragment already exists, the new one is
                    // discarded and the inputs stay enabled, so repeated taps cannot stack
                    // results.
                    return;
                }
                locationHost.bindTriple(latitudeField, longitudeField, generateButton);
                latitudeField.setEnabled(false);
                longitudeField.setEnabled(false);
                generateButton.setEnabled(false);
                // Passing android.R.id.content places the result over the activity's whole content
                // area.
                showResultFragment(android.R.id.content, qrImageFragment);
            }
        }
    };

    /**
     * Shows QR picture and controls.
     * @param container Id of the container view.
     * @param qrImageFragment Fragment that shows the generated QR code.
     */
    protected void showResultFragment(int container, QrImageFragment qrImageFragment) {
        if(getActivity() != null){
            // add with addToBackStack(null) keeps this screen beneath the result and lets back
            // remove it; the tag must match the lookup in the click handler.
            getActivity().getSupportFragmentManager().beginTransaction().add(container, qrImageFragment, "QRGeneratedFragment").addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TripleBinder) {
            locationHost = (TripleBinder) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // These affect the host activity's window and title, so they remain after this
            // fragment is gone until something else resets them.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(getContext() != null) {
                getActivity().setTitle(getContext().getResources().getString(R.string.scqrgenerator_location));
            }
        }
    }

}
