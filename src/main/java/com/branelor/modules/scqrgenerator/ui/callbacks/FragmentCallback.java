/*
 * Notified by OptionChoseActivity when back is pressed while its form fragment is attached.
 */
package com.branelor.modules.scqrgenerator.ui.callbacks;

public interface FragmentCallback {

    void onFragmentBack();
}
