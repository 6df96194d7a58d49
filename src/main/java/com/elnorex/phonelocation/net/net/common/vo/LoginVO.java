package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * What a login returns: the account, its token, the login config switches and its features.
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> config;
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /**
     * The config value of key, or def when the key is absent.
     */
    public String getConfig(String key, String def) {
        return config == null || !config.containsKey(key) ? def : config.get(key);
    }

    public boolean getConfigBoolean(String key, boolean def) {
        return Boolean.parseBoolean(getConfig(key, String.valueOf(def)));
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
