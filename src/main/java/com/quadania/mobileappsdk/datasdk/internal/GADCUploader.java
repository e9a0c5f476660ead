/*
 * Sends collected analytics data to remote collector endpoints, either as single encrypted form
 * posts or as multipart file uploads. For a form post, map entries are joined into a query-style
 * string, encrypted with GADCAESUtils, URL-encoded and posted as the single field "data"; the
 * replies arrive later through ZTDefaultAsynCallback subclasses. When a single-content upload
 * can't be sent or is rejected, the map is converted to JSON and handed to GADCFile.write, and
 * uploadFile deletes a file once the server answers with code "0". The balance query caches its
 * result in shared preferences keyed by openid, and the login search fires a 1010 or pt_1010
 * event. Failures of those two queries are reported as "pt.2001" events carrying code 3000 or
 * 3001.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state of its own; the request callbacks reach a
 * context through GADCSDKApi.instance().context rather than the context the caller passed in.
 */
public class GADCUploader {


    public static final Boolean DC_JNI_ENABLED = false;

    /**
     * 加密后的数据
     */
    private static final String HOST_CONTENT = "https://collector.example/dm/collectV31";   //上传单个受集域名
    private static final String HOST_FILE = "https://collector.example/dm/multiCollect";     //上传本地文件域名
    private static final String HOST_LOGINSEARCH = "https://collector.example/dataapi/loginSearchV31";    //账号历史接口  加密后的数据
    private static final String HOST_MPAYRECOMM = "https://collector.example/dataapi/mpayRecommV31";      //余额充值数据接口  加密后的数据


    private static final String FILE_CONTENT_TYPE = "multipart/form-data";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Charset for every URLEncoder.encode call here and for decoding the stream in
     * parseUploadBean.
     */
    private static final String CHARSET = "UTF-8";
    private static final int TIME_OUT = 30 * 1000;

    /**
     * 余额查询接口
     *
     * @param context 上下文
     * @param map     待上传数据
     */
    public static void doMpayRecomm(final Context context, final Map<String, String> map) {
        // Joins the entries as key=value pairs separated by "&", in the map's iteration order;
        // keys are not encoded. For example, openid "a b" and x "1" become "openid=a+b&x=1", and a
        // null value becomes the text "null" through String.valueOf.
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("&");
            }
            stringBuilder.append(entry.getKey()).append("=");
            try {
                stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
            } catch (Throwable th) {
                // If encoding throws, the raw value is appended instead, so a single bad value
                // does not stop the request.
                stringBuilder.append(entry.getValue());
            }
        }

        // Logs the plaintext before encryption.
        GADCLog.d("GADCSDKApi:doMpayRecomm-" + stringBuilder.toString());

        try {
            String url = HOST_MPAYRECOMM;

            // The encrypted string is URL-encoded once more so that it stays intact as the value
            // of the single form field "data".
            ZTHttpService.postBody()
                    .url(url)
                    .addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(stringBuilder.toString()), CHARSET))
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                        @Override
                        public void onNetFailure(Throwable error) {
                            GiantSDKLog.getInstance().i("doMpayRecomm:" + error.getMessage());
                            // A network failure is reported as a pt.2001 event with code 3000,
                            // using the SDK-wide context because this runs after the method has
                            // returned.
                            upload(GADCSDKApi.instance().context, "3000", error);
                        }

                        @Override
                        public void onServerFailure(int errorCode, String rawResponse) {
                            // A server failure is only logged: nothing is reported and the cache
                            // is left unchanged.
                            super.onServerFailure(errorCode, rawResponse);
                            GiantSDKLog.getInstance().i("doMpayRecomm:" + rawResponse);
                        }

                        @Override
                        public void onSuccess(ZTHttpBaseBean body) {
                            super.onSuccess(body);
                            int responseCode = body.errorCode;
                            String responseBean = body.rawResponse;

                            GiantSDKLog.getInstance().i("doMpayRecomm:" + responseBean);

                            // Replies with any status other than 200 are ignored; so is a body
                            // whose "code" is missing or not 0.
                            if (200 == responseCode) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBean);
                                    if (jsonObject.has("code")) {
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            //解析成功
                                            JSONObject result = jsonObject.getJSONObject("result");

                                            //缓存mpay余额接口的结果
                                            String shared = GADCPreferences.getZTSharedPrefs(GADCSDKApi.instance().context, "mpayrecomm_page_result");
                                            // The cache is one JSON object that maps each openid
                                            // to its latest result. A missing or unparsable stored
                                            // string starts a fresh object. Example: stored
                                            // {"u1":{...}} with openid u2 becomes
                                            // {"u1":{...},"u2":{...}}, and a second reply for u1
                                            // replaces u1's entry.
                                            JSONObject sharedObj = null;
                                            try {
                                                sharedObj = new JSONObject(shared);
                                            } catch (Throwable e) {
                                                sharedObj = new JSONObject();
                                            }

                                            String openId = map.get("openid");
                                            // With an empty or absent openid the result is not
                                            // stored, but the object is still written back.
                                            if (!TextUtils.isEmpty(openId)) {
                                                sharedObj.put(openId, result);
                                            }
                                            GADCPreferences.setZTSharedPrefs(GADCSDKApi.instance().context, "mpayrecomm_page_result", sharedObj.toString());
                                        }
                                    }
                                } catch (Throwable e) {
                                    // This also catches a reply that lacks a "result" object,
                                    // because getJSONObject throws in that case; it is reported
                                    // with code 3000.
                                    e.printStackTrace();
                                    upload(GADCSDKApi.instance().context, "3000", e);
                                }
                            }
                        }
                    });
        } catch (Throwable th) {
            th.printStackTrace();
            // Catches failures raised before the request is queued, such as encryption or encoding
            // errors, and reports them with the caller's context.
            upload(context, "3000", th);
        }
    }


    /**
     * 1010事件带数据上传
     *
     * @param context   上下文
     * @param map       待上传数据
     * @param eventData 事件数据
     */
    public static boolean dologinSearch(final Context context, final Map<String, String> map, final String eventData) {
        // Builds the same "&"-joined, value-encoded query string as doMpayRecomm.
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("&");
            }
            stringBuilder.append(entry.getKey()).append("=");
            try {
                stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
            } catch (Throwable th) {
                stringBuilder.append(entry.getValue());
            }
        }

        GADCLog.d("GADCSDKApi:dologinSearch-" + stringBuilder.toString());

        try {
            String url = HOST_LOGINSEARCH;

            ZTHttpService.postBody()
                    .url(url)
                    .addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(stringBuilder.toString()), CHARSET))
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                        @Override
                        public void onNetFailure(Throwable error) {
                            GiantSDKLog.getInstance().i("dologinSearch:" + error.getMessage());
                            // Network failures of this query are reported with code 3001, which
                            // keeps them apart from the balance query's 3000.
                            upload(GADCSDKApi.instance().context, "3001", error);
                        }

                        @Override
                        public void onServerFailure(int errorCode, String rawResponse) {
                            super.onServerFailure(errorCode, rawResponse);
                            // A server failure is only logged; no event is fired in that case.
                            GiantSDKLog.getInstance().i("dologinSearch:" + rawResponse);
                        }

                        @Override
                        public void onSuccess(ZTHttpBaseBean body) {
                            super.onSuccess(body);
                            int responseCode = body.errorCode;
                            String responseBean = body.rawResponse;

                            GiantSDKLog.getInstance().i("dologinSearch:" + responseBean);

                            if (200 == responseCode) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBean);
                                    if (jsonObject.has("code")) {
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            //解析成功
                                            JSONObject result = jsonObject.getJSONObject("result");
                                            // A result whose own "code" is 1 fires pt_1010, and
                                            // any other result fires 1010, with eventData passed
                                            // through unchanged. Example:
                                            // {"code":0,"result":{"code":1}} gives pt_1010, while
                                            // {"code":0,"result":{}} gives 1010.
                                            if (result.has("code") && result.optInt("code") == 1) {
                                                IGADCBase.getInstance().onGAEvent("pt_1010", eventData);
                                            } else {
                                                IGADCBase.getInstance().onGAEvent("1010", eventData);
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    upload(GADCSDKApi.instance().context, "3001", e);
                                }
                            }
                        }
                    });
        } catch (Throwable th) {
            th.printStackTrace();
            upload(context, "3001", th);
        }

        // Returns true on every path; the outcome of the query is known only inside the callbacks.
        return true;
    }


    /**
     * upload收集的logs
     *
     * @param context 上下文
     * @param file    待上传文件
     */
    public static void uploadFile(final Context context, final File file) {
        // When offline it returns without touching the file, so the file stays where it is.
        if (!GADCNetWork.isConnected(context)) {
            return;
        }

        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GADCLog.d("【" + file.getAbsolutePath() + "】size is " + file.length()
                            + "， uploadFile...");
                    // 文件存在，但是为空文件
                    if (file.length() == 0) {
                        GADCLog.e("GiantSdkDC", "Empty File");
                        return;
                    }

                    // Any exception on the pool thread is swallowed.
                    doUploadFile(file);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Synchronized on the class, which serializes only the building and queueing of requests; the
     * network transfer itself runs later in the callback machinery.
     */
    private static synchronized boolean doUploadFile(final File file) {
        try {
            String url = HOST_FILE;
            ZTPostFormBuilder builder = ZTHttpService.postForm();
            // The file is sent as the multipart part "dmfile".
            builder.url(url).addFile("dmfile", file);
            builder.enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                @Override
                public void onSuccess(ZTHttpBaseBean body) {

                    int responseCode = body.errorCode;
                    String responseJson = body.rawResponse;

                    GiantSDKLog.getInstance().i("doUploadFile:" + file.getName());

                    if (200 == responseCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);

                            // optString turns both a numeric 0 and the string "0" into "0", so
                            // either form counts as success.
                            if (jsonObject.has("code") &&
                                    TextUtils.equals("0", jsonObject.optString("code"))) {

                                GADCLog.i("file upload success");

                                // The file is deleted only on a confirmed success; on any other
                                // reply, or on a failure callback, it stays on disk.
                                file.delete();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (final Throwable th) {
            GADCLog.e(th, "upload file【 " + file.getAbsolutePath() + "】error.");
        }

        // Returns false on every path; the callers shown here ignore the value.
        return false;
    }

    /**
     * upload直接上传数据
     *
     * @param context 上下文
     * @param map     待上传数据
     */
    public static void uploadSingleContent(
            @IntRange(from = 1, to = 10) final int plan, final Context context, final Map<String, String> map) {
        // When offline the map goes straight to local storage instead of being posted.
        if (!GADCNetWork.isConnected(context)) {
            GADCLog.i("current network is unconnected, write content into file.");
            writeIntoFileFailed(context, map);
            return;
        }

        // plan picks one of the CPU pools from GADCThreadPool. The IntRange annotation is only a
        // lint hint and does not check the value at runtime.
        GADCThreadPool.getCpuPool(plan).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doUploadSingleContent(context, map);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Same as the overload above, except that it uses the shared THREAD_POOL_EXECUTOR instead of a
     * plan-selected pool.
     */
    public static void uploadSingleContent(final Context context, final Map<String, String> map) {
        if (!GADCNetWork.isConnected(context)) {
            GADCLog.i("current network is unconnected, write content into file.");
            writeIntoFileFailed(context, map);
            return;
        }

        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doUploadSingleContent(context, map);
                } catch (Throwable ignored) {
                }
            }
        });
    }


    /**
     * Converts the map to JSON and writes it through GADCFile. If conversion or writing fails, the
     * error is logged and the data is dropped.
     */
    private static void writeIntoFileFailed(final Context context, final Map<String, String> map) {
        String jsonString = "";
        try {
            jsonString = GADCMap2Json.mapS2Json(map);
            GADCFile.write(context, jsonString);
        } catch (Exception e) {
            GADCLog.e(e, "write new line into file error in writeIntoFileFailed");
        }
    }

    private static void doUploadSingleContent(final Context context, final Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("&");
            }

            final String key = entry.getKey();
            stringBuilder.append(key).append("=");

            // Only the extra_data and base_data values are URL-encoded; other values are appended
            // as-is. Example: event "a" and extra_data "x=1" become "event=a&extra_data=x%3D1". If
            // encoding throws, continue is skipped and the raw value is appended below.
            if (key.equals("extra_data") || key.equals("base_data")) {
                try {
                    stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
                    continue;
                } catch (Exception ignored) {
                }
            }

            stringBuilder.append(entry.getValue());
        }

        try {
            String url = HOST_CONTENT;
            ZTHttpService.postBody()
                    .url(url)
                    .addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(stringBuilder.toString()), CHARSET))
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                        @Override
                        public void onNetFailure(Throwable error) {
                            GiantSDKLog.getInstance().i("doUploadSingleContent:" + error.getMessage());
                            // Network failures persist the map so the event is not lost.
                            failedWriteIntoFile();
                        }


                        // Uses the SDK-wide context because the callback can outlive the caller.
                        private void failedWriteIntoFile() {
                            Log.e("GiantSdkDC", "failed writeFile");
                            //each time after uploading failed, writing content into file
                            writeIntoFileFailed(GADCSDKApi.instance().context, map);
                        }

                        @Override
                        public void onServerFailure(int errorCode, String rawResponse) {
                            super.onServerFailure(errorCode, rawResponse);
                            GiantSDKLog.getInstance().i("doUploadSingleContent:" + rawResponse);
                            // Server failures persist the map as well, after the default handling
                            // in super.
                            failedWriteIntoFile();
                        }

                        @Override
                        public void onSuccess(ZTHttpBaseBean body) {
                            super.onSuccess(body);

                            int responseCode = body.errorCode;
                            String responseBean = body.rawResponse;
                            GiantSDKLog.getInstance().i("doUploadSingleContent:" + responseBean);

                            // The map is persisted when the status is not 200, when "code" is
                            // missing or not "0", or when the body is not valid JSON; only code
                            // "0" counts as delivered.
                            boolean isFail = false;
                            if (200 == responseCode) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBean);
                                    if (jsonObject.has("code") &&
                                            TextUtils.equals("0", jsonObject.optString("code"))) {
                                        GADCLog.i("content upload success");
                                    } else {
                                        isFail = true;
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    isFail = true;
                                }
                            } else {
                                isFail = true;
                            }

                            if (isFail) {
                                failedWriteIntoFile();
                            }
                        }
                    });
        } catch (Throwable th) {
            // Failures raised before queueing are only printed, and the map is not persisted on
            // this path.
            th.printStackTrace();
        }
    }

    /**
     * Reads the whole stream line by line, appending "\n" after each line, then takes "code" and
     * "msg" from the JSON. A missing code gives 0 and a missing msg gives an empty string through
     * optInt and optString; a body that is not JSON gives (-1, "failed").
     */
    private static UploadSuccessBean parseUploadBean(final InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, CHARSET));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }

        try {
            JSONObject jsonObject = new JSONObject(builder.toString());

            return new UploadSuccessBean(jsonObject.optInt("code"),
                    jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new UploadSuccessBean(-1, "failed");
    }

    /**
     * Plain holder for a server reply's numeric code and message.
     */
    public static class UploadSuccessBean implements Serializable {
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }


    /**
     * Builds {"msg": message, "code": code} and sends it as event "pt.2001". When getMessage()
     * returns null, JSONObject.put removes the key, so only "code" is sent. Any failure while
     * reporting is printed and swallowed, so error reporting never throws back into the callbacks.
     */
    private static void upload(final Context context, final String code, final Throwable e) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", e.getMessage());
            jsonObject.put("code", code);
            GADCSDKApi.instance(context).event("pt.2001", jsonObject.toString(), 1, true);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }
}
