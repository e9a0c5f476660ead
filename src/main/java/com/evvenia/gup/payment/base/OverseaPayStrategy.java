package com.evvenia.gup.payment.base;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

/**
 * Payment method "2": overseas H5 payment. No order is created beforehand; the game's pay info is
 * put in the query of the H5 pay page on the order server, which creates the order and lets the
 * user pay. WebPayActivity shows the page (Router adds the client info and language cookies for
 * this method) and the page ends on the pay://exit address with the result.
 */
public class OverseaPayStrategy extends BasePayStrategy {

    /**
     * The view type tells WebPayActivity how to build the page. The path is appended to the order
     * server's base address.
     */
    private final String viewType;
    private final String pagePath;

    public OverseaPayStrategy(Map<String, String> payParams) {
        this(payParams, ConstantsUtil.VIEW_TYPE_OVERSEA, ConstantsUtil.OVERSEA_PAY_PATH);
    }

    /**
     * Subclasses such as ZTHTPayStrategy pass their own view type and page path and reuse doPay.
     */
    protected OverseaPayStrategy(Map<String, String> payParams, String viewType, String pagePath) {
        super(payParams);
        this.viewType = viewType;
        this.pagePath = pagePath;
    }

    @Override
    public void doPay(GiantPayReq req) {
        ZTPayInfo payInfo = req.getPayInfo();
        // Without pay info no page is opened; the game gets EXCEPTION instead.
        if (payInfo == null) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", getClass().getSimpleName() + ":doPay-no pay info");
            PayPlatformSdk.getInstance().callback("支付参数为空", IPayCallback.EXCEPTION);
            return;
        }
        // Uri.Builder encodes each value, so game strings may contain '&', '=' or spaces.
        Uri.Builder page = Uri.parse(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + pagePath).buildUpon();
        appendParam(page, "game_id", payInfo.getGameId());
        appendParam(page, "channel_id", payInfo.getChannelId());
        appendParam(page, "adapter", payInfo.getAdapter());
        appendParam(page, "openid", payInfo.getOpenid());
        appendParam(page, "account", payInfo.getAccount());
        appendParam(page, "zone_id", payInfo.getZoneId());
        appendParam(page, "server_name", payInfo.getServerName());
        appendParam(page, "char_id", payInfo.getCharId());
        appendParam(page, "character", payInfo.getCharName());
        appendParam(page, "product_id", payInfo.getProductId());
        appendParam(page, "product_name", payInfo.getProductName());
        // the amount is given in cents and sent in units, as for the order server's create call
        appendParam(page, "amount", String.valueOf(payInfo.getAmount() / 100f));
        appendParam(page, "currency", payInfo.getCurrency());
        appendParam(page, "extra", payInfo.getExtra());
        appendParam(page, "order_type", payInfo.getOrderType());
        appendParam(page, "os_type", "android");
        String url = page.build().toString();
        GiantSDKLog.getInstance().d("GiantSdkPayBase", getClass().getSimpleName() + ":doPay-" + url);

        // the pay page keeps the game's orientation
        PayPlatformSdk.getInstance().setmIsHorizontalScreen(
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        Bundle bundle = new Bundle();
        bundle.putString(ConstantsUtil.GIANT_PAY_URL, url);
        // The address travels under GIANT_PAY_URL, which WebPayActivity reads for every type
        // except "0".
        this.startIntentPay(viewType, bundle);
    }

    private static void appendParam(Uri.Builder builder, String name, String value) {
        // A null value becomes "", so every key always appears in the query.
        builder.appendQueryParameter(name, value == null ? "" : value);
    }
}
