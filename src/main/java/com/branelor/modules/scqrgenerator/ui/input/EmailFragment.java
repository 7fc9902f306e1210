/*
 * Collects one email address, checks it against a case-insensitive pattern and, when it passes,
 * opens a QR result screen over the activity. The PAGE_ID, MODULE_ID and DATA_BASE_NAME arguments
 * are read in onCreateView and passed unchanged to a new QrImageFragment together with the
 * address. onAttach sets the host binder. A successful click hands the binder the field and
 * button, disables both, and adds the result fragment to the back stack under a shared tag.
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
import com.branelor.modules.scqrgenerator.ui.callbacks.ButtonPairBinder;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailFragment extends BaseFragment {

    /**
     * Constants
     */
    // email regex pattern
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * UI
     */
    // email edit text field
    private EditText emailField;
    // generate button
    private ImageButton generateButton;

    /**
     * Set in onAttach only when the attaching context implements ButtonPairBinder; the generate
     * click hands it the field and button before disabling them.
     */
    private ButtonPairBinder host;
    private String pageId;
    private String moduleId;
    private String dataBaseName;

    public EmailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // set UI root
        View root = inflater.inflate(R.layout.scqrgenerator_fragment_set_email, container, false);
        // init views
        emailField = root.findViewById(R.id.scqrgenerator_edit_text_email);
        emailField.setGravity(Gravity.CENTER);
        generateButton = root.findViewById(R.id.scqrgenerator_generate_button_email);
        generateButton.setOnClickListener(generateClickListener);

        // Arguments are read here rather than in onCreate; if none were supplied the three ids
        // stay null and are forwarded as null.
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
     */

    private boolean hasEmailText() {
        return !TextUtils.isEmpty(emailField.getText());
    }

    /**
     * Verify email valid.
     * @param email Email to verify.
     * @return Is email valid.
     */
    public static boolean isValidEmail(String email) {
        Matcher m = EMAIL_PATTERN.matcher(email);
        return m.find();
    }

    /**
     * Dispatches click events for this fragment.
     */
    public View.OnClickListener generateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty field ends the click here whether or not a toast can be shown, so the steps
            // below always see at least one character.
            if (!hasEmailText()) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_enter_email), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (getActivity() == null) return;
            // Because of the empty check above, this branch is always taken and email is never
            // null when it reaches isValidEmail.
            String email = null;
            if (emailField.getText().length() > 0) {
                email = emailField.getText().toString();
                // The keyboard is hidden before validation, so it is dismissed even when the
                // address is then rejected.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                }
            }

            if (isValidEmail(email)) {
                Bundle bundle = new Bundle();
                bundle.putString("PAGE_ID", pageId);
                bundle.putString("MODULE_ID", moduleId);
                bundle.putString("DATA_BASE_NAME", dataBaseName);
                bundle.putString("EMAIL", email);
                // Alongside the address the literal EMAIL is stored under CHOSE_KEY; the location,
                // phone and profile screens store their own literals under the same key.
                bundle.putString("CHOSE_KEY", "EMAIL");
                QrImageFragment qrImageFragment = new QrImageFragment();
                qrImageFragment.setArguments(bundle);

                // show result

                if (getActivity().getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment") != null) {
                    // A result fragment with the shared tag already present means one is showing,
                    // so the prepared bundle is dropped and the views stay enabled; repeated taps
                    // therefore cannot stack results.
                    return;
                }

                host.bindButtonPair(emailField, generateButton);
                emailField.setEnabled(false);
                generateButton.setEnabled(false);
                // android.R.id.content is the activity's root content view, so the result is laid
                // over the whole screen rather than inside this fragment.
                showResultFragment(android.R.id.content, qrImageFragment);
            }
            else {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_email_not_valid), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Shows QR picture and controls.
     * @param container Id of the container view.
     * @param qrImageFragment Fragment that shows the generated QR code.
     */
    public void showResultFragment(int container, QrImageFragment qrImageFragment) {
        if(getActivity() != null){
            // add keeps this fragment underneath instead of replacing it, and addToBackStack(null)
            // lets the back key pop the result; the tag QRGeneratedFragment is the one the click
            // handler looks up.
            getActivity().getSupportFragmentManager().beginTransaction().add(container, qrImageFragment, "QRGeneratedFragment").addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ButtonPairBinder) {
            host = (ButtonPairBinder) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // Both settings apply to the host activity's window and title, not only to this
            // fragment, and stay in effect until something else changes them.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(getContext() != null) {
                getActivity().setTitle(getContext().getResources().getString(R.string.scqrgenerator_email));
            }
        }
    }

}
