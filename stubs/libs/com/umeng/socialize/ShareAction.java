// Stand-in for Umeng share's ShareAction (com.umeng.socialize, a vendor SDK no registry serves):
// instead of the platform SDKs, share() hands the text, link, image or file on to Android's own
// ACTION_SEND chooser, and reports to the UMShareListener with the chosen platform. Images and
// files travel as content URIs of the FileProvider the app's manifest declares.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {

    private final Activity mActivity;
    private String mText;
    private BaseMediaObject mMedia;
    private File mFile;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    /**
     * An image (UMImage) or a link (UMWeb, UMVideo, UMusic, UMEmoji, UMMin).
     */
    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction withFile(File file) {
        mFile = file;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        try {
            mActivity.startActivity(Intent.createChooser(buildIntent(), null));
        } catch (IOException | RuntimeException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        // The share sheet reports nothing back, so handing the content on counts as the result.
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }

    private Intent buildIntent() throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        appendLine(text, mText);
        Uri stream = null;
        String type = "text/plain";
        if (mMedia instanceof UMImage) {
            stream = imageUri((UMImage) mMedia);
            if (stream != null) {
                type = "image/*";
            } else {
                appendLine(text, mMedia.toUrl());
            }
        } else if (mMedia != null) {
            appendLine(text, mMedia.getTitle());
            appendLine(text, mMedia.getDescription());
            appendLine(text, mMedia.toUrl());
            if (!TextUtils.isEmpty(mMedia.getTitle())) {
                intent.putExtra(Intent.EXTRA_SUBJECT, mMedia.getTitle());
            }
        }
        if (mFile != null) {
            stream = fileUri(mFile);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(mFile).toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null) {
                type = "*/*";
            }
        }
        intent.setType(type);
        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Adds a line unless it is empty or repeats the line before it.
     */
    private static void appendLine(StringBuilder text, String line) {
        if (TextUtils.isEmpty(line) || text.toString().endsWith(line)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    /**
     * A URI of the image's content, or null for an image known only by its URL.
     */
    private Uri imageUri(UMImage image) throws IOException {
        if (image.getResId() != 0) {
            return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(mActivity.getPackageName())
                    .appendPath(String.valueOf(image.getResId()))
                    .build();
        }
        Bitmap bitmap = image.getBitmap();
        if (bitmap == null) {
            return null;
        }
        File dir = new File(mActivity.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "share_image.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return fileUri(file);
    }

    private Uri fileUri(File file) throws IOException {
        return FileProvider.getUriForFile(mActivity, fileProviderAuthority(mActivity), file);
    }

    /**
     * The authority of the FileProvider declared in the app's manifest.
     */
    private static String fileProviderAuthority(Context context) throws IOException {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return provider.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IOException(e);
        }
        throw new IOException("the manifest declares no FileProvider");
    }
}
