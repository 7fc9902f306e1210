/*
 * Checks what the host shows on launch: the title, the seven kinds in order each with an icon, one
 * item decoration, the args StartPageFragment received, and that its list menu item starts
 * HistoryActivity for page "qrpage". The second test taps row 3 and checks the args handed on. It
 * then opens OptionChoseActivity with that same intent, expects SmsInputFragment under the
 * "ChoseFragments" tag and the title "SMS", and checks that back finishes the screen. These row
 * positions are the numbers openKind uses in the other tests.
 */
package com.branelor.modules.scqrgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.HostActivity;
import com.branelor.modules.scqrgenerator.ui.activities.HistoryActivity;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.ui.fragments.StartPageFragment;
import com.branelor.modules.scqrgenerator.ui.input.SmsInputFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest extends ModuleTestSupport {

    @Test
    public void startPageListsTheSevenKindsWithIconsAndOpensTheHistory() {
        HostActivity host = startHost();
        assertEquals("QR Code Generator", host.getTitle().toString());

        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_start_page);
        List<String> kinds = new ArrayList<>();
        // getChildCount counts only laid-out views, so this relies on all seven rows fitting on
        // the Robolectric screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            kinds.add(((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.item_image)).getDrawable());
        }
        assertEquals(Arrays.asList("Phone", "Text", "Email", "SMS", "Profile", "URL link", "Location"), kinds);
        assertEquals(1, list.getItemDecorationCount());

        // The start page is expected to be the first fragment in the host's fragment manager.
        StartPageFragment page = (StartPageFragment) host.getSupportFragmentManager().getFragments().get(0);
        Bundle pageArgs = page.getArguments();
        assertEquals("branelor_qrapp_qrpage_QrItems.db", pageArgs.getString("DATA_BASE_NAME"));
        assertEquals("scqrgenerator", pageArgs.getString("MODULE_ID"));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_list));
        Intent history = shadowOf(host).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("qrpage", history.getBundleExtra("args").getString("PAGE_ID"));
    }

    @Test
    public void tappingARowOpensItsInputScreenAndBackClosesIt() {
        HostActivity host = startHost();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_start_page);
        // Child 3 is the fourth laid-out row, the SMS kind.
        list.getChildAt(3).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        Bundle args = intent.getBundleExtra("args");
        assertEquals(3, args.getInt("START_RECYCLER_POSITION"));
        assertEquals("branelor_qrapp_qrpage_QrItems.db", args.getString("DATA_BASE_NAME"));

        // Uses the same intent the host started, so the input screen receives exactly the host's
        // args.
        OptionChoseActivity chose = Robolectric.buildActivity(OptionChoseActivity.class, intent).setup().get();
        idle();
        assertTrue(chose.getSupportFragmentManager().findFragmentByTag("ChoseFragments") instanceof SmsInputFragment);
        assertEquals("SMS", chose.getTitle().toString());

        // On the input screen with no result shown, back finishes the activity.
        chose.onBackPressed();
        assertTrue(chose.isFinishing());
    }
}
