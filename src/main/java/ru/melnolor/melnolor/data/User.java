package ru.melnolor.melnolor.data;

public class User {

    private String email;
    private String phone;

    public User(String email, String phone) {
        this.email = email;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
