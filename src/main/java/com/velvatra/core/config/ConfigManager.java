/*
 * A singleton bound to the context of its first getInstance call; contexts passed later are
 * ignored. fetchConfig either hands a given cached set straight to onSuccess, or reads the JSON
 * file, parses it into a PlacementConfigSet, stores it in CoreManager and then calls onSuccess. A
 * missing file or a read or parse error goes to onFailure.
 */
package com.velvatra.core.config;

import android.content.Context;

import com.velvatra.core.ad.CoreManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the placement config that ships with the app, from the app's class loader. A cached config is handed back as it is;
 * a fresh read becomes the SDK's current config.
 */
public class ConfigManager {
    public static final String CONFIG_FILE = "velvatra_config.json";
    private static ConfigManager instance;
    private final Context context;

    private ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * The context is kept only from the first call; later callers get the same instance whatever
     * context they pass.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void fetchConfig(PlacementConfigSet cached, ConfigCallback callback) {
        if (cached != null) {
            // The cached set is not stored again in CoreManager.
            callback.onSuccess(cached);
            return;
        }
        PlacementConfigSet configSet;
        // Looked up through the context's class loader. try-with-resources closes the stream on
        // every path, and a null stream means the file was not found.
        try (InputStream in = context.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                callback.onFailure("config not found: " + CONFIG_FILE);
                return;
            }
            // Decoded as UTF-8; any read or JSON error is caught below and reported through
            // onFailure with the exception's message.
            configSet = new PlacementConfigSet(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            callback.onFailure("config error: " + e.getMessage());
            return;
        }
        // Stored before onSuccess, so code that the callback runs already sees the new config
        // through CoreManager.
        CoreManager.getInstance().setPlacementConfigSet(configSet);
        callback.onSuccess(configSet);
    }

    public interface ConfigCallback {
        void onSuccess(PlacementConfigSet placementConfigSet);

        void onFailure(String message);
    }
}
