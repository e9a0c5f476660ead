/*
 * Resolves the two switch-account login layout by resource name, which AccountLayoutService
 * selects when the case is 2.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class AccountLayoutTwo implements IAccountLayoutId {

    @Override
    public int providerLayoutId(Context context) {
        return ResourceUtil.getLayoutId(context, "evvenia_gup_layout_switch_account_login_two");
    }
}
