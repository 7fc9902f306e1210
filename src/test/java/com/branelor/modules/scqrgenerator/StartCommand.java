/*
 * Starts HostActivity through ModuleTestSupport and prints the window title, then each start page
 * row's text indented by two spaces. Only rows currently laid out are printed, because
 * getChildCount counts child views, not adapter items.
 */
package com.branelor.modules.scqrgenerator;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.branelor.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): launches the host stand-in's
 * launcher under Robolectric and prints the start page's title and the kinds it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand extends ModuleTestSupport {

    @Test
    public void start() {
        HostActivity host = startHost();
        System.out.println(host.getTitle());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_start_page);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText());
        }
    }
}
