/*
 * Lets an activity get an image from the camera or the gallery. showPickDialog offers both choices
 * through an ActionSheetDialog and checks runtime permissions first. takePhoto writes the camera
 * result to a cache file whose Uri is kept in the static photoUri, and pickFromAlbum opens the
 * gallery picker. Each is started with its own request code so the activity's result handler can
 * tell them apart. loadScaledBitmap decodes an image downsampled toward 800 px, saveToGallery
 * stores that bitmap in the media store, and cancelling the sheet posts a NetworkRetryEvent.
 */
package com.fenvatec.yxsj.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenvatec.yxsj.webview.event.NetworkRetryEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePicker {

    /**
     * Uri of the file the camera writes to, set by each takePhoto call; being static, one value is
     * shared across instances.
     */
    public static Uri photoUri;

    /**
     * Dialog from the last showPickDialog call; the click listeners dismiss it through this field.
     */
    public ActionSheetDialog actionSheet;


    /**
     * Decodes twice: first only the bounds to read the size, then the pixels with a sample size,
     * reopening the stream because the first decode consumed it.
     */
    public static Bitmap loadScaledBitmap(Activity activity, Uri uri) throws IOException {
        InputStream input = activity.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // A width or height of -1 means the bounds decode could not read an image, so null is
        // returned.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        float hh = 800f;//这里设置高度为800f
        float ww = 800f;//这里设置宽度为800f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int sampleSize = 1;//sampleSize=1表示不缩放
        Log.e("缩放", originalWidth + "..." + originalHeight);
        // Example: 3000x2000 gives sampleSize = (int)(3000 / 800) = 3. BitmapFactory rounds
        // inSampleSize down to a power of two, so the result is 1500x1000.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            sampleSize = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            sampleSize = (int) (originalHeight / hh);
        } else if (originalWidth == originalHeight && originalWidth > ww) {
            sampleSize = (int) (originalWidth / ww);
        }
        if (sampleSize <= 0)
            sampleSize = 1;
        Log.e("缩放", sampleSize + "");
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sampleSize;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //重新读入图片
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    public static Uri saveToGallery(Activity context, Uri uri) throws IOException {

        // Stores the downsampled copy, not the original, as a new media store image.
        Bitmap bitmap = loadScaledBitmap(context, uri);
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);

        // insertImage returns null when the image cannot be decoded or the insert fails.
        if (url == null)
            throw new IOException("Image not saved to gallery: " + uri);
        return Uri.parse(url);


    }

    public static void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 marks a gallery pick in the activity's result callback.
        activity.startActivityForResult(intent, 2);
    }


    public static void takePhoto(Activity activity) {
        // 创建File对象，用于存储拍照后的图片
        File outputImage = new File(activity.getExternalCacheDir(), "output_image.jpg");
        try {
            // Deleting the previous capture gives each photo an empty file under the same name.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Before Android N a plain file Uri is passed; from N on a FileProvider content Uri is
        // used, because file Uris can no longer be shared with another app there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(outputImage);
        } else {
            // The authority has to match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            photoUri = FileProvider.getUriForFile(activity, "com.fenvatec.vux.provider", outputImage);
        }
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to photoUri rather than returning a
        // thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 1 marks a camera result.
        activity.startActivityForResult(intent, 1);
    }

    public void showPickDialog(Activity activity) {
        /**
         * 设置dialog
         */
        ActionSheetDialog.Builder dialog = new ActionSheetDialog.Builder(activity);

        dialog.addItem("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects only the permissions not yet granted; Activity.checkSelfPermission
                // requires API 23.
                ArrayList<String> permissionList = new ArrayList<>();
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (permissionList.size() == 0) {//有权限直接调用系统相机拍照
                    if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                    takePhoto(activity);
                } else {//requestCode为 3 ，在回调中识别
                    String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                    activity.requestPermissions(permissions, 3);
                }

                // Dismisses through the field, which create() assigned before any click could
                // happen.
                actionSheet.dismiss();
            }
        });
        dialog.addItem("相册", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission, this tap only requests it with code 4 and does not
                // open the gallery.
                if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                } else {
                    pickFromAlbum(activity);
                }

                actionSheet.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NetworkRetryEvent());
                actionSheet.dismiss();
            }
        });
        // create() also shows the dialog.
        actionSheet = dialog.create();
        // Outside taps and back no longer close the sheet, overriding the defaults set in build(),
        // so an item or cancel must be tapped.
        actionSheet.setCanceledOnTouchOutside(false);
        actionSheet.setCancelable(false);

    }
}
