/*
 * Declares how a game registers with the data report SDK and reports events. The event overloads
 * differ in how much they leave to defaults, from an id alone up to an explicit write policy and a
 * flag for the base data.
 */
package com.quadania.mobileappsdk.datasdk.api;

/**
 * Public surface of the data report SDK.
 */
public interface GADCSDKApiInterface {

    void event(String eventId);

    void event(String eventId, String eventData);

    /**
     * @param policy 0 = upload at once, otherwise write to file
     */
    void event(String eventId, String eventData, int policy, boolean isCollectBaseData);

    void event(String eventId, String eventData, GADCWritePolicy writePolicy);

    /**
     * isCollectBaseData asks for the collected base data to go out with the event, as the start
     * event does with true.
     */
    void event(String eventId, String eventData, GADCWritePolicy writePolicy, boolean isCollectBaseData);

    void installedAppListEvent(String eventId, String eventData, GADCWritePolicy writePolicy, boolean isCollectBaseData);

    void isEnableDebug(boolean isEnabledDebug);

    @Deprecated
    void onGAEvent(String appId, String eventId, String eventData, int policy, boolean isCollectBasedata);

    void registerSDK(String appId);

    void registerSDK(String appId, GADCSDKConfig config);

    void registerSDK(String appId, String adId, String channelId);

    void registerSDK(String appId, String adId, String channelId, GADCSDKConfig config);

    String sdkVersion();
}
