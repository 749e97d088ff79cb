/*
 * Exposes native features to page JavaScript through @JavascriptInterface methods: it reads the
 * token and user info from local caches, opens native screens through ExaminationActivity and the
 * Router share service, shares or saves base64 images, and shows a customer service dial dialog.
 * Every UI and navigation call uses the Activity passed to the constructor. WeChatTool is created
 * on the first share and reused after that. WebView runs these methods off the main thread, which
 * is why openDialPlane posts its dialog with runOnUiThread.
 */
package app.college.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.kit.wechat.WeChatTool;
import com.torlavex.module.college.activity.ExaminationActivity;

import app.route.Router;

import app.util.PhoneUtils;
import app.util.GsonProvider;
import app.util.PreferenceUtil;
import app.util.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import timber.log.Timber;

/**
 * H5与原生通信的桥梁;
 * 该类提供的方法供js调用;
 */
public class WebAppBridge {

    /**
     * Stays null until getWechatTool first runs. Both share methods then use this one instance.
     */
    private WeChatTool wechatTool;
    private Activity activity;
    /**
     * Requested at runtime by savePicture before it writes anything to public storage.
     */
    private static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Static accessor that the anonymous classes and lambdas below use to reach the held Activity.
     */
    public static Activity getActivity(WebAppBridge bridge) {
        return bridge.activity;
    }

    public WebAppBridge(Activity context) {
        this.activity = context;
    }

    /**
     * Builds the tool on the first call and returns that same instance on every later call.
     */
    private WeChatTool getWechatTool() {
        if (wechatTool == null) {
            wechatTool = new WeChatTool();
        }
        return wechatTool;
    }

    @JavascriptInterface
    public String getToken() {
        // Returns the value stored under the "token" key unchanged.
        return PreferenceUtil.getInstance().getString("token");
    }

    @JavascriptInterface
    public int getPlatform() {
        return 2;
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Serializes the cached user object to a JSON string with the shared Gson instance.
        UserCache userCache = UserCache.getInstance(getActivity(this));
        Gson gson = GsonProvider.getInstance().getGson();
        return gson.toJson(userCache.getUserCache());
    }

    @JavascriptInterface
    public void goNativePage(String page) {
        // The page string reaches ExaminationActivity.start without any change.
        ExaminationActivity.start(getActivity(this), page);
    }

    @JavascriptInterface
    public void goNativeExamPayResultPage(String page) {
        // Hands the page string to the share service's shareMiniProgram with the held Activity.
        Router.getInstance().getShareService().shareMiniProgram(getActivity(this), page);
    }


    @JavascriptInterface
    public void shareToChat(String base64Img) {
        // Expects a data-URL-style string such as "prefix,payload"; only the segment after the
        // first comma is Base64-decoded. BitmapFactory returns null when the bytes are not a
        // decodable image.
        byte[] baseImg = Base64.decode(base64Img.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(baseImg, 0, baseImg.length);
        getWechatTool().shareImage(0, bitmap);
    }

    @JavascriptInterface
    public void shareTFriendSquare(String base64Img) {
        byte[] baseImg = Base64.decode(base64Img.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(baseImg, 0, baseImg.length);
        // Same as shareToChat except that it passes 1 instead of 0 as the first argument to
        // shareImage.
        getWechatTool().shareImage(1, bitmap);
    }

    @JavascriptInterface
    public void savePicture(String base64Img) {
        // Asks for storage permission at runtime. On denial it only shows a toast. On grant it
        // decodes the image, writes a JPEG to the public Pictures folder, asks the media scanner
        // to index it and confirms with a toast.
        AndPermission.with(getActivity(this))
                .runtime()

                .permission(storagePermissions)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        ToastUtils.show("您必须同意权限才能正常使用");
                    }
                })

                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        // Decoding happens only inside the granted callback, so nothing is decoded
                        // when permission is refused.
                        byte[] baseImg = Base64.decode(base64Img.split(",")[1], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(baseImg, 0, baseImg.length);
                        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                        // The name is "JPG_" plus the current millis, so a time of 1000 gives
                        // JPG_1000.jpg. Two saves in the same millisecond share a name, and the
                        // second overwrites the first.
                        String imageFileName = String.format("%s%s.jpg", "JPG_", System.currentTimeMillis());
                        File file = new File(pictures, imageFileName);
                        try {
                            // Creates the Pictures folder if it is missing, then an empty file.
                            // The createNewFile result is only logged.
                            if (!file.exists()) {
                                File parentFile = file.getParentFile();
                                parentFile.mkdirs();
                                Timber.d("文件创建：%s", file.createNewFile());
                            }
                            // Writes at JPEG quality 100, then flushes and closes. Either
                            // exception returns early, which skips both the scan and the success
                            // toast.
                            FileOutputStream fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The media scanner adds the saved file to the gallery (writing the _data
                        // column is refused from Android 10 on).
                        MediaScannerConnection.scanFile(getActivity(WebAppBridge.this),
                                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);

                        // Reached only after the write succeeded and the scan was requested.
                        ToastUtils.show("保存成功，请在相册中查看");
                    }
                })
                .start();
    }

    @JavascriptInterface
    public void startExamOrderPrepayActivity(String payBody) {
        // Forwards payBody unchanged to the share service's sharePayment.
        Router.getInstance().getShareService().sharePayment(getActivity(this), payBody);
    }


    @JavascriptInterface
    public void paymentExamination(String payBody, String coursePriceStr) {
        // Passes both strings in the same order to the share service's shareWeb.
        Router.getInstance().getShareService().shareWeb(getActivity(this), payBody, coursePriceStr);
    }

    /**
     * 客服 拨打电话
     */
    @JavascriptInterface
    public void openDialPlane() {
        // The phone number is read from the cached tenant config on every call, so the dialog
        // always shows the current cached value.
        String kefuPhone = TenantConfigBean.getCacheData().getContract_phone();
        String content = String.format("客服电话:%s", kefuPhone);
        // The positive button dials through callPhone. The negative button has a null listener, so
        // it only closes the dialog.
        getActivity(this).runOnUiThread(() -> new AlertDialog.Builder(getActivity(this))
                .setMessage(content)
                .setPositiveButton("拨号", (dialog, which) -> callPhone(kefuPhone, dialog, which))
                .setNegativeButton("取消", null)
                .show());
    }

    /**
     * Ignores dialog and which and only hands the number to PhoneUtils.dial.
     */
    private void callPhone(String phone, DialogInterface dialog, int which) {
        PhoneUtils.dial(getActivity(this), phone);
    }
}
