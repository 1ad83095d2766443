package com.example.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.Backend;
import com.example.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyApplicationTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the start restores the user saved by an earlier login and counts as logged in
    @Test
    public void startRestoresSavedUser() {
        Backend.login("1");
        SharedPrefsUtils.saveUserInfo();
        Backend.reset();
        ((MyApplication) RuntimeEnvironment.getApplication()).init();
        assertTrue(MyApplication.isLogin());
        assertEquals("13800000001", MyApplication.sUserData.getName());
        // nothing saved: nobody is restored
        SharedPrefsUtils.clearUserInfo();
        Backend.reset();
        ((MyApplication) RuntimeEnvironment.getApplication()).init();
        assertFalse(MyApplication.isLogin());
    }

    // the token comes from the server, is kept, and the server accepts it
    @Test
    public void netTokenIsFetchedAndKept() {
        assertEquals("", MyApplication.getToken());
        MyApplication.getNetToken();
        Backend.waitFor(() -> !MyApplication.getToken().isEmpty());
        assertTrue(Backend.SERVER.isToken(MyApplication.getToken()));
    }
}
