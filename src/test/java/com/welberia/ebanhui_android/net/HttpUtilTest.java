/*
 * Sends POST requests through HttpUtil to the update address and collects every listener callback
 * into answers: a response as its text, an error as its message prefixed with "error". Each test
 * then checks how many answers arrived or which kind.
 */
package com.welberia.ebanhui_android.net;

import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HttpUtil's requests (the client EbhApplication sets up) against the stand-in's version check. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest extends ServerTest {

    private static final String UPDATE = "https://i.eschool.example/update";
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void aPostWithoutParametersIsAnsweredOnce() throws Exception {
        HttpUtil.sendRequest(HttpMethod.POST, UPDATE, null, listener());
        Screens.waitFor(() -> !answers.isEmpty());
        // The extra half second and the idle give a duplicate callback time to arrive, so the
        // count of 1 proves the request was answered once.
        Thread.sleep(500);
        Screens.idle(0);
        assertEquals(1, answers.size());
    }

    @Test
    public void aServerThatDoesNotAnswerIsAnErrorWithinSeconds() throws Exception {
        // The 8000 ms server delay must still end in an error before waitFor's ten-second limit
        // runs out.
        StubServers.state().delays.put("/update", 8000L);
        HttpUtil.sendRequest(HttpMethod.POST, UPDATE, new HashMap<>(), listener());
        Screens.waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0), answers.get(0).startsWith("error"));
    }

    private ResponseListener listener() {
        return new ResponseListener() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }

            @Override
            public void onError(String message) {
                answers.add("error " + message);
            }
        };
    }
}
