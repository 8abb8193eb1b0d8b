package com.mc.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.deckview.pickerview.utils.FileProvider7;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the gallery and cuts it to a square of the asked size (the
 * avatar). The activity passes its onActivityResult here; the steps are reported to the CallBack:
 * onPhotoCamera / onPhotoGallery with the picked picture, then onPhotoCrop with the cut file, or
 * onPhotoCancel / onPhotoFailed.
 */
public class PhotoUtil {

    private static final int REQUEST_CAMERA = 0x5301;
    private static final int REQUEST_GALLERY = 0x5302;

    private static CallBack sCallBack;
    private static int sWidth;
    private static int sHeight;
    private static File sCameraFile;

    private PhotoUtil() {
    }

    public static void getPhotoFromCamera(Activity activity, int width, int height, CallBack callBack) {
        setRequest(width, height, callBack);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callBack.onPhotoFailed();
            return;
        }
        try {
            sCameraFile = ImageUtil.createImageFile();
        } catch (IOException e) {
            callBack.onPhotoFailed();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, sCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void getPhotoFromGallery(Activity activity, int width, int height, CallBack callBack) {
        setRequest(width, height, callBack);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callBack.onPhotoFailed();
            return;
        }
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    private static void setRequest(int width, int height, CallBack callBack) {
        sWidth = width;
        sHeight = height;
        sCallBack = callBack;
    }

    /**
     * Results of other requests are left alone.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        CallBack callBack = sCallBack;
        // The callback is the activity; it is not kept past its answer.
        sCallBack = null;
        if (callBack == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callBack.onPhotoCancel();
            return;
        }
        Uri source;
        if (requestCode == REQUEST_CAMERA) {
            if (sCameraFile == null || sCameraFile.length() == 0) {
                callBack.onPhotoFailed();
                return;
            }
            callBack.onPhotoCamera(sCameraFile.getPath());
            source = Uri.fromFile(sCameraFile);
        } else {
            source = data == null ? null : data.getData();
            if (source == null) {
                callBack.onPhotoFailed();
                return;
            }
            callBack.onPhotoGallery(source.toString());
        }
        try {
            callBack.onPhotoCrop(crop(activity, source).getPath());
        } catch (IOException e) {
            LogUtil.e("PhotoUtil", "crop", e);
            callBack.onPhotoFailed();
        }
    }

    /**
     * Cuts the largest centred square out of the picture, scales it to the asked size and writes
     * it as a JPEG next to the camera photos.
     */
    private static File crop(Activity activity, Uri source) throws IOException {
        // A camera photo is far larger than the avatar, so it is decoded at a fraction of its size
        // that still covers the asked square.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int target = Math.max(sWidth, sHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (shortSide / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        Bitmap picture;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in, null, options);
        }
        if (picture == null) {
            throw new IOException("Not a picture: " + source);
        }
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, sWidth, sHeight, true);
        File file = ImageUtil.createImageFile();
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public interface CallBack {
        void onPhotoCamera(String path);

        void onPhotoGallery(String path);

        void onPhotoCrop(String path);

        void onPhotoCancel();

        void onPhotoFailed();
    }
}
