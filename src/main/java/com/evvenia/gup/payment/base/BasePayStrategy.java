/*
 * Shared base for payment strategies: it holds the pay parameters and the host Activity, launches
 * WebPayActivity for web payment, and forwards SKU and paid-list queries to ZTBaseUtils. Most
 * lifecycle hooks are empty defaults that subclasses override. The one-argument constructor sets
 * neither field, so init must run before any method that uses activity.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTMessage;

import java.util.Map;

import org.json.JSONObject;

public abstract class BasePayStrategy implements IPay {

    protected Map<String, String> payMap;
    protected Activity activity;

    public BasePayStrategy(Map<String, String> payParams) {}

    public BasePayStrategy(Map<String, String> payParams,Activity activity){
        this.payMap = payParams;
        this.activity = activity;
    }

    public void onCreate(Activity activity) {
        // 创建对象
    }

    @Override
    public abstract void doPay(GiantPayReq req);

    // 启动支付的activity
    public void startIntentPay(String view_type, Bundle _bundle) {
        Intent i = new Intent(activity, WebPayActivity.class);
        if (_bundle != null) {
            i.putExtras(_bundle);
        }
        // The caller's bundle is copied first and the pay type is written after it, so a
        // GIANT_PAY_TYPE key in the bundle is replaced by view_type; the activity starts as a new
        // task, and overridePendingTransition(0, 0) turns off the enter and exit animations.
        i.putExtra(ConstantsUtil.GIANT_PAY_TYPE, view_type);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);
    }

    public void makeUp(Map<String,String> orderInfo) {
        // 补单相关，暂时没有
    }

    public void init(Map<String, String> payParams, Activity activity) {
        this.payMap = payParams;
        this.activity = activity;
    }

    public void querySkuDetailsAsync(Map<String, String> productIdsArr){
        ZTBaseUtils.querySkuDetailsAsync(productIdsArr);
    }
    public void getPaidList(Map<String, String> appInfo){

        ZTBaseUtils.getPaidList(appInfo);
    }

    /**
     * Queries nothing: it builds a fixed restore result with code 0 and empty order, transaction
     * and product ids, and sends it as message 81 through IZTLibBase; a JSON failure is only
     * printed.
     */
    public void getAlreadyPayList(Map<String, String> appInfo){
        try {

            JSONObject msg_obj = new JSONObject();
            msg_obj.put("info","恢复成功");
            msg_obj.put("code","0");
            msg_obj.put("orderId","");
            msg_obj.put("transaction_id","");
            msg_obj.put("product_id","");

            // 返回值
            JSONObject data = new JSONObject();
            data.put("type", "restore");
            data.put("msg", msg_obj);
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(data);
            IZTLibBase.getInstance().sendMessage(81, msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void attachBaseContext(Context base) {

    }

    public void applicationOnCreate() {

    }

    public void onDestroy() {
        // 销毁
    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
