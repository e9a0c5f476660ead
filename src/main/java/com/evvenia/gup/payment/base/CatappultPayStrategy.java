/*
 * Payment strategy that opens a URL taken from the request's extra JSON with ACTION_VIEW, pinned
 * to one wallet package when it is installed, and waits for the result under request code 4001.
 * onActivityResult only sends a waiting-for-confirmation callback with code 60 and does not read
 * the result code or data. It uses the inherited activity, so init must have run, because the
 * constructor sets neither field.
 */
package com.evvenia.gup.payment.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

public class CatappultPayStrategy extends BasePayStrategy {
    private static int RC_ONE_STEP = 4001;

    public CatappultPayStrategy(Map<String, String> payParams) {
        super(payParams);
    }

    // 判断是否安装了钱包应用
    private Boolean isWalletInstalled() {

        boolean isInstalled = false;
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        PackageManager packageManager = activity.getPackageManager();
        // The package lookup runs only when some app handles a bare ACTION_VIEW intent; otherwise
        // the wallet counts as not installed.
        ComponentName componentName = webIntent.resolveActivity(packageManager);
        if (componentName != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.appcoins.wallet",PackageManager.GET_ACTIVITIES);
                if (packageInfo != null){
                    isInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装钱包
            }
        }

        return isInstalled;
    }

    @Override
    public void doPay(GiantPayReq req) {
        try {
            if (req.getPayInfo() != null) {
                // Extra JSON without a url key gives an empty string, which becomes both the
                // notify value and the launched URI.
                req.setNotify(req.getPayInfo().getJsonExtra().optString("url"));
            }
            startOneStepPayment(req.getNotify());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RC_ONE_STEP == requestCode) {
            // 支付回调
            PayPlatformSdk.getInstance().callback("等待支付结果确认",60);
        }
    }

    // 打开钱包应用程序的交易页面
    public void startOneStepPayment(String url) {
        Intent oneStepIntent = new Intent(Intent.ACTION_VIEW);
        oneStepIntent.setData(Uri.parse(url));
        if (isWalletInstalled()) {
            oneStepIntent.setPackage("com.appcoins.wallet");
        }
        activity.startActivityForResult(oneStepIntent, RC_ONE_STEP);
    }
}
