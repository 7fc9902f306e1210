/*
 * Tests the result screen, QrImageFragment, that appears after generate, always starting from the
 * phone code "tel:5550100". state() asks the fragment for its saved-instance Bundle and reads the
 * paths it keeps under "QR_TEMP_PATH" and "SHARE_PATH", so tests can check those files on disk.
 * The tests cover save, which writes one PNG and one row and refuses a second save after
 * recreation; share through the FileProvider; and the two ways back. The back button deletes the
 * temporary files and finishes the screen, while system back only removes the result and enables
 * the input again.
 */
package com.branelor.modules.scqrgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.branelor.AppConfig;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;
import com.branelor.modules.scqrgenerator.utils.db.HistoryDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Save, share and back on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest extends ModuleTestSupport {

    private ActivityController<OptionChoseActivity> controller;

    private OptionChoseActivity phoneResult() {
        // The controller is kept in a field so the save test can recreate this same activity.
        controller = openKind(0);
        OptionChoseActivity screen = controller.get();
        type(screen, R.id.scqrgenerator_edit_text_phone, "5550100");
        click(screen, R.id.scqrgenerator_generate_button_phone);
        // Waiting for the decodable image makes sure the result fragment and its temporary image
        // exist before the test goes on.
        decodeShown(screen, R.id.scqrgenerator_qr_image);
        return screen;
    }

    private static QrImageFragment result(OptionChoseActivity screen) {
        return (QrImageFragment) screen.getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment");
    }

    private static Bundle state(OptionChoseActivity screen) {
        Bundle state = new Bundle();
        // Calling onSaveInstanceState with a new Bundle reads the fragment's paths without
        // recreating the activity.
        result(screen).onSaveInstanceState(state);
        return state;
    }

    @Test
    public void saveWritesThePngAndOneHistoryRowEvenAfterRecreation() {
        OptionChoseActivity screen = phoneResult();
        click(screen, R.id.scqrgenerator_save_button);
        assertEquals(screen.getString(R.string.scqrgenerator_save_done), ShadowToast.getTextOfLatestToast());

        File folder = new File(AppConfig.getInstance().getStoragePath() + "/scqrgenerator/qrpage");
        File[] pngs = folder.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, pngs.length);
        // The saved PNG decodes to the same payload the screen showed.
        assertEquals("tel:5550100", decode(BitmapFactory.decodeFile(pngs[0].getPath())));

        screen = controller.recreate().get();
        idle();
        click(screen, R.id.scqrgenerator_save_button);
        // After recreation a second save is refused with the already-saved toast, so the saved
        // state outlives recreation and the table keeps one row.
        assertEquals(screen.getString(R.string.scqrgenerator_already_saved), ShadowToast.getTextOfLatestToast());

        try (Cursor rows = new HistoryDatabaseHelper(screen, "branelor_qrapp_qrpage_QrItems.db").queryAll()) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("Phone", rows.getString(rows.getColumnIndex("Type")));
            // The Content column holds the typed number without the "tel:" prefix, and Img_Name
            // matches the PNG's file name, which ties the row to its image.
            assertEquals("5550100", rows.getString(rows.getColumnIndex("Content")));
            assertEquals(pngs[0].getName(), rows.getString(rows.getColumnIndex("Img_Name")));
        }
    }

    @Test
    public void shareOffersTheImageThroughTheFileProvider() {
        OptionChoseActivity screen = phoneResult();
        click(screen, R.id.scqrgenerator_share_button);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.branelor.modules.scqrgenerator.QRGeneratorFileProvider", uri.getAuthority());
        // The shared file is the URI's last segment inside the folder saved under "SHARE_PATH",
        // and it must exist as a file.
        File shared = new File(state(screen).getString("SHARE_PATH"), uri.getLastPathSegment());
        assertTrue(shared.isFile());
    }

    @Test
    public void backButtonDeletesTheTempImageAndShareFolderAndCloses() {
        OptionChoseActivity screen = phoneResult();
        // Share is pressed first so the share folder exists, and the test can see that the back
        // button removes it.
        click(screen, R.id.scqrgenerator_share_button);
        File temp = new File(state(screen).getString("QR_TEMP_PATH"));
        File share = new File(state(screen).getString("SHARE_PATH"));
        assertTrue(temp.isFile() && share.isDirectory());

        click(screen, R.id.scqrgenerator_back_button);
        assertFalse(temp.exists());
        assertFalse(share.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void systemBackRemovesTheResultAndEnablesTheInputAgain() {
        OptionChoseActivity screen = phoneResult();
        File temp = new File(state(screen).getString("QR_TEMP_PATH"));
        // While the result is shown, the action bar is hidden and the input field is disabled.
        assertFalse(screen.getSupportActionBar().isShowing());
        assertFalse(screen.findViewById(R.id.scqrgenerator_edit_text_phone).isEnabled());

        // System back removes the result fragment and its temporary image. It enables the input
        // and the generate button again and shows the action bar. The activity stays open with its
        // "ChoseFragments" input fragment.
        screen.onBackPressed();
        idle();
        assertNull(result(screen));
        assertFalse(temp.exists());
        assertTrue(screen.findViewById(R.id.scqrgenerator_edit_text_phone).isEnabled());
        assertTrue(screen.findViewById(R.id.scqrgenerator_generate_button_phone).isEnabled());
        assertTrue(screen.getSupportActionBar().isShowing());
        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ChoseFragments"));
    }
}
