/*
 * HeartbeatManager keeps per-task frequencies that survive dropping the singleton. getInstance
 * returns null until getOrCreate builds one from the Application, and push defaults to 300. A
 * stored 60 is read back after the instance is reset. Setting 0 does not persist: the restarted
 * manager reports the default 300 for im.
 */
package com.alibaba.tcms.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class HeartbeatManagerTest {

    @Test // IM-TCMS-1
    public void eachTaskKeepsItsFrequencyAcrossARestart() {
        Application app = RuntimeEnvironment.getApplication();
        HeartbeatManager.instance = null;
        assertNull(HeartbeatManager.getInstance());
        HeartbeatManager manager = HeartbeatManager.getOrCreate(app);
        assertEquals(Integer.valueOf(300), manager.getFrequency("push"));
        manager.setFrequency("push", 60);
        manager.setFrequency("im", 0);

        HeartbeatManager.instance = null;
        HeartbeatManager restarted = HeartbeatManager.getOrCreate(app);
        assertEquals(Integer.valueOf(60), restarted.getFrequency("push"));
        assertEquals("0 means the default", Integer.valueOf(300), restarted.getFrequency("im"));
    }
}
