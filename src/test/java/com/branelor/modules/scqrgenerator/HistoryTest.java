/*
 * Drives the saved-code history through the real screens. Setup saves an SMS code and then a
 * location code through OptionChoseActivity, then opens HistoryActivity with the exact intent that
 * the list menu item started, so each test begins with two entries. The helpers read a list entry
 * by adapter position, the detail fragment by its tag, the image behind the share chooser's
 * content URI, the database row count and the PNG files in the module's folder. Tests can
 * therefore check that the list, the database and the files still agree after each action.
 */
package com.branelor.modules.scqrgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.AppConfig;
import com.branelor.modules.scqrgenerator.ui.activities.HistoryActivity;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.utils.BitmapFiles;
import com.branelor.modules.scqrgenerator.utils.db.HistoryDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The history of codes that the module itself saved. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ModuleTestSupport {

    private ActivityController<HistoryActivity> controller;
    private HistoryActivity history;

    /**
     * Opens the input screen for one kind, fills two fields, presses that kind's generate button
     * and then save, and returns the screen so the caller can use its menu.
     */
    private OptionChoseActivity save(int kind, int button, int firstField, String first, int secondField, String second) {
        OptionChoseActivity screen = openKind(kind).get();
        type(screen, firstField, first);
        type(screen, secondField, second);
        click(screen, button);
        // Waits until the generated image is shown and decodes as a QR code, so the image exists
        // when save is pressed.
        decodeShown(screen, R.id.scqrgenerator_qr_image);
        click(screen, R.id.scqrgenerator_save_button);
        return screen;
    }

    @Before
    public void saveSmsThenLocationAndOpenTheHistory() {
        // Kinds 3 and 6 are the SMS and Location rows in the start page's order, which
        // StartPageTest checks.
        save(3, R.id.scqrgenerator_generate_button_sms, R.id.scqrgenerator_edit_text_sms_phone, "+15550100",
                R.id.scqrgenerator_edit_text_sms_message, "Hi there");
        OptionChoseActivity geo = save(6, R.id.scqrgenerator_generate_button_location,
                R.id.scqrgenerator_latitude_location, "47.6", R.id.scqrgenerator_longitude_location, "-122.3");
        // The list menu item starts HistoryActivity; building the activity from that recorded
        // intent gives it the same args the module passed.
        geo.onOptionsItemSelected(new RoboMenuItem(R.id.action_list));
        controller = Robolectric.buildActivity(HistoryActivity.class, shadowOf(geo).getNextStartedActivity()).setup();
        history = controller.get();
        idle();
    }

    private RecyclerView list() {
        return (RecyclerView) history.findViewById(R.id.scqrgenerator_history_recycler_view);
    }

    private View entry(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws NullPointerException for such a position.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Fragment detail() {
        return history.getSupportFragmentManager().findFragmentByTag("HistoryItemFragment");
    }

    /** Decodes the image that the chooser's content URI names in the module's folder. */
    private String decodeShared() {
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
        // carries the content URI.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.branelor.modules.scqrgenerator.QRGeneratorFileProvider", uri.getAuthority());
        // Looks the shared file up by joining the saved images' folder with the URI's last
        // segment, so the check holds only if sharing offers the saved file from that folder.
        return decode(BitmapFactory.decodeFile(images()[0].getParent() + "/" + uri.getLastPathSegment()));
    }

    private void answer(int button) {
        idle();
        // getLatestAlertDialog is the most recently shown dialog. The idle before lets the
        // confirmation appear, and the idle after lets the answer's work finish before the test
        // checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private int rows() {
        // Uses the database name the host gives the module, so the count matches what the screens
        // wrote; try-with-resources closes the cursor.
        try (Cursor rows = new HistoryDatabaseHelper(history, "branelor_qrapp_qrpage_QrItems.db").queryAll()) {
            return rows.getCount();
        }
    }

    private File[] images() {
        return new File(AppConfig.getInstance().getStoragePath() + "/scqrgenerator/qrpage")
                .listFiles((dir, name) -> name.endsWith(".png"));
    }

    @Test
    public void listShowsSavedCodesNewestFirstInTwoColumns() {
        assertEquals(2, ((StaggeredGridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(2, list().getAdapter().getItemCount());
        // The location code was saved second but is at position 0, so the list shows the newest
        // entry first.
        assertEquals("Location", text(entry(0), R.id.scqrgenerator_history_type));
        assertEquals("Latitude: 47.6\nLongitude: -122.3", text(entry(0), R.id.scqrgenerator_history_content));
        assertEquals("SMS", text(entry(1), R.id.scqrgenerator_history_type));
        assertEquals("Phone number: +15550100\nMessage: Hi there", text(entry(1), R.id.scqrgenerator_history_content));
        // Glide shows the saved QR image (its white quiet zone), not the error logo (dark).
        ImageView photo = (ImageView) entry(0).findViewById(R.id.scqrgenerator_history_qr_code_photo);
        // Glide loads the image off the main thread, so a single idle is not enough; idleUntil
        // waits until the bitmap arrives.
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.WHITE, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void detailShowsImageAndContentAndShares() {
        entry(1).performClick();
        idle();
        assertEquals("Phone number: +15550100\nMessage: Hi there",
                text(detail().getView(), R.id.scqrgenerator_history_fragment_content));
        // Decoding the detail image gives back the SMS payload, so the detail shows the saved code
        // for that entry.
        assertEquals("SMSTO:+15550100:Hi there", decodeShown(history, R.id.scqrgenerator_history_fragment_image_view));

        click(history, R.id.scqrgenerator_history_fragment_image_button);
        assertEquals("SMSTO:+15550100:Hi there", decodeShared());
    }

    /** The detail screen loads its image with BitmapFiles; each load closes its file again. */
    @Test
    public void loadingASavedImageLeavesNoFileOpen() throws Exception {
        File image = images()[0];
        // Twenty loads in a row: if a load left its file open, the descriptor count below would be
        // above zero.
        for (int i = 0; i < 20; i++) {
            assertNotNull(BitmapFiles.loadBitmap(image.getParent(), image.getName(), null));
        }
        int open = 0;
        // /proc/self/fd holds one link per descriptor the process has open; canonical paths
        // resolve each link to the file it points at.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (image.getCanonicalFile().equals(fd.getCanonicalFile())) open++;
        }
        assertEquals(0, open);
    }

    @Test
    public void entryShareOffersItsImage() {
        entry(0).findViewById(R.id.scqrgenerator_history_share_button).performClick();
        assertEquals("geo:47.6,-122.3", decodeShared());
    }

    @Test
    public void deleteFromTheListAsksFirstThenRemovesRowEntryAndImage() {
        entry(0).findViewById(R.id.scqrgenerator_history_delete_button).performClick();
        // Answering no must leave the list, the database rows and the image files unchanged.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(2, rows());
        assertEquals(2, images().length);

        entry(0).findViewById(R.id.scqrgenerator_history_delete_button).performClick();
        // Answering yes for entry 0 removes the location code, so the SMS code moves up to
        // position 0.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(1, rows());
        assertEquals(1, images().length);
        assertEquals("SMS", text(entry(0), R.id.scqrgenerator_history_type));
    }

    @Test
    public void deleteFromTheDetailClosesIt() {
        entry(0).performClick();
        idle();
        detail().onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        answer(AlertDialog.BUTTON_POSITIVE);
        // A null lookup means the detail fragment was removed once the delete went through.
        assertNull(detail());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(1, rows());
        assertEquals(1, images().length);
    }

    @Test
    public void selectionSurvivesRecreation() {
        // The delete dialog is opened for entry 1 (SMS) and the activity is recreated before the
        // answer. The positive answer must still delete SMS, leaving Location, so the chosen item
        // has to survive recreation.
        entry(1).findViewById(R.id.scqrgenerator_history_delete_button).performClick();
        idle();
        // recreate gives a new activity instance; history is reassigned so list() and answer act
        // on it.
        history = controller.recreate().get();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(1, rows());
        assertEquals("Location", text(entry(0), R.id.scqrgenerator_history_type));
        assertFalse(history.isFinishing());
    }
}
