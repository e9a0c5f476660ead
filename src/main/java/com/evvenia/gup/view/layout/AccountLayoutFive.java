/*
 * Resolves the five switch-account login layout by name, which AccountLayoutService uses for case
 * 5 and for unmatched cases.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class AccountLayoutFive implements IAccountLayoutId {

    @Override
    public int providerLayoutId(Context context) {
        return ResourceUtil.getLayoutId(context, "evvenia_gup_layout_switch_account_login_five");
    }
}
