/*
 * Takes one phone number as free text and opens a QR result screen for it over the activity.
 * onCreateView reads the PAGE_ID, MODULE_ID and DATA_BASE_NAME arguments. The click handler copies
 * the field into phoneNumber and hides the keyboard. It then forwards the number, those ids and
 * KEY_PHONE to a new QrImageFragment. The SinglePairBinder host, set in onAttach, is given the
 * field and button before both are disabled. No format check is applied beyond the field being
 * non-empty.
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
import com.branelor.modules.scqrgenerator.ui.callbacks.SinglePairBinder;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

public class PhoneFragment extends BaseFragment {

    /**
     * UI
     */
    private ImageButton generateButton;

    // edit text field
    private EditText phoneField;

    private String pageId;
    private String moduleId;
    private String dataBaseName;

    // current value
    private String phoneNumber;
    /**
     * Set in onAttach only when the attaching context implements SinglePairBinder.
     */
    private SinglePairBinder phoneHost;

    public PhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // set UI root
        View root = inflater.inflate(R.layout.scqrgenerator_fragment_set_phone, container, false);
        // init views
        phoneField = root.findViewById(R.id.scqrgenerator_edit_text_phone);
        phoneField.setGravity(Gravity.CENTER);
        generateButton = root.findViewById(R.id.scqrgenerator_generate_button_phone);
        generateButton.setOnClickListener(generateClickListener);

        Bundle intentData = getArguments();
        if (intentData != null) {
            pageId = intentData.getString("PAGE_ID");
            moduleId = intentData.getString("MODULE_ID");
            dataBaseName = intentData.getString("DATA_BASE_NAME");
        }

        // return prepared root
        return root;
    }

    /**
     * Checks if the text box has text.
     * @return If the text box has text.
     */
    private boolean hasPhoneText() {
        // TextUtils.isEmpty treats both null and zero-length text as empty, so a field holding
        // only spaces counts as filled.
        return !TextUtils.isEmpty(phoneField.getText());
    }

    /**
     * Dispatches click events for this fragment.
     */
    public View.OnClickListener generateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!hasPhoneText()) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_enter_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (getActivity() == null) return;
            // phoneNumber is a field, not a local, so it keeps the last read value between clicks;
            // it is overwritten here whenever the field has text.
            if (phoneField.getText().length() > 0) {
                phoneNumber = phoneField.getText().toString();
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(
                            phoneField.getWindowToken(), 0);
                }
            }

            // prepare arguments for the QR fragment
            Bundle bundle = new Bundle();
            bundle.putString("PAGE_ID", pageId);
            bundle.putString("MODULE_ID", moduleId);
            bundle.putString("DATA_BASE_NAME", dataBaseName);
            // The number is forwarded exactly as typed, including any spaces or symbols, under
            // PHONE_NUMBER with KEY_PHONE under CHOSE_KEY.
            bundle.putString("PHONE_NUMBER", phoneNumber);
            bundle.putString("CHOSE_KEY", "KEY_PHONE");
            QrImageFragment qrImageFragment = new QrImageFragment();
            qrImageFragment.setArguments(bundle);

            // show result
            // disable UI fields

            if (getActivity().getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment") != null) {
                // An existing result tagged QRGeneratedFragment means one is already shown, so
                // this tap ends with the views still enabled and no second result added.
                return;
            }
            phoneHost.bindSinglePair(phoneField, generateButton);
            phoneField.setEnabled(false);
            generateButton.setEnabled(false);
            // android.R.id.content puts the result over the activity's whole content area.
            showResultFragment(android.R.id.content, qrImageFragment);
        }
    };

    /**
     * Shows QR picture and controls.
     * @param container Id of the container view.
     * @param qrImageFragment Fragment that shows the generated QR code.
     */
    public void showResultFragment(int container, QrImageFragment qrImageFragment) {
        if(getActivity() != null){
            // add plus addToBackStack(null) leaves this screen beneath the result so back returns
            // to it; the tag is the one the click handler checks.
            getActivity().getSupportFragmentManager().beginTransaction().add(container, qrImageFragment, "QRGeneratedFragment").addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SinglePairBinder) {
            phoneHost = (SinglePairBinder) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // Makes the soft keyboard hidden by default on the host window and sets the activity
            // title; both outlast this fragment until changed elsewhere.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(getContext() != null) {
                getActivity().setTitle(getContext().getResources().getString(R.string.scqrgenerator_phone));
            }
        }
    }

}
