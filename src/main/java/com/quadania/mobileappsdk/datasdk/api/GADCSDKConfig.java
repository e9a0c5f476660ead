package com.quadania.mobileappsdk.datasdk.api;

import java.util.EnumSet;
import java.util.Set;

/**
 * Settings given to registerSDK: events without an explicit policy are spooled to file, and the
 * spool is zipped and sent every 60 seconds.
 */
public class GADCSDKConfig {
    private GADCWritePolicy writeDataPolicy = GADCWritePolicy.GADC_WriteDataPolicyFile;
    /**
     * This is the only upload policy, so isContainPolicy answers true for it by default.
     */
    private final Set<GADCUploadPolicy> uploadPolicies = EnumSet.of(GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger);
    /**
     * seconds
     */
    private int triggerTime = 60;

    public GADCWritePolicy getWriteDataPolicy() {
        return writeDataPolicy;
    }

    public boolean isContainPolicy(GADCUploadPolicy policy) {
        return uploadPolicies.contains(policy);
    }

    /**
     * Seconds between timed uploads of the spool; the field starts at 60.
     */
    public int getTriggerTime() {
        return triggerTime;
    }
}
