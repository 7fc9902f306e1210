/*
 * Collects a phone number and a message, checks that both are filled in, and opens a QR result
 * fragment that carries them. The generate button's listener runs validateInputs and reads both
 * fields. It packs them with the page, module and database ids that onCreateView read from this
 * fragment's arguments. It then hands the fields and button to the host activity through
 * ExtraTripleBinder and disables them. onAttach must have found that host and onCreateView must
 * have created the views before any click, because the listener uses both. A lookup by tag keeps a
 * second result fragment from being added.
 */
package com.branelor.modules.scqrgenerator.ui.input;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.callbacks.ExtraTripleBinder;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

public class SmsInputFragment extends BaseFragment {

    private EditText messageField;
    private EditText phoneField;
    /**
     * Copies of the field text taken at click time; each one is set to null when its field is
     * empty.
     */
    private String phoneNumber;
    private String message;
    private ImageButton generateButton;
    private String pageId;
    private String moduleId;
    private String databaseName;
    /**
     * Set in onAttach only when the host context implements ExtraTripleBinder; otherwise it stays
     * null.
     */
    private ExtraTripleBinder smsListener;

    private View.OnClickListener generateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks from the SMS generate button go on; any other view sharing this listener
            // is ignored.
            if (v.getId() == R.id.scqrgenerator_generate_button_sms) {
                // validateInputs shows its own toast, so a failed check just stops here.
                if (!validateInputs()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The fields are read only inside this check, so if no input method service is
                // returned, phoneNumber and message keep their earlier values, which are null
                // before the first click.
                if (inputMethodManager != null) {
                    if (phoneField.getText().length() > 0) {
                        phoneNumber = phoneField.getText().toString();
                        inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                    } else {
                        phoneNumber = null;
                    }
                    if (messageField.getText().length() > 0) {
                        message = messageField.getText().toString();
                        inputMethodManager.hideSoftInputFromWindow(messageField.getWindowToken(), 0);
                    } else {
                        message = null;
                    }
                }
                Bundle args = new Bundle();
                args.putString("PAGE_ID", pageId);
                args.putString("MODULE_ID", moduleId);
                args.putString("DATA_BASE_NAME", databaseName);
                args.putString("SMS_PHONE", phoneNumber);
                args.putString("SMS_MESSAGE", message);
                args.putString("CHOSE_KEY", "KEY_SMS");
                QrImageFragment fragment = new QrImageFragment();
                fragment.setArguments(args);

                // A fragment tagged QRGeneratedFragment means a result is already showing, so
                // repeated clicks do not stack more; the bundle built above is dropped in that
                // case.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment") != null) {
                    return;
                }

                // Passes both fields and the button to the host activity, then disables them so no
                // edits or clicks reach this form while the result is shown over it.
                smsListener.bindExtraTriple(phoneField, messageField, generateButton);
                phoneField.setEnabled(false);
                messageField.setEnabled(false);
                generateButton.setEnabled(false);
                showResultFragment(android.R.id.content, fragment);
            }
        }
    };

    /**
     * Returns true only when both fields are non-empty, and checks the phone first so that at most
     * one toast appears. Example: an empty phone gives the phone toast and false without looking
     * at the message; phone "555" with an empty message gives the message toast and false. When
     * getContext() is null no toast is shown, and the message check and the final return decide
     * the result.
     */
    private boolean validateInputs() {
        boolean result = true;
        if (TextUtils.isEmpty(phoneField.getText())) {
            result = false;
            Context context = getContext();
            if (context != null) {
                Resources resources = context.getResources();
                Toast.makeText(context, resources.getString(R.string.scqrgenerator_enter_phone),
                        Toast.LENGTH_SHORT).show();
                return result;
            }
        } else {
            result = true;
        }
        if (!TextUtils.isEmpty(messageField.getText())) {
            return true;
        }
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            Toast.makeText(context, resources.getString(R.string.scqrgenerator_enter_text_message),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.scqrgenerator_fragment_set_sms, container, false);
        messageField = view.findViewById(R.id.scqrgenerator_edit_text_sms_message);
        messageField.setGravity(Gravity.CENTER);
        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and shows the current length against 255, e.g. "12/255";
                // the counter view is found again from the inflated root on each call.
                int messageLength = messageField.length();
                TextView textView = view.findViewById(R.id.scqrgenerator_length_sms);
                textView.setText(String.valueOf(messageLength) + "/255");
            }
        });

        phoneField = view.findViewById(R.id.scqrgenerator_edit_text_sms_phone);
        phoneField.setGravity(Gravity.CENTER);
        phoneField.requestFocus();

        generateButton = view.findViewById(R.id.scqrgenerator_generate_button_sms);

        // Arguments are optional; without them the three ids stay null and are passed on as null.
        Bundle args = getArguments();
        if (args != null) {
            pageId = args.getString("PAGE_ID");
            moduleId = args.getString("MODULE_ID");
            databaseName = args.getString("DATA_BASE_NAME");
        }
        generateButton.setOnClickListener(generateClickListener);
        return view;
    }

    /**
     * Adds the result on top of this form in the given container, tagged QRGeneratedFragment so
     * the click listener can find it, and puts it on the back stack so Back removes it.
     */
    protected void showResultFragment(int layoutId, QrImageFragment fragment) {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(layoutId, fragment, "QRGeneratedFragment")
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ExtraTripleBinder) {
            smsListener = (ExtraTripleBinder) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps need an attached activity: the window keeps the soft keyboard hidden when
        // shown, and the title is set from a string resource.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (getContext() != null) {
                Resources resources = getContext().getResources();
                getActivity().setTitle(resources.getString(R.string.scqrgenerator_sms));
            }
        }
    }
}
