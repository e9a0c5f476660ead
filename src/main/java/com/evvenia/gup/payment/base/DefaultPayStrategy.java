/*
 * Default payment strategy that turns the request's extra JSON into a flat parameter map, signs it
 * locally when no signature was supplied, and launches WebPayActivity with that map wrapped in a
 * one-item list. getPayMap also copies the parsed fields back onto the request and sets the screen
 * orientation flag from viewtype, so the fee check in doPay sees the parsed fee.
 */
package com.evvenia.gup.payment.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultPayStrategy extends BasePayStrategy {

    public DefaultPayStrategy(Map<String, String> payParams) {
        super(payParams);
    }

    /**
     * 根据参数得到支付所需要的内容
     */
    private Map<String, String> getPayMap(GiantPayReq req) {
        // Any exception while parsing or building is printed and swallowed, so the returned map
        // holds only the entries added before the failure, or none at all.
        Map<String, String> alipayMap = new HashMap<String, String>(16);
        try {
            if (req.getPayInfo() != null) {
                JSONObject json = req.getPayInfo().getJsonExtra();
                // getString and getInt throw when a key is missing, so every field read here is
                // required; the optional keys below are read only when present.
                String appid = json.getString("appid");

                Log.i("giant", "The apppid is" + appid);


                String pid = json.getString("pid");
                String timestamp = json.getString("timestamp");
                String notify = json.getString("notify");
                String uid = json.getString("uid");
                String fee = json.getString("fee");
                String order3rd = json.getString("order3rd");
                // viewtype is read as a number and turned into text, so a JSON value of 1 becomes
                // "1" and matches the string checks below.
                String viewType = json.getInt("viewtype") + "";
                String version = json.getString("v");
                String sign = json.getString("sign");

                req.setPid(pid);

                req.setAppid(appid);
                req.setTimestamp(timestamp);
                req.setNotify(notify);
                req.setUid(uid);
                req.setFee(fee);
                req.setOrder3rd(order3rd);
                req.setViewType(viewType);
                req.setVersion(version);
                req.setSign(sign);

                if (json.has("subject")) {
                   // 获取拓展信息中的游戏内商品名
                    String subject = json.optString("subject");
                    req.setSubject(subject);
                }
                if (json.has("paypeople")) {
                    // 获取拓展信息中的游戏内人物名或ID
                    String paypeople = json.optString("paypeople");
                    req.setPaypeople(paypeople);
                }
                if (json.has("trade_info")) {
                    String trade_info = json.optString("trade_info");
                    alipayMap.put("trade_info",trade_info);
                }
                if (json.has("sandbox")) {
                    String sandbox = json.optString("sandbox");
                    alipayMap.put("sandbox",sandbox);
                }
            }

            // Viewtype "1" selects portrait and "2" landscape; any other value leaves the current
            // orientation setting unchanged.
            if ("1".equals(req.getViewtype())) {
                PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
            } else if ("2".equals(req.getViewtype())) {
                PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);
            }

            alipayMap.put("appid", req.getAppid());
            alipayMap.put("fee", req.getFee());
            // notify, subject, paypeople and uid are added only when non-empty, while the other
            // keys are put even when their values are null.
            if (!TextUtils.isEmpty(req.getNotify())) {
                alipayMap.put("notify", req.getNotify());
            }
            alipayMap.put("order3rd", req.getOrder3rd());

            alipayMap.put("pid", req.getPid());
            alipayMap.put("timestamp", req.getTimestamp());

            // 未传入签名时本地生成
            String sign;
            // The local signature concatenates fields in alphabetical key order with optional
            // paypeople and subject inserted in place, then appends the key; e.g.
            // appid=1&fee=6&notify=n&order3rd=o&pid=p&ter=android&timestamp=t&uid=u&v=1&viewtype=1
            // followed by the key.
            if(TextUtils.isEmpty(req.getSign())){

                // 商品名隔开符
                String subjectStr = "";
                if (!TextUtils.isEmpty(req.getSubject())) {
                    subjectStr = "&subject=" + req.getSubject();
                }

                // 人物名隔开符
                String paypeopleStr = "";
                if (!TextUtils.isEmpty(req.getPaypeople())) {
                    paypeopleStr = "&paypeople=" + req.getPaypeople();
                }

                //支付单生成
                String entryString = "appid=" + req.getAppid() + "&fee=" + req.getFee() + "&notify=" + req.getNotify()
                        + "&order3rd=" + req.getOrder3rd() + paypeopleStr + "&pid=" + req.getPid()
                        + subjectStr + "&ter=android" + "&timestamp=" + req.getTimestamp() + "&uid=" + req.getUid()
                        + "&v=" + req.getVersion() + "&viewtype=" + req.getViewtype() + req.getKey();
                // The resulting digest becomes the sign entry, exactly as a caller-supplied sign
                // would be.
                sign = Md5Util.encode(entryString);
            } else {
                sign = req.getSign();
            }

            alipayMap.put("sign", sign);

            if (!TextUtils.isEmpty(req.getSubject())) {
                alipayMap.put("subject", req.getSubject());
            }

            if (!TextUtils.isEmpty(req.getPaypeople())) {
                alipayMap.put("paypeople", req.getPaypeople());
            }

            if (!TextUtils.isEmpty(req.getUid())) {
                alipayMap.put("uid", req.getUid());
            }

            alipayMap.put("ter", "android");
            alipayMap.put("v", req.getVersion());
            alipayMap.put("viewtype", req.getViewtype());

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return alipayMap;
    }



    @Override
    public void doPay(GiantPayReq req){
        // The map is built before validation, so the request fields are already filled from the
        // JSON when the fee is checked.
        ArrayList<Map<String, String>> PayCoreList = new ArrayList<Map<String, String>>();
        PayCoreList.add(getPayMap(req));

        //到这里，充值的参数列表已经拿回来了, 都放在HashMap中了。
        if (TextUtils.isEmpty(req.getFee())) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-金额不能为空");
            return;
        }
        try {
            Float.valueOf(req.getFee());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-传入的金额格式有误");
            return;
        }
        // 启动activity的桥梁
        Bundle bundle = new Bundle();
        bundle.putSerializable("payCoreList", PayCoreList);
        try {
            // A failure reading the recommendation setting is ignored, so the payment still
            // starts.
            PayPlatformSdk.getInstance().setDcversion(IZTLibBase.getPayInfo().getMpayrecomm());
        } catch (Throwable e) {
        }

        // The pay type passed on is always "0", whatever the request's viewtype is.
        this.startIntentPay("0", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
