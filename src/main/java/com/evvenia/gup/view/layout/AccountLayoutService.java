/*
 * Chooses one of seven login layouts from an array of string codes and an event tag, and returns
 * that layout's resource id. getLayoutId maps the inputs to a case number, using
 * checkIsConfigMobile, then stores the matching IAccountLayoutId provider and asks it for the id.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

public class AccountLayoutService {
    public static final int LAYOUT_1 = 1;
    public static final int LAYOUT_2 = 2;
    public static final int LAYOUT_3 = 3;
    public static final int LAYOUT_4 = 4;
    public static final int LAYOUT_5 = 5;
    public static final int LAYOUT_6 = 6;
    public static final int LAYOUT_7 = 7;

    private static final String TAG = "AccountLayoutService";

    /**
     * Replaced on each getLayoutId call and holds the provider that the latest call picked.
     */
    private IAccountLayoutId mIAccountLayoutId;

    //判断是否有手机号登录功能
    public static boolean checkIsConfigMobile(@NonNull String[] configArray) {
        // Returns true at the first "2" entry and false for an empty array. Each entry must be
        // non-null, because equals is called on it.
        for (String item : configArray) {
            if (item.equals("2")) {
                return true;
            }
        }

        return false;
    }

    public int getLayoutId(Context context, int eventTag, @NonNull String[] configArray) {
        int length = configArray.length;
        // Array length is the fallback case, so arrays of length 1 to 4 with no "2" entry pick One
        // to Four; {"1","3","4"} gives Three.
        int result = length;

        // With a "2" entry, tag 1 gives 6 and tag 0 gives 7, so {"1","2"} with tag 0 yields Main.
        if (checkIsConfigMobile(configArray) && eventTag == 1) {
            result = LAYOUT_6;
        } else if (checkIsConfigMobile(configArray) && eventTag == 0) {
            result = LAYOUT_7;
        } else if (checkIsConfigMobile(configArray) && eventTag == 2
                || !checkIsConfigMobile(configArray) && eventTag == 2) {
            // Tag 2 gives case 6 whatever the array holds.
            result = LAYOUT_6;
        } else if (!checkIsConfigMobile(configArray) && length > 4) {
            result = LAYOUT_5;
        }

        switch (result) {
            case LAYOUT_1:
                mIAccountLayoutId = new AccountLayoutOne();
                break;
            case LAYOUT_2:
                mIAccountLayoutId = new AccountLayoutTwo();
                break;
            case LAYOUT_3:
                mIAccountLayoutId = new AccountLayoutThree();
                break;
            case LAYOUT_4:
                mIAccountLayoutId = new AccountLayoutFourth();
                break;
            case LAYOUT_5:
                mIAccountLayoutId = new AccountLayoutFive();
                break;
            case LAYOUT_6:
                mIAccountLayoutId = new AccountLayoutDefault();
                break;
            case LAYOUT_7:
                mIAccountLayoutId = new AccountLayoutMain();
                break;
            // Reached by an empty array, or by a "2" array longer than seven under another tag.
            default:
                mIAccountLayoutId = new AccountLayoutFive();
                break;
        }

        Log.i(TAG, "getLayoutId: " + result);

        return mIAccountLayoutId.providerLayoutId(context);
    }
}
