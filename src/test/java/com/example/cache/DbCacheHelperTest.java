/*
 * Checks the name-keyed content cache with three saves and three loads.
 */
package com.example.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DbCacheHelperTest {

    // content is kept by name; saving again replaces it; an unknown name has none
    @Test
    public void keepsLatestContentByName() {
        DbCacheHelper.saveContent("a", "{\"v\":1}", new Date());
        DbCacheHelper.saveContent("b", "{\"v\":2}", new Date());
        // The third save reuses the name a, so its value replaces the first while b keeps its own;
        // c was never saved and loads as null.
        DbCacheHelper.saveContent("a", "{\"v\":3}", new Date());
        assertEquals("{\"v\":3}", DbCacheHelper.loadContent("a"));
        assertEquals("{\"v\":2}", DbCacheHelper.loadContent("b"));
        assertNull(DbCacheHelper.loadContent("c"));
    }
}
