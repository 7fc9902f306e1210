/*
 * Maps an integer kind position to a new input fragment and to that kind's small icon drawable.
 * Both switches use the same numbering: 1 text, 2 email, 3 SMS, 4 profile, 5 URL, 6 location, and
 * every other value, including 0 and negatives, falls to phone. Changing a number in one switch
 * but not the other makes the fragment and the icon disagree.
 */
package com.branelor.modules.scqrgenerator.utils;

import android.support.v4.app.Fragment;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.input.EmailFragment;
import com.branelor.modules.scqrgenerator.ui.input.LocationFragment;
import com.branelor.modules.scqrgenerator.ui.input.PhoneFragment;
import com.branelor.modules.scqrgenerator.ui.input.ProfileFragment;
import com.branelor.modules.scqrgenerator.ui.input.SmsInputFragment;
import com.branelor.modules.scqrgenerator.ui.input.TextInputFragment;
import com.branelor.modules.scqrgenerator.ui.input.UrlInputFragment;

public class FragmentFactory {
    /**
     * Each call builds a fresh instance. The local is typed BaseFragment, so every branch must be
     * a BaseFragment subclass, and the result is widened to the support Fragment.
     */
    public static Fragment createFragment(int innerPosition) {

        BaseFragment fragment;

        switch (innerPosition) {
            case 1:
                fragment = new TextInputFragment();
                break;
            case 2:
                fragment = new EmailFragment();
                break;
            case 3:
                fragment = new SmsInputFragment();
                break;
            case 4:
                fragment = new ProfileFragment();
                break;
            case 5:
                fragment = new UrlInputFragment();
                break;
            case 6:
                fragment = new LocationFragment();
                break;
            // Any position outside 1 to 6 gives a PhoneFragment, so an unexpected value never
            // throws but shows phone input.
            default:
                fragment = new PhoneFragment();
        }

        return fragment;
    }

    /**
     * Returns the drawable resource ID of the kind's small icon.
     */
    public static int getTypeSmallTextRes(int innerPosition) {

        // Uses the same numbering as createFragment: for example 3 gives the SMS icon, while 0 or
        // 7 give the phone icon.
        switch (innerPosition) {
            case 1:
                return R.drawable.scqrgenerator_text_small;
            case 2:
                return R.drawable.scqrgenerator_email_small;
            case 3:
                return R.drawable.scqrgenerator_sms_small;
            case 4:
                return R.drawable.scqrgenerator_profile_small;
            case 5:
                return R.drawable.scqrgenerator_url_small;
            case 6:
                return R.drawable.scqrgenerator_location_small;
            default:
                return R.drawable.scqrgenerator_phone_small;
        }
    }
}
