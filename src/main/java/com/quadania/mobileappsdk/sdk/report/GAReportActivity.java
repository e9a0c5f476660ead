/*
 * Shows an in-app report and feedback form and sends it as one multipart POST to the SDK's
 * feedback endpoint. onCreate binds the views and starts an empty image list, then initData reads
 * a ReportBean from the launching intent to decide which rows show, fill the spinners and decode
 * any stored screenshot to a cache file. Users attach up to a set number of images from the camera
 * or gallery: openCamera and openGallery record a target path in mImageFilePath, and
 * onActivityResult turns the result into a file in mList. report() checks the visible rows and,
 * when phone notification is on, first switches to a phone-and-code step whose code comes from
 * sendSMS. It then uploads the fields, screenshot and images and closes the screen on a zero
 * result code.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.common.GiantCountTimer;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.evvenia.gup.widget.CleanEditText;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.BitmapUtil;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every form row's visibility is set at runtime, and report() reads those visibilities to choose
 * which checks to run, so showing or hiding a row also changes validation.
 */
@Keep
public class GAReportActivity extends Activity {

    public static final String TAG = "GAReportActivity";

    /**
     * Counts down on the send-code link after a code request succeeds; sendCaptchaSucc replaces it
     * and onDestroy cancels it.
     */
    public GiantCountTimer mGupCountTimer;
    private TextView evvenia_base_id_report_tv_send_smscode;
    /**
     * Label views whose texts initData swaps for the feedback wording when feedback_type is "3".
     */
    private TextView evvenia_base_id_report_sp_content_tip, evvenia_base_id_report_alert_tip, evvenia_base_id_report_account_tip, evvenia_base_id_report_sp_type_tip, evvenia_base_id_report_et_content_tip;



    private Spinner evvenia_base_id_report_sp_content;
    private Spinner evvenia_base_id_report_sp_type;

    /**
     * Row containers; report() validates the account and free-text content only while their rows
     * are VISIBLE, and openVerify hides them all to show the verification row.
     */
    private LinearLayout evvenia_base_id_report_lin_name;
    private LinearLayout evvenia_base_id_report_lin_type;
    private LinearLayout evvenia_base_id_report_lin_content;
    private LinearLayout evvenia_base_id_report_lin_content_type;
    private LinearLayout evvenia_base_id_report_lin_img;
    private LinearLayout evvenia_base_id_report_lin_verify;
    private CleanEditText evvenia_base_id_report_et_mobile;
    private LinearLayout evvenia_base_id_report_gv_img;

    private TextView  evvenia_base_id_report_tv_feed_title;
    private CleanEditText evvenia_base_id_report_tv_name;
    private EditText evvenia_base_id_report_et_sms;
    private CleanEditText evvenia_base_id_report_et_content;
    private Button evvenia_base_id_report_btn_submit;
    private ImageView evvenia_base_id_report_img_close;

    /**
     * Created on first showDialog call and reused after that; dismissDialog only hides it and
     * onDestroy cancels and drops it.
     */
    private LoadingDialog loadingDialog;


    /**
     * Built in initData from comma-separated lists; they stay null and the spinners have no items
     * when the lists are empty.
     */
    private SpinnerBaseAdapter adapterType;
    private SpinnerBaseAdapter adapterContent;

    /**
     * REQUEST_PERMISSION serves both camera and storage requests; onRequestPermissionsResult tells
     * them apart by the first permission name.
     */
    private static final int REQUEST_PERMISSION = 1000;
    private static final int REQUEST_CAMERA_SELECT = 1001;
    private static final int REQUEST_GALLERY_SELECT = 1002;

    /**
     * Decodes the whole Base64 text in memory and writes the bytes to savePath, replacing any file
     * there; any failure is printed and swallowed, so callers find out by checking whether the
     * file exists, as report() does before attaching it.
     */
    public static void decoderBase64File(String base64Code, String savePath) {
        try {
            FileOutputStream out = new FileOutputStream(savePath);
            out.write(Base64.decode(base64Code, Base64.DEFAULT));
            out.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the base context before any resources load, so every string looked up by name on this
     * screen resolves in the language LanguageUtils selects.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    /**
     * Hides the dialog but keeps the instance, so the next showDialog reuses it with its first
     * title.
     */
    protected void dismissDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Looks the view id up by resource name at runtime and casts without a check, so a layout
     * whose view has a different type fails with ClassCastException at the field assignment, not
     * here.
     */
    public <T> T findCastViewById(String id) {
        return (T) this.findViewById(ResourceUtil.getId(this, id));
    }

    /**
     * Optional styling: a missing view or a drawable id of 0 leaves the background as it is, and
     * any exception is ignored so it cannot stop onCreate.
     */
    public void initBottomSmallBg() {
        try {
            View mainLaySmallBg = findViewById(ResourceUtil.getId(this, "evvenia_base_id_main_lay_small_bg"));
            if (mainLaySmallBg != null) {
                int resId = ResourceUtil.getDrawableId(this, "evvenia_base_main_ui_bg2");
                if (resId != 0) {
                    mainLaySmallBg.setBackgroundResource(resId);
                }
            }
        } catch (Throwable ex) {

        }
    }

    /**
     * Needs the views bound by onCreate first. With no "ReportData" extra it returns at once,
     * leaving the field defaults and the layout's own visibilities.
     */
    protected void initData() {
        ReportBean bean =  this.getIntent().getParcelableExtra("ReportData");
        if (null == bean){
            return;
        }
        zone_id = bean.getZone_id();
        zone_name = bean.getZone_name();
        role_id = bean.getRole_id();
        role_name = bean.getRole_name();
        feedaccount = bean.getFeedaccount();
        feedtype = bean.getFeedtype();
        feedcontent = bean.getFeedcontent();
        feedImgaeMax = bean.getFeedImgaeMax();
        // An empty value becomes "0", which makes report() require a phone number and SMS code.
        notify_type = TextUtils.isEmpty(bean.getNotify_type()) ? "0" : bean.getNotify_type();
        target_openid = bean.getTarget_openid();
        target_role_id = bean.getTarget_role_id();
        target_role_name = bean.getTarget_role_name();
        feedback_type = bean.getFeedback_type();

        // Clears images left in the cache folder by earlier sessions; this has to run before the
        // screenshot below is written into the same folder.
        try {
            String feedcache = getExternalCacheDir().getPath() + File.separator + "giantcameratemp";
            FileUtils.deleteDir(feedcache);
        } catch (Throwable ex) {
        }

        // The screenshot arrives as Base64 in the shared user info and is written to a
        // time-stamped JPEG; onDestroy clears the key so a later opening does not reuse it.
        try {
            feedScreenshot = IZTLibBase.getUserInfo().get("feedScreenshot");
            if (!TextUtils.isEmpty(feedScreenshot)) {
                String screenFiles = getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "screen" + System.currentTimeMillis() + ".jpg";
                screenFile = new File(screenFiles);
                File imgFile = screenFile.getParentFile();
                if (!imgFile.exists()) {
                    imgFile.mkdirs();
                }
                GAReportActivity.decoderBase64File(feedScreenshot, screenFiles);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A value of "0" hides the image row and "5" would allow five images. A non-numeric value
        // throws here, and the catch in onCreate ends initData early, skipping the setup below.
        // The image row was first drawn in onCreate with the default limit of 3, and a new limit
        // shows on the next initImageList call.
        if (!TextUtils.isEmpty(feedImgaeMax)) {
            MAX_SELECT_PIC_NUM = Integer.valueOf(feedImgaeMax);
            if (MAX_SELECT_PIC_NUM == 0) {
                evvenia_base_id_report_lin_img.setVisibility(View.GONE);
            } else {
                evvenia_base_id_report_lin_img.setVisibility(View.VISIBLE);
            }
        } else {
            evvenia_base_id_report_lin_img.setVisibility(View.VISIBLE);
        }

        // Feedback type "3" relabels the whole page, and report() picks the matching "feed"
        // wording for its empty-field toasts.
        if (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) {
            evvenia_base_id_report_tv_feed_title.setText(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_title")));
            evvenia_base_id_report_account_tip.setText(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_account")));
            evvenia_base_id_report_tv_name.setHint(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_account_empty")));
            evvenia_base_id_report_et_content.setHint(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_content_empty")));
            evvenia_base_id_report_btn_submit.setText(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_button")));
            evvenia_base_id_report_sp_type_tip.setText(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_type")));
            evvenia_base_id_report_et_content_tip.setText(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_content")));
            evvenia_base_id_report_sp_content_tip.setText(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_content")));
            evvenia_base_id_report_alert_tip.setText(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_alert")));
        }

        // "1" hides the account row, which also turns off the empty-account check in report().
        if (!TextUtils.isEmpty(feedaccount) && "1".equals(feedaccount)) {
            evvenia_base_id_report_lin_name.setVisibility(View.GONE);
        } else {
            evvenia_base_id_report_lin_name.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(target_role_name)) {
            evvenia_base_id_report_tv_name.setText(target_role_name);
        }

        // A list like "Cheating,Abuse" splits into two spinner entries, and the selected one is
        // sent as sub_name; an empty list leaves the row's visibility as the layout has it.
        if (!TextUtils.isEmpty(feedtype)) {
            evvenia_base_id_report_lin_type.setVisibility(View.VISIBLE);
            String sp[] = feedtype.split(",");
            adapterType = new SpinnerBaseAdapter(this, sp);
            evvenia_base_id_report_sp_type.setAdapter(adapterType);
        }

        // A preset content list swaps the free-text row for a spinner. With the text row GONE,
        // report() skips the six-character check and sends the spinner choice as content.
        if (!TextUtils.isEmpty(feedcontent)) {
            evvenia_base_id_report_lin_content_type.setVisibility(View.VISIBLE);
            evvenia_base_id_report_lin_content.setVisibility(View.GONE);
            String sp[] = feedcontent.split(",");
            adapterContent = new SpinnerBaseAdapter(this, sp);
            evvenia_base_id_report_sp_content.setAdapter(adapterContent);
        } else {
            evvenia_base_id_report_lin_content_type.setVisibility(View.GONE);
            evvenia_base_id_report_lin_content.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the whole image row from mList on every call: one thumbnail with a delete icon per
     * file, then an add tile if there is room. For example, with a limit of 3 and two files there
     * are three tiles, and with three files there is no add tile.
     */
    public void initImageList() {
        try {
            evvenia_base_id_report_gv_img.removeAllViews();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < mList.size(); i++) {
            View convertView = LayoutInflater.from(GAReportActivity.this).inflate(ResourceUtil.getLayoutId(GAReportActivity.this, "evvenia_base_layout_report_imge_item"), null);
            ImageView evvenia_base_id_report_iv_item = (ImageView) convertView.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item"));
            ImageView evvenia_base_id_report_iv_item_del = (ImageView) convertView.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item_del"));
            evvenia_base_id_report_iv_item.setImageBitmap(ImageUtils.getBitmap(mList.get(i)));
            evvenia_base_id_report_iv_item_del.setVisibility(View.VISIBLE);
            // The tag holds the list index. It stays valid because every removal rebuilds the row
            // and assigns the indices again.
            evvenia_base_id_report_iv_item_del.setTag(i);
            evvenia_base_id_report_iv_item_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // intValue() forces the remove(int) overload, so the entry at that
                        // position is removed, not an Integer object.
                        mList.remove(Integer.valueOf(v.getTag().toString()).intValue());
                        initImageList();
                    } catch (Throwable ex) {

                    }
                }
            });
            evvenia_base_id_report_gv_img.addView(convertView);
        }

        // The add tile opens the camera-or-gallery chooser; it shows only while the list is below
        // MAX_SELECT_PIC_NUM.
        if (mList.size() < MAX_SELECT_PIC_NUM) {
            View convertView = LayoutInflater.from(GAReportActivity.this).inflate(ResourceUtil.getLayoutId(GAReportActivity.this, "evvenia_base_layout_report_imge_item"), null);
            ImageView evvenia_base_id_report_iv_item = (ImageView) convertView.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item"));
            ImageView evvenia_base_id_report_iv_item_del = (ImageView) convertView.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item_del"));
            evvenia_base_id_report_iv_item_del.setVisibility(View.GONE);
            evvenia_base_id_report_iv_item.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_default"));
            evvenia_base_id_report_iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFileChooser();
                }
            });
            evvenia_base_id_report_gv_img.addView(convertView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick changes nothing; the path already in mImageFilePath stays
        // unused.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA_SELECT:
                // The camera wrote straight to mImageFilePath through EXTRA_OUTPUT. Files over
                // IMAGE_MAX (1,048,576 bytes) are compressed in place before they are added.
                File temp = new File(mImageFilePath);
                if (temp.length() > IMAGE_MAX) {
                    ImageUtils.compressBitmap(temp.getAbsolutePath());
                }
                mList.add(temp);
                break;
            case REQUEST_GALLERY_SELECT:
                // A gallery pick is decoded from its URI, bounded to 1920 by 1080, and re-saved as
                // JPEG at mImageFilePath, so uploads never send the original file.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                File temp2 = new File(mImageFilePath);
                File imgFile = temp2.getParentFile();
                if (!imgFile.exists()) {
                    imgFile.mkdirs();
                }
                Bitmap bitmap = BitmapUtil.decodeUri(GAReportActivity.this, uri, 1920, 1080);
                try {
                    // getAllocationByteCount measures decoded pixel memory, not file size. A 1920
                    // by 1080 bitmap at 4 bytes per pixel is 8,294,400 bytes, above 1,048,576, so
                    // quality compression is tried for almost any full-size pick.
                    long size = bitmap.getAllocationByteCount();
                    if (size > IMAGE_MAX) {
                        bitmap = ImageUtils.compressByQuality(bitmap, IMAGE_MAX);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ImageUtils.save(bitmap, temp2, Bitmap.CompressFormat.JPEG, true);
                mList.add(temp2);
                break;
            default:
                return;
        }
        initImageList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable ex) {
        }
        setContentView(ResourceUtil.getLayoutId(GAReportActivity.this, "evvenia_base_layout_report"));
        // Follows the host SDK's landscape setting when an SDK instance exists; otherwise it takes
        // the orientation of the activity behind, except on API level 26, where no orientation is
        // set.
        if (IZTLibBase.getInstance() != null) {
            ActivityUtils.setRequestedOrientation(GAReportActivity.this, IZTLibBase.getInstance().isLandscape());
        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }

        evvenia_base_id_report_sp_content = findCastViewById("evvenia_base_id_report_sp_content");
        evvenia_base_id_report_sp_type = findCastViewById("evvenia_base_id_report_sp_type");
        evvenia_base_id_report_lin_name = findCastViewById("evvenia_base_id_report_lin_name");
        evvenia_base_id_report_lin_type = findCastViewById("evvenia_base_id_report_lin_type");
        evvenia_base_id_report_lin_content = findCastViewById("evvenia_base_id_report_lin_content");
        evvenia_base_id_report_lin_content_type = findCastViewById("evvenia_base_id_report_lin_content_type");
        evvenia_base_id_report_lin_img = findCastViewById("evvenia_base_id_report_lin_img");
        evvenia_base_id_report_lin_img = findCastViewById("evvenia_base_id_report_lin_img");
        evvenia_base_id_report_lin_verify = findCastViewById("evvenia_base_id_report_lin_verify");
        evvenia_base_id_report_gv_img = findCastViewById("evvenia_base_id_report_gv_img");
        evvenia_base_id_report_tv_name = findCastViewById("evvenia_base_id_report_tv_name");
        evvenia_base_id_report_et_sms = findCastViewById("evvenia_base_id_report_et_sms");
        evvenia_base_id_report_et_mobile = findCastViewById("evvenia_base_id_report_et_mobile");
        evvenia_base_id_report_et_content = findCastViewById("evvenia_base_id_report_et_content");
        evvenia_base_id_report_tv_feed_title = findCastViewById("evvenia_base_id_report_tv_feed_title");
        evvenia_base_id_report_tv_send_smscode = findCastViewById("evvenia_base_id_report_tv_send_smscode");
        // Requests an SMS code for the phone number typed in the verification row.
        evvenia_base_id_report_tv_send_smscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });

        evvenia_base_id_report_btn_submit = findCastViewById("evvenia_base_id_report_btn_submit");
        evvenia_base_id_report_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });

        evvenia_base_id_report_img_close = findCastViewById("evvenia_base_id_report_img_close");
        evvenia_base_id_report_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        evvenia_base_id_report_account_tip = findCastViewById("evvenia_base_id_report_account_tip");
        evvenia_base_id_report_sp_type_tip = findCastViewById("evvenia_base_id_report_sp_type_tip");
        evvenia_base_id_report_et_content_tip = findCastViewById("evvenia_base_id_report_et_content_tip");
        evvenia_base_id_report_sp_content_tip = findCastViewById("evvenia_base_id_report_sp_content_tip");
        evvenia_base_id_report_alert_tip = findCastViewById("evvenia_base_id_report_alert_tip");


        // The list must exist before initImageList and initData run; at this point the row shows
        // only the add tile.
        mList = new ArrayList<>();
        initImageList();

        // A failure in initData leaves the form only partly set up but keeps the screen open.
        try {
            initData();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        initBottomSmallBg();
    }


    /**
     * Clears the stored screenshot so the next report starts without it, then stops the countdown
     * and releases the dialog; errors here are printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            IZTLibBase.getUserInfo().set("feedScreenshot", "");
            if (mGupCountTimer != null) {
                mGupCountTimer.cancelTime();
                mGupCountTimer = null;
            }

            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Only the first result is checked. For storage that is the read permission, and
                // openGallery checks both again and asks once more if the write permission was
                // refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions.length > 0 && TextUtils.equals(Manifest.permission.CAMERA, permissions[0])) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                    GAPermissionToast.getInstance().closeToast(true);
                } else {
                    GAPermissionToast.getInstance().closeToast(false);
                    Toast.makeText(GAReportActivity.this, getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_toast_report_no_permission")), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Checks run in order: debounce, account, content, then the phone step. The first failing
     * check shows a toast and stops without sending anything.
     */
    public void report() {
        if (isFastDoubleClick()) {
            return;
        }
        if (evvenia_base_id_report_lin_name.getVisibility() == View.VISIBLE && TextUtils.isEmpty(evvenia_base_id_report_tv_name.getText())) {
            ZTGiantCommonUtils.ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(GAReportActivity.this, (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) ? "evvenia_base_string_feed_account_empty" : "evvenia_base_string_report_account_empty")));
            return;
        }

        // Free text needs at least six characters while its row is visible; "hello" (5) is
        // rejected.
        if (evvenia_base_id_report_lin_content.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(evvenia_base_id_report_et_content.getText()) || evvenia_base_id_report_et_content.getText().length() < 6)) {
            ZTGiantCommonUtils.ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(GAReportActivity.this, (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) ? "evvenia_base_string_feed_content_empty" : "evvenia_base_string_report_content_empty")));
            return;
        }

        // With notify_type "0" a submission takes two presses. The first, once the form is valid,
        // calls openVerify and returns. The second, at least 1200 ms later because of
        // isFastDoubleClick, checks phone and code and then sends.
        if ("0".equals(notify_type)) {
            if (evvenia_base_id_report_lin_verify.getVisibility() != View.VISIBLE) {
                openVerify();
                return;
            }
            if (TextUtils.isEmpty(evvenia_base_id_report_et_mobile.getText().toString())) {
                ZTGiantCommonUtils.ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_hint_input_phone_info")));
                return;
            }
            if (TextUtils.isEmpty(evvenia_base_id_report_et_sms.getText().toString())) {
                ZTGiantCommonUtils.ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_hint_input_sms")));
                return;
            }
        }

        // Every callback below dismisses this dialog, on success inside the try before parsing.
        showDialog();

        ZTPostFormBuilder builder = ZTHttpService.postForm();
        // Missing user-info values go out as empty strings, and an empty feedback_type is sent as
        // "2".
        builder
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/feedback")
                .addParams("game_id", (IZTLibBase.getUserInfo().get("game_id") == null) ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", IZTLibBase.getInstance().getPlatform() + "")
                .addParams("feedback_type", TextUtils.isEmpty(feedback_type) ? "2" : feedback_type)
                .addParams("openid", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? "" : IZTLibBase.getUserInfo().get("accid"))
                .addParams("account", !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("account")) ? IZTLibBase.getUserInfo().get("account") : "")
                .addParams("zone_id", zone_id)
                .addParams("zone_name", zone_name)
                .addParams("role_name", role_name)
                .addParams("role_id", role_id)
                .addParams("target_openid", target_openid)
                .addParams("target_role_id", target_role_id)
                .addParams("from", "sdk");

        // Typed text wins over the spinner. When the text row is visible the check above
        // guarantees non-empty text, and when it is hidden the spinner has the preset content
        // list.
        Object content = TextUtils.isEmpty(evvenia_base_id_report_et_content.getText()) ? evvenia_base_id_report_sp_content.getSelectedItem() : evvenia_base_id_report_et_content.getText();
        builder.addParams("content", content.toString());
        // sub_name is sent only when a type list was given, since the type spinner has no adapter
        // otherwise.
        if (!TextUtils.isEmpty(feedtype)) {
            try {
                builder.addParams("sub_name", evvenia_base_id_report_sp_type.getSelectedItem().toString());
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        try {
            builder.addParams("target_role_name", evvenia_base_id_report_tv_name.getText().toString());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // Any notify_type other than "1" is sent as "0" along with whatever the phone and code
        // fields hold.
        if( "1".equals(notify_type)){
            builder.addParams("notify_type", "1");
        }
        else {
            builder.addParams("phone", evvenia_base_id_report_et_mobile.getText().toString());
            builder.addParams("sms_code", evvenia_base_id_report_et_sms.getText().toString());
            builder.addParams("notify_type", "0");
        }
        // Files go out as repeated multipart parts, with the screenshot under "screenshot[]" and
        // each picked image that still exists under "upload[]".
        if (screenFile != null && screenFile.exists()) {
            builder.addFile("screenshot[]", screenFile);
        }
        if (mList != null) {
            for (File file : mList) {
                if (file.exists()) {
                    builder.addFile("upload[]", file);
                }
            }
        }
        builder.addHeader(ZTDeviceUtil.requestHeader());
        builder.enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            @Override
            public void onSuccess(ZTHttpBaseBean baseBean) {
                super.onSuccess(baseBean);
                String strRet = baseBean.rawResponse;
                int errorCode = baseBean.errorCode;
                // A response without a "code" key stays at -1 and is handled as a failure.
                // Unparsable JSON falls to the catch with an empty message.
                int retcod = -1;
                try {
                    dismissDialog();
                    JSONObject jsonObj = new JSONObject(strRet);
                    if (jsonObj.has("code"))
                        retcod = jsonObj.getInt("code");
                    if (retcod == 0) {
                        // The screen closes before the toast. showError takes the SDK's current
                        // activity as its context, not this one, and uses the server's "error"
                        // text when present, otherwise a fixed success message.
                        finish();
                        showError(jsonObj.has("error") ? jsonObj.getString("error") : "举报成功");
                    } else {
                        showError(ZTException.ServerFail(jsonObj.has("error") ? jsonObj.getString("error") : ("" + retcod), errorCode));
                    }
                } catch (Throwable ex) {
                    showError(ZTException.ServerFail("", errorCode));
                }
            }

            @Override
            public void onServerFailure(int errorCode, String errorDescription) {
                super.onServerFailure(errorCode, errorDescription);
                dismissDialog();
                showError(ZTException.ServerFail("", errorCode));
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                dismissDialog();
                Toast.makeText(GAReportActivity.this, ZTException.ConnectException, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * delayTime is in seconds, so 60 becomes a 60,000 ms countdown; zero or less uses the timer's
     * own default length. The start and end texts are set before start() so the first tick shows
     * them.
     */
    public void sendCaptchaSucc(long delayTime, TextView sendSMS, GiantCountTimer.TimeOverNotify over) {
        mGupCountTimer = null;
        if (delayTime > 0) {
            mGupCountTimer = new GiantCountTimer(delayTime * 1000, sendSMS, over);
        } else {
            mGupCountTimer = new GiantCountTimer(sendSMS, over);
        }
        mGupCountTimer.setEndStrRid(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_feed_sms")));
        mGupCountTimer.setStartRid(getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_sms_after_resend")));
        mGupCountTimer.start();
    }

    /**
     * Sends the phone number with type "feedback" and the game id. The link turns grey while it
     * counts down, and the notify callback puts back the resend text and the link color when the
     * timer ends.
     */
    public void sendSMS() {
        if (TextUtils.isEmpty(evvenia_base_id_report_et_mobile.getText().toString())) {
            ZTGiantCommonUtils.ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_hint_input_phone_info")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", evvenia_base_id_report_et_mobile.getText().toString());
        params.put("type", "feedback");
        params.put("game_id", (IZTLibBase.getUserInfo().get("game_id") == null) ? "" : IZTLibBase.getUserInfo().get("game_id"));
        ((ZTPostBuilder) ZTHttpService.post()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/sms-captchas"))
                .addParams(params).addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                    @Override
                    public void onSuccess(ZTHttpBaseBean baseBean) {
                        super.onSuccess(baseBean);
                        String strRet = baseBean.rawResponse;
                        int errorCode = baseBean.errorCode;
                        int retcod = -1;
                        try {
                            JSONObject jsonObj = new JSONObject(strRet);
                            if (jsonObj.has("code"))
                                retcod = jsonObj.getInt("code");
                            if (retcod == 0) {
                                evvenia_base_id_report_tv_send_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(GAReportActivity.this, "evvenia_base_color_antiaddiction_realname_text_hint")));
                                sendCaptchaSucc(60, evvenia_base_id_report_tv_send_smscode, new GiantCountTimer.TimeOverNotify() {
                                    @Override
                                    public void notify(long Millisecond) {
                                        evvenia_base_id_report_tv_send_smscode.setText(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_sms_resend"));
                                        evvenia_base_id_report_tv_send_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(GAReportActivity.this, "evvenia_base_color_privacy_policy")));
                                    }
                                });
                            } else {
                                showError(ZTException.ServerFail(jsonObj.has("error") ? jsonObj.getString("error") : ("" + retcod), errorCode));
                            }
                        } catch (Throwable ex) {
                            showError(ZTException.ServerFail("", errorCode));
                        }
                    }

                    @Override
                    public void onServerFailure(int errorCode, String errorDescription) {
                        super.onServerFailure(errorCode, errorDescription);
                        showError(ZTException.ServerFail("", errorCode));
                    }

                    @Override
                    public void onNetFailure(Throwable ex) {
                        super.onNetFailure(ex);
                        Toast.makeText(GAReportActivity.this, ZTException.ConnectException, Toast.LENGTH_SHORT).show();
                        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + ex.getMessage());
                    }
                });
    }

    /**
     * Toasts through the SDK's current activity, so it needs IZTLibBase.getInstance() to be
     * non-null.
     */
    private void showError(String msg) {
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
    }

    protected void showDialog() {
        showDialog(null, false);
    }

    /**
     * The title is set only when the dialog is first created, so a msg passed on later calls has
     * no effect. The show is skipped while already showing or finishing, and errors from show()
     * are ignored.
     */
    protected void showDialog(String msg, boolean cancelable) {
        if (loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            if (TextUtils.isEmpty(msg)) {
                this.loadingDialog.setTitle(ResourceUtil.getStringForResName(this, "evvenia_base_webview_data_loading"));
            } else
                this.loadingDialog.setTitle("" + msg);
        }
        this.loadingDialog.setCanceledOnTouchOutside(true);
        this.loadingDialog.setCancelable(false);
        try {
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Throwable ex) {

        }
    }

    protected void showDialog(boolean cancelable) {
        showDialog(null, cancelable);
    }

    /**
     * Static, so the 1200 ms debounce is shared by every instance of this screen.
     */
    private static long lastClickTime;

    /**
     * With a click at t=1000 and another at t=2000 the gap is 1000, so the second click is blocked
     * and lastClickTime keeps 1000; a click at t=2300 then passes. A zero or negative gap also
     * passes and resets the time.
     */
    public static boolean isFastDoubleClick() {

        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1200) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Set by initData only when a screenshot was decoded; report() attaches it only if the file
     * exists.
     */
    private File screenFile = null;
    /**
     * Written by openCamera or openGallery just before the picker starts and read back in
     * onActivityResult, so each pick overwrites the previous target.
     */
    private volatile String mImageFilePath;
    /**
     * Adapter form of the image row. The count is the number of images plus one for the add tile,
     * capped at MAX_SELECT_PIC_NUM: with a limit of 3, three images give 4, capped to 3, so no add
     * tile.
     */
    public class GridViewAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;

        public GridViewAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int count = 1;
            if (mList != null) {
                count = mList.size() + 1;
            }
            if (count > MAX_SELECT_PIC_NUM) {
                return mList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "evvenia_base_layout_report_imge_item"), arg2, false);
                holder.evvenia_base_id_report_iv_item = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "evvenia_base_id_report_iv_item"));
                holder.evvenia_base_id_report_iv_item_del = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "evvenia_base_id_report_iv_item_del"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions below the list size show images, and the one position after them is the
            // add tile.
            if (position < mList.size()) {
                holder.evvenia_base_id_report_iv_item.setImageBitmap(ImageUtils.getBitmap(mList.get(position)));
                holder.evvenia_base_id_report_iv_item_del.setVisibility(View.VISIBLE);
                holder.evvenia_base_id_report_iv_item_del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes by the captured position and then rebuilds the image row through
                        // initImageList.
                        mList.remove(position);
                        initImageList();
                    }
                });
            } else {
                holder.evvenia_base_id_report_iv_item_del.setVisibility(View.GONE);
                holder.evvenia_base_id_report_iv_item.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_base_image_default"));
            }

            return convertView;
        }

        class ViewHolder {
            private ImageView evvenia_base_id_report_iv_item_del, evvenia_base_id_report_iv_item;
        }
    }

    /**
     * On API 23 and later, without both storage permissions, it asks for them, shows prompt toast
     * type 1 and returns; a grant comes back through onRequestPermissionsResult, which calls this
     * again.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            GAPermissionToast.getInstance().showToast(this, 1, getWindow().getDecorView());
            return;
        }
        // A new time-stamped target per pick keeps earlier images in mList from being overwritten.
        mImageFilePath = getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "gallery" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY_SELECT);
    }

    /**
     * Same permission flow as openGallery, with the camera permission and prompt type 2. The
     * target path must be set before getImageUri, which reads it.
     */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            GAPermissionToast.getInstance().showToast(this, 2, getWindow().getDecorView());
            return;
        }
        mImageFilePath = getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "camera" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this URI, and the read-grant flag lets it open a
        // FileProvider URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA_SELECT);
    }

    /**
     * Turns the form into the verification step by hiding every other row. The phone field is
     * prefilled from the encrypted stored number when it decrypts to non-empty text, and any
     * failure leaves the field empty.
     */
    private void openVerify(){
        evvenia_base_id_report_lin_name.setVisibility(View.GONE);
        evvenia_base_id_report_lin_type.setVisibility(View.GONE);
        evvenia_base_id_report_lin_content.setVisibility(View.GONE);
        evvenia_base_id_report_lin_content_type.setVisibility(View.GONE);
        evvenia_base_id_report_lin_img.setVisibility(View.GONE);
        evvenia_base_id_report_lin_img.setVisibility(View.GONE);
        evvenia_base_id_report_lin_verify.setVisibility(View.VISIBLE);
        try{
            if(!TextUtils.isEmpty(AESUtils.decrypt(ZTSharedPrefs.getString(this,"giant_user_mobile")))){
                evvenia_base_id_report_et_mobile.setText(AESUtils.decrypt(ZTSharedPrefs.getString(this,"giant_user_mobile")));
            }
        }catch(Throwable ex){
        }
    }

    /**
     * 1 MiB, or 1,048,576 bytes, the size above which camera files are compressed and gallery
     * bitmaps are quality-compressed.
     */
    private static final long IMAGE_MAX = 1 * 1024 * 1024;


    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both read and write are required; either one missing makes openGallery ask again.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the target folder first because the camera app will not create it. Before API 24 a
     * plain file URI is returned; from API 24 on, a FileProvider URI whose authority is the
     * package name plus the provider suffix, which must match a provider declared in the manifest.
     */
    private Uri getImageUri() {
        File imgFile = new File(mImageFilePath);
        File imgFolder = imgFile.getParentFile();
        if (!imgFolder.exists()) {
            imgFolder.mkdirs();
        }
        Uri imgUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imgUri = Uri.fromFile(imgFile);
        } else {
            imgUri = FileProvider.getUriForFile(this, getPackageName() + ".giantfileProvider", imgFile);
            Log.i("---", imgUri.toString());
        }
        return imgUri;
    }

    private static final int REQ_CAMERA = 1_0001;
    private static final int REQ_CHOOSE = 1_0002;
    /**
     * Files in upload order; it is created in onCreate and changed only on the main thread by
     * picks and deletions.
     */
    private volatile List<File> mList;
    /**
     * Defaults to 3 and is replaced by feedImgaeMax when that value is given.
     */
    private int MAX_SELECT_PIC_NUM = 3;

    /**
     * The left choice opens the camera and the right one opens the gallery; each goes through its
     * own permission check first.
     */
    private void showFileChooser() {
        new DialogBottomMenu(this, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void onClickLeft() {
                openCamera();
            }

            @Override
            public void onClickRight() {
                openGallery();
            }

            @Override
            public void dismiss() {

            }
        }).show();

    }


    /**
     * Reads the MediaStore DATA column from the first row of the query result and wraps it as a
     * File.
     */
    private File getFileByContentUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String imagePath = cursor.getString(columnIndex);
        cursor.close();
        return new File(imagePath);
    }

    /**
     * Report context copied from ReportBean in initData; these defaults apply when the intent
     * carries no bean.
     */
    private String zone_id = "";
    private String zone_name = "";
    private String role_id = "";
    private String role_name = "";
    private String feedaccount = "0";
    private String feedtype = "";
    private String feedcontent = "";
    private String feedScreenshot = "";
    private String feedImgaeMax = "";
    private String notify_type = "0";
    private String target_openid = "";
    private String target_role_id = "";
    private String target_role_name = "";
    private String feedback_type="2";   // "3" switches the page to the feedback texts
}
