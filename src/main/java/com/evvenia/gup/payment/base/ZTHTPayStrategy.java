package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.utils.ConstantsUtil;

import java.util.Map;

/**
 * Payment method "3": the same H5 flow as OverseaPayStrategy, on the order server's ZTHT pay page.
 */
public class ZTHTPayStrategy extends OverseaPayStrategy {

    public ZTHTPayStrategy(Map<String, String> payParams) {
        // Only the view type and the page path differ. doPay is inherited unchanged.
        super(payParams, ConstantsUtil.VIEW_TYPE_ZTHT, ConstantsUtil.ZTHT_PAY_PATH);
    }
}
