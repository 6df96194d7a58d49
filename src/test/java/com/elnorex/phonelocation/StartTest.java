package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void startWithoutAutoLoginOrAccountGoesToLogin() {
        server.api.settings.put("system_auto_login", "false");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("V999", ((TextView) welcome.findViewById(R.id.tvVersionName)).getText().toString());
        startedNext(welcome, LoginActivity.class);
    }
}
