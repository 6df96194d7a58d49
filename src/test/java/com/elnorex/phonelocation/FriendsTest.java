/*
 * End-to-end tests of the friend features against the stub server. Accounts come from loginAs,
 * friendships from befriend and positions from addLocation; the screens are then driven through
 * Robolectric while waitFor idles the main looper until worker-thread replies land. The app's API
 * client doubles as the test's own client, so each call acts for whichever user loginAs cached
 * last, and switching users mid-test is another loginAs. Stored positions are read and redated by
 * reflection, and results are checked on views, map overlays, started intents, toasts and events
 * caught from the bus by Posts.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.LocationActivity2;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.dialog.AcceptDialog;
import com.elnorex.phonelocation.dialog.AddFriendDialog;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.FriendListLocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gta.utils.thirdParty.jPush.JpushManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends AppTestBase {
    /**
     * The app's own client, called directly by the test. Its calls return the parsed reply and act
     * for whichever user loginAs cached last.
     */
    private final CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);

    /** Everything the app posts on the bus (from worker threads). */
    public static class Posts {
        /**
         * Copy-on-write because bus posts add from worker threads while waitFor polls the size on
         * the test thread.
         */
        public final List<Object> got = new CopyOnWriteArrayList<>();

        /**
         * Subscribing to Object receives every event type posted on the default bus.
         */
        @Subscribe
        public void on(Object event) {
            got.add(event);
        }
    }

    /**
     * Registered on the default bus; AppTestBase clears that bus after each test, so the
     * subscriber does not outlive its test.
     */
    private static Posts listen() {
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        return posts;
    }

    /** a asks b and b accepts, through the app's client; a is logged in afterwards. */
    private void befriend(String a, String b) {
        // B is registered first so the number A asks for already has an account.
        loginAs(b);
        loginAs(a);
        assertTrue(api.requestFriend(new RequestFriendDto().setOtherUserName(b)).success());
        loginAs(b);
        // The last entry of B's waiting list is taken as the request A has just sent.
        List<JPushBean> waiting = api.request_list(new FriendListDto()).getData().getContent();
        long id = waiting.get(waiting.size() - 1).getId();
        assertTrue(api.processRequest(new ProcessRequestFriendDto().setRequestId(id).setAccept(true)).success());
        loginAs(a);
    }

    /** A new friend B of the logged-in A, who sent (30.5|30.6|30.7, 114.3) "武汉"; returns B. */
    private String friendWithPositions() {
        String a = newPhone(), b = newPhone();
        loginAs(b);
        // Three positions sent by B before the friendship. 30.7 is the latest, and the marker,
        // street view and navigation tests expect it.
        for (double lat : new double[]{30.5, 30.6, 30.7}) {
            assertTrue(api.addLocation(new AddLocationDto().setLatitude(lat).setLongitude(114.3).setAddress("武汉")).success());
        }
        befriend(a, b);
        return b;
    }

    /** A position the server stores (its Gson classes live outside the sandbox). */
    private JsonObject position(String user, int index) {
        // toString yields the stored JSON text, which is parsed again with the test's own Gson so
        // fields can be read as a JsonObject.
        return JsonParser.parseString(((List<?>) server.api.positions(user)).get(index).toString()).getAsJsonObject();
    }

    /** Dates a stored position back, as if it had been sent then. */
    private void moveTo(String user, int index, long time) throws Exception {
        // The stored object's class comes from another class loader, so addProperty is called by
        // reflection. It overwrites locationTime in place, and the server then reads the new time.
        Object stored = ((List<?>) server.api.positions(user)).get(index);
        stored.getClass().getMethod("addProperty", String.class, Number.class).invoke(stored, "locationTime", time);
    }

    /** Opens the friend tab and waits for its first page; returns its list. */
    private static RecyclerView friendTab(MainActivity main) {
        main.findViewById(R.id.tvLocationFriend).performClick();
        // Waits until the container holds the friend fragment and its view is built.
        waitFor(() -> fragment(main) != null && fragment(main).getView() != null);
        RecyclerView recycler = fragment(main).getView().findViewById(R.id.recycler);
        // The first page has loaded once the loading dialog is gone and row 0 is bound.
        waitFor(() -> !dialog().isShowing() && recycler.findViewHolderForAdapterPosition(0) != null);
        return recycler;
    }

    private static FriendFragment fragment(MainActivity main) {
        Object shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Null while another fragment fills the container, which keeps waitFor polling.
        return shown instanceof FriendFragment ? (FriendFragment) shown : null;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static View row(RecyclerView recycler, int position, int id) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Scrolls the list to its end and drags up there, as a user asks for more. */
    private static void pullUp(RecyclerView recycler) {
        // The list is first brought to its end, where an upward drag asks for the next page.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        waitFor(() -> !recycler.canScrollVertically(1));
        // Down at y 900, move to 500, up at 100: an 800-pixel upward drag at x 100. It is sent to
        // the list's parent so the view around the list sees the whole gesture.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 100}}) {
            ((View) recycler.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
    }

    private static LocationActivity2 locate(String number) {
        // The number goes in EXTRA_BEAN, the same extra the friend menu's locate item fills.
        return Robolectric.buildActivity(LocationActivity2.class, new Intent().putExtra(LocationActivity2.EXTRA_BEAN, number)).setup().get();
    }

    @Test
    public void friendListShowsSendsAndKeepsOwnPositionAndPages() {
        String a = newPhone(), first = newPhone();
        befriend(a, first);
        // Twelve friends in all: the first page shows ten of them, and the next page the other
        // two.
        for (int i = 1; i < 12; i++) {
            befriend(a, newPhone());
        }
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        // A GPS last-known fix that the friend tab reads as the user's own position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = main();
        RecyclerView recycler = friendTab(main);
        TextView address = fragment(main).getView().findViewById(R.id.tvAddress);
        waitFor(() -> address.getText().length() > 0 && !server.api.positions(a).isEmpty());
        // The address line shows the raw coordinates. The fix is cached locally and sent to the
        // server with that same text as its address.
        assertEquals("30.5, 114.3", address.getText().toString());
        assertEquals(30.5, new CacheInteracter(app).getLatitude(), 1e-9);
        assertEquals(114.3, new CacheInteracter(app).getLongitude(), 1e-9);
        // 'latituide' is the field name under which the server stores latitude.
        assertEquals(30.5, position(a, 0).get("latituide").getAsDouble(), 1e-9);
        assertEquals("30.5, 114.3", position(a, 0).get("address").getAsString());

        // Ten friends plus the leading add row, which is row 0; the first friend is row 1.
        assertEquals(11, recycler.getAdapter().getItemCount());
        assertEquals("添加", text(row(recycler, 0, R.id.tvLocation)));
        assertEquals(first, text(row(recycler, 1, R.id.tvPhone)));
        pullUp(recycler);
        // After one pull the remaining two friends arrive: 12 friends plus the add row.
        waitFor(() -> recycler.getAdapter().getItemCount() == 13 && !dialog().isShowing());
        pullUp(recycler);
        // With all twelve listed, a second pull shows no loading dialog.
        assertFalse("last page: no more loading", dialog().isShowing());
    }

    @Test
    public void addFriendFromListRowAndToolbarBehindThePayGate() {
        String b = newPhone();
        loginAs(b);
        // B has an account; the logged-in user is another new number.
        loginAs(newPhone());
        // IS_FIRST_FREE true lets the add row open the add-friend dialog instead of the pay
        // screen.
        SharePreferenceUtils.put("IS_FIRST_FREE", true);
        MainActivity main = main();
        RecyclerView recycler = friendTab(main);
        row(recycler, 0, R.id.tvLocation).performClick();
        AddFriendDialog dialog = (AddFriendDialog) dialog();
        EditText phone = dialog.findViewById(R.id.etPhone);
        // Five digits fail the phone check, and the error is set on the field itself.
        phone.setText("12345");
        dialog.findViewById(R.id.tvAdd).performClick();
        assertEquals("请输入正确的手机号码", phone.getError().toString());
        // A valid number with no account: tvNotInstall becomes visible and the dialog stays open.
        phone.setText(newPhone());
        dialog.findViewById(R.id.tvAdd).performClick();
        waitFor(() -> dialog.findViewById(R.id.tvNotInstall).getVisibility() == View.VISIBLE);
        assertTrue(dialog.isShowing());

        shadowOf(main).clickMenuItem(R.id.menu_add);
        // The toolbar's add item opens AddFriendActivity with an empty phone extra.
        assertEquals("", startedNext(main, AddFriendActivity.class).getIntent().getStringExtra("phone"));
        // Given B's number, the activity opens the dialog prefilled. Adding sends the request,
        // shows a toast, closes the dialog and finishes the activity.
        AddFriendActivity.startIntent(main, b);
        AddFriendActivity add = startedNext(main, AddFriendActivity.class);
        AddFriendDialog filled = (AddFriendDialog) dialog();
        assertEquals(b, text(filled.findViewById(R.id.etPhone)));
        filled.findViewById(R.id.tvAdd).performClick();
        waitFor(() -> !filled.isShowing());
        assertEquals("发送请求成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // With IS_FIRST_FREE false, the same row starts PayActivity instead.
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        row(recycler, 0, R.id.tvLocation).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestsOnStartOneAtATimeAndPushedNotices() {
        String a = newPhone(), b = newPhone(), c = newPhone();
        loginAs(b);
        // A and C each ask B; the loop leaves C logged in when the first screen opens.
        for (String asker : new String[]{a, c}) {
            loginAs(asker);
            assertTrue(api.requestFriend(new RequestFriendDto().setOtherUserName(b)).success());
        }
        RecyclerView listA = friendTab(main());
        // A's screen asks for its own requests 2 s after it opens: let that happen before B logs in.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // On B's screen the two pending requests come one at a time: the second dialog shows only
        // after the first is answered.
        loginAs(b);
        ActivityController<MainActivity> screenB = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialog() instanceof AlertDialog);
        AlertDialog first = (AlertDialog) dialog();
        assertEquals(a + "\t请求添加好友", text(first.findViewById(android.R.id.message)));
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() != first);
        AlertDialog second = (AlertDialog) dialog();
        assertEquals(c + "\t请求添加好友", text(second.findViewById(android.R.id.message)));
        // Negative refuses C, so B ends with one friend, A.
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !second.isShowing() && api.friendList(new FriendListDto()).getData().getContent().size() == 1);
        assertEquals(a, api.friendList(new FriendListDto()).getData().getContent().get(0).getUserName());
        // B's screen is destroyed so only the first screen is left to show the pushed notices.
        screenB.pause().stop().destroy();

        loginAs(a);
        // userName is the asker and otherUserName the one asked: A asked B and B accepted. The
        // first screen's list then grows to the add row plus one friend.
        JpushManager.getInstance().onCustomMessageArrived(push(a, b, "ACCEPT"));
        waitFor(() -> dialog() instanceof AcceptDialog && listA.getAdapter().getItemCount() == 2);
        assertEquals(b + "\t通过了您的好友请求！", text(dialog().findViewById(R.id.text1)));
        // A DENIED push fills the same text1 message, naming the one who refused.
        JpushManager.getInstance().onCustomMessageArrived(push(a, c, "DENIED"));
        waitFor(() -> text(dialog().findViewById(R.id.text1)).equals(c + "\t拒绝您的好友请求！"));
        // A WAITING push is a new request to the logged-in user, and it opens the same question
        // dialog as the requests listed on start.
        JpushManager.getInstance().onCustomMessageArrived(push(c, a, "WAITING"));
        waitFor(() -> dialog() instanceof AlertDialog);
        assertEquals(c + "\t请求添加好友", text(dialog().findViewById(android.R.id.message)));
    }

    /**
     * JSON payload of a friend push; the id is fixed at 1.
     */
    private static String push(String from, String to, String status) {
        return String.format("{\"id\":1,\"userName\":\"%s\",\"otherUserName\":\"%s\",\"requestStatus\":\"%s\"}", from, to, status);
    }

    @Test
    public void friendMenuLocatesTracksNavigatesAndOpensStreetView() {
        String b = friendWithPositions();
        MainActivity main = main();
        RecyclerView recycler = friendTab(main);
        // One slot per menu item. Item three, navigation, shows MapTipsDialog instead of starting
        // an activity, so next[2] stays null.
        Intent[] next = new Intent[4];
        int[] items = {R.id.menu_item1, R.id.menu_item2, R.id.menu_item3, R.id.menu_item4};
        for (int i = 0; i < 4; i++) {
            // The popup closes after each item, so it is opened again from row 1, the first
            // friend.
            row(recycler, 1, R.id.tvLocation).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
            int at = i;
            waitFor(() -> at == 2 ? dialog() instanceof MapTipsDialog : (next[at] = shadowOf(main).getNextStartedActivity()) != null);
        }
        assertEquals(b, next[0].getStringExtra(LocationActivity2.EXTRA_BEAN));
        assertEquals(HistoryActivity.class.getName(), next[1].getComponent().getClassName());
        assertEquals(b, next[1].getStringExtra("phoneNumber"));
        assertEquals(PanoramaActivity.class.getName(), next[3].getComponent().getClassName());
        assertEquals(30.7, ((LatLng) next[3].getParcelableExtra("latLng")).latitude, 1e-9);
        // the friend's last position is kept for the card's buttons
        fragment(main).getView().findViewById(R.id.tvHistory).performClick();
        assertEquals(b, shadowOf(main).getNextStartedActivity().getStringExtra("phoneNumber"));

        // the tab's view built again (detached, then attached) lists the friends again
        FriendFragment friends = fragment(main);
        // commitNow runs each transaction at once, so the view is torn down and rebuilt before the
        // check.
        main.getSupportFragmentManager().beginTransaction().detach(friends).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(friends).commitNow();
        RecyclerView again = friends.getView().findViewById(R.id.recycler);
        waitFor(() -> again.findViewHolderForAdapterPosition(1) != null);
    }

    @Test
    public void friendsPositionShowsCardAndMarker() {
        String b = friendWithPositions();
        LocationActivity2 screen = locate(b);
        // The card appears once the friend's latest position has loaded.
        waitFor(() -> screen.findViewById(R.id.cvContainer).getVisibility() == View.VISIBLE);
        assertEquals(b, text(screen.findViewById(R.id.tvPhone)));
        assertEquals("武汉", text(screen.findViewById(R.id.tvAddress)));
        List<?> overlays = ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays();
        // Only the latest position is marked: one overlay, at 30.7.
        assertEquals(1, overlays.size());
        assertEquals(30.7, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);

        // A number with no stored position yields a toast instead of a card.
        LocationActivity2 other = locate(newPhone());
        waitFor(() -> "抱歉，没有该号码位置信息！".equals(ShadowToast.getTextOfLatestToast()));
        // its progress showed over this second screen, not the first one
        assertSame(other, ((ContextWrapper) dialog().getContext()).getBaseContext());
    }

    @Test
    public void historyDrawsEachDaysTrack() throws Exception {
        String b = friendWithPositions();
        // Redating the first position (30.5) leaves today with 30.6 and 30.7 and puts 30.5 two
        // days back.
        Calendar twoDaysBack = Calendar.getInstance();
        twoDaysBack.add(Calendar.DAY_OF_MONTH, -2);
        moveTo(b, 0, twoDaysBack.getTimeInMillis());
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("phoneNumber", b)).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        // Today's track is a polyline through both of today's points, then a marker at 30.6 and
        // one at 30.7.
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(2, ((Polyline) map.getOverlays().get(0)).getPoints().size());
        assertEquals(30.6, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
        assertEquals(30.7, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 1e-9);

        // Yesterday has no positions: the overlays are cleared and a toast says so.
        screen.findViewById(R.id.tvYesterday).performClick();
        waitFor(() -> map.getOverlays().isEmpty());
        assertEquals("没有找到昨天历史轨迹记录", ShadowToast.getTextOfLatestToast());
        TextView date = screen.findViewById(R.id.tvDate);
        // tvDate is labelled with the day two days back, the same MM-dd as the redated position.
        assertEquals(TimeUtils.convertTime(twoDaysBack.getTimeInMillis(), "MM-dd"), date.getText().toString());
        date.performClick();
        // Tapping that date loads its day; the marker at index 1 then sits at 30.5.
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(30.5, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
    }

    @Test
    public void streetViewGetsTheConvertedOrCachedPosition() {
        loginAs(newPhone());
        LatLng given = new LatLng(30.5, 114.3);
        // A passed latLng is converted to the map's coordinates before the panorama is positioned.
        PanoramaActivity screen = Robolectric.buildActivity(PanoramaActivity.class, new Intent().putExtra("latLng", given)).setup().get();
        PanoramaView view = screen.findViewById(R.id.panorama);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(bd09(given).longitude, view.getLastPosition().longitude, 1e-9);

        // Without the extra, the screen falls back to the cached position, converted the same way.
        new CacheInteracter(app).setLatitude(31.2);
        new CacheInteracter(app).setLongitude(121.4);
        view = Robolectric.buildActivity(PanoramaActivity.class).setup().get().findViewById(R.id.panorama);
        assertEquals(bd09(new LatLng(31.2, 121.4)).latitude, view.getLastPosition().latitude, 1e-9);
    }

    /**
     * Converts from COMMON coordinates with the map library, which gives the expected values the
     * same conversion the screen applies.
     */
    private static LatLng bd09(LatLng gcj) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(gcj).convert();
    }

    @Test
    public void mapSheetOpensAnInstalledMapAppOnly() {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        LocationActivity2 screen = locate(friendWithPositions());
        waitFor(() -> screen.findViewById(R.id.cvContainer).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tvNavigation).performClick();
        dialog().findViewById(R.id.tvBaidu).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.baidu.BaiduMap", open.getPackage());
        // The view intent carries the friend's latest position, 30.7,114.3.
        assertTrue(open.getDataString(), open.getDataString().contains("latlng:30.7,114.3"));
        screen.findViewById(R.id.tvNavigation).performClick();
        dialog().findViewById(R.id.tvAmap).performClick();
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
        // For a missing map app, only a toast appears and nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void publicCallsWithoutAScreen() throws Exception {
        String a = newPhone(), b = newPhone();
        loginAs(b);
        loginAs(a);
        Posts posts = listen();
        // These static calls run without any screen and report back through the server or the bus.
        LocationInterface.addLocation(new AddLocationDto().setLatitude(22.5).setLongitude(114.1).setAddress("深圳"));
        waitFor(() -> server.api.positions(a).size() == 1);
        // locationTime is reset to 0 so the refresh below shows up as a recent time.
        moveTo(a, 0, 0L);
        LocationInterface.updaeLocationTime(new LastLocationDto().setOtherUserName(a));
        long before = System.currentTimeMillis() - 60000;
        waitFor(() -> position(a, 0).get("locationTime").getAsLong() > before);

        // Before the friendship, isNotFriend posts a successful reply; after befriend, it posts a
        // failed one.
        FriendInterface.isNotFriend(new RequestFriendDto().setOtherUserName(b));
        waitFor(() -> posts.got.size() == 1);
        FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(b));
        waitFor(() -> posts.got.size() == 2);
        assertTrue(((ApiResponse) posts.got.get(0)).success() && ((ApiResponse) posts.got.get(1)).success());
        befriend(a, b);
        FriendInterface.isNotFriend(new RequestFriendDto().setOtherUserName(b));
        waitFor(() -> posts.got.size() == 3);
        assertFalse(((ApiResponse) posts.got.get(2)).success());

        String number = newPhone();
        MainActivity main = main();
        // The dialog is requested before the tab is opened; afterwards the tab is selected and the
        // prefilled dialog is still showing.
        main.showAddFriendDialog(number);
        friendTab(main);
        assertTrue(main.findViewById(R.id.tvLocationFriend).isSelected());
        // Takes the last AddFriendDialog among all shown dialogs, since other dialogs may have
        // been shown after it.
        Dialog shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AddFriendDialog).reduce((x, y) -> y).get();
        assertTrue(shown.isShowing());
        assertEquals(number, text(shown.findViewById(R.id.etPhone)));
    }

    @Test
    public void serverKeepsStrangersPositionsAndRefusesSelfRequestsAndUnknownTokens() {
        String a = newPhone(), stranger = newPhone();
        loginAs(stranger);
        assertTrue(api.addLocation(new AddLocationDto().setLatitude(1).setLongitude(1)).success());
        loginAs(a);
        Posts posts = listen();
        // For a non-friend, the server returns a history with no user name, even though the
        // stranger has a stored position.
        LocationInterface.friendListLastLocation(new LastLocationDto().setOtherUserName(stranger));
        waitFor(() -> posts.got.size() == 1);
        assertNull(((FriendListLocationHistory) posts.got.get(0)).getUserName());
        // Code 1 is the server's refusal when a user asks to befriend themselves.
        assertEquals("no friending oneself", 1, api.requestFriend(new RequestFriendDto().setOtherUserName(a)).getCode());

        // A login whose token the server does not know makes the friend-list call post a
        // TokenEvent.
        CacheUtils.setLoginData(new Gson().fromJson("{\"token\":\"unknown\"}", LoginVO.class));
        FriendInterface.friendList(new FriendListDto());
        waitFor(() -> posts.got.size() == 2);
        assertTrue(posts.got.get(1) instanceof TokenEvent);
    }
}
