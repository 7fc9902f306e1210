/*
 * Collects free text and opens a QR result fragment for it, following the same flow as the SMS
 * form but with one field. A click checks that the field is non-empty and reads it. It bundles the
 * text with the page, module and database ids from this fragment's arguments. It then passes the
 * field and button to the host through SecondPairBinder and disables them. onAttach supplies
 * textListener and onCreateView supplies the views and ids, so both must run before a click. The
 * tag QRGeneratedFragment keeps a second result fragment from being added.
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
import com.branelor.modules.scqrgenerator.ui.callbacks.SecondPairBinder;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

public class TextInputFragment extends BaseFragment {

    private EditText textField;
    private String pageId;
    private String moduleId;
    private String databaseName;
    /**
     * Read from the field only when an input method service is returned; otherwise it keeps its
     * earlier value, which is null before the first click.
     */
    private String text;
    private ImageButton generateButton;
    /**
     * Set in onAttach only when the host implements SecondPairBinder; otherwise it stays null.
     */
    private SecondPairBinder textListener;

    /**
     * Unlike the SMS listener, this one does not check the clicked view's id, because only the
     * generate button is given it.
     */
    public View.OnClickListener generateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The early return sits inside the context check, so it is taken only when the toast
            // can be shown.
            if (!validateInput()) {
                Context context = getContext();
                if (context != null) {
                    Resources resources = context.getResources();
                    Toast.makeText(context, resources.getString(R.string.scqrgenerator_enter_text),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (getActivity() == null) {
                return;
            }
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (textField.getText().length() > 0) {
                    text = textField.getText().toString();
                    inputMethodManager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("PAGE_ID", pageId);
            bundle.putString("MODULE_ID", moduleId);
            bundle.putString("DATA_BASE_NAME", databaseName);
            bundle.putString("TEXT", text);
            bundle.putString("CHOSE_KEY", "KEY_TEXT");
            QrImageFragment fragment = new QrImageFragment();
            fragment.setArguments(bundle);

            // If a result fragment tagged QRGeneratedFragment already exists, repeated clicks add
            // nothing and the bundle built above is dropped.
            if (getActivity().getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment") != null) {
                return;
            }

            // The host receives the field and button before they are disabled, so the form stays
            // locked while the result is shown over it.
            textListener.bindSecondPair(textField, generateButton);

            textField.setEnabled(false);
            generateButton.setEnabled(false);

            showResultFragment(android.R.id.content, fragment);
        }
    };

    /**
     * True when the field holds at least one character; TextUtils.isEmpty checks only for null or
     * zero length, so a text of spaces counts as input.
     */
    private boolean validateInput() {
        return !(TextUtils.isEmpty(textField.getText()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.scqrgenerator_fragment_set_text, container, false);
        textField = view.findViewById(R.id.scqrgenerator_edit_text_text);
        textField.setGravity(Gravity.CENTER);
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter after every edit to the current length over 255, e.g.
                // "40/255".
                int messageLength = textField.length();
                TextView textView = view.findViewById(R.id.scqrgenerator_length_text);
                textView.setText(String.valueOf(messageLength) + "/255");
            }
        });

        generateButton = view.findViewById(R.id.scqrgenerator_generate_button_text);
        // The listener is set before the arguments are read, but clicks can only come after
        // onCreateView returns, so the ids are in place by then.
        generateButton.setOnClickListener(generateClickListener);

        Bundle args = getArguments();
        if (args != null) {
            pageId = args.getString("PAGE_ID");
            moduleId = args.getString("MODULE_ID");
            databaseName = args.getString("DATA_BASE_NAME");
        }
        return view;
    }

    /**
     * Adds the result fragment over this one in the given container under the tag the click
     * listener looks for, and puts it on the back stack so Back removes it.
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
        if (context instanceof SecondPairBinder) {
            textListener = (SecondPairBinder) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity to set the title from a resource and to keep the soft
        // keyboard hidden when the window is shown.
        if (getActivity() != null) {
            if (getContext() != null) {
                Resources resources = getContext().getResources();
                getActivity().setTitle(resources.getString(R.string.scqrgenerator_text));
            }
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
