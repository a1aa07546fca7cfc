/*
 * Keeps the user's profile in memory and mirrors it to the private "ownconfigure"
 * SharedPreferences file. Each setter updates its field and commits that single key at once.
 * setAccess writes a batch from a Bundle, marks the user logged in, then calls getAccess, which
 * reloads every field from the preferences. The constructor calls init to create the shared
 * editor, so setters work immediately, but fields hold only constructor defaults until getAccess
 * runs.
 */
package com.obbero.bohaiexchange.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class UserInfoTwoBean {
    private String user_id;
    private String phoneNumber;
    private String userName;
    private String logo;
    private String password;
    private String token;
    private String nickname;
    private String email;
    private String indentity_card;
    private String sex;
    private boolean isLogin;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;


    /**
     * Fields start from these fixed values with isLogin false. sex stays null here and becomes a
     * string only after getAccess, which falls back to "" for absent keys.
     */
    public UserInfoTwoBean(Context context) {
        user_id = "1";
        token = "123";
        logo = "";
        phoneNumber = "";
        userName = "";
        nickname = "";
        email = "";
        password = "";
        indentity_card = "";

        isLogin = false;
        init(context);
    }


    /**
     * Clears every key in the file, not just the ones this class writes. The in-memory fields are
     * left untouched, so getters return the old values until getAccess is called.
     */
    public void clearUserInfo(Context context) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Must run before any setter or clearUserInfo, since those use editor or sp. Calling it again
     * swaps in a fresh editor on the same file.
     */
    public void init(Context context) {
        sp = context.getSharedPreferences("ownconfigure", Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
        editor.putString("user_id", user_id);
        editor.commit();

    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        editor.putString("password", password);
        editor.commit();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        editor.putString("nickname", nickname);
        editor.commit();
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
        editor.putString("sex", sex);
        editor.commit();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        editor.putString("email", email);
        editor.commit();
    }

    public String getIndentity_card() {
        return indentity_card;
    }

    public void setIndentity_card(String indentity_card) {
        this.indentity_card = indentity_card;
        editor.putString("indentity_card", indentity_card);
        editor.commit();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogon(boolean logon) {
        isLogin = logon;
        editor.putBoolean("isLogin", logon);
        editor.commit();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        editor.putString("token", token);
        editor.commit();
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
        editor.putString("logo", logo);
        editor.commit();
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        editor.putString("phoneNumber", phoneNumber);
        editor.commit();
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Stored under "user_name", the same key that setAccess and getAccess use, not "userName".
     */
    public void setUserName(String userName) {
        this.userName = userName;
        editor.putString("user_name", userName);
        editor.commit();
    }

    /**
     * Any key never written yields "" (or false for isLogin). For example, clearUserInfo followed
     * by getAccess leaves user_id and token as "" rather than the constructor's values.
     */
    public void getAccess() {
        user_id = sp.getString("user_id", "");
        password = sp.getString("password", "");
        token = sp.getString("token", "");
        logo = sp.getString("logo", "");
        isLogin = sp.getBoolean("isLogin", false);
        phoneNumber = sp.getString("phoneNumber", "");
        userName = sp.getString("user_name", "");
        indentity_card = sp.getString("indentity_card", "");
        email = sp.getString("email", "");
        nickname = sp.getString("nickname", "");
        sex = sp.getString("sex", "");
    }

    /**
     * Only keys present in the bundle are overwritten; the rest keep their stored values. The
     * bundle key "phone" is saved as "phoneNumber". Email is not read from the bundle, so it keeps
     * whatever was saved before.
     */
    public void setAccess(Bundle bundle) {

        if (bundle.containsKey("password")) {
            editor.putString("password", bundle.getString("password"));
        }
        if (bundle.containsKey("user_id")) {
            editor.putString("user_id", bundle.getString("user_id"));
        }

        if (bundle.containsKey("indentity_card")) {
            editor.putString("indentity_card", bundle.getString("indentity_card"));
        }
        if (bundle.containsKey("phone")) {
            editor.putString("phoneNumber", bundle.getString("phone"));
        }
        if (bundle.containsKey("token")) {
            editor.putString("token", bundle.getString("token"));
        }
        if (bundle.containsKey("sex")) {
            editor.putString("sex", bundle.getString("sex"));
        }
        if (bundle.containsKey("user_name")) {
            editor.putString("user_name", bundle.getString("user_name"));
        }
        if (bundle.containsKey("logo")) {
            editor.putString("logo", bundle.getString("logo"));
        }
        if (bundle.containsKey("nickname")) {
            editor.putString("nickname", bundle.getString("nickname"));
        }
        // Login is set true whatever the bundle holds. Committing before getAccess makes the
        // reload see the values just written.
        editor.putBoolean("isLogin", true);
        editor.commit();
        getAccess();
    }
}
