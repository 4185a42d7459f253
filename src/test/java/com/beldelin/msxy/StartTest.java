package com.beldelin.msxy;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void initFromUnityAnswersSuccess() throws Exception {
        JSONObject init = new JSONObject(unity("init|{}"));
        assertEquals(0, init.getInt("code"));
    }
}
