package com.branelor.modules.scqrgenerator.ui.input;

import android.content.Context;
import android.content.res.Resources;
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
import com.branelor.modules.scqrgenerator.ui.callbacks.ThirdPairBinder;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

public class UrlInputFragment extends BaseFragment {

    private ImageButton generateButton;
    private EditText urlField;
    /**
     * Written by both hasHttpPrefix and the click listener, so it holds the field text from the
     * last check or click.
     */
    private String url;
    private String databaseName;
    private String pageId;
    private String moduleId;
    /**
     * Set in onAttach only when the host implements ThirdPairBinder; otherwise it stays null.
     */
    private ThirdPairBinder urlListener;

    private boolean hasHttpPrefix() {
        url = urlField.getText().toString();
        char[] httpPrefix = new char[7];
        char[] httpsPrefix = new char[8];
        if (urlField.getText().length() >= 7) {
            url.getChars(0, 7, httpPrefix, 0);
        }
        if (urlField.getText().length() >= 8) {
            url.getChars(0, 8, httpsPrefix, 0);
        }
        String httpPrefixString = String.valueOf(httpPrefix);
        String httpsPrefixString = String.valueOf(httpsPrefix);
        return httpPrefixString.equals("http://") || httpsPrefixString.equals("https://");
    }

    private boolean hasText() {
        return !(TextUtils.isEmpty(urlField.getText()));
    }

    private View.OnClickListener generateClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the generate button's id passes, so clicks on the URL field, which shares this
            // listener, do nothing here.
            if (v.getId() == R.id.scqrgenerator_generate_button_url_address) {
                if (!hasText()) {
                    Context context = getContext();
                    if (context != null) {
                        Resources resources = context.getResources();
                        Toast.makeText(context, resources.getString(R.string.scqrgenerator_enter_url),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (!hasHttpPrefix()) {
                    Context context = getContext();
                    if (context != null) {
                        Resources resources = context.getResources();
                        Toast.makeText(context, resources.getString(R.string.scqrgenerator_first_enter) + " \"http://\" or \"https://\"",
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
                    // Reads the text again here, because the url value from hasHttpPrefix is
                    // replaced only when an input method service is returned.
                    if (urlField.getText().length() > 0) {
                        url = urlField.getText().toString();
                        inputMethodManager.hideSoftInputFromWindow(urlField.getWindowToken(), 0);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("PAGE_ID", pageId);
                bundle.putString("MODULE_ID", moduleId);
                bundle.putString("DATA_BASE_NAME", databaseName);
                bundle.putString("URL_ADDRESS", url);
                bundle.putString("CHOSE_KEY", "KEY_URL");
                QrImageFragment fragment = new QrImageFragment();
                fragment.setArguments(bundle);

                // A result fragment already tagged QRGeneratedFragment means repeated clicks add
                // nothing, and the bundle built above is dropped.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment") != null) {
                    return;
                }

                // The host receives the field and button before they are disabled, so the form
                // stays locked while the result is shown over it.
                urlListener.bindThirdPair(urlField, generateButton);

                urlField.setEnabled(false);
                generateButton.setEnabled(false);
                // Sets the window's soft input mode to keep the keyboard hidden, as onCreate did,
                // before the result fragment is added.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                showResultFragment(android.R.id.content, fragment);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.scqrgenerator_fragment_set_urllink, container, false);
        urlField = view.findViewById(R.id.scqrgenerator_url_address_url_address);
        urlField.setGravity(Gravity.CENTER);

        generateButton = view.findViewById(R.id.scqrgenerator_generate_button_url_address);

        Bundle args = getArguments();
        if (args != null) {
            pageId = args.getString("PAGE_ID");
            moduleId = args.getString("MODULE_ID");
            databaseName = args.getString("DATA_BASE_NAME");
        }
        generateButton.setOnClickListener(generateClickListener);
        urlField.setOnClickListener(generateClickListener);
        return view;
    }

    /**
     * Adds the result fragment over this one in the given container under the tag the click
     * listener checks, and puts it on the back stack so Back removes it.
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
        if (context instanceof ThirdPairBinder) {
            urlListener = (ThirdPairBinder) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity to keep the soft keyboard hidden and to set the title from a
        // string resource.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (getContext() != null) {
                Resources resources = getContext().getResources();
                getActivity().setTitle(resources.getString(R.string.scqrgenerator_url_link));
            }
        }
    }
}
