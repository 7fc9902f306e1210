/*
 * Callback that hands a URL input field and its button to the host.
 */
package com.branelor.modules.scqrgenerator.ui.callbacks;

import android.widget.EditText;
import android.widget.ImageButton;

public interface ThirdPairBinder {

    void bindThirdPair(EditText urlInput, ImageButton urlButton);
}
