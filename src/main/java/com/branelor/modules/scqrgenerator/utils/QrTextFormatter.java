/*
 * Turns parsed contact, SMS and location models into readable multi-line text, labelling each
 * value with a localized string from the app resources. It also passes the three parse calls
 * through to JsonConverter, so callers go through one class. A value counts as present only when
 * it is non-null, non-empty and not the literal text "null", so a field holding the text "null" is
 * treated as missing. Lines are joined with "\n" in a fixed order.
 */
package com.branelor.modules.scqrgenerator.utils;

import android.content.Context;

import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.QrFields;
import com.branelor.modules.scqrgenerator.model.ReversedStringPair;
import com.branelor.modules.scqrgenerator.model.StringPair;

public class QrTextFormatter {

    /**
     * Requires a non-null fields object; the output order is name, company, website, email, phone,
     * address.
     */
    public static String formatContact(Context context, QrFields fields) {
        String contactText = "";

        // The name line starts the text with no separator, while every later field always adds
        // "\n" in front. When the name is missing the result therefore begins with a newline: only
        // company "Acme" gives "\n<company label>: Acme". With no fields present the result is "".
        if (fields.getName() != null && !fields.getName().isEmpty() && !fields.getName().equals("null")) {
            contactText = context.getResources().getString(R.string.scqrgenerator_name) + ": " + fields.getName();
        }

        if (fields.getCompany() != null && !fields.getCompany().isEmpty() && !fields.getCompany().equals("null")) {
            contactText = contactText + "\n" + context.getResources().getString(R.string.scqrgenerator_company) + ": " + fields.getCompany();
        }

        if (fields.getWebsite() != null && !fields.getWebsite().isEmpty() && !fields.getWebsite().equals("null")) {
            contactText = contactText + "\n" + context.getResources().getString(R.string.scqrgenerator_web_site) + ": " + fields.getWebsite();
        }

        if (fields.getEmail() != null && !fields.getEmail().isEmpty() && !fields.getEmail().equals("null")) {
            contactText = contactText + "\n" + context.getResources().getString(R.string.scqrgenerator_email_address) + ": " + fields.getEmail();
        }

        if (fields.getPhoneNumber() != null && !fields.getPhoneNumber().isEmpty() && !fields.getPhoneNumber().equals("null")) {
            contactText = contactText + "\n" + context.getResources().getString(R.string.scqrgenerator_phone_number) + ": " + fields.getPhoneNumber();
        }

        if (fields.getAddress() != null && !fields.getAddress().isEmpty() && !fields.getAddress().equals("null")) {
            contactText = contactText + "\n" + context.getResources().getString(R.string.scqrgenerator_address) + ": " + fields.getAddress();
        }

        return contactText;
    }

    /**
     * The first value is labelled as the phone number and the second as the message. For example
     * ("555", null) gives "<phone label>: 555", while a message alone leaves a leading newline.
     */
    public static String formatSms(Context context, ReversedStringPair reversedStringPair) {
        String smsText = "";
        if (reversedStringPair.getFirst() != null && !reversedStringPair.getFirst().isEmpty() && !reversedStringPair.getFirst().equals("null")) {
            smsText = context.getResources().getString(R.string.scqrgenerator_phone_number) + ": " + reversedStringPair.getFirst();
        }
        if (reversedStringPair.getSecond() != null && !reversedStringPair.getSecond().isEmpty() && !reversedStringPair.getSecond().equals("null")) {
            smsText += "\n" + context.getResources().getString(R.string.scqrgenerator_message) + ": " + reversedStringPair.getSecond();
        }
        return smsText;
    }

    /**
     * These parse methods delegate to JsonConverter and keep its behaviour on null, empty and
     * malformed input.
     */
    public static ReversedStringPair parseSms(String smsString) {
        return JsonConverter.parseSms(smsString);
    }

    /**
     * The first value is labelled latitude and the second longitude. For example ("48.85", "2.35")
     * gives two lines with latitude first, while an empty first value leaves a leading newline.
     */
    public static String formatLocation(Context context, StringPair locationPair) {
        String locText = "";
        if (locationPair.getFirst() != null && !locationPair.getFirst().isEmpty() && !locationPair.getFirst().equals("null")) {
            locText = context.getResources().getString(R.string.scqrgenerator_latitude) + ": " + locationPair.getFirst();
        }
        if (locationPair.getSecond() != null && !locationPair.getSecond().isEmpty() && !locationPair.getSecond().equals("null")) {
            locText += "\n" + context.getResources().getString(R.string.scqrgenerator_longitude) + ": " + locationPair.getSecond();
        }
        return locText;
    }

    public static QrFields parseContact(String contactString) {
        return JsonConverter.parseContact(contactString);
    }

    public static StringPair parseLocation(String locationString) {
        return JsonConverter.parseLocation(locationString);
    }
}
