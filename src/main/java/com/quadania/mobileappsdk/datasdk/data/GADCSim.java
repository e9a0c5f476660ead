/*
 * Copies SIM state, SIM and network operator codes and names, SIM country and phone type from
 * TelephonyManager into dataMap.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * SIM and carrier, as far as TelephonyManager tells them without a permission.
 */
public class GADCSim extends GADCIData {

    public GADCSim(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap<String, Object> build() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, none of these keys is added.
        if (tm == null) return dataMap;
        // sim_state and phone_type are TelephonyManager int constants written as decimal text. The
        // operator ids are MCC+MNC strings, which can be empty when there is no SIM or no network.
        dataMap.put("sim_state", String.valueOf(tm.getSimState()));
        dataMap.put("sim_operate_id", tm.getSimOperator());
        dataMap.put("sim_operate_name", tm.getSimOperatorName());
        dataMap.put("sim_country_iso", tm.getSimCountryIso());
        dataMap.put("net_operate_id", tm.getNetworkOperator());
        dataMap.put("net_operate_name", tm.getNetworkOperatorName());
        dataMap.put("phone_type", String.valueOf(tm.getPhoneType()));
        return dataMap;
    }
}
