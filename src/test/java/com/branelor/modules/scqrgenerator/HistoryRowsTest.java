/*
 * Checks how HistoryDatabaseHelper rows become display text. readItem is given the three type
 * labels whose content is stored as JSON (SMS, Profile, Geo); a row with one of those labels is
 * parsed and written out as labelled lines, and a row with any other label is returned as stored.
 * HistoryAdapter.loadHistory gets the same three labels and leaves out rows whose JSON lacks what
 * their type needs. Each test writes to its own "rows.db" in the Robolectric application.
 */
package com.branelor.modules.scqrgenerator;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.branelor.modules.scqrgenerator.adapters.HistoryAdapter;
import com.branelor.modules.scqrgenerator.model.QrFields;
import com.branelor.modules.scqrgenerator.utils.JsonConverter;
import com.branelor.modules.scqrgenerator.utils.db.HistoryDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the history rows: profile JSON under its labels, rows that don't parse left out. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRowsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final HistoryDatabaseHelper db = new HistoryDatabaseHelper(context, "rows.db");

    @Test
    public void profileRowShowsPresentFieldsUnderTheirLabels() {
        QrFields fields = new QrFields();
        fields.setName("Ann Lee");
        // The expected text has no company or email line, so both the literal text "null" and the
        // empty string count as absent fields.
        fields.setCompany("null");
        fields.setWebsite("https://acme.com");
        fields.setEmail("");
        fields.setPhoneNumber("+15550100");
        fields.setAddress("1 Main St");
        db.insertItem("Profile", "1.png", JsonConverter.contactToJson(fields), 1L);

        assertEquals("Name: Ann Lee\nWeb site: https://acme.com\nPhone number: +15550100\nAddress: 1 Main St",
                db.readItem(1, "SMS", "Profile", "Geo").getContent());
    }

    @Test
    public void rowsWithoutTheirPayloadAreLeftOutAndPlainRowsShowAsStored() {
        // "{}" stored under SMS and {"b":1} stored under Geo both lack that type's fields, so only
        // the Text row is counted, leaving one item.
        db.insertItem("SMS", "1.png", "{}", 1L);
        db.insertItem("Geo", "2.png", "{\"b\":1}", 2L);
        db.insertItem("Text", "3.png", "{}", 3L);

        HistoryAdapter adapter = new HistoryAdapter("/base");
        adapter.loadHistory(context, db, "SMS", "Profile", "Geo");
        assertEquals(1, adapter.getItemCount());
        // Text is not one of the three JSON labels, so its "{}" comes back unchanged rather than
        // being parsed.
        assertEquals("{}", db.readItem(3, "SMS", "Profile", "Geo").getContent());
    }
}
