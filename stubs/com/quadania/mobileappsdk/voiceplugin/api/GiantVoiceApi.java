/*
 * Stand-in for com.quadania.mobileappsdk.voiceplugin.api.GiantVoiceApi, the API of the SDK's
 * optional voice chat plugin, which this project does not hold. ZTService forwards the game's
 * GiantVoice_* calls to it on the UI thread. There is no voice engine behind this stand-in: each
 * call only writes a log line with its arguments. Only the members that ZTService calls are here.
 */
package com.quadania.mobileappsdk.voiceplugin.api;

import android.util.Log;

import java.util.Map;

public class GiantVoiceApi {

    private static final String TAG = "GiantVoiceApi";

    private static final GiantVoiceApi INSTANCE = new GiantVoiceApi();

    private GiantVoiceApi() {
    }

    public static GiantVoiceApi getInstance() {
        return INSTANCE;
    }

    private void log(String call, Map<String, String> map) {
        Log.d(TAG, call + (map != null ? " " + map : ""));
    }

    public void addAudioBlackList(Map<String, String> map) {
        log("addAudioBlackList", map);
    }

    public void removeAudioBlackList(Map<String, String> map) {
        log("removeAudioBlackList", map);
    }

    public void bindIndentify(Map<String, String> map) {
        log("bindIndentify", map);
    }

    public void enableMic(Map<String, String> map) {
        log("enableMic", map);
    }

    public void enableSpeaker(Map<String, String> map) {
        log("enableSpeaker", map);
    }

    public void enterRoom(Map<String, String> map) {
        log("enterRoom", map);
    }

    public void exitRoom() {
        log("exitRoom", null);
    }

    public void getMicVolume() {
        log("getMicVolume", null);
    }

    public void setMicVolume(Map<String, String> map) {
        log("setMicVolume", map);
    }

    public void getSpeakerVolume() {
        log("getSpeakerVolume", null);
    }

    public void setSpeakerVolume(Map<String, String> map) {
        log("setSpeakerVolume", map);
    }

    public void getRecvStreamLevel(Map<String, String> map) {
        log("getRecvStreamLevel", map);
    }

    public void getSendStreamLevel() {
        log("getSendStreamLevel", null);
    }

    public void pause() {
        log("pause", null);
    }

    public void resume() {
        log("resume", null);
    }

    public void uninit() {
        log("uninit", null);
    }
}
