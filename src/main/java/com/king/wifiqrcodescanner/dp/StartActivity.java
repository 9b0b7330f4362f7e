/*
 * Home screen that routes three tiles to scanning, creating a Wi-Fi code and the saved history,
 * and also runs the remove-ads purchase. Each tile click stores its target in action_name. It then
 * passes through the PermissionClass check and, on API 33 and up, the notification-permission
 * request. After that NextScreen dispatches on the stored name. Scanning also goes through a
 * camera-permission check that starts qr_intent, so ScanQrCodeScreen must set that intent first. A
 * Play Billing client connects in onCreate and restores a saved REMOVE_ADS flag, and a confirmed
 * or already-owned purchase saves the flag and hides the ad views; onResume reloads the banner and
 * the ad-free icon, and back press chooses an exit screen or an exit dialog.
 */
package com.king.wifiqrcodescanner.dp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.king.wifiqrcodescanner.dp.appads.AdNetworkClass;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Tile views bound in onCreate; each click handler sets action_name before any permission step
     * runs.
     */
    LinearLayout scan_qr_code, create_qrcode;
    /**
     * img_ad_free is shown or hidden by ShowHideAdFreeIcon and HideViews; tapping it opens the
     * purchase confirmation.
     */
    ImageView history_qrcode, img_info,img_ad_free;
    /**
     * Built with this activity in onCreate, while the click handlers call PermissionClass through
     * its static methods.
     */
    PermissionClass permissionClass;
    /**
     * Target of the scanner launch, assigned only in ScanQrCodeScreen and started by the camera
     * callbacks and permissionLauncher; it is null until the scan path has reached
     * ScanQrCodeScreen.
     */
    Intent qr_intent;
    /**
     * Marks the notification request so onRequestPermissionsResult can tell it apart from every
     * other request, which falls to its PermissionClass branch.
     */
    final int PERMISSION_REQUEST_CODE = 112;
    Animation push_animation;
    /**
     * Static handle to the most recent instance, set in onCreate and used for the notification
     * toast and the exit dialog.
     */
    public static Activity start_activity;
    /**
     * action_name holds the last tile clicked and NextScreen compares it case-insensitively with
     * the three constants; it starts as the scan action.
     */
    String action_name = "scan_qr_code_click", scan_qr_code_click = "scan_qr_code_click", create_qrcode_click = "create_qrcode_click", history_qrcode_click = "history_qrcode_click";
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started; a grant starts qr_intent, a denial only shows a
     * toast.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean isGranted) {
            if (isGranted) {
                Toast.makeText(StartActivity.this, "Loading..", Toast.LENGTH_SHORT).show();
                startActivity(qr_intent);
            } else {
                Toast.makeText(StartActivity.this, "Permission denied!!", Toast.LENGTH_SHORT).show();
            }
        }
    });
    /**
     * Created in InAppBillingSetup and shared by the product query, the purchase query and
     * acknowledgement.
     */
    private BillingClient mBillingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        start_activity = StartActivity.this;

        permissionClass = new PermissionClass(StartActivity.this);

        EUGeneralHelper.is_show_open_ad = false;

        MyExitView.init(this);

        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);

        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);

        // Starts the billing connection; mBillingClient exists from here on, so the purchase
        // dialog can use it.
        InAppBillingSetup();

        scan_qr_code = findViewById(R.id.scan_qr_code);
        create_qrcode = findViewById(R.id.create_qrcode);
        history_qrcode = findViewById(R.id.history_qrcode);

        // With permissions in place, API 33 and up asks for notification permission unless a
        // rationale is due, in which case it goes straight to NextScreen. Below API 33 the scanner
        // path runs directly. Without permissions, PermissionClass is asked to request them.
        scan_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                action_name = scan_qr_code_click;
                if (PermissionClass.HasPermission()) {
                    // S_V2 is API 32, so for example API 33 takes the notification branch and API
                    // 32 skips it.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                            getNotificationPermission();
                        else
                            NextScreen();
                    } else
                        ScanQrCodeScreen();
                } else
                    PermissionClass.RequestPermissions();
            }
        });

        // Same gate as the scan tile, but the direct path below API 33 opens the create screen.
        create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                action_name = create_qrcode_click;
                if (PermissionClass.HasPermission()) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                            getNotificationPermission();
                        else
                            NextScreen();
                    } else
                        CreateWifiCodeScreen();
                } else
                    PermissionClass.RequestPermissions();
            }
        });

        // Same gate again; the direct path below API 33 opens the history screen.
        history_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                action_name = history_qrcode_click;
                if (PermissionClass.HasPermission()) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                            getNotificationPermission();
                        else
                            NextScreen();
                    } else
                        SavedScreen();
                } else
                    PermissionClass.RequestPermissions();
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                startActivity(new Intent(StartActivity.this, InfoActivity.class));
            }
        });

        // Opens the confirm dialog; the purchase itself starts only from its Purchase button.
        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                ConformPurchaseDialog();
            }
        });

    }

    /**
     * PermissionManager reports the camera permission as one of four states, each handled by a
     * callback below. Granted starts the scanner, and the two request states go through
     * permissionLauncher. The negative buttons of both dialogs also start qr_intent, so the
     * scanner opens even without camera permission.
     */
    public void check_permission() {
        PermissionManager permissionManager = new PermissionManager(this);

        permissionManager.checkRuntimePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startActivity(qr_intent);
            }

            @Override
            public void onPermissionPreviouslyDenied() {
                // Not cancelable, so the user must pick Allow, which asks again, or Don't Allow,
                // which still opens the scanner.
                new AlertDialog.Builder(StartActivity.this)
                        .setTitle("Permission denied").setMessage("Without Camera permission the app is unable to scan QrCodes!\n" +
                                "Allow Camera permission?")
                        .setCancelable(false)
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionLauncher.launch(Manifest.permission.CAMERA);
                            }
                        })
                        .setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(qr_intent);
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onPermissionPreviouslyDeniedWithNeverAsk() {
                // Shown when the system will no longer prompt, so the only route to grant is the
                // app's settings page.
                new AlertDialog.Builder(StartActivity.this).setTitle("Permission not enabled").setMessage("Without Camera permission the app is unable to scan QrCodes!\n Please enabled Camera permission in settings.")
                        .setCancelable(false)
                        .setPositiveButton("OPEN SETTING", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Uri.fromParts gives a package URI for this app, so the
                                    // settings screen opens on this app's details page.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    Toast.makeText(StartActivity.this, "Find permission menu, and Allow Camera permission.", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(StartActivity.this, "failed to open Settings\n" + e, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(qr_intent);
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onRequestPermission() {
                permissionLauncher.launch(Manifest.permission.CAMERA);
            }
        });
    }

    /**
     * Acts only on API 33 and up: it asks for the permission if missing, otherwise it goes to
     * NextScreen. Below API 33 it does nothing, and any exception is swallowed.
     */
    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
                } else
                    NextScreen();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A notification result leads to NextScreen only on a grant; an empty grantResults array,
        // as when the request is interrupted, counts as a denial.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NextScreen();
            } else {
                Toast.makeText(start_activity, "Notification Permission not allowed in Android 13!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other request code runs the tile gate again and then continues through
            // NextScreen. If permissions are still missing and no rationale is due, the settings
            // dialog is opened instead.
            if (PermissionClass.HasPermission()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                        getNotificationPermission();
                    else
                        NextScreen();
                } else
                    NextScreen();
            } else if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    /**
     * Resumes the tile the user picked before a permission prompt interrupted it; a value matching
     * none of the constants does nothing.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(scan_qr_code_click))
            ScanQrCodeScreen();
        else if (action_name.equalsIgnoreCase(create_qrcode_click))
            CreateWifiCodeScreen();
        else if (action_name.equalsIgnoreCase(history_qrcode_click))
            SavedScreen();
    }

    private void ScanQrCodeScreen() {
        // Set before check_permission because all of its callbacks that open the scanner start
        // this intent.
        qr_intent = new Intent(StartActivity.this, QrCodeActivity.class);
        check_permission();
    }

    private void CreateWifiCodeScreen() {
        startActivity(new Intent(StartActivity.this, CreateWiFiCodeActivity.class));
    }

    private void SavedScreen() {
        Intent intent = new Intent(StartActivity.this, MyWorkActivity.class);
        // CLEAR_TOP reuses an existing history screen in the task and closes any activities above
        // it instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void InAppBillingSetup() {
        // Pending-purchase support is enabled for one-time products, and this activity is the
        // update listener, so purchase results come to onPurchasesUpdated.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs the owned-purchase query whatever result code setup reported.
                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void ConformPurchaseDialog() {

        // Reuses the dialog_rate layout and overwrites its header, message and button texts for
        // the purchase prompt.
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        final Button conf_Yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button conf_No = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView dialog_conform_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView dialog_conform_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        dialog_conform_txt_header.setText("In-App Purchase");
        dialog_conform_txt_message.setText("With purchasing this item all ads from application will be removed.");
        conf_Yes.setText("Purchase");
        conf_No.setText("Cancel");

        conf_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the purchase is only printed; the dialog is
                // dismissed either way.
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        conf_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Looks up the remove-ads product and launches the billing flow for the matching details
     * entry; an empty result launches nothing. The outcome arrives later in onPurchasesUpdated,
     * not here.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build());
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                                // The returned response code is read and discarded; success or
                                // failure comes back through onPurchasesUpdated.
                                mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams).getResponseCode();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Restores the ad-free state by setting REMOVE_ADS when any owned in-app purchase includes the
     * product. It never clears the flag, and a null list returns without change.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list == null) {
                    return;
                }
                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        List<String> skus = purchase.getProducts();
                        if (skus.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID))
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // OK with a list sends each purchase to handlePurchase; a cancel does nothing.
        // ITEM_ALREADY_OWNED is treated as proof of purchase and saves the flag directly.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only the PURCHASED state counts, so pending purchases are left alone. An unacknowledged
     * purchase is acknowledged first, and the flag is saved only when that acknowledgement returns
     * OK. An acknowledged purchase saves the flag only if it contains the remove-ads product.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                List<String> skus = purchase.getProducts();
                if (skus.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and the icon reflect purchases made while the
        // activity was in the background.
        AdMobConsent();
    }

    private void AdMobConsent() {
        EUGeneralHelper.is_ad_closed = true;
        LoadBannerRectangleAd();
        ShowHideAdFreeIcon();
    }

    /**
     * The icon is visible only when the device is online, the user counts as a Play user and
     * FireBaseInitializeApp reports no purchase; every other combination hides it.
     */
    private void ShowHideAdFreeIcon() {
        boolean isOnline = EUGeneralClass.isOnline(this);
        if (isOnline) {
            boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();
            if (is_google_play_user) {
                boolean recurring_purchase = FireBaseInitializeApp.IsAdPurchased();
                if (!recurring_purchase) {
                    img_ad_free.setVisibility(View.VISIBLE);
                } else {
                    img_ad_free.setVisibility(View.GONE);
                }
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    private void LoadBannerRectangleAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, ad_layout);
    }

    private void HideViews() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.HideAdLayout(ad_layout);
        // Looks the icon up again before hiding it rather than relying only on the field set in
        // onCreate.
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The exit screen appears only when there is no purchase, the device is online and the
        // user counts as a Play user; every other case gets ExitDialog. Inside that branch
        // recurring_purchase is always false when passed on.
        boolean recurring_purchase = FireBaseInitializeApp.IsAdPurchased();
        if (!recurring_purchase) {
            boolean isOnline = EUGeneralClass.isOnline(StartActivity.this);
            if (isOnline) {
                boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();
                if (is_google_play_user) {
                    MyExitView.OpenExitScreen(recurring_purchase, true, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                } else
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            } else
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }

}
