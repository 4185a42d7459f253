package com.beldelin.msxy;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.beldelin.stub.server.PlatformServer;
import com.ellaria.bridge.KLMixManager;
import com.torlaria.platform.android.BeldelinUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in and the app as Android does (the manifest's application, then
 * MainActivity), and drives it as Unity does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static PlatformServer server;
    protected MainActivity activity;

    @Before
    public void startApp() {
        if (server == null) {
            // the port of the manifest's Beldelin.serverUrl
            String url = BeldelinUtil.getMetadata(RuntimeEnvironment.getApplication(), "Beldelin.serverUrl");
            server = PlatformServer.start(Uri.parse(url).getPort());
        }
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KLMixManager.getInstance().configCurrentActivity(activity);
    }

    /** Runs the main looper until the condition holds (background threads get real time). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends "method|json" as Unity does and returns the first answer for that method. */
    protected String unity(String call) {
        String method = call.split("\\|")[0];
        KLMixManager.getInstance()._beldelinCallNativeMethod(call);
        return answer(method);
    }

    /** The first Unity message for a method, as its JSON (the part after the bar). */
    protected String answer(String method) {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[2].startsWith(method + "|")) {
                        found[0] = m[2].substring(method.length() + 1);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }
}
