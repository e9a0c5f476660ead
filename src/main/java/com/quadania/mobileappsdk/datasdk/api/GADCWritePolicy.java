package com.quadania.mobileappsdk.datasdk.api;

/**
 * Where an event goes: appended to the local spool file, or uploaded at once.
 */
public enum GADCWritePolicy {
    /**
     * This is the default of GADCSDKConfig; such events wait in the file until the next upload.
     */
    GADC_WriteDataPolicyFile,
    GADC_WriteDataPolicyNetwork
}
