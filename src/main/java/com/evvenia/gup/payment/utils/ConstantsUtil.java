package com.evvenia.gup.payment.utils;

/**
 * Names and addresses shared by the payment strategies and WebPayActivity.
 */
public class ConstantsUtil {

    /**
     * Intent extra: which page WebPayActivity opens (VIEW_TYPE_*).
     */
    public static final String GIANT_PAY_TYPE = "giant_pay_type";

    /**
     * Intent extra: a payment status (an IPayCallback code) that WebPayActivity reports.
     */
    public static final String GIANT_PAY_STATUS = "giant_pay_status";

    /**
     * Intent extra: the full address of the page to open, for the H5 strategies.
     */
    public static final String GIANT_PAY_URL = "giant_pay_url";

    /**
     * Intent extra of DefaultPayStrategy: a list holding the cashier's order fields.
     */
    public static final String PAY_CORE_LIST = "payCoreList";

    /**
     * Values of GIANT_PAY_TYPE. They are strings because they are the pay method codes "0", "2"
     * and "3".
     */
    public static final String VIEW_TYPE_DEFAULT = "0";
    public static final String VIEW_TYPE_OVERSEA = "2";
    public static final String VIEW_TYPE_ZTHT = "3";

    /**
     * The SDK's cashier page (method "0"); the order fields go in its query.
     */
    public static final String PAY_PAGE_URL = "https://pay-sdk.example/app/paylist";

    /**
     * H5 pay pages on the order server (ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL) for methods
     * "2" and "3"; the game's pay info goes in the query and the page creates the order.
     */
    public static final String OVERSEA_PAY_PATH = "/h5/oversea/pay";
    /**
     * Paths only; the host comes from the order server address, so each path starts with '/'.
     */
    public static final String ZTHT_PAY_PATH = "/h5/ztht/pay";
}
