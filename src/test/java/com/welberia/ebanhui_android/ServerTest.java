package com.welberia.ebanhui_android;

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
}
