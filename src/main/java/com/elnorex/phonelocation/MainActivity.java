package com.elnorex.phonelocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.fragment.HotspotFragment;
import com.elnorex.phonelocation.fragment.MissingPersonFragment;
import com.elnorex.phonelocation.fragment.SettingFragment;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Hosts five tab fragments in one container and switches between them by hiding and showing
 * instead of replacing, so each fragment keeps its state once created.
 */
public class MainActivity extends BaseActivity {

    private ImageView ivSetting;

    private View line1;
    private View line3;
    private View line4;
    private View line5;

    private TextView tvLocationFriend;
    private TextView tvHome;
    private TextView tvHotspot;
    private TextView tvMissingPerson;
    /**
     * Indexed by tab position 0 to 4 and used as the title; the order must match the positions
     * used in onClick and setTabViewSelected.
     */
    private String[] itemText = {"定位", "查看朋友", "热点", "个人中心", "寻人"};
    /**
     * -1 means no tab has been selected yet; onResume turns that into tab 0 on the first resume.
     */
    private int currentClick = -1;


    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the tabs are added again on resume, and restored ones
        // would stay shown beneath them.
        super.onCreate(null);
        // Runs before any map view is created, so the custom style file is already in place when
        // the map draws.
        setMapCustomFile(this, "custom_map_config.json");
        setTitle(PublicUtil.getAppName());
        EventBus.getDefault().register(this);
        initView();
        initBottom();
        PhoneLocationJpushManager.registerJpushManager(getApplicationContext());
        // The friend request list is fetched 2000 ms after creation, not immediately; the result
        // arrives through requestListEvent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FriendInterface.requestList(new FriendListDto().setPageIndex(pageIndex));
            }
        }, 2000);
    }

    @Override
    protected void initView() {
        line1 = findViewById(R.id.line1);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);

        ivSetting = findViewById(R.id.ivSetting);
        tvHome = findViewById(R.id.tvHome);
        tvHotspot = findViewById(R.id.tvHotspot);
        tvMissingPerson = findViewById(R.id.tvMissingPerson);
        tvLocationFriend = findViewById(R.id.tvLocationFriend);

        ivSetting.setOnClickListener(this);
        tvHome.setOnClickListener(this);
        tvHotspot.setOnClickListener(this);
        tvMissingPerson.setOnClickListener(this);
        tvLocationFriend.setOnClickListener(this);

        // The friend tab is hidden when the login config turns the module off, and defaults to
        // visible when the key is absent.
        boolean open = CacheUtils.getLoginData().getConfigBoolean("enable_module_friend_list", true);
        tvLocationFriend.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    private FragmentManager fragmentManager;

    private HomeFragment homeFragment;
    private FriendFragment friendFragment;
    private HotspotFragment hotspotFragment;
    private SettingFragment settingFragment;
    private MissingPersonFragment missingPersonFragment;

    private void initBottom() {
        fragmentManager = getSupportFragmentManager();
    }


    /**
     * Clicking the tab that is already showing does nothing, so no empty transaction is committed
     * and the title is not reset.
     */
    private void setCurrentClick(int position) {
        if (currentClick == position) {
            return;
        }
        setTabSelection(position);
        setTabViewSelected(position);
        // Updated only after the transaction has been committed, so the early return above
        // compares against the tab that is actually shown.
        currentClick = position;

    }

    /**
     * Tabs 0 and 1 share line1 as their underline. Tab 1 marks its label as selected and colours
     * it colorPrimary, while the other tabs use yellow_color; tab 3 swaps the settings icon
     * instead of colouring text.
     */
    private void setTabViewSelected(int position) {
        switch (position) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);

                tvHome.setTextColor(getResources().getColor(R.color.yellow_color));
                tvLocationFriend.setSelected(false);
                tvLocationFriend.setTextColor(getResources().getColor(R.color.white));
                ivSetting.setImageResource(R.drawable.ic_about);
                tvHotspot.setTextColor(getResources().getColor(R.color.white));
                tvMissingPerson.setTextColor(getResources().getColor(R.color.white));

                break;
            case 1:
                line1.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);

                tvHome.setTextColor(getResources().getColor(R.color.white));
                tvLocationFriend.setSelected(true);
                tvLocationFriend.setTextColor(getResources().getColor(R.color.colorPrimary));
                ivSetting.setImageResource(R.drawable.ic_about);
                tvHotspot.setTextColor(getResources().getColor(R.color.white));
                tvMissingPerson.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                line1.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);

                tvHome.setTextColor(getResources().getColor(R.color.white));
                tvLocationFriend.setSelected(false);
                tvLocationFriend.setTextColor(getResources().getColor(R.color.white));
                ivSetting.setImageResource(R.drawable.ic_about);
                tvHotspot.setTextColor(getResources().getColor(R.color.yellow_color));
                tvMissingPerson.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                line1.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.INVISIBLE);
                tvHome.setTextColor(getResources().getColor(R.color.white));
                tvLocationFriend.setSelected(false);
                tvLocationFriend.setTextColor(getResources().getColor(R.color.white));
                ivSetting.setImageResource(R.drawable.ic_about_select);
                tvHotspot.setTextColor(getResources().getColor(R.color.white));
                tvMissingPerson.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                line1.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.VISIBLE);

                tvHome.setTextColor(getResources().getColor(R.color.white));
                tvLocationFriend.setSelected(false);
                tvLocationFriend.setTextColor(getResources().getColor(R.color.white));
                ivSetting.setImageResource(R.drawable.ic_about);
                tvHotspot.setTextColor(getResources().getColor(R.color.white));
                tvMissingPerson.setTextColor(getResources().getColor(R.color.yellow_color));
                break;
            default:
                break;
        }

    }

    /**
     * Hides every fragment created so far, then adds the target on first use or shows it
     * afterwards. An index outside 0 to 4 would throw in itemText before the switch is reached.
     */
    private void setTabSelection(int index) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        setTitle(itemText[index]);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.fragment_container, homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;
            case 1:
                if (friendFragment == null) {
                    // locationNumber is read only when the fragment is first built; later numbers
                    // reach an existing fragment through showAddDialog.
                    friendFragment = FriendFragment.newInstance(locationNumber);
                    fragmentTransaction.add(R.id.fragment_container, friendFragment);
                } else {
                    fragmentTransaction.show(friendFragment);
                }
                break;
            case 2:
                if (hotspotFragment == null) {
                    hotspotFragment = new HotspotFragment();
                    fragmentTransaction.add(R.id.fragment_container, hotspotFragment);
                } else {
                    fragmentTransaction.show(hotspotFragment);
                }
                break;
            case 3:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    fragmentTransaction.add(R.id.fragment_container, settingFragment);
                } else {
                    fragmentTransaction.show(settingFragment);
                }
                break;
            case 4:
                if (missingPersonFragment == null) {
                    missingPersonFragment = new MissingPersonFragment();
                    fragmentTransaction.add(R.id.fragment_container, missingPersonFragment);
                } else {
                    fragmentTransaction.show(missingPersonFragment);
                }
                break;
            default:
                break;
        }

        // Commits allowing state loss because this also runs from onResume and from event
        // callbacks, which can come after the state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private FragmentTransaction fragmentTransaction;

    /**
     * Hides only the fragments that exist; fragments that are still null are skipped.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (friendFragment != null) {
            fragmentTransaction.hide(friendFragment);
        }
        if (hotspotFragment != null) {
            fragmentTransaction.hide(hotspotFragment);
        }
        if (settingFragment != null) {
            fragmentTransaction.hide(settingFragment);
        }
        if (missingPersonFragment != null) {
            fragmentTransaction.hide(missingPersonFragment);
        }
    }


    private String locationNumber;

    /**
     * When the friend fragment does not exist yet, the number is stored and passed to newInstance
     * when setCurrentClick(1) creates it.
     */
    public void showAddFriendDialog(String locationNumber) {
        this.locationNumber = locationNumber;
        if (friendFragment != null) {
            friendFragment.showAddDialog(locationNumber);
        }
        setCurrentClick(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            // Opens the pay screen only when payment is required and the LOCATION feature is not
            // unlocked; otherwise it opens add-friend with an empty number.
            if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
                startActivity(new Intent(this, PayActivity.class));
            } else {
                AddFriendActivity.startIntent(this, "");
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivSetting:
                setCurrentClick(3);
                break;
            case R.id.tvHome:
                setCurrentClick(0);
                break;
            case R.id.tvLocationFriend:
                setCurrentClick(1);
                break;
            case R.id.tvHotspot:
                setCurrentClick(2);
                break;
            case R.id.tvMissingPerson:
                setCurrentClick(4);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // While the hotspot fragment is visible it gets the key first. If it does not consume the
        // key, the app is sent to the background, and the event is always reported as handled.
        if (hotspotFragment != null && hotspotFragment.isVisible()) {
            if (!hotspotFragment.onKeyDown(keyCode, event)) {
                runInBackground();
            }
            return true;
        }
        // Back sends the task to the background; it is reported as handled, so the default
        // handling does not finish the activity.
        runInBackground();
        return true;
    }

    private void runInBackground() {
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        moveTaskToBack(true);
    }

    /**
     * Static and shared by every instance: true between onResume and onPause of this activity.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // Re-applies the current tab on each resume; because currentClick is unchanged,
        // setCurrentClick returns early on every resume after the first.
        setCurrentClick(currentClick == -1 ? 0 : currentClick);
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent event) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(RequestListEvent event) {
        if (event != null) {
            List<JPushBean> jPushBeanList = event.getjPushBeanList();
            if (jPushBeanList != null && jPushBeanList.size() > 0) {
                list = jPushBeanList;
                mPosition = 0;
                pageIndex = 0;
                mTotalPage = event.getTotalPage();
                showRequestFriendDialog(list.get(mPosition));
            }
        }
    }

    /**
     * Copies the asset customConfigDir/fileName into the app files directory and points the map
     * style at that copy. Any existing copy is deleted first, so each launch writes the current
     * asset contents.
     */
    private void setMapCustomFile(Context context, String fileName) {
        FileOutputStream out = null;
        InputStream inputStream = null;
        String filesDir = null;
        try {
            inputStream = context.getAssets().open("customConfigDir/" + fileName);
            // The buffer is sized from available(), which for an asset stream is taken as the
            // whole file, and filled with a single read.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            filesDir = context.getFilesDir().getAbsolutePath();
            File file = new File(filesDir + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(b);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        // Runs even after an IOException; filesDir is still null if opening the asset failed.
        MapView.setCustomMapStylePath(filesDir + "/" + fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to balance the register call in onCreate, so the bus no longer
        // delivers events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (homeFragment != null) {
            homeFragment = null;
        }
        if (friendFragment != null) {
            friendFragment = null;
        }
        if (hotspotFragment != null) {
            hotspotFragment = null;
        }
        if (settingFragment != null) {
            settingFragment = null;
        }
        if (missingPersonFragment != null) {
            missingPersonFragment = null;
        }
    }
}
