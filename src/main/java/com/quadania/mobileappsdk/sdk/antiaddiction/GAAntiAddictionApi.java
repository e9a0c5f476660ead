package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

/**
 * Anti-addiction (防沉迷) handling of the login and order replies.
 * <p>
 * A reply may carry a "realname" object:
 * <ul>
 * <li>"reject": 0 or absent lets the login or order go on. 19 holds it until the player has given
 * a real name: the real-name form opens. Any other value holds it and opens the anti-addiction
 * page (an H5 page on the SDK server) with that value as its type.</li>
 * <li>"duration": the seconds of play the player has left (minors), 0 for no limit; absent leaves
 * the current count as it is. It is shown on the page, and when it runs out the page opens with
 * type {@link #TYPE_TIME_OVER}.</li>
 * <li>"event_type": passed back with the reply once the player has dealt with the page or form
 * (0: the hold came from a login, which then completes).</li>
 * </ul>
 * The last login reply is kept, as the real-name form needs its sign, entity and extra_data.
 */
public class GAAntiAddictionApi {

    /**
     * Log tag for this class. Distinct from GARealNameDialog.TAG and GAAntiAddictionH5Dialog.TAG,
     * which name the dialog fragments.
     */
    private static final String TAG = "GAAntiAddictionApi";

    /** reject value: a real name is needed first. */
    private static final int REJECT_REALNAME = 19;
    /** View type of the real-name form; every other type is a type of the anti-addiction page. */
    private static final int TYPE_REALNAME = 4;
    /** Page type shown when the play time has run out. */
    private static final int TYPE_TIME_OVER = 1;

    /**
     * Seven placeholders, filled in the order listed on TipsUrl. A new parameter has to be added
     * in the same position on both sides.
     */
    private static final String TIPS_PATH = "/sdk-plugins/h5/anti-addiction"
            + "?type=%s&duration=%s&language=%s&game_id=%s&accid=%s&is_oversea=%s&t=%s";

    /**
     * The page address, formatted by GAAntiAddictionH5Dialog with the page type, duration,
     * language, game id, accid, overseas flag (1/0) and a timestamp. Set when the page opens, so it
     * follows the server address in use.
     */
    public static String TipsUrl = ZTConsts.Config.CONFIG_SDK_APIS_URL + TIPS_PATH;

    /** Seconds of play left (as of the last reply or the last page opened); 0 for no limit. */
    public static long duration = 0;

    /** True while one of the SDK's blocking dialogs (privacy terms, real-name form, page) is open. */
    public static boolean isShowing = false;

    public GARealNameDialog mGARealNameDialog;
    public GAAntiAddictionH5Dialog mGAAntiAddictionH5Dialog;

    /**
     * The last non-null login reply. It is null before any login and after clear(), and a view
     * opened with json null then gets null.
     */
    private JSONObject mLoginJson;
    /** SystemClock.elapsedRealtime() at which the play time runs out; 0 when not counting. */
    private long mEndTime = 0;
    /**
     * Bound to the main looper, so mTimeOver runs on the UI thread whatever thread the reply was
     * handled on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires once when the countdown ends. mEndTime is zeroed first, so gotoAntiAddictionView does
     * not recompute duration and the page shows 0.
     */
    private final Runnable mTimeOver = new Runnable() {
        @Override
        public void run() {
            duration = 0;
            mEndTime = 0;
            GiantSDKLog.getInstance().d(TAG, "play time over");
            gotoAntiAddictionView(IZTLibBase.getInstance().getActivity(), TYPE_TIME_OVER, mLoginJson);
        }
    };

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final GAAntiAddictionApi INSTANCE = new GAAntiAddictionApi();
    }

    public static GAAntiAddictionApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GAAntiAddictionApi() {
    }

    /**
     * Reads the anti-addiction part of a successful login reply. Returns true when the login may
     * go on; false when it is held, in which case the real-name form or the page has been opened
     * and the login completes (or not) from there.
     */
    public boolean loginAntiAddictionResponse(JSONObject json) {
        // A null reply lets the login go on and leaves the kept reply untouched.
        if (json == null) {
            return true;
        }
        // Must be stored before handle(): a real-name hold passes null to the view, which then
        // falls back to this reply.
        mLoginJson = json;
        return handle(json);
    }

    /**
     * Reads the anti-addiction part of a refused order (HTTP 412) and opens the real-name form or
     * the page it asks for. The real-name form uses the last login reply.
     */
    public void payAntiAddictionResponse(JSONObject json) {
        // Order replies are never kept, so the real-name form always works from the last login
        // reply.
        if (json != null) {
            handle(json);
        }
    }

    /**
     * True when the reply holds the login until the player has given a real name.
     */
    public boolean isRejectToRealName(JSONObject json) {
        // optInt gives 0 when "reject" is absent or not a number, so such replies are not held.
        JSONObject realname = json == null ? null : json.optJSONObject("realname");
        return realname != null && realname.optInt("reject") == REJECT_REALNAME;
    }

    /**
     * Closes the real-name form if it is open; returns whether it was.
     */
    public boolean closeRealNameView() {
        GARealNameDialog dialog = mGARealNameDialog;
        if (dialog == null) {
            return false;
        }
        // A failing dismiss is only printed, so the field is still cleared and true is still
        // returned.
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mGARealNameDialog = null;
        return true;
    }

    /**
     * Opens on activity the real-name form (type 4) or the anti-addiction page of the given type,
     * unless one of the SDK's blocking dialogs is already open. json is the reply the view acts on;
     * null uses the last login reply.
     */
    public void gotoAntiAddictionView(final Activity activity, final int type, final JSONObject json) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A request made while a dialog is open is dropped, not queued. A time-over that
                // fires while the real-name form is open is therefore never shown.
                if (isShowing || activity.isFinishing()) {
                    GiantSDKLog.getInstance().d(TAG, "gotoAntiAddictionView: not shown, type " + type);
                    return;
                }
                JSONObject data = json != null ? json : mLoginJson;
                try {
                    // Set before the fragment is added. It is reset only when building or adding
                    // the dialog throws here.
                    isShowing = true;
                    if (type == TYPE_REALNAME) {
                        mGARealNameDialog = new GARealNameDialog();
                        mGARealNameDialog.setType(type);
                        mGARealNameDialog.setJsonObject(data);
                        mGARealNameDialog.onFramentShow(activity.getFragmentManager(), GARealNameDialog.TAG);
                    } else {
                        TipsUrl = ZTConsts.Config.CONFIG_SDK_APIS_URL + TIPS_PATH;
                        // Remaining seconds, rounded down. For example, an end at 600000 ms with
                        // now at 540500 gives 59500 / 1000 = 59.
                        if (mEndTime > 0) {
                            duration = Math.max(0, (mEndTime - SystemClock.elapsedRealtime()) / 1000);
                        }
                        mGAAntiAddictionH5Dialog = new GAAntiAddictionH5Dialog();
                        mGAAntiAddictionH5Dialog.setType(type);
                        mGAAntiAddictionH5Dialog.setJsonObject(data);
                        mGAAntiAddictionH5Dialog.onFramentShow(activity.getFragmentManager(), GAAntiAddictionH5Dialog.TAG);
                    }
                } catch (Throwable e) {
                    isShowing = false;
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the play-time countdown.
     */
    public void cancelActive() {
        // Removing first means at most one time-over is ever pending.
        mHandler.removeCallbacks(mTimeOver);
        mEndTime = 0;
    }

    /**
     * Forgets the player's anti-addiction state (logout, account switch): stops the countdown and
     * drops the play time and the kept login reply.
     */
    public void clear() {
        cancelActive();
        duration = 0;
        mLoginJson = null;
    }

    /**
     * Applies the reply's "realname" object; returns whether the login or order may go on.
     */
    private boolean handle(JSONObject json) {
        JSONObject realname = json.optJSONObject("realname");
        if (realname == null) {
            return true;
        }
        GiantSDKLog.getInstance().d(TAG, "realname: " + realname);
        // A "duration" of 0 stops the countdown. An absent key leaves any running countdown as it
        // is.
        if (realname.has("duration")) {
            cancelActive();
            // Negative values are clamped to 0, which means no limit.
            duration = Math.max(0, realname.optLong("duration", 0));
            if (duration > 0) {
                // For example, 3600 s ends 3,600,000 ms after now. elapsedRealtime keeps counting
                // in deep sleep, so time in the background is counted.
                mEndTime = SystemClock.elapsedRealtime() + duration * 1000;
                mHandler.postDelayed(mTimeOver, duration * 1000);
            }
        }
        // The duration above is applied even when the reply is held.
        int reject = realname.optInt("reject", 0);
        if (reject == 0) {
            return true;
        }
        // the real-name form takes the last login reply (an order reply has no sign or entity)
        gotoAntiAddictionView(IZTLibBase.getInstance().getActivity(),
                reject == REJECT_REALNAME ? TYPE_REALNAME : reject, reject == REJECT_REALNAME ? null : json);
        // False even when no view could be opened (no activity, or another dialog already
        // showing).
        return false;
    }
}
