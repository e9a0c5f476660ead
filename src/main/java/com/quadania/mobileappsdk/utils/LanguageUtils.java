/*
 * Resolves, persists and applies the SDK's UI language as a code such as "zh-CN" or "en-US". The
 * code comes from the saved preference or, when none is saved, from getDefaultLanguage, which maps
 * the device locale. selectLanguage saves the code under EVVENIA_BASE_LANGUAGE and applies the
 * Locale that getLocale derives from it. getStringIdForSDKLanguage reads the same key to pick a
 * suffixed string resource, so one substring of the code, such as "en-" or "kr-", decides both the
 * locale and the resource suffix.
 */
package com.quadania.mobileappsdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

public class LanguageUtils {
    private static String TAG = "LanguageUtil";

    /**
     * set language for context
     */

    public static Context selectLanguage(Context context, String lang) {

        // On N and above a new context carrying the locale is returned and the caller must use it;
        // below N the passed context's resources are changed in place and that same context is
        // returned.
        Context localContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localContext = createConfigurationResources(context, lang);
        } else {
            applyLanguage(context, lang);
        }
        Log.d(TAG, "selectLanguage: " + lang);

        // Saved on both API branches, so later calls to updateLanguage and
        // getStringIdForSDKLanguage see this code.
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, lang);

        return localContext;
    }


    /**
     * Sets the locale from getLocale on the configuration and derives a context from it; only the
     * returned context is sure to resolve resources in that locale.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, String lang) {
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(lang);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }


    /**
     * getDefaultLanguage
     *
     * @return lang
     */
    public static String getDefaultLanguage() {

        // When isOverseas() returns false the device locale is never read and the ZH constant is
        // returned.
        if (!ZTGiantTools.isOverseas()) {
            return ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
        }

        String lang = "";
        String languageCountry;

        try {

            // From N on, the first entry of the user's preferred-locale list is used; below N, the
            // single default locale.
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? LocaleList.getDefault().get(0)
                    : Locale.getDefault();
            // toLanguageTag can include a script subtag, e.g. "zh-Hant-TW", while the older form
            // gives only language and country, e.g. "zh-TW".
            languageCountry = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? locale.toLanguageTag()
                    : locale.getLanguage() + "-" + locale.getCountry();
        } catch (Throwable e) {

            e.printStackTrace();
            // An empty code then reaches the isOverseas() fallbacks of getLocale and
            // getStringIdForSDKLanguage.
            return lang;
        }

        try {

            Log.e(TAG, languageCountry + "");
            // Script checks come first, so "zh-Hant-HK" gives "zh-TW" and "zh-Hans-HK" gives
            // "zh-CN" whatever the region.
            if (languageCountry.contains("zh-Hans")) { // 简体

                return "zh-CN";
            } else if (languageCountry.contains("zh-Hant")) { // 繁体

                return "zh-TW";
            } else if (languageCountry.contains("ko-")) { // 韩国

                // The "kr-" prefix of this result is what getLocale and getStringIdForSDKLanguage
                // test for.
                return "kr-KO";
            } else if (languageCountry.contains("zh-")) {
                // Handles tags without a script, e.g. "zh-HK" gives "zh-TW" and "zh-SG" gives
                // "zh-CN".
                if (languageCountry.contains("-TW") || languageCountry.contains("-HK") || languageCountry.contains("-MO")) { // 台湾香港澳门

                    return "zh-TW";
                } else {

                    return "zh-CN";
                }
            } else {

                // Every other language, Japanese included, maps to "en-US", so the "ja-" branches
                // elsewhere act only on a code saved or passed in by other callers.
                return "en-US";
            }

        } catch (Throwable e) {

            // If matching throws, the raw tag is returned unmapped.
            lang = languageCountry;
            e.printStackTrace();
        }

        return lang;
    }

    private static void applyLanguage(Context context, String lang) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(lang);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);

        } else {
            // Below N the deprecated field is set and updateConfiguration pushes it into the
            // existing Resources; without that call the change would not take effect.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Matches by substring in a fixed order, so a code containing "zh-CN" always wins; lang must
     * be non-null, and an unmatched code such as "" or "fr-FR" falls back by isOverseas().
     */
    private static Locale getLocale(String lang) {

        if (lang.contains("zh-CN")) {

            return Locale.SIMPLIFIED_CHINESE;
        } else if (lang.contains("zh-TW")) {

            return Locale.TAIWAN;
        } else if (lang.contains("en-")) {

            return Locale.ENGLISH;
        } else if (lang.contains("ja-")) {

            return Locale.JAPAN;
        } else if (lang.contains("kr-")) {

            return Locale.KOREA;
        } else {
            if (ZTGiantTools.isOverseas()) {

                return Locale.ENGLISH;
            } else {

                return Locale.SIMPLIFIED_CHINESE;
            }
        }
    }


    /**
     * update language from the saved preference, or the default language if none is saved
     *
     * @param context activity object
     */
    public static Context updateLanguage(Context context) {

        // A saved code takes precedence; the default is only computed when nothing is saved, and
        // selectLanguage then persists it.
        String lang = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);

        if (lang == null || TextUtils.isEmpty(lang)) {
            lang = LanguageUtils.getDefaultLanguage();
            Log.e(TAG, "updateLanguage: null");
        }

        return selectLanguage(context, lang);
    }


    /**
     * get sdk string from R.string according to current language
     *
     * @param context    activity object
     * @param idStrParam name of R.string
     * @return int id in R.string
     */
    public static int getStringIdForSDKLanguage(Context context, String idStrParam) {

        // Unlike updateLanguage, this persists the default itself, since it never calls
        // selectLanguage.
        String lang = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);

        if (TextUtils.isEmpty(lang)) {
            lang = getDefaultLanguage();

            ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, lang);
        }

        try {

            int id = 0;

            // "zh-CN" uses the bare resource name; other codes append a suffix, e.g. idStrParam
            // "pay_title" with "en-US" looks up "pay_title" plus EVVENIA_LANGUAGE_EN_SUFFIX.
            if (lang.contains("zh-CN")) {
                id = context.getResources().getIdentifier(idStrParam, "string", context.getPackageName());
            } else if (lang.contains("zh-TW")) {
                id = context.getResources().getIdentifier(idStrParam + ZTConsts.SharePreferenceParams
                        .EVVENIA_LANGUAGE_TW_SUFFIX, "string", context.getPackageName());
            } else if (lang.contains("en-")) {
                id = context.getResources().getIdentifier(idStrParam + ZTConsts.SharePreferenceParams
                        .EVVENIA_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
            } else if (lang.contains("ja-")) {
                id = context.getResources().getIdentifier(idStrParam + ZTConsts.SharePreferenceParams
                        .EVVENIA_LANGUAGE_JP_SUFFIX, "string", context.getPackageName());
            } else if (lang.contains("kr-")) {
                id = context.getResources().getIdentifier(idStrParam + ZTConsts.SharePreferenceParams
                        .EVVENIA_LANGUAGE_KR_SUFFIX, "string", context.getPackageName());
            } else {
                if (!ZTGiantTools.isOverseas()) {
                    id = context.getResources().getIdentifier(idStrParam, "string", context.getPackageName());
                } else {
                    id = context.getResources().getIdentifier(idStrParam + ZTConsts.SharePreferenceParams
                            .EVVENIA_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
                }

            }

            // getIdentifier returns 0 when no resource has that name, so a missing translation
            // falls back to the bare name; 0 is still returned if that is missing too.
            if (id == 0)
                id = context.getResources().getIdentifier(idStrParam, "string", context.getPackageName());


            return id;
        } catch (Throwable t) {
            Log.d("giant", t.getMessage());

            // On any exception the bare name is looked up instead.
            return context.getResources().getIdentifier(idStrParam, "string", context.getPackageName());
        }
    }

}
