/*
 * Opens each of the seven input screens by its start page position, from 0 (Phone) to 6
 * (Location). Each test first presses generate with missing or invalid input and expects a
 * specific toast and no result fragment. It then enters valid input and decodes the generated
 * image to check the exact payload. assertToast resets ShadowToast before clicking, so the toast
 * it reads is the one that click produced. generate waits for the image through decodeShown before
 * decoding it.
 */
package com.branelor.modules.scqrgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each kind turns its input into a QR code, and refuses what its screen checks. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest extends ModuleTestSupport {

    private OptionChoseActivity screen;

    private void assertToast(int stringId, int button) {
        ShadowToast.reset();
        click(screen, button);
        // The expected text comes from the string resource, so the check follows whatever the
        // resource holds.
        assertEquals(screen.getString(stringId), ShadowToast.getTextOfLatestToast());
        // No "QRGeneratedFragment" means the refused input never reached the result screen.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("QRGeneratedFragment"));
    }

    private String generate(int button) {
        click(screen, button);
        return decodeShown(screen, R.id.scqrgenerator_qr_image);
    }

    @Test
    public void phoneCode() {
        screen = openKind(0).get();
        assertToast(R.string.scqrgenerator_enter_phone, R.id.scqrgenerator_generate_button_phone);
        type(screen, R.id.scqrgenerator_edit_text_phone, "+1 555 0100");
        // The payload is "tel:" followed by the input unchanged, spaces included.
        assertEquals("tel:+1 555 0100", generate(R.id.scqrgenerator_generate_button_phone));
    }

    @Test
    public void textCodeAndItsCounter() {
        screen = openKind(1).get();
        assertToast(R.string.scqrgenerator_enter_text, R.id.scqrgenerator_generate_button_text);
        type(screen, R.id.scqrgenerator_edit_text_text, "Hello, QR");
        // The counter shows the typed length out of 255: "Hello, QR" is 9 characters, giving
        // "9/255".
        assertEquals("9/255", ((TextView) screen.findViewById(R.id.scqrgenerator_length_text)).getText().toString());
        assertEquals("Hello, QR", generate(R.id.scqrgenerator_generate_button_text));
    }

    @Test
    public void emailCode() {
        screen = openKind(2).get();
        assertToast(R.string.scqrgenerator_enter_email, R.id.scqrgenerator_generate_button_email);
        type(screen, R.id.scqrgenerator_edit_text_email, "ann@example");
        // This address is refused with the not-valid toast, while the same address with ".com"
        // added passes.
        assertToast(R.string.scqrgenerator_email_not_valid, R.id.scqrgenerator_generate_button_email);
        type(screen, R.id.scqrgenerator_edit_text_email, "ann@example.com");
        assertEquals("mailto:ann@example.com", generate(R.id.scqrgenerator_generate_button_email));
    }

    @Test
    public void smsCodeTakesPhoneThenMessage() {
        screen = openKind(3).get();
        // With only the message filled, the phone toast shows, so the phone is checked before the
        // message.
        type(screen, R.id.scqrgenerator_edit_text_sms_message, "Hi there");
        assertToast(R.string.scqrgenerator_enter_phone, R.id.scqrgenerator_generate_button_sms);
        type(screen, R.id.scqrgenerator_edit_text_sms_message, "");
        type(screen, R.id.scqrgenerator_edit_text_sms_phone, "+15550100");
        // With only the phone filled, the message toast shows instead.
        assertToast(R.string.scqrgenerator_enter_text_message, R.id.scqrgenerator_generate_button_sms);
        type(screen, R.id.scqrgenerator_edit_text_sms_message, "Hi there");
        // "Hi there" is 8 characters, so the SMS counter reads "8/255".
        assertEquals("8/255", ((TextView) screen.findViewById(R.id.scqrgenerator_length_sms)).getText().toString());
        // The payload joins the phone and message after "SMSTO:", each separated by a colon.
        assertEquals("SMSTO:+15550100:Hi there", generate(R.id.scqrgenerator_generate_button_sms));
    }

    @Test
    public void profileCodeHoldsEachFieldUnderItsLabel() {
        screen = openKind(4).get();
        // With every field empty, the enter-field toast shows; with only an email that has no "@",
        // the not-valid toast shows, so the email format is checked even when the other fields are
        // empty.
        assertToast(R.string.scqrgenerator_enter_field, R.id.scqrgenerator_generate_button_profile);
        type(screen, R.id.scqrgenerator_edit_text_profile_email_address, "ann.example.com");
        assertToast(R.string.scqrgenerator_email_not_valid, R.id.scqrgenerator_generate_button_profile);
        type(screen, R.id.scqrgenerator_edit_text_profile_name, "Ann Lee");
        type(screen, R.id.scqrgenerator_edit_text_profile_company, "Acme");
        type(screen, R.id.scqrgenerator_edit_text_profile_web_site, "https://acme.com");
        type(screen, R.id.scqrgenerator_edit_text_profile_email_address, "ann@acme.com");
        type(screen, R.id.scqrgenerator_edit_text_profile_phone_number, "+15550100");
        type(screen, R.id.scqrgenerator_edit_text_profile_address, "1 Main St");
        String vcard = generate(R.id.scqrgenerator_generate_button_profile);
        assertTrue(vcard, vcard.startsWith("BEGIN:VCARD"));
        for (String line : new String[]{"N:Ann Lee", "ORG:Acme", "URL:https://acme.com",
                "EMAIL:ann@acme.com", "TEL:+15550100", "ADR:1 Main St"}) {
            // Each property must have a line break on both sides, so it has to stand as a whole
            // line and a match inside a longer line does not count.
            assertTrue(vcard, vcard.contains("\n" + line + "\n"));
        }
    }

    @Test
    public void urlCodeNeedsItsScheme() {
        screen = openKind(5).get();
        assertToast(R.string.scqrgenerator_enter_url, R.id.scqrgenerator_generate_button_url_address);
        type(screen, R.id.scqrgenerator_url_address_url_address, "www.example.com");
        ShadowToast.reset();
        click(screen, R.id.scqrgenerator_generate_button_url_address);
        // The toast joins the string resource with the literal scheme text, separated by one
        // space.
        assertEquals(screen.getString(R.string.scqrgenerator_first_enter) + " \"http://\" or \"https://\"",
                ShadowToast.getTextOfLatestToast());
        type(screen, R.id.scqrgenerator_url_address_url_address, "http://example.com/a?b=1");
        // The query string passes through into the payload unchanged.
        assertEquals("http://example.com/a?b=1", generate(R.id.scqrgenerator_generate_button_url_address));
    }

    @Test
    public void urlTooLongForACodeGivesTheErrorToast() {
        screen = openKind(5).get();
        // About three thousand characters are more than a QR code can hold.
        type(screen, R.id.scqrgenerator_url_address_url_address, "http://example.com/?q=" + "a".repeat(3000));
        ShadowToast.reset();
        click(screen, R.id.scqrgenerator_generate_button_url_address);
        // The toast comes after encoding fails off the main thread, so this waits for any toast
        // instead of idling once.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.scqrgenerator_history_recycler_delete_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationCodeNeedsBothCoordinates() {
        screen = openKind(6).get();
        // With both coordinates empty the coordinates toast shows; with only the latitude the
        // longitude toast shows; with only the longitude the latitude toast shows.
        assertToast(R.string.scqrgenerator_enter_coordinates, R.id.scqrgenerator_generate_button_location);
        type(screen, R.id.scqrgenerator_latitude_location, "47.6");
        assertToast(R.string.scqrgenerator_enter_longitude, R.id.scqrgenerator_generate_button_location);
        type(screen, R.id.scqrgenerator_latitude_location, "");
        type(screen, R.id.scqrgenerator_longitude_location, "-122.3");
        assertToast(R.string.scqrgenerator_enter_latitude, R.id.scqrgenerator_generate_button_location);
        type(screen, R.id.scqrgenerator_latitude_location, "47.6");
        // The payload is "geo:" followed by latitude and longitude separated by a comma.
        assertEquals("geo:47.6,-122.3", generate(R.id.scqrgenerator_generate_button_location));
    }
}
