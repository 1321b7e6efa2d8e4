package com.eltator.gamesdk.net.model;

/**
 * Real-name state handed to the game: code 1 once authenticated, age the user's age.
 */
public class AuthenticationBean {

    private int age;
    private int code;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
