/*
 * Lets an activity get a square cropped image as Base64 text, taken either from the system photo
 * picker or from the camera. Both sources meet in nextCrop, which starts SCrop with a Callback
 * that fixes the crop shape and size. The host must forward onActivityResult to
 * handleActivityResult and permission results to onRequestPermissionsResult, because camera
 * photos, crop results and camera-permission answers all come back through those calls. A finished
 * crop is read and Base64-encoded, and when it is larger than maxSizeKb kilobytes it is re-encoded
 * as JPEG at lower quality before it reaches OnResultCallbackListener.onResult.
 */
package com.elvator.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elvator.imagepicker.crop.CropImage;
import com.elvator.imagepicker.crop.CropImageView;
import com.elvator.imagepicker.crop.SCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {
    /**
     * The camera app's reply comes back with this code through handleActivityResult.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1002;
    // 请求裁剪图片
    public static final int REQUEST_CROP_IMAGE = 1003;
    public static final int REQUEST_PERMISSION_CAMERA = 1004;

    /**
     * This request type stands for the camera. It is the only type that triggers a runtime
     * permission check or request.
     */
    private final int PERMISSIONS_TYPE_CAMERA = 2;
    private AppCompatActivity activity;
    private Callback callback;
    /**
     * captureImage sets this before the camera starts, and handleActivityResult reads it when the
     * photo arrives. It must therefore still hold the photo's Uri at that later call.
     */
    private Uri mUri; // 临时图片的 Uri
    private Uri cropUri;  // 截取的图片 Uri
    private final Context context;
    private int outputX = 150;
    private int outputY = 150;
    /**
     * This is a size limit in kilobytes of Base64 text. A value of 0 or less turns off
     * recompression.
     */
    private int maxSizeKb = 55;
    /**
     * This quality is used for the first recompression pass. A second pass uses 20.
     */
    private int quality = 60;
    private int requestType;
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    private final OnResultCallbackListener listener;

    public ImagePicker(AppCompatActivity context, int outputX, int outputY, int maxSizeKb, OnResultCallbackListener listener) {
        this.context = context;
        this.activity = context;
        this.outputX = outputX;
        this.outputY = outputY;
        this.maxSizeKb = maxSizeKb;
        this.listener = listener;
        init(context);
    }
    public ImagePicker(AppCompatActivity context, int outputX, int outputY,  OnResultCallbackListener listener) {
        this.context = context;
        this.activity = context;
        this.outputX = outputX;
        this.outputY = outputY;
        this.listener = listener;
        init(context);
    }

    /**
     * Keeps the defaults of a 150x150 crop and a 55 KB limit.
     */
    public ImagePicker(AppCompatActivity context, final OnResultCallbackListener listener) {
        this.listener = listener;
        this.context = context;
        init(context);
    }

    /**
     * activity is set only after initPhotoPicker, so no picker is registered; the camera and its
     * permission are asked for through the fragment's activity.
     */
    public ImagePicker(Fragment fragment, int outputX, int outputY, OnResultCallbackListener listener) {
        this.context = fragment.getContext();
        this.outputX = outputX;
        this.outputY = outputY;
        this.listener = listener;
        initPhotoPicker();
        if (fragment.getActivity() instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) fragment.getActivity();
        }
    }
    private void init(AppCompatActivity context) {
        this.activity = context;
        this.initPhotoPicker();

    }
    private void initPhotoPicker(){
        if(activity != null) {
            // AndroidX requires registerForActivityResult to run before the activity reaches
            // STARTED, so the picker must be constructed during or before onCreate.
            pickMedia = activity.registerForActivityResult(
                    new ActivityResultContracts.PickVisualMedia(), uri -> {
                        if (uri != null) {
                            nextCrop(uri);
                        } else {
                            if (listener != null) {
                                // A dismissed picker delivers a null uri, which is reported as a
                                // cancel.
                                listener.onCancel("未选择图片");
                            }
                        }
                    });
        }
    }

    public boolean checkPermissions(int requestType) {
        this.requestType = requestType;
        // Any other request type, and any API below 23 where permissions are granted at install,
        // counts as allowed. requestType is saved so that onRefuse can report it later.
        if (requestType == PERMISSIONS_TYPE_CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    public void requestPermissions(int requestType){
        this.requestType = requestType;
        if (requestType == PERMISSIONS_TYPE_CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer goes to the activity's onRequestPermissionsResult with code 1004, which
            // must be forwarded to this class.
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String permission : permissions) {
            log(permission);
        }
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Only the first result is checked, matching the single CAMERA permission requested.
            // On grant, captureImage runs again and now passes the check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            } else {
                listener.onRefuse(requestType, "用户拒绝授权");
            }
        }
    }

    public void pickFromGallery() {
        if (activity != null) {
            if (pickMedia != null) {
                // The picked image comes back through the callback registered in initPhotoPicker,
                // not through handleActivityResult.
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        }
    }
    public void captureImage() {
        if (!hasCamera()) {
            Toast.makeText(context, "设备不支持相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // 检测是否在AndroidManifest.xml声明过相机权限
        if (ImagePicker.hasPermissionDeclared(activity, Manifest.permission.CAMERA)) {
            // 检测是否用户同意了相机权限
            if(!checkPermissions(PERMISSIONS_TYPE_CAMERA)) {
                // 未允许，则申请相机权限
                requestPermissions(PERMISSIONS_TYPE_CAMERA);
                // Capture resumes from onRequestPermissionsResult once the user grants the
                // permission.
                return;
            }
        }
        // 创建存储目录
        File outputDir = new File(context.getFilesDir(), "images");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // Each photo gets a new millisecond-timestamp name, so earlier captures are not
        // overwritten.
        File photoFile = new File(outputDir, System.currentTimeMillis() + ".jpeg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 及以上必须使用 FileProvider 授权文件 Uri
            mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".elvator.imagepicker.fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            mUri = Uri.fromFile(photoFile);
        }
        // The camera app writes the full-size photo to mUri, so handleActivityResult relies on the
        // saved field and not on the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } catch (Exception e) {
            log("相机启动异常：" + e);
            Toast.makeText(context, "无法启动相机", Toast.LENGTH_SHORT).show();
        }
    }
    private void nextCrop(Uri uri){
        // callback is replaced on every crop, so only the latest crop's result reaches
        // handleCropResult.
        callback = new Callback(){
            @Override
            public void onPickImage(Uri imageUri) {
            }

            @Override
            public void onCropImage(Uri imageUri) {
                String result = imageToBase64(context, imageUri);
                if (listener != null) {
                    listener.onResult(result, imageUri);
                }
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // The crop is a fixed 1:1 rectangle, resized to outputX by outputY.
                builder.setMultiTouchEnabled(false)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(outputX, outputY)
                        .setAspectRatio(1, 1);
            }
        };
        // The crop screen's result returns through handleActivityResult with request code 203.
        SCrop.startCrop(activity, uri, callback);
    }

    /**
     * 处理 onActivityResult
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, whether from the camera or the crop screen, ends in onCancel.
        if (resultCode == Activity.RESULT_OK) {
            // 203: 裁剪页面的请求码
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                // handleCropResult hands the cropped Uri to the Callback set in the most recent
                // nextCrop.
                handleCropResult(result);
            } else {
                if (requestCode == REQUEST_CAPTURE_IMAGE) {
                    if (mUri != null) {
                        // A successful capture means the photo is now at mUri, which is sent on to
                        // cropping.
                        nextCrop(mUri);
                    }
                } else if (requestCode == REQUEST_CROP_IMAGE) {
                    String result = imageToBase64(context, cropUri);
                    if (listener != null) {
                        listener.onResult(result, cropUri);
                    }
                }
            }
        } else {
            if ((requestCode == REQUEST_CROP_IMAGE)) {
                try {
                    context.getContentResolver().delete(cropUri, null, null);
                } catch (Exception e) {
                }
            }
            if (listener != null) {
                listener.onCancel("已取消");
            }
        }
    }

    private void handleCropResult(CropImageView.CropResult result) {
        // A crop error is logged and reported to the listener as a cancel.
        if (result.getError() == null) {
            if (callback != null) {
                callback.onCropImage(result.getUri());
            }
        } else {
            Log.e("CROP", "裁剪失败", result.getError());
            if (listener != null) {
                listener.onCancel("裁剪失败");
            }
        }
    }

    /**
     * The anonymous subclass in nextCrop overrides onCropImage and cropConfig. This default
     * cropConfig fixes the size at 150x150 and ignores outputX and outputY.
     */
    public abstract static class Callback {

        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {

        }

        public void cropConfig(CropImage.ActivityBuilder builder) {
            builder.setMultiTouchEnabled(false).setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(150, 150).setAspectRatio(1, 1);
        }
    }
    /**
     * 处理选中的图片（Base64编码）
     */
    public String imageToBase64(Context context, Uri imageUri) {
        String base64Str = imgToBase64(context, imageUri);
        // Example with maxSizeKb 55: an 80 KB string is re-encoded at quality 60. If that is still
        // over 55 KB, it is re-encoded again at quality 20, and that result is returned even if it
        // is still too large.
        if (!TextUtils.isEmpty(base64Str) && maxSizeKb > 0) {
            float length = (float) base64Str.length() / 1024;
            log("裁剪后的图片大小:" + length + "kb");
            if (length > maxSizeKb) {
                // Both passes decode the original uri again, not the previous output. If
                // compression fails, null replaces the earlier string and is what the listener
                // receives.
                base64Str = compressAndSaveImage(context, imageUri, quality);
                if (!TextUtils.isEmpty(base64Str) && ((float) base64Str.length() / 1024 ) > maxSizeKb) {
                    base64Str = compressAndSaveImage(context, imageUri, 20);
                }
            }
        }
        return base64Str;
    }

    // 读取 Uri 对应的图片并转为 Base64
    private String imgToBase64(Context context, Uri imageUri) {
        // A null Uri gives null, which imageToBase64 passes straight through.
        if (imageUri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        try (InputStream inputStream = resolver.openInputStream(imageUri)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            byte[] imageBytes = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, and those characters count toward the size that
            // imageToBase64 compares with maxSizeKb.
            return Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (IOException e) {
            log("图片转Base64失败：" + e);
        }
        return null;
    }
    // 按指定质量压缩图片并返回 Base64
    private String compressAndSaveImage(Context context, Uri uri, int quality) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // 将输入流转换为 Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // 生成新的文件路径
            String fileName = System.currentTimeMillis() + ".jpeg";
            // Each pass writes a new timestamped JPEG into the cache directory, deleted once it
            // has been read.
            File outputDir = context.getCacheDir();
            File outputFile = new File(outputDir.getAbsolutePath() + File.separator + fileName);
            // 压缩图片并保存到本地
            if (compressImageQuality(bitmap, quality, outputFile)) {
                log("图片压缩成功：" + outputFile.length() / 1024 + "kb");
                byte[] bytes = readFileToByteArray(outputFile);
                outputFile.delete();
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            log("图片压缩失败：" + e);
        }
        return null;
    }

    // 压缩图片质量
    private boolean compressImageQuality(Bitmap image, int quality, File outputFile) {
        // A null bitmap fails without creating the output file.
        if (image == null) {
            return false;
        }
        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            return image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        } catch (Exception e) {
            return false;
        }
    }

    // 读取文件为 byte 数组
    private byte[] readFileToByteArray(File file) throws IOException {
        // try-with-resources closes both streams even when a read throws.
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            return bos.toByteArray();
        }
    }
    private Boolean hasCamera() {
        // FEATURE_CAMERA_ANY is true for any front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
    private void log(String msg) {
        Log.d("STAR_LOG_", msg);
    }

    /**
     * 检测是否在AndroidManifest.xml中声明过
     * @param context
     * @param permission
     * @return
     */
    public static Boolean hasPermissionDeclared(Context context, String permission) {
        // A null context yields null rather than false.
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        PackageInfo pi;
        try {
            // From API 33, getPackageInfo takes PackageInfoFlags; older versions use the int-flag
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pi = pm.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS));
            } else {
                pi = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            }
            // requestedPermissions lists the manifest's uses-permission entries and is null when
            // there are none.
            String[] permissions = pi.requestedPermissions;
            if (permissions != null) {
                for (String p : permissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the permission is treated as not declared.
            return false;
        }
        return false;
    }
}
