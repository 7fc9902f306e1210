package com.branelor.modules.scqrgenerator.model;

/**
 * Mutable holder for the fields of one QR entry. Every field starts null and no setter checks its
 * argument, so callers must handle null and empty values. The field names are the JSON keys of
 * saved history rows, so the web site stays in phone, the phone number in url, the name in content
 * and the company in title.
 */
public class QrFields {
    private String content;
    private String title;
    private String phone;
    private String email;
    private String url;
    private String address;

    public String getName() {
        return content;
    }

    public void setName(String name) {
        this.content = name;
    }

    public String getCompany() {
        return title;
    }

    public void setCompany(String company) {
        this.title = company;
    }

    public String getWebsite() {
        return phone;
    }

    public void setWebsite(String website) {
        this.phone = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return url;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.url = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
