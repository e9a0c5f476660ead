/*
 * Supplies the resource id of the switch-account login layout that AccountLayoutService selects
 * for case 6, looked up by its resource name.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * DESC: 默认布局
 */
public class AccountLayoutDefault implements IAccountLayoutId {

    private static final String TAG = "AccountLayoutFive";

    @Override
    public int providerLayoutId(Context context) {
        return ResourceUtil.getLayoutId(context, "evvenia_gup_layout_switch_account_login");
    }
}
