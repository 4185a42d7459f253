/*
 * Tests helper features against Robolectric and the test server: image sharing through a host
 * activity and the system chooser, themed fonts, colours and images on the account-binding dialog,
 * toasts and progress dialogs started from worker threads, APK download with state callbacks, and
 * the advertising-id lookup. The TextCanvas shadow, registered through @Config, records every
 * string drawn on a canvas, so the stamped share code can be checked although the legacy canvas
 * renders nothing. serverFile builds URLs from the app's serverUrl metadata, so downloads hit the
 * same server the SDK uses.
 */
package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.TextView;

import com.beldelin.msxy.AppTestBase;
import com.beldelin.sdk.R;
import com.ellaria.bridge.KLMixManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pritatro.modulebase.CommonsdkGlobal;
import com.torlaria.platform.android.common.download.BeldelinDownloadManager;
import com.torlaria.platform.android.google.GoogleAdvertisingApi;
import com.torlaria.platform.widget.BeldelinProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Image share, theme, toasts and progress dialogs, APK download, advertising id. */
@Config(shadows = ShareThemeAndHelpersTest.TextCanvas.class)
public class ShareThemeAndHelpersTest extends AppTestBase {
    /**
     * Callback results as "code message" strings; each test instance starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /** Keeps the text drawn on bitmaps (the legacy canvas draws no pixels). */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so every canvas shadow appends to one list; nothing clears it between tests, so
         * a test that reads it must clear it first.
         */
        static final List<String> texts = new ArrayList<>();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Records text, x and ARGB colour and leaves out y: "AB12" drawn at x 40 in Color.RED
            // gives "AB12@40 ffff0000".
            texts.add(text + "@" + (int) x + " " + Integer.toHexString(paint.getColor()));
            // Passes the call on, so the legacy shadow still handles it as usual.
            super.drawText(text, x, y, paint);
        }
    }

    private String serverFile(String path) {
        // The path goes after the server's "/pt-us-sdk-api" prefix, so serverFile("/none.png")
        // asks the same server for a file the test expects it to lack.
        return BeldelinUtil.getMetadata(activity, "Beldelin.serverUrl") + "/pt-us-sdk-api" + path;
    }

    /** Runs the share screen in its host activity and returns the chooser it opened. */
    private ShadowActivity.IntentForResult chooser(Activity[] host) {
        // A one-element array lets the waitFor lambda store the intent it finds.
        Intent[] next = new Intent[1];
        waitFor(() -> { // the host, not an earlier chooser
            Intent i = shadowOf(activity).getNextStartedActivity();
            // Started intents are drained one at a time, and only one with an explicit component
            // is kept; component-less ones before it are thrown away.
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        // setup() takes the host through create, start and resume with the captured intent, so the
        // share it was started for can run and open the chooser.
        host[0] = Robolectric.buildActivity(BeldelinActivity.class, next[0]).setup().get();
        ShadowActivity.IntentForResult chooser;
        do chooser = shadowOf(host[0]).getNextStartedActivityForResult();
        while (!Intent.ACTION_CHOOSER.equals(chooser.intent.getAction())); // the host's own start is listed too
        assertEquals(115, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Invite", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("content://com.beldelin.fileprovider/images/img.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return chooser;
    }

    @Test
    public void shareWebImageAndLocalFileWithTheCodeStampedOn() throws Exception {
        // The list is static, so texts from earlier tests in the same JVM are removed first.
        TextCanvas.texts.clear();
        String url = serverFile("/user/captcha.php"); // a PNG
        // Of the three numbers, only 40 shows up in the recorded text, as the x of the stamped
        // code, along with the red colour as ffff0000.
        BeldelinShare.getInstance().shareWebImg(activity, "Invite", "AB12", url, 20, 40, 18, Color.RED,
                (c, m) -> heard.add(c + " " + m));
        Activity[] host = new Activity[1];
        ShadowActivity.IntentForResult chooser = chooser(host);
        File images = activity.getExternalFilesDir("Images");
        // Downloads are kept under the md5 of their URL with a .png suffix.
        assertTrue(new File(images, BeldelinUtil.md5(url) + ".png").length() > 0); // the download, kept
        File shared = new File(images, "img.png");
        assertTrue(shared.length() > 0);
        assertEquals("[AB12@40 ffff0000]", TextCanvas.texts.toString());
        // Returning RESULT_OK for the chooser request makes the host report -1 "share complete"
        // and finish itself.
        shadowOf(host[0]).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("-1 share complete", heard.remove(0));
        assertTrue(host[0].isFinishing());

        File local = new File(activity.getCacheDir(), "photo.png");
        // A 64 by 48 bitmap saved as PNG is enough; it only has to decode.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(local)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Deleting the old img.png means the length check below can only pass if the local share
        // wrote the file again.
        shared.delete();
        BeldelinShare.getInstance().shareLocalImg(activity, "Invite", "CD34", local.getPath(), 12, 32, 24, Color.BLUE,
                (c, m) -> heard.add(c + " " + m));
        chooser(host);
        assertTrue(shared.length() > 0);
        // The stamps accumulate in order; the second is at x 32 in blue, ff0000ff.
        assertEquals("[AB12@40 ffff0000, CD34@32 ff0000ff]", TextCanvas.texts.toString());

        // A URL the server cannot serve ends with -1 "share pic error" in the callback.
        BeldelinShare.getInstance().shareWebImg(activity, "Invite", "AB12", serverFile("/none.png"), 20, 40, 18, Color.RED,
                (c, m) -> heard.add(c + " " + m));
        waitFor(() -> !heard.isEmpty());
        assertEquals("-1 share pic error", heard.get(0));
    }

    @Test
    public void themeColoursFontsAndImagesOnTheBindingCenter() throws Exception {
        unity("init|{}");
        assertEquals(0, new JSONObject(unity("login|{}")).getInt("code"));
        // bindAccount is sent through the bridge after a successful login; the wait is for the
        // binding dialog, recognised by its uid_tv view.
        KLMixManager.getInstance()._beldelinCallNativeMethod("bindAccount|{}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.uid_tv) != null);
        Dialog center = ShadowDialog.getLatestDialog();

        assertTrue(BeldelinThemeUIManager.isUseUiTheme());
        Typeface bold = BeldelinThemeUIManager.getThemeTypefaceBold();
        // The bold face's family name ends with the bundled font file name, so the face comes from
        // that font and not from a system default.
        assertTrue(shadowOf(bold).getFontDescription().getFamilyName().endsWith("SourceHanSansCN-Bold.otf"));
        assertNotSame(Typeface.DEFAULT, BeldelinThemeUIManager.getThemeTypefaceRegular());
        assertNotSame(Typeface.SERIF, BeldelinThemeUIManager.getThemeTypefaceSemibold());
        TextView uid = center.findViewById(R.id.uid_tv);
        // assertSame shows that the uid text uses the exact Typeface object the theme manager
        // returns, together with colour #131313.
        assertSame(bold, uid.getTypeface());
        assertEquals(Color.parseColor("#131313"), uid.getCurrentTextColor());
        Bitmap logo = ((BitmapDrawable) center.findViewById(R.id.line_tv).getBackground()).getBitmap();
        Bitmap asset = android.graphics.BitmapFactory.decodeStream(activity.getAssets().open("kl_image_title_logo_bottom.png"));
        // The line_tv background is compared with the bundled asset only by width and height, not
        // pixel by pixel.
        assertEquals(asset.getWidth(), logo.getWidth());
        assertEquals(asset.getHeight(), logo.getHeight());
    }

    @Test
    public void toastsAndProgressDialogsFromABackgroundThread() throws Exception {
        // These calls come from a non-UI thread; the waits below leave time for any work handed to
        // the main thread before the checks.
        Thread worker = new Thread(() -> {
            BeldelinToastUtil.showMessage(activity, "Saved");
            // An empty title gives the SDK's BeldelinProgressDialog, while a title such as "Wait"
            // below gives a platform ProgressDialog.
            BeldelinToastUtil.showProgressDialog(activity, "", "Loading");
        });
        worker.start();
        worker.join();
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        Dialog own = ShadowDialog.getLatestDialog();
        assertTrue(own instanceof BeldelinProgressDialog && own.isShowing());

        worker = new Thread(() -> BeldelinToastUtil.showProgressDialog(activity, "Wait", "Sending"));
        worker.start();
        worker.join();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog platform = ShadowDialog.getLatestDialog();
        assertEquals("Sending", shadowOf((ProgressDialog) platform).getMessage().toString());
        // One hideProgressDialog call has to close both dialogs, the SDK one and the platform one.
        worker = new Thread(BeldelinToastUtil::hideProgressDialog);
        worker.start();
        worker.join();
        waitFor(() -> !own.isShowing() && !platform.isShowing());

        // While the progress-bar state is true, a show request adds no new dialog, so the latest
        // dialog stays the platform one; the state is set back to false right away so later calls
        // are not affected.
        BeldelinToastUtil.setProgressBarState(true);
        BeldelinToastUtil.showProgressDialog(activity, "", "Loading");
        BeldelinToastUtil.setProgressBarState(false);
        waitFor(() -> true);
        assertSame(platform, ShadowDialog.getLatestDialog());
    }

    @Test
    public void apkDownloadedIntoTheAppFiles() throws Exception {
        String url = serverFile("/user/captcha.php");
        // The served file is the body; the listener receives each state as "state message".
        TorlaRia.downloadApk(activity, "2.0", url, false, (state, msg) -> heard.add(state + " " + msg));
        // Waits for a start entry and a final done entry, since progress entries may come in
        // between.
        waitFor(() -> heard.size() > 1 && heard.get(heard.size() - 1).startsWith(BeldelinDownloadManager.STATE_DONE + " "));
        assertEquals(BeldelinDownloadManager.STATE_START + " " + url, heard.get(0));
        assertTrue(heard.contains(BeldelinDownloadManager.STATE_PROGRESS + " 100"));
        // substring(2) removes the state and its space, which assumes STATE_DONE prints as one
        // character.
        File apk = new File(heard.get(heard.size() - 1).substring(2));
        // The file goes under files/beldelin_download and is named for the package and the current
        // version code plus one: version code 5 would give com.beldelin.msxy_6.apk.
        assertEquals(new File(activity.getFilesDir(), "beldelin_download/com.beldelin.msxy_"
                + (BeldelinUtil.getApplicationVersionCode(activity) + 1) + ".apk"), apk);
        // Bytes 1 to 3 of a PNG read "PNG", so the body was written to disk unchanged.
        assertEquals("PNG", new String(Files.readAllBytes(apk.toPath()), 1, 3, "ISO-8859-1"));

        heard.clear();
        TorlaRia.downloadApk(activity, "2.0", serverFile("/missing.apk"), false, (state, msg) -> heard.add(state + " " + msg));
        // A missing file gives exactly two entries, a start and then a failure.
        waitFor(() -> heard.size() == 2);
        assertTrue(heard.get(1), heard.get(1).startsWith(BeldelinDownloadManager.STATE_FAILED + " "));
    }

    @Test
    public void advertisingIdLookedUpAtStartAndGivenToTheCommonSdk() throws Exception {
        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // The wait comes before init, so the lookup must already happen at app start.
        waitFor(() -> id.equals(GoogleAdvertisingApi.getId(activity)));
        unity("init|{}");
        // Init passes the same id to the common SDK's static gaid.
        assertEquals(id, CommonsdkGlobal.gaid);
        // With Play services reported missing, getAdInfo returns null; finally resets the flag so
        // that a failed assertion cannot leak it into later tests.
        GoogleApiAvailability.noPlayServices = true;
        try {
            assertNull(GoogleAdvertisingApi.getAdInfo(activity));
        } finally {
            GoogleApiAvailability.noPlayServices = false;
        }
    }
}
