/*
 * Resolves the one switch-account login layout by resource name, which AccountLayoutService
 * selects when the case is 1.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class AccountLayoutOne implements IAccountLayoutId {

    @Override
    public int providerLayoutId(Context context) {
        return ResourceUtil.getLayoutId(context, "evvenia_gup_layout_switch_account_login_one");
    }
}
