/*
 * Keeps the login state in a private SharedPreferences file. createLoginSession writes the flag,
 * username and id; getUserDetails reads them back; isLoggedIn checks the flag; and logoutUser
 * wipes the file. One editor is made in the constructor and reused by every write.
 */
package com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "Gymnation";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_UNAME = "username";
    public static final String KEY_PASS = "pass";
    public static final String KEY_ID="id";

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void createLoginSession(String name, String pass, String id){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_UNAME, name);
        editor.remove(KEY_PASS); // the password is not kept on the device
        editor.putString(KEY_ID,id);

        // commit writes synchronously, so isLoggedIn on a new instance sees the session at once.
        editor.commit();
    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_UNAME, pref.getString(KEY_UNAME, null));
        user.put(KEY_PASS, pref.getString(KEY_PASS, null));
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        return user;
    }

    public void logoutUser(){
        // Clears every key in this file, including the login flag, so isLoggedIn then returns
        // false.
        editor.clear();
        editor.commit();
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void checkLogin(){}

}
