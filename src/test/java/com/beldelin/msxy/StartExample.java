package com.beldelin.msxy;

import com.ellaria.bridge.KLMixManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The start example (README): starts the server stand-in and the app, sends the calls given in
 * -Dcalls (separated by ';') as Unity sends them, and prints every message Unity receives.
 */
public class StartExample extends AppTestBase {

    @Test
    public void run() {
        for (String call : System.getProperty("calls", "init|{};login|{}").split(";")) {
            System.out.println("Unity -> " + call);
            int before = UnityPlayer.messages.size();
            KLMixManager.getInstance()._beldelinCallNativeMethod(call);
            try {
                waitFor(() -> UnityPlayer.messages.size() > before);
            } catch (AssertionError noAnswer) {
                System.out.println("(no answer to " + call + ")");
            }
        }
    }
}
