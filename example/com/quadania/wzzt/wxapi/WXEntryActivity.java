package com.quadania.wzzt.wxapi;

import com.quadania.mobileappsdk.extend.ZTWXEntryActivity;

/** The game's WeChat entry (package name + ".wxapi"), where WeChat answers: the SDK's ZTWXEntryActivity. */
public class WXEntryActivity extends ZTWXEntryActivity {
}
