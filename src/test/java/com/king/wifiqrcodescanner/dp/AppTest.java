/*
 * Robolectric tests that drive the app from its launcher screen through the permission, ad,
 * purchase, exit, scan, create and history flows. The helpers build activities from the intents
 * the app actually sends. Each test therefore checks the navigation between screens as well as the
 * views, toasts, dialogs and database rows left behind.
 */
package com.king.wifiqrcodescanner.dp;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The manifest's application, a FireBaseInitializeApp, so FastSave is initialised before the
     * tests use it.
     */
    Context app = RuntimeEnvironment.getApplication();

    StartActivity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher is not StartActivity; setup then runs create, start and
        // resume.
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    void fromGooglePlay() {
        // Makes IsGooglePlayUser return true for the rest of the test.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    void offline() {
        // A null active network makes EUGeneralClass.isOnline return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // Clicks a start screen button, grants the notification permission it asks for, and opens the screen it starts.
    <T extends Activity> T open(StartActivity start, int id, Class<T> screen) {
        start.findViewById(id).performClick();
        // The result is answered with the captured request code and permission names and a grant
        // result of 0, which is PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // CAMERA is granted too, so QrCodeActivity can open the camera in its onResume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS, CAMERA);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherOpensStartScreenWithBanner() {
        assertTrue(app instanceof FireBaseInitializeApp);
        StartActivity start = start();
        assertEquals(View.VISIBLE, start.findViewById(R.id.scan_qr_code).getVisibility());
        RelativeLayout ad_layout = start.findViewById(R.id.ad_layout);
        // By default the device is online and nothing is purchased, so the ad slot holds an
        // AdView.
        assertTrue(ad_layout.getChildAt(0) instanceof AdView);
        // Without a Play Store installer the ad-free icon stays hidden.
        assertEquals(View.GONE, start.findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void bannerHiddenAfterPurchaseOrOffline() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, start().findViewById(R.id.ad_layout).getVisibility());
        // FastSave values persist across start() calls within a test, so the flag is reset before
        // the offline case is checked on its own.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        offline();
        assertEquals(View.GONE, start().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void infoShowsNameAndVersion() {
        StartActivity start = start();
        start.findViewById(R.id.img_info).performClick();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The expected text depends on app_name and a versionName of 1.0 from the build.
        assertEquals("WiFi QR Code Scanner\nVersion 1.0", ((TextView) info.findViewById(R.id.txt_info)).getText().toString());
    }

    @Test
    public void adFreeIconOpensPurchaseDialog() {
        // Set before start(), since the ad-free icon is hidden for installs not from the Play
        // Store.
        fromGooglePlay();
        StartActivity start = start();
        start.findViewById(R.id.img_ad_free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("In-App Purchase", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        // Confirming closes the dialog but records no purchase, because no billing result arrives.
        assertFalse(dialog.isShowing());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
    }

    @Test
    public void purchaseResultsRemoveAds() throws Exception {
        StartActivity start = start();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        // Purchase JSON in Play Billing's format; the acknowledged value is appended below to make
        // two purchases.
        String json = "{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":";
        start.onPurchasesUpdated(ok, List.of(new Purchase(json + "false}", "")));
        // An unacknowledged purchase must not set REMOVE_ADS.
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
        start.onPurchasesUpdated(ok, List.of(new Purchase(json + "true}", "")));
        // Once acknowledged, the flag is set and both the banner slot and the ad-free icon are
        // hidden.
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.img_ad_free).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // ITEM_ALREADY_OWNED with a null purchase list must restore the flag by itself.
        start.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
    }

    @Test
    public void backOpensExitScreenOrExitDialogOffline() {
        fromGooglePlay();
        StartActivity start = start();
        // As an online Play install, back is expected to open an AlertDialog exit screen whose
        // positive button finishes the activity.
        start.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handling posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());

        offline();
        start = start();
        // The Play installer is still set, so going offline alone switches to the custom dialog
        // that EUGeneralClass.ExitDialog builds.
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void refusedNotificationPermissionShowsToast() {
        StartActivity start = start();
        start.findViewById(R.id.create_qrcode).performClick();
        // Answers the create button's request with a denial, which must produce this toast.
        start.onRequestPermissionsResult(start.PERMISSION_REQUEST_CODE, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Notification Permission not allowed in Android 13!", ShadowToast.getTextOfLatestToast());
        // With a rationale now due, the click is expected to open the create screen directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        start.findViewById(R.id.create_qrcode).performClick();
        assertEquals(CreateWiFiCodeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanShowsWifiCodeAndSavesIt() throws Exception {
        QrCodeActivity scan = open(start(), R.id.scan_qr_code, QrCodeActivity.class);
        // One NV21 frame for a 640 by 480 preview: 307200 luminance bytes plus 153600 chroma
        // bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(scan.camera).invokePreviewCallback(frame);
        // An all-white frame holds no code, so nothing is shown and the preview callback stays set
        // for the next frame.
        assertEquals("", scan.txt_result.getText().toString());

        // The payload escapes the semicolon in the SSID, and the parser must undo this to give
        // Home;Net.
        BitMatrix matrix = new QRCodeWriter().encode("WIFI:T:WPA;S:Home\\;Net;P:secret;;", BarcodeFormat.QR_CODE, 480, 480);
        // Draws the 480 by 480 code into the top-left of the luminance rows, whose stride is 640;
        // 0 is black and 255 is white.
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 480; x++)
                frame[y * 640 + x] = matrix.get(x, y) ? 0 : (byte) 255;
        shadowOf(scan.camera).invokePreviewCallback(frame);
        assertEquals("Network name: Home;Net\nPassword: secret\nSecurity: WPA", scan.txt_result.getText().toString());
        // The saved title is the SSID, not the raw payload.
        assertEquals("Home;Net", new DBHelper(app).getHistoryList().get(0).title);
    }

    @Test
    public void scanWithoutCameraPermissionSaysSo() {
        // Built directly rather than through open, so CAMERA is never granted.
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        assertNull(scan.camera);
        assertEquals("Camera permission is not allowed!", scan.txt_result.getText().toString());
    }

    @Test
    public void permissionManagerAnswers() {
        List<String> answers = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            public void onPermissionGranted() { answers.add("granted"); }
            public void onPermissionPreviouslyDenied() { answers.add("denied"); }
            public void onPermissionPreviouslyDeniedWithNeverAsk() { answers.add("never ask"); }
            public void onRequestPermission() { answers.add("request"); }
        };
        PermissionManager manager = new PermissionManager(start());
        // Not granted, no rationale and no flag gives request and sets the flag; the second call
        // then gives never ask.
        manager.checkRuntimePermission(CAMERA, callback);
        manager.checkRuntimePermission(CAMERA, callback);
        // A rationale outranks the stored flag and gives denied; a grant outranks both.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        manager.checkRuntimePermission(CAMERA, callback);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        manager.checkRuntimePermission(CAMERA, callback);
        assertEquals(List.of("request", "never ask", "denied", "granted"), answers);
    }

    String create(StartActivity start, String name, String password, int security) throws Exception {
        CreateWiFiCodeActivity create = open(start, R.id.create_qrcode, CreateWiFiCodeActivity.class);
        create.edt_name.setText(name);
        create.edt_password.setText(password);
        // Spinner positions follow the security list in resources; the test below relies on 0
        // giving WPA and 2 giving None.
        create.spn_security.setSelection(security);
        create.findViewById(R.id.btn_create).performClick();
        // Reads the drawn bitmap back and decodes it, so the string returned is the payload
        // actually encoded.
        Bitmap bitmap = ((BitmapDrawable) create.img_qr_code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void createdCodesShowInHistoryNewestFirst() throws Exception {
        StartActivity start = start();
        // The semicolon in the name and the colon in the password come back escaped; position 0 is
        // WPA.
        assertEquals("WIFI:T:WPA;S:Home\\;Net;P:p\\:w;;", create(start, "Home;Net", "p:w", 0));
        // Position 2 is None, so the payload has nopass and no password field.
        assertEquals("WIFI:T:nopass;S:Cafe;;", create(start, "Cafe", "", 2));
        MyWorkActivity history = open(start, R.id.history_qrcode, MyWorkActivity.class);
        ListView list = history.findViewById(R.id.Notelist);
        // The history screen shows the newer code first, although DBHelper returns rows oldest
        // first.
        assertEquals("Cafe", ((NoteListClass) list.getAdapter().getItem(0)).title);
        assertEquals("Home;Net", ((NoteListClass) list.getAdapter().getItem(1)).title);
        // MyWorkActivity deletes only while AppHelper.list_zero is false, so the empty table below
        // also shows the flag was false while rows existed.
        MyWorkActivity.delete_all_img.performClick();
        assertEquals(0, new DBHelper(app).getHistoryList().size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.noList).getVisibility());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void emptyNetworkNameIsRefused() {
        CreateWiFiCodeActivity create = open(start(), R.id.create_qrcode, CreateWiFiCodeActivity.class);
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("Please enter the network name!", ShadowToast.getTextOfLatestToast());
        // No image and no saved row, because CreateCode returns before encoding.
        assertNull(create.img_qr_code.getDrawable());
        assertEquals(0, new DBHelper(app).getHistoryList().size());
    }

    @Test
    public void emptyHistoryShowsNoListText() {
        MyWorkActivity history = open(start(), R.id.history_qrcode, MyWorkActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.noList).getVisibility());
        // With no rows, the delete icon is expected to be hidden and the no-list text shown.
        assertEquals(View.GONE, MyWorkActivity.delete_all_img.getVisibility());
    }
}
