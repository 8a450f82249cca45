/*
 * Stand-in for the maker's remote config center: answers from the settings file
 * stand-in-settings.json at the root of stubs/ (read from the class path). Its "config" object
 * holds the keys the bundle asks for; the other stand-ins (ConfigMap, the Tencent location
 * stand-in) read their own top-level entries through getSetting.
 */
package com.qualator.configcenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ConfigCenter {
    /** Class-path name of the settings file. */
    public static final String SETTINGS_RESOURCE = "/stand-in-settings.json";

    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private JSONObject settings;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** The config value of the key as the given type, or null when the key is not set. */
    public <T> T getConfigSync(Context context, String key, Class<T> type) {
        JSONObject config = settings().getJSONObject("config");
        return config == null ? null : cast(config.get(key), type);
    }

    /** A top-level entry of the settings file as the given type, or null when absent. */
    public <T> T getSetting(String key, Class<T> type) {
        return cast(settings().get(key), type);
    }

    private static <T> T cast(Object value, Class<T> type) {
        return value == null ? null : TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }

    private synchronized JSONObject settings() {
        if (settings == null) {
            settings = load();
        }
        return settings;
    }

    private static JSONObject load() {
        try (InputStream in = ConfigCenter.class.getResourceAsStream(SETTINGS_RESOURCE)) {
            if (in == null) {
                return new JSONObject();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject parsed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return parsed != null ? parsed : new JSONObject();
        } catch (IOException e) {
            return new JSONObject();
        }
    }
}
