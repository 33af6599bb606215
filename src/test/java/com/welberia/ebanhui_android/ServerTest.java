package com.welberia.ebanhui_android;

import com.welberia.ebanhui_android.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import stubs.server.StubServers;

/** Base of the tests that talk to the stand-in servers: started before the application, re-seeded before each test. */
public abstract class ServerTest {

    @BeforeClass
    public static void startServers() {
        StubServers.start();
    }

    @Before
    public void reseedServers() {
        StubServers.reset();
    }

    /**
     * Closes what the test left open. DialogUtil is one for the process: a dialog left showing would be dismissed in a
     * later test's looper.
     */
    @After
    public void closeScreens() {
        DialogUtil.getInstance().dismiss();
        Screens.closeAll();
    }
}
