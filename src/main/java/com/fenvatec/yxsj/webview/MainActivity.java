/*
 * Lets the user get an image from the camera or the album and shows it, and keeps a network
 * receiver registered while the activity lives. The pick button hands control to ImagePicker's
 * sheet. When permissions must be asked first, onRequestPermissionsResult resumes the camera path
 * (code 3) or the album path (code 4), but only once every permission is granted. The started
 * activity's result returns to onActivityResult with code 1 for the camera or 2 for the album,
 * where the image is loaded, scaled and put in the ImageView, or a failure toast is shown.
 */
package com.fenvatec.yxsj.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvatec.yxsj.R;

import java.io.IOException;

/**
 * Launcher: opens the pick sheet, shows the picked image and listens for network changes while it
 * lives.
 */
public class MainActivity extends Activity {

    /**
     * Holds the sheet that the pick button opens; the camera and album steps themselves are called
     * statically on ImagePicker.
     */
    private ImagePicker imagePicker;
    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    private NetWorkReceiver netWorkReceiver;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imageView = findViewById(R.id.image);

        imagePicker = new ImagePicker();
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePicker.showPickDialog(MainActivity.this);
            }
        });

        netWorkReceiver = new NetWorkReceiver();
        // Listens both for general connectivity changes and for Wi-Fi state changes; the receiver
        // decides what to report.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(netWorkReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so no broadcast reaches a destroyed activity;
        // MainActivityTest checks that no toast follows a destroy.
        unregisterReceiver(netWorkReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was cancelled, so neither path is resumed.
        if (grantResults.length == 0) {
            return;
        }
        // A single denial drops the request silently: camera plus storage with the second one
        // denied starts nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (requestCode == 3) {
            ImagePicker.takePhoto(this);
        } else if (requestCode == 4) {
            ImagePicker.pickFromAlbum(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and any request code other than the camera (1) and album (2)
        // requests.
        if (resultCode != RESULT_OK || (requestCode != 1 && requestCode != 2)) {
            return;
        }
        try {
            // A camera result carries its image at the URI held in ImagePicker.photoUri rather
            // than in data, so that URI goes through saveToGallery; an album result gives the
            // picked URI in data.
            Uri uri = requestCode == 1 ? ImagePicker.saveToGallery(this, ImagePicker.photoUri) : data.getData();
            Bitmap bitmap = ImagePicker.loadScaledBitmap(this, uri);
            // A null bitmap falls through to the failure toast below, as an IOException does, and
            // leaves any earlier image in place.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ToastUtil.showToast(this, getString(R.string.image_failed), Toast.LENGTH_SHORT);
    }
}
