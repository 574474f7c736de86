/*
 * Drives MainActivity end to end: the pick sheet, the permission requests with codes 3 and 4, the
 * camera and album intents with codes 1 and 2, and then either the shown image or the failure
 * toast. It also checks that the network receiver works only while the activity lives. start gives
 * each test a freshly set-up activity and registers the test on the default EventBus, so that the
 * NetworkRetryEvent posted on cancel can be counted. stop unregisters it so later tests do not
 * deliver into an old instance.
 */
package com.fenvatec.yxsj.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvatec.yxsj.R;
import com.fenvatec.yxsj.other.AppInfo;
import com.fenvatec.yxsj.webview.event.NetworkRetryEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Bitmap encoding and decoding real, so widths such as 400 and 1000
 * come from actual files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The camera path needs both permissions; the album path needs only storage, as the album test
     * denies just that one.
     */
    private static final String[] PERMISSIONS =
        {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<NetworkRetryEvent> retries = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Must be public and annotated so that EventBus finds it when the test registers itself.
     */
    @Subscribe
    public void onRetry(NetworkRetryEvent event) {
        retries.add(event);
    }

    @Before
    public void start() {
        EventBus.getDefault().register(this);
        // setup runs the activity through create, start and resume, so the button listener and the
        // receiver exist before any test step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // The default EventBus is a single shared instance, so without this a finished test would
        // go on receiving events.
        EventBus.getDefault().unregister(this);
    }

    /** Opens the pick sheet through the activity's button and returns its buttons. */
    private List<Button> openSheet() {
        activity.findViewById(R.id.pick).performClick();
        // The sheet is found as the latest dialog Robolectric saw, not through the activity.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        LinearLayout container = (LinearLayout) sheet.getChildAt(0);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Dividers and the other children that are not buttons are skipped, so indices 0, 1
            // and 2 are camera, album and cancel.
            if (child instanceof Button) {
                buttons.add((Button) child);
            }
        }
        return buttons;
    }

    private Intent nextStarted(int requestCode) {
        // Takes the next unconsumed start-for-result from the queue, so successive calls check the
        // started intents in order.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static void writeImage(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap encoded as PNG; only its dimensions matter to the assertions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Bitmap shownBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable();
        // Null when nothing has been shown yet.
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void sheetOffersCameraAlbumCancelAndOnlyItsButtonsCloseIt() {
        List<Button> buttons = openSheet();
        assertEquals("拍照", buttons.get(0).getText().toString());
        assertEquals("相册", buttons.get(1).getText().toString());
        assertEquals("取消", buttons.get(2).getText().toString());

        // A back press leaves the sheet showing, so it can be closed only through its buttons.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        buttons.get(2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel both closes the sheet and posts one NetworkRetryEvent.
        assertEquals(1, retries.size());
    }

    /** One test for both camera paths: FileProvider caches its roots, and each test has other folders. */
    @Test
    public void cameraAsksForPermissionsOrTakesPhotoThroughFileProviderAndShowsIt() throws IOException {
        shadowOf(app).denyPermissions(PERMISSIONS);
        openSheet().get(0).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric queues the permission request itself as a start-for-result with code 3;
        // consuming it here keeps the later nextStarted calls aimed at the camera intent.
        nextStarted(3);

        // One denial out of two starts nothing.
        activity.onRequestPermissionsResult(3, PERMISSIONS,
            new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(3, PERMISSIONS,
            new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Granting both permissions resumes the camera path with request code 1.
        Intent emptyShot = nextStarted(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, emptyShot.getAction());
        // No file was written for this shot, so loading fails and the failure toast appears.
        shadowOf(activity).receiveResult(emptyShot, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.image_failed), ShadowToast.getTextOfLatestToast());

        // In the second round the permissions are already granted, so the button skips the request
        // and goes straight to the camera.
        shadowOf(app).grantPermissions(PERMISSIONS);
        openSheet().get(0).performClick();
        Intent camera = nextStarted(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output is a FileProvider content URI under this authority.
        assertEquals("com.fenvatec.vux.provider", output.getAuthority());

        // The output URI resolves to output_image.jpg in the external cache folder, so a 400x300
        // PNG written there is what the result loads, shown at its full width of 400.
        writeImage(new File(activity.getExternalCacheDir(), "output_image.jpg"), 400, 300);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(400, shownBitmap().getWidth());
    }

    @Test
    public void albumAsksForStorageThenPicksAndShowsScaledImageOrMessage() throws IOException {
        // Only storage is denied here, so the album button asks with code 4.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSheet().get(1).performClick();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting resumes the album path: an ACTION_PICK for images with code 2.
        Intent album = nextStarted(2);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());

        File image = new File(activity.getCacheDir(), "big.png");
        writeImage(image, 2000, 1000);
        // The picked URI arrives in data; a 2000x1000 image is shown at 1000x500, halved on each
        // side with its aspect kept.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1000, shownBitmap().getWidth());
        assertEquals(500, shownBitmap().getHeight());

        File notImage = new File(activity.getCacheDir(), "text.png");
        // Bytes that are not an image fail to decode, so the toast shows and the earlier 1000-wide
        // bitmap stays.
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("no image".getBytes());
        }
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        assertEquals(activity.getString(R.string.image_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, shownBitmap().getWidth());
    }

    @Test
    public void registeredReceiverGetsConnectivityUntilDestroyed() {
        // Reuses the receiver test's intent builder; a real broadcast checks that onCreate
        // registered for CONNECTIVITY_ACTION.
        Intent wifi = NetWorkReceiverTest.connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(wifi);
        // Broadcasts are delivered on the main looper, so it must idle before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI网络连接", ShadowToast.getTextOfLatestToast());

        controller.destroy();
        app.sendBroadcast(wifi);
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at one toast after destroy because the receiver was unregistered and the
        // second broadcast reached nothing.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void appInfoAgreesWithTheInstalledPackage() throws PackageManager.NameNotFoundException {
        // AppInfo's values are compared with the package manager's record of the test application,
        // including the debuggable flag.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals(AppInfo.getPackageName(), info.packageName);
        assertEquals(AppInfo.getVersionCode(), info.versionCode);
        assertEquals(AppInfo.getVersionName(), info.versionName);
        assertEquals(AppInfo.isDebug(), (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
