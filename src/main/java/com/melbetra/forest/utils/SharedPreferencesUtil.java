/*
 * Keeps the app's saved settings in one private preferences file, behind a single shared instance.
 * Plain values are stored directly; lists and maps are stored as JSON text through Gson. Every
 * read falls back to a fixed default when nothing is stored.
 */
package com.melbetra.forest.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbetra.forest.login.model.ServerEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's saved settings. init(Context) is called once by the Application.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "mvsp_settings";
    private static final String KEY_SERVER_LIST = "server_list";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_LOGOUT = "logout";
    private static final String KEY_EVIDENCE_MAP = "evidence_map";
    private static final String KEY_MESSAGE_LIST = "message_list";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    private static final String KEY_ZOOM_LEVEL = "zoom_level";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_VIDEO_SCALE = "video_scale";

    /**
     * Made when the class loads, but it can only be used after init.
     */
    private static final SharedPreferencesUtil sInstance = new SharedPreferencesUtil();
    private final Gson mGson = new Gson();
    /**
     * Null until init, so any getter or setter before init fails.
     */
    private SharedPreferences mPreferences;

    public static SharedPreferencesUtil getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public List<ServerEntity> getServerList() {
        // Parsed again on each call, so changes to the result are kept only after putServerList.
        return fromJson(KEY_SERVER_LIST, new TypeToken<List<ServerEntity>>() { }.getType(),
                new ArrayList<>());
    }

    public void putServerList(List<ServerEntity> serverList) {
        // apply writes in the background; a get right after it already sees the new value.
        mPreferences.edit().putString(KEY_SERVER_LIST, mGson.toJson(serverList)).apply();
    }

    public boolean isAutoLogin() {
        return mPreferences.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        mPreferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    public boolean isLogout() {
        return mPreferences.getBoolean(KEY_LOGOUT, false);
    }

    public void setLogout(boolean logout) {
        mPreferences.edit().putBoolean(KEY_LOGOUT, logout).apply();
    }

    public Map<String, String> getEvidenceMap() {
        return fromJson(KEY_EVIDENCE_MAP, new TypeToken<Map<String, String>>() { }.getType(),
                new HashMap<>());
    }

    public void putEvidenceMap(Map<String, String> evidenceMap) {
        mPreferences.edit().putString(KEY_EVIDENCE_MAP, mGson.toJson(evidenceMap)).apply();
    }

    public List<String> getMessageList() {
        return fromJson(KEY_MESSAGE_LIST, new TypeToken<List<String>>() { }.getType(),
                new ArrayList<>());
    }

    public void putMessageList(List<String> messageList) {
        mPreferences.edit().putString(KEY_MESSAGE_LIST, mGson.toJson(messageList)).apply();
    }

    public int getKeyBoardHeight() {
        return mPreferences.getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public void setKeyBoardHeight(int height) {
        mPreferences.edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    public float getZoomLevel() {
        // Zoom 12 until one is saved.
        return mPreferences.getFloat(KEY_ZOOM_LEVEL, 12f);
    }

    public void setZoomLevel(float zoomLevel) {
        mPreferences.edit().putFloat(KEY_ZOOM_LEVEL, zoomLevel).apply();
    }

    public float getLatitude() {
        // Latitude and longitude both default to 0 until a position is saved.
        return mPreferences.getFloat(KEY_LATITUDE, 0f);
    }

    public void setLatitude(float latitude) {
        mPreferences.edit().putFloat(KEY_LATITUDE, latitude).apply();
    }

    public float getLogitude() {
        return mPreferences.getFloat(KEY_LONGITUDE, 0f);
    }

    public void setLogitude(float longitude) {
        mPreferences.edit().putFloat(KEY_LONGITUDE, longitude).apply();
    }

    public int getVideoScale() {
        // Scale 3 until one is saved.
        return mPreferences.getInt(KEY_VIDEO_SCALE, 3);
    }

    public void setVideoScale(int videoScale) {
        mPreferences.edit().putInt(KEY_VIDEO_SCALE, videoScale).apply();
    }

    private <T> T fromJson(String key, Type type, T defaultValue) {
        String json = mPreferences.getString(key, null);
        // A missing key and JSON text "null" both give the default value.
        T value = json == null ? null : mGson.fromJson(json, type);
        return value == null ? defaultValue : value;
    }
}
