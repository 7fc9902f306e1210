/*
 * Callback that hands the SMS phone and message fields, plus their button, to the host.
 */
package com.branelor.modules.scqrgenerator.ui.callbacks;

import android.widget.EditText;
import android.widget.ImageButton;

public interface ExtraTripleBinder {

    void bindExtraTriple(EditText smsPhoneInput, EditText smsMessageInput, ImageButton smsButton);
}
