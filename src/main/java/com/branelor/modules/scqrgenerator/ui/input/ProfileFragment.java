/*
 * Collects up to six contact details (name, company, web site, email, phone and postal address)
 * and opens a QR result screen once at least one is filled in. The click handler copies each field
 * into its own member, using null for empty fields. Any entered email is checked with the same
 * pattern as EmailFragment. All six values are then forwarded with the PAGE_ID, MODULE_ID and
 * DATA_BASE_NAME arguments and KEY_PROFILE to a new QrImageFragment. The SextetBinder host set in
 * onAttach receives all six fields and the button before they are disabled.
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
import com.branelor.modules.scqrgenerator.ui.callbacks.SextetBinder;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

import java.util.regex.Matcher;

public class ProfileFragment extends BaseFragment {

    //UI

    // edit text fields
    private EditText nameField;
    private EditText companyField;
    private EditText webSiteField;
    private EditText emailField;
    private EditText phoneField;
    private EditText addressField;

    // generate button
    private ImageButton generateButton;

    private String pageId;
    private String moduleId;
    private String dataBaseName;

    // current values
    private String name;
    /**
     * Like name above, each of these is set on each click that reaches the reads to the field's
     * text or to null, so a field cleared since the last attempt is not forwarded with its old
     * value.
     */
    private String companyName;
    private String webSite;
    private String emailAddress;
    private String phoneNumber;
    private String postalAddress;

    /**
     * Set in onAttach only when the attaching context implements SextetBinder.
     */
    private SextetBinder profileHost;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // Makes the keyboard hidden by default on the host window and renames the activity;
            // both remain after this fragment leaves until changed elsewhere.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(getContext() != null) {
                getActivity().setTitle(getContext().getResources().getString(R.string.scqrgenerator_profile));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // set UI root
        View root = inflater.inflate(R.layout.scqrgenerator_fragment_set_profile, container, false);

        // init views
        nameField = root.findViewById(R.id.scqrgenerator_edit_text_profile_name);
        nameField.setGravity(Gravity.CENTER);
        companyField = root.findViewById(R.id.scqrgenerator_edit_text_profile_company);
        companyField.setGravity(Gravity.CENTER);
        webSiteField = root.findViewById(R.id.scqrgenerator_edit_text_profile_web_site);
        webSiteField.setGravity(Gravity.CENTER);
        emailField = root.findViewById(R.id.scqrgenerator_edit_text_profile_email_address);
        emailField.setGravity(Gravity.CENTER);
        phoneField = root.findViewById(R.id.scqrgenerator_edit_text_profile_phone_number);
        phoneField.setGravity(Gravity.CENTER);
        addressField = root.findViewById(R.id.scqrgenerator_edit_text_profile_address);
        addressField.setGravity(Gravity.CENTER);
        generateButton = root.findViewById(R.id.scqrgenerator_generate_button_profile);

        // Missing arguments leave the three ids null, and they are forwarded as null.
        Bundle intentData = getArguments();
        if (intentData != null) {
            pageId = intentData.getString("PAGE_ID");
            moduleId = intentData.getString("MODULE_ID");
            dataBaseName = intentData.getString("DATA_BASE_NAME");
        }

        generateButton.setOnClickListener(generateClickListener);

        // return prepared root
        return root;
    }

    /**
     * Checks if any of the text fields have text.
     */
    private boolean hasAnyField() {
        // True when at least one of the six fields has text. For example, with only the phone
        // field filled, five isEmpty calls return true and one returns false, so the conjunction
        // is false and its negation true.
        return !(TextUtils.isEmpty(nameField.getText())
                && TextUtils.isEmpty(companyField.getText())
                && TextUtils.isEmpty(webSiteField.getText())
                && TextUtils.isEmpty(emailField.getText())
                && TextUtils.isEmpty(phoneField.getText())
                && TextUtils.isEmpty(addressField.getText()));
    }

    /**
     * Verify email valid.
     * @param email Email to verify.
     * @return Is email valid.
     */
    public static boolean isValidEmail(String email) {
        // Reuses EmailFragment.EMAIL_PATTERN so both screens accept the same addresses; because
        // the pattern is anchored, find() requires the whole string to match, and Pattern.matcher
        // does not accept a null argument.
        Matcher m = EmailFragment.EMAIL_PATTERN.matcher(email);
        return m.find();
    }

    /**
     * Dispatches click events for this fragment.
     */
    private View.OnClickListener generateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check limits generation to the profile generate button.
            if (v.getId() == R.id.scqrgenerator_generate_button_profile) {
                if (!hasAnyField()) {
                    Context context = getContext();
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_enter_field), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (getActivity() == null) return;
                // One InputMethodManager hides the keyboard for whichever filled field owns it;
                // the fields are read in a fixed order, name through address.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    if (nameField.getText().length() > 0) {
                        name = nameField.getText().toString();
                        inputManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
                    } else {
                        name = null;
                    }

                    if (companyField.getText().length() > 0) {
                        companyName = companyField.getText().toString();
                        inputManager.hideSoftInputFromWindow(companyField.getWindowToken(), 0);
                    } else {
                        companyName = null;
                    }

                    if (webSiteField.getText().length() > 0) {
                        webSite = webSiteField.getText().toString();
                        inputManager.hideSoftInputFromWindow(webSiteField.getWindowToken(), 0);
                    } else {
                        webSite = null;
                    }

                    // Email is the only field with a format check, and it runs only when the field
                    // has text, so an empty email is allowed as long as another field is filled.
                    if (emailField.getText().length() > 0) {
                        emailAddress = emailField.getText().toString();
                        inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

                        // An invalid address stops the click before the result is built; name,
                        // company and web site have already been updated by then, and the next
                        // click rereads every field anyway.
                        if (emailAddress != null && !isValidEmail(emailAddress)) {
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_email_not_valid), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } else {
                        emailAddress = null;
                    }

                    if (phoneField.getText().length() > 0) {
                        phoneNumber = phoneField.getText().toString();
                        inputManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                    } else {
                        phoneNumber = null;
                    }

                    if (addressField.getText().length() > 0) {
                        postalAddress = addressField.getText().toString();
                        inputManager.hideSoftInputFromWindow(addressField.getWindowToken(), 0);
                    } else {
                        postalAddress = null;
                    }
                }

                // prepare arguments for the QR fragment
                Bundle bundle = new Bundle();
                bundle.putString("PAGE_ID", pageId);
                bundle.putString("MODULE_ID", moduleId);
                bundle.putString("DATA_BASE_NAME", dataBaseName);
                // Empty fields were stored as null, so their keys are present with null values;
                // for example, a phone number alone gives five null profile keys and one text
                // value.
                bundle.putString("PROFILE_NAME", name);
                bundle.putString("PROFILE_COMPANY", companyName);
                bundle.putString("PROFILE_WEB_SITE", webSite);
                bundle.putString("PROFILE_EMAIL_ADDRESS", emailAddress);
                bundle.putString("PROFILE_PHONE_NUMBER", phoneNumber);
                bundle.putString("PROFILE_ADDRESS", postalAddress);
                // KEY_PROFILE differs from the literals the email, location and phone screens
                // store under the same CHOSE_KEY.
                bundle.putString("CHOSE_KEY", "KEY_PROFILE");
                QrImageFragment qrImageFragment = new QrImageFragment();
                qrImageFragment.setArguments(bundle);

                // show result
                // disable UI fields

                if (getActivity().getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment") != null) {
                    // A result already tagged QRGeneratedFragment ends the click with all fields
                    // still enabled, so repeated taps do not add a second result.
                    return;
                }

                // The host receives the six fields in the same order as the bundle keys, followed
                // by the button, before they are disabled below.
                profileHost.bindSextet(nameField, companyField, webSiteField, emailField, phoneField, addressField, generateButton);
                nameField.setEnabled(false);
                companyField.setEnabled(false);
                webSiteField.setEnabled(false);
                emailField.setEnabled(false);
                phoneField.setEnabled(false);
                addressField.setEnabled(false);
                generateButton.setEnabled(false);
                // android.R.id.content overlays the result on the activity's whole content area.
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
            // add and addToBackStack(null) keep this form beneath the result so back returns to
            // it; the tag must match the one looked up before binding.
            getActivity().getSupportFragmentManager().beginTransaction().add(container, qrImageFragment, "QRGeneratedFragment").addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SextetBinder) {
            profileHost = (SextetBinder) context;
        }
    }

}
