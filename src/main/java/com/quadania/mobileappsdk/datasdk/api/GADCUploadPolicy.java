package com.quadania.mobileappsdk.datasdk.api;

/**
 * When the spooled files are sent: on a timer of {@link GADCSDKConfig#getTriggerTime()} seconds.
 */
public enum GADCUploadPolicy {
    /**
     * This is the only constant, and it is on in every new GADCSDKConfig.
     */
    GADC_UploadDataPolicyTimeTrigger
}
