/*
 * Robolectric tests that drive the main screen and the screens opened from it through real clicks,
 * then check toasts, started intents, dialogs and view state. Each test first calls
 * loginAs(newPhone()) from AppTestBase and builds the activity under test with
 * Robolectric.buildActivity(...).setup(). The helpers tab, next and text hide the fragment, intent
 * and view lookups, so each test reads as a sequence of user actions. Background work is awaited
 * with the base class's waitFor and waitForThreadsOf before any result is checked.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.CommitMissingPersonActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.PriceActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.dialog.ExitDialog;
import com.elnorex.phonelocation.fragment.AddressFragment;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.fragment.HotspotFragment;
import com.elnorex.phonelocation.fragment.MissingPersonFragment;
import com.elnorex.phonelocation.fragment.SettingFragment;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.AssetsDBHelp;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its tabs and the screens behind them. */
public class MainScreenTest extends AppTestBase {
    /**
     * One shared back-key press. onKeyDown takes the key code as a separate argument, so calls
     * pass KEYCODE_BACK alongside it.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Each call builds and resumes a new MainActivity, so a later call sees settings changed in
     * between, such as the login config set near the end of the first test.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a tab and returns the fragment it shows, which must be the only visible one. */
    private static <T> T tab(MainActivity main, int tabId, Class<T> cls) {
        // Idling the main looper after the click runs the pending fragment transaction before the
        // fragments are inspected; otherwise the previous tab could still be the visible one.
        main.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        Object shown = null;
        // The assertion fails as soon as a second visible fragment appears. If none is visible,
        // cls.cast(null) returns null, which is why callers wrap the result in assertNotNull. A
        // fragment of the wrong class throws ClassCastException.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue("one tab shown", shown == null);
                shown = f;
            }
        }
        return cls.cast(shown);
    }

    /**
     * Only the latest toast is returned, so an older toast still counts until a newer one replaces
     * it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each call takes the next intent from the shadow's queue of started activities, so
     * consecutive calls see consecutive starts. If nothing was started, the call throws a
     * NullPointerException.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The search starts at the decor view so that views outside the content area, such as the
     * toolbar title, are found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsTitlesFriendSwitchBackKeyTokenMenuAndMapStyle() throws Exception {
        loginAs(newPhone());
        MainActivity main = main();
        assertEquals("定位", text(main, R.id.toolbar_title));
        int yellow = main.getResources().getColor(R.color.yellow_color);
        ImageView setting = main.findViewById(R.id.ivSetting);
        // Each row holds the view to click, the fragment it must show, the toolbar title and the
        // indicator line that must be visible. The home row expects line1, the same line the
        // friends row uses.
        Object[][] tabs = {{R.id.tvLocationFriend, FriendFragment.class, "查看朋友", R.id.line1},
                {R.id.tvHotspot, HotspotFragment.class, "热点", R.id.line3},
                {R.id.ivSetting, SettingFragment.class, "个人中心", R.id.line4},
                {R.id.tvMissingPerson, MissingPersonFragment.class, "寻人", R.id.line5},
                {R.id.tvHome, HomeFragment.class, "定位", R.id.line1}};
        for (Object[] t : tabs) {
            assertNotNull(tab(main, (int) t[0], (Class<?>) t[1]));
            assertEquals(t[2], text(main, R.id.toolbar_title));
            assertEquals(View.VISIBLE, main.findViewById((int) t[3]).getVisibility());
            // The tab's highlight: hot spot turns yellow, friends selected, the settings icon swaps.
            assertEquals(t[0].equals(R.id.tvHotspot), ((TextView) main.findViewById(R.id.tvHotspot)).getCurrentTextColor() == yellow);
            assertEquals(t[0].equals(R.id.tvLocationFriend), main.findViewById(R.id.tvLocationFriend).isSelected());
            // The settings icon is checked by the drawable resource it was inflated from, so only
            // the settings row expects ic_about_select.
            assertEquals(t[0].equals(R.id.ivSetting), shadowOf(setting.getDrawable()).getCreatedFromResId() == R.drawable.ic_about_select);
        }

        // On start, the map style asset is copied into the app's files directory. The test
        // compares the copy with the asset as text.
        File style = new File(main.getFilesDir(), "custom_map_config.json");
        assertEquals(new String(main.getAssets().open("customConfigDir/custom_map_config.json").readAllBytes()),
                new String(Files.readAllBytes(style.toPath())));

        // A TokenEvent on the default EventBus makes the main screen report that the login has
        // expired.
        EventBus.getDefault().post(new TokenEvent());
        assertEquals("登录失效，请退出重新登录！", toast());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The menu item may not exist yet when setup returns, so the test waits until it is
        // present before invoking it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_add) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_add, 0);
        assertEquals(AddFriendActivity.class.getName(), next(main));
        // With IS_FIRST_FREE stored as false, the same menu action opens PayActivity instead of
        // AddFriendActivity.
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        toolbar.getMenu().performIdentifierAction(R.id.menu_add, 0);
        assertEquals(PayActivity.class.getName(), next(main));

        // A key other than back leaves the task in front; only back moves it to the background and
        // shows the toast.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertEquals("后台运行", toast());

        // recreated (as after a rotation) it shows one tab, not the saved ones beneath it
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        tab(again.get(), R.id.tvHotspot, HotspotFragment.class);
        // Recreation restores saved fragments, and tab asserts that only the home fragment ends up
        // visible.
        assertNotNull(tab(again.recreate().get(), R.id.tvHome, HomeFragment.class));

        // The config value is the string "false", not a boolean. A main screen built afterwards
        // hides the friends tab.
        CacheUtils.setLoginData(new Gson().fromJson("{\"config\":{\"enable_module_friend_list\":\"false\"}}", LoginVO.class));
        assertEquals(View.GONE, main().findViewById(R.id.tvLocationFriend).getVisibility());
    }

    @Test
    public void numberLookUpShowsCardAndMarkerOnlyForKnownNumbersAndCities() {
        loginAs(newPhone());
        // The lookup reads from phone.db, so the asset database is copied in before the screen is
        // built.
        AssetsDBHelp.copyDB(app, "phone.db");
        MainActivity main = main();
        HomeFragment homeTab = tab(main, R.id.tvHome, HomeFragment.class);
        View home = homeTab.getView();
        EditText etPhone = home.findViewById(R.id.etPhone);
        View card = home.findViewById(R.id.cvContainer);
        BaiduMap map = ((TextureMapView) home.findViewById(R.id.bmapView)).getMap();
        assertFalse(card.isShown());

        // 13800138000 is a number known to phone.db. The card shows its city, area code and
        // carrier joined as "北京 北京|010|中国移动".
        etPhone.setText("13800138000");
        home.findViewById(R.id.tvLocationQuery).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("北京 北京|010|中国移动", text(home, R.id.tvAddressText) + "|" + text(home, R.id.tvAreaText)
                + "|" + text(home, R.id.tvSIMTypeText));
        // The marker is added only after the city's coordinates come back, hence the wait. There
        // must then be exactly one overlay, placed within 0.001 degrees of the expected point.
        waitFor(() -> !map.getOverlays().isEmpty());
        assertEquals(1, map.getOverlays().size());
        LatLng at = ((Marker) map.getOverlays().get(0)).getPosition();
        assertEquals(39.9042, at.latitude, 0.001);
        assertEquals(116.4074, at.longitude, 0.001);

        // A number missing from the database hides the card again.
        etPhone.setText("13700001234");
        home.findViewById(R.id.tvLocationQuery).performClick();
        assertFalse(card.isShown());

        // The card shows the Lhasa entry, but once the loading dialog closes the map still holds
        // one overlay.
        etPhone.setText("13908910000");
        home.findViewById(R.id.tvLocationQuery).performClick();
        assertEquals("西藏 拉萨", text(home, R.id.tvAddressText));
        assertTrue(card.isShown());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, map.getOverlays().size());

        // Seven digits fail the length check, so the error is set on the input field and no lookup
        // runs.
        etPhone.setText("1380013");
        home.findViewById(R.id.tvLocationQuery).performClick();
        assertEquals("请输入正确手机号码", etPhone.getError().toString());

        // the screen left while the city is looked up: the late reply is dropped
        etPhone.setText("13800138000");
        home.findViewById(R.id.tvLocationQuery).performClick();
        // commitNow removes the home fragment synchronously while the lookup is still running.
        // After AddressFragment's threads finish, the overlay count must be unchanged.
        main.getSupportFragmentManager().beginTransaction().remove(homeTab).commitNow();
        waitForThreadsOf(AddressFragment.class);
        assertEquals(1, map.getOverlays().size());
    }

    @Test
    public void hotspotLoadsConfiguredPageAndBackGoesBackInPageThenToBackground() {
        LoginVO login = loginAs(newPhone());
        MainActivity main = main();
        HotspotFragment hotspot = tab(main, R.id.tvHotspot, HotspotFragment.class);
        WebView web = hotspot.getView().findViewById(R.id.webView);
        // The page URL comes from the login config key hotspot_url.
        assertEquals(login.getConfig("hotspot_url", null), shadowOf(web).getLastLoadedUrl());

        // When the page can go back, the back key is consumed: main returns true, goBack runs once
        // and the task stays in front.
        shadowOf(web).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        // When the page cannot go back, the fragment returns false and main falls through to
        // moving the task back. The goBack count stays at one.
        shadowOf(web).setCanGoBack(false);
        assertFalse(hotspot.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void personalCentreShowsUserOpensEachScreenAndExitFinishesAll() {
        String phone = newPhone();
        loginAs(phone);
        MainActivity main = main();
        View setting = tab(main, R.id.ivSetting, SettingFragment.class).getView();
        // The user name row shows the phone number that was used to log in.
        assertEquals(phone, text(setting, R.id.tvUserName));
        // Rows and screens are paired by index: each click must start the screen at the same
        // position.
        int[] rows = {R.id.tvPay, R.id.tvFeedback, R.id.tvProtocol, R.id.tvPrivacy};
        Class<?>[] screens = {PayActivity.class, FeedbackActivity.class, ProtocolActivity.class, PriceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
        setting.findViewById(R.id.tvSafeHelp).performClick();
        // The safety helper is started and kept, so the exit check can confirm that it is finished
        // too.
        SafeHelperActivity help = startedNext(main, SafeHelperActivity.class);

        setting.findViewById(R.id.tvExit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // Confirming the exit dialog finishes both the main screen and the safety helper opened
        // from it.
        exit.findViewById(R.id.tvConfirm).performClick();
        assertTrue(main.isFinishing() && help.isFinishing());
    }

    @Test
    public void missingPersonListEmptyWhenSiteUnreachableFillsWhenShownAgainAndOpensReport() {
        loginAs(newPhone());
        MainActivity main = main();
        // The HTTP proxy port is set to 1 so the first fetch fails. The finally block puts the old
        // value back even if the wait fails.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        MissingPersonFragment missing;
        try {
            missing = tab(main, R.id.tvMissingPerson, MissingPersonFragment.class);
            // The loading dialog closing marks the end of the failed fetch, which leaves the list
            // empty.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        RecyclerView list = missing.getView().findViewById(R.id.recyclerMissingPerson);
        assertEquals(0, list.getAdapter().getItemCount());

        // Switching away and back starts a fetch over the working network.
        tab(main, R.id.tvHome, HomeFragment.class);
        tab(main, R.id.tvMissingPerson, MissingPersonFragment.class);
        // shown again while that fetch runs: no second fetch, so no entry twice
        tab(main, R.id.tvHome, HomeFragment.class);
        tab(main, R.id.tvMissingPerson, MissingPersonFragment.class);
        // Ten entries, not twenty, shows that the repeated display did not add a second copy of
        // the results.
        waitForThreadsOf(MissingPersonFragment.class);
        assertEquals(10, list.getAdapter().getItemCount());

        missing.getView().findViewById(R.id.tvReleaseMissingPerson).performClick();
        assertEquals(CommitMissingPersonActivity.class.getName(), next(main));
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as PNG. Its width is later read back from
     * the displayed image, so gallery and camera results can be told apart.
     */
    private static void writeImage(File file, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(file.toPath(), out.toByteArray());
    }

    /** Taps the photo area, picks source index (0 camera, 1 gallery) and returns the request started. */
    private static Intent pickPhoto(CommitMissingPersonActivity report, int index) {
        // The photo area opens a list dialog. Clicking item index chooses the source, and the
        // request it starts is returned so a result can be fed back to it.
        report.findViewById(R.id.tvPhoto).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, index, index);
        return shadowOf(report).getNextStartedActivityForResult().intent;
    }

    private static int shownWidth(Activity a) {
        // Reads the width of the bitmap shown in ivPhoto: 40 for the gallery image and 30 for the
        // camera image.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void reportChecksFieldsInOrderTakesGalleryOrCameraPhotoAndSubmits() throws Exception {
        loginAs(newPhone());
        CommitMissingPersonActivity report = Robolectric.buildActivity(CommitMissingPersonActivity.class).setup().get();
        // fields and names are parallel arrays in the order the screen validates them.
        int[] fields = {R.id.etName, R.id.etAge, R.id.etSex, R.id.etNativePlace, R.id.etMissingTime, R.id.etMissingAddress,
                R.id.etMissingCause, R.id.etInfo, R.id.etContactPhone, R.id.etContactName};
        String[] names = {"姓名", "年龄", "性别", "籍贯", "失踪时间", "失踪地址", "失踪原因", "综合信息描述", "联系电话", "联系姓名"};
        ((EditText) report.findViewById(R.id.etName)).setText("  ");
        // Each submit reports the first empty field, and that field is then filled, so the next
        // pass reaches the next field.
        for (int i = 0; i < fields.length; i++) {
            report.findViewById(R.id.tvCommit).performClick();
            assertEquals("请输入" + names[i], toast());
            ((EditText) report.findViewById(fields[i])).setText("x");
        }
        // With every text field filled, the only thing still missing is the photo.
        report.findViewById(R.id.tvCommit).performClick();
        assertEquals("请上传相关相片", toast());

        Intent gallery = pickPhoto(report, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File image = new File(report.getCacheDir(), "gallery.png");
        // The gallery file does not exist yet, so loading fails, the toast appears and the
        // placeholder stays.
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("获取照片失败，请重试", toast());
        assertTrue(report.findViewById(R.id.tvPhoto).isShown());
        // The same result is delivered again after a 40 by 30 image is written, so it loads: the
        // placeholder hides and the width is 40.
        writeImage(image, 40, 30);
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(View.GONE, report.findViewById(R.id.tvPhoto).getVisibility());
        assertEquals(40, shownWidth(report));

        Intent camera = pickPhoto(report, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera request names its output file in EXTRA_OUTPUT. The image is written there and
        // the result carries no data, so the screen must read the photo from that path; the width
        // of 30 proves it did.
        writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 40);
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(30, shownWidth(report));

        // Submitting does not finish the screen at once. It finishes after the reply arrives, with
        // a toast that starts with the success text.
        report.findViewById(R.id.tvCommit).performClick();
        assertFalse(report.isFinishing());
        waitFor(report::isFinishing);
        assertTrue(toast().startsWith("提交成功"));
    }

    @Test
    public void feedbackChecksTypeContentPhoneThenSubmitsAndClears() {
        loginAs(newPhone());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View confirm = feedback.findViewById(R.id.tvConfirm);
        // Checks run in order: type, then content, then phone, and each submit reports only the
        // first one missing.
        confirm.performClick();
        assertEquals("请选择意见类型", toast());
        feedback.findViewById(R.id.tvSpinner).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(feedback.getResources().getStringArray(R.array.feedback_type)[2], text(feedback, R.id.tvSpinner));
        confirm.performClick();
        assertEquals("请输入你的意见反馈", toast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("定位慢");
        confirm.performClick();
        assertEquals("请输入手机号码", toast());
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("13800138000");
        confirm.performClick();
        // After the success toast, the type, content and phone fields are all cleared, so the
        // joined text is "||".
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("||", text(feedback, R.id.tvSpinner) + "|" + text(feedback, R.id.etContent) + "|" + text(feedback, R.id.etPhone));
    }

    @Test
    public void safetyNumberAsksForCallPermissionAndDialsWhenGranted() {
        loginAs(newPhone());
        // With CALL_PHONE denied, tapping 110 requests the permission instead of dialing.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        SafeHelperActivity help = Robolectric.buildActivity(SafeHelperActivity.class).setup().get();
        help.findViewById(R.id.tv110).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(help).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Delivering a denied result makes the screen ask the user to enable calling.
        help.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开拨打电话权限", toast());
        // Earlier starts are cleared so the next started intent is the call itself.
        shadowOf(help).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the tap dials at once: ACTION_CALL to tel:110.
        help.findViewById(R.id.tv110).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
        // The close icon finishes the safety helper.
        help.findViewById(R.id.ivClose).performClick();
        assertTrue(help.isFinishing());
    }
}
