/*
 * Converts location, contact and SMS models to and from JSON, each nested under a one-field
 * wrapper so the text has the shape {"a": {...}}. A string written by one toJson method is read
 * back only by its matching parse method, because each wrapper declares the single field type it
 * expects. A new Gson is built on every call, so the methods share no state.
 */
package com.branelor.modules.scqrgenerator.utils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branelor.modules.scqrgenerator.model.QrFields;
import com.branelor.modules.scqrgenerator.model.ReversedStringPair;
import com.branelor.modules.scqrgenerator.model.StringPair;

public class JsonConverter {

    /**
     * The result is the string stored as row content and later read back by parseLocation.
     */
    public static String locationToJson(StringPair location) {
        final Gson gson = new Gson();
        final LocationWrapper wrapper = new LocationWrapper();
        wrapper.setLocation(location);
        return gson.toJson(wrapper);
    }

    public static StringPair parseLocation(String json) {
        final Gson gson = new Gson();
        // For null or empty input Gson returns no wrapper, so getLocation throws a
        // NullPointerException. Malformed JSON makes Gson throw. JSON without an "a" key returns
        // null.
        return gson.fromJson(json, LocationWrapper.class).getLocation();
    }

    /**
     * Gives the model a named field so Gson writes an object around it. The annotation, not the
     * field name, fixes the key, so renaming the field keeps existing JSON readable.
     */
    private static class LocationWrapper {
        // The JSON key is "a" in stored data.
        @SerializedName("a")
        private StringPair location;

        StringPair getLocation() {
            return location;
        }

        void setLocation(StringPair location) {
            this.location = location;
        }
    }

    public static String contactToJson(QrFields fields) {
        final Gson gson = new Gson();
        final ContactWrapper wrapper = new ContactWrapper();
        wrapper.setContact(fields);
        return gson.toJson(wrapper);
    }

    public static QrFields parseContact(String json) {
        final Gson gson = new Gson();
        // Follows the same input rules as parseLocation: null or empty text throws, and a missing
        // "a" key returns null.
        return gson.fromJson(json, ContactWrapper.class).getContact();
    }

    private static class ContactWrapper {
        // The JSON key is "a" in stored data.
        @SerializedName("a")
        private QrFields contact;

        QrFields getContact() {
            return contact;
        }

        void setContact(QrFields contact) {
            this.contact = contact;
        }
    }

    public static String smsToJson(ReversedStringPair sms) {
        final Gson gson = new Gson();
        final SmsWrapper wrapper = new SmsWrapper();
        wrapper.setSms(sms);
        return gson.toJson(wrapper);
    }

    public static ReversedStringPair parseSms(String json) {
        final Gson gson = new Gson();
        // Follows the same input rules as parseLocation, with a ReversedStringPair as the wrapped
        // type.
        return gson.fromJson(json, SmsWrapper.class).getSms();
    }

    private static class SmsWrapper {
        // The JSON key is "a" in stored data.
        @SerializedName("a")
        private ReversedStringPair sms;

        ReversedStringPair getSms() {
            return sms;
        }

        void setSms(ReversedStringPair sms) {
            this.sms = sms;
        }
    }
}
