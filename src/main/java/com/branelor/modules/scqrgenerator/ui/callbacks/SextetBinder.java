/*
 * Callback that hands the six profile fields (name, company, website, email, phone and address)
 * and their button to the hosting activity.
 */
package com.branelor.modules.scqrgenerator.ui.callbacks;

import android.widget.EditText;
import android.widget.ImageButton;

public interface SextetBinder {

    void bindSextet(EditText profileNameInput, EditText profileCompanyInput, EditText profileWebSiteInput, EditText profileEmailInput, EditText profilePhoneInput, EditText profileAddressInput, ImageButton profileButton);
}
