/*
 * Resolves the visitors login layout by resource name, which AccountLayoutService selects for case
 * 7: a "2" entry with event tag 0.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * DESC: 游客登录布局
 */
public class AccountLayoutMain implements IAccountLayoutId {

    @Override
    public int providerLayoutId(Context context) {
        return ResourceUtil.getLayoutId(context, "evvenia_gup_layout_main_visitors_login");
    }
}
