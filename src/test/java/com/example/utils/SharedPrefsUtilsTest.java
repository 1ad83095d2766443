/*
 * Checks how the signed-in user is stored and cleared. `saveUserInfo` writes the current user to
 * "user_info" in shared preferences, and `UserInfoHelper` reads the id and name back and changes
 * the nickname. `logout` clears the signed-in state, the stored user and the saved password.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.example.Backend;
import com.example.global.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SharedPrefsUtilsTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the logged-in user is saved in "userInfo" and read back; logout forgets it and the password
    @Test
    public void userIsSavedAndLogoutForgetsIt() {
        Backend.login("1");
        SharedPrefsUtils.saveUserInfo();
        SharedPrefsUtils.putString("userPassword", "abc123");
        assertEquals("1", UserInfoHelper.getUserId());
        assertEquals("13800000001", UserInfoHelper.getUserName());
        // After the nickname changes, saving again must write the new nickname into the stored
        // text.
        UserInfoHelper.setNickname("小王");
        SharedPrefsUtils.saveUserInfo();
        assertEquals(true, SharedPrefsUtils.getString("user_info", "").contains("小王"));

        UserInfoHelper.logout();
        assertFalse(MyApplication.isLogin());
        assertNull(MyApplication.sUserData);
        // The defaults ("x", and true below) differ from the expected results, so each check
        // proves that logout stored an empty or false value and did not just leave the key out.
        assertEquals("", SharedPrefsUtils.getString("user_info", "x"));
        assertEquals("", SharedPrefsUtils.getString("userPassword", "x"));
        assertFalse(SharedPrefsUtils.getBoolean("is_login", true));
    }
}
