/*
 * Holds the e-mail, phone and site name that DatabaseHandler keeps as its single user row and that
 * SettingsFragment edits.
 */
package ru.melnolor.melnolor.data;

public class User {

    private String email;
    private String phone;
    private String site;

    public User(String email, String phone, String site) {
        this.email = email;
        this.phone = phone;
        this.site = site;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getSite() {
        return site;
    }
}
