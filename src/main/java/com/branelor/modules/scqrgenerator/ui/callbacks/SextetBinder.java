package com.branelor.modules.scqrgenerator.ui.callbacks;

import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Hands six inputs and their button to the host activity.
 */
public interface SextetBinder {

    void bindSextet(EditText sextetFirstInput, EditText sextetSecondInput, EditText sextetThirdInput, EditText sextetFourthInput, EditText sextetFifthInput, EditText sextetSixthInput, ImageButton sextetButton);
}
