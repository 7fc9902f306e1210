package com.branelor.modules.scqrgenerator.model;

/**
 * Mutable holder for the fields of one QR entry. Every field starts null and no setter checks its
 * argument, so callers must handle null and empty values.
 */
public class QrFields {
    private String content;
    private String title;
    private String phone;
    private String email;
    private String url;
    private String address;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
