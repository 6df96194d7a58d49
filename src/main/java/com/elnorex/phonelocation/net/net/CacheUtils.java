/*
 * Persists the login result as JSON, and the account name and password as strings, in one private
 * preferences file. init must run before any other method, since every read and write goes through
 * the static preferences it sets. canUse reads the features back through getLoginData, so it
 * reflects whatever setLoginData stored last.
 */
package com.elnorex.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.google.gson.Gson;

import java.util.List;

/**
 * Keeps the login result and the account's name and password in preferences.
 */
public class CacheUtils {
    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cache_utils", Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty LoginVO when nothing is cached.
     */
    public static LoginVO getLoginData() {
        // Gson returns null for blank input, so an empty cache reaches the fallback below instead
        // of throwing.
        LoginVO loginVO = gson.fromJson(preferences.getString("login_data", ""), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        preferences.edit().putString("login_data", gson.toJson(loginVO)).apply();
    }

    public static RegisterUserDto getUserPassword() {
        // Missing keys come back as empty strings, never null.
        return new RegisterUserDto(preferences.getString("user_name", ""), preferences.getString("password", ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        preferences.edit().putString("user_name", userName).putString("password", password).apply();
    }

    /**
     * True while the cached user features hold this feature unexpired or with amount left.
     */
    public static boolean canUse(FeatureEnum feature) {
        List<UserFeatureVO> features = getLoginData().getUserFeatures();
        if (features != null) {
            for (UserFeatureVO vo : features) {
                // Either an expiry still ahead of now or a positive amount is enough; expireTime 0
                // with amount 3 still passes.
                if (vo.getFeature() == feature && (vo.getExpireTime() > System.currentTimeMillis() || vo.getAmount() > 0)) {
                    return true;
                }
            }
        }
        return false;
    }
}
