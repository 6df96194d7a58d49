/*
 * Base for the app's screens. onCreate inflates the subclass layout, registers the activity with
 * MyApplication and NoticeManager, wires an optional toolbar and then calls initView; onDestroy
 * undoes those registrations. It also gives subclasses a progress dialog of their own and alert
 * helpers. Push notices arrive through NoticeManager callbacks. Answers to the user's own friend
 * requests show an AcceptDialog. Incoming requests are shown one dialog at a time, driven by list,
 * mPosition, containList, pageIndex and mTotalPage; list and mTotalPage are never assigned in this
 * class.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.safe.duoduo.permissionlibrary.PermissionHelp;
import com.umeng.analytics.MobclickAgent;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AcceptDialog;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {
    /**
     * Static, so it is set once when the class is first loaded and is not reset for each activity.
     */
    public static long time = System.currentTimeMillis();
    protected Activity context;
    protected List<JPushBean> list;
    /**
     * Index into list of the next friend request to show; it advances after every answer, whether
     * given by dialog or automatically.
     */
    protected int mPosition = 0;
    protected int mTotalPage = 0;
    /**
     * User names already answered in this pass; later requests from the same name are answered
     * without a dialog, the way that name was answered; cleared only after the last page is
     * exhausted.
     */
    protected List<String> containList = new ArrayList<>();
    /**
     * The names in containList that were accepted.
     */
    protected List<String> acceptList = new ArrayList<>();
    protected int pageIndex = 0;
    private AcceptDialog acceptDialog;
    private TextView toolbarTitle;
    private View backlayout;
    /**
     * One per activity, so it shows over the screen that calls showProgress. It is created on the
     * first call and kept until destroyProgress sets it to null.
     */
    private ProgressDialog loadingDialog;

    protected abstract void initView();

    protected abstract int layoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initView, otherwise findViewById returns
        // null for every view.
        setContentView(layoutId());
        MyApplication.addActivity(this);
        // Registers for onNoticeArrived and onNoticeRequest; it is removed again in onDestroy.
        NoticeManager.getInstance().bindNotify(this);
        context = this;
        initToolbar();
        initView();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional; layouts without R.id.toolbar keep the default window
        // decoration.
        if (toolbar != null) {
            // Blanks the action bar title so only toolbar_title shows text.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        backlayout = findViewById(R.id.backlayout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(PublicUtil.getAppName());
        }
        if (backlayout != null) {
            backlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }


    /**
     * Only makes the view visible; its click-to-go-back listener was already attached in
     * initToolbar.
     */
    public void showBack() {
        if (backlayout != null) {
            backlayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

    }

    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    protected void showProgress(String title, String msg, boolean cancelable) {
        // Created lazily once and then reused, so later calls only change its title, message and
        // cancelable flag.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(cancelable);
        // Skips show when the dialog is already up, so a second call just updates the text in
        // place.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Nulling the field makes the next showProgress build a fresh dialog; onDestroy calls this.
     */
    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;

    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(titleId);
        }
    }

    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        showAlertDialog(title, message, positiveListener, negativeListener, true);
    }

    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // A button is added only when its listener is given. With both null and cancelable false,
        // the dialog has no way to be dismissed by the user.
        if (positiveListener != null) {
            builder.setPositiveButton("确定", positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton("取消", negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onNoticeArrived(JPushBean bean) {
        if (bean != null) {
            if (acceptDialog == null) {
                acceptDialog = new AcceptDialog(this);
            }
            // Only ACCEPT posts a RequestFriendEvent to EventBus subscribers; any status other
            // than ACCEPT or DENIED is ignored.
            if (bean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                EventBus.getDefault().post(new RequestFriendEvent());
                acceptDialog.setDesMessage(bean.getOtherUserName() + "\t通过了您的好友请求！");
                // The single AcceptDialog is reused, so a notice arriving while it is showing just
                // replaces its message.
                if (!acceptDialog.isShowing()) {
                    acceptDialog.show();
                }
            } else if (bean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                acceptDialog.setDesMessage(bean.getOtherUserName() + "\t拒绝您的好友请求！");
                if (!acceptDialog.isShowing()) {
                    acceptDialog.show();
                }
            }
        }
    }

    @Override
    public void onNoticeRequest(JPushBean bean) {
        if (bean != null) {
            showRequestFriendDialog(bean);
        }
    }


    /**
     * Both buttons send the answer for this request id, record the sender's name, advance
     * mPosition and hand over to nextRequestDialog.
     */
    public void showRequestFriendDialog(final JPushBean jPushBean) {
        new DialogTextViewBuilder
                .Builder(context, "提示",
                jPushBean.getUserName() + "\t请求添加好友", "同意")
                .isCancelable()
                .twoButton("拒绝")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        FriendInterface.processRequest(
                                new ProcessRequestFriendDto()
                                        .setRequestId(jPushBean.getId()).setAccept(true));
                        containList.add(jPushBean.getUserName());
                        acceptList.add(jPushBean.getUserName());
                        mPosition += 1;
                        nextRequestDialog();
                    }

                    @Override
                    public void twoClick() {
                        FriendInterface.processRequest(new
                                ProcessRequestFriendDto()
                                .setRequestId(jPushBean.getId()).setAccept(false));
                        containList.add(jPushBean.getUserName());
                        mPosition += 1;
                        nextRequestDialog();
                    }
                })
                .build(false);
    }

    /**
     * Example: list [A id1, B id2, A id3], mPosition 0. Accepting A gives containList [A] and
     * mPosition 1, and B is shown. Refusing B gives containList [A, B] and mPosition 2. A is
     * already contained, so id3 is sent with accept=true, the answer given to A, and mPosition
     * becomes 3. The recursion then falls through to the paging branch.
     */
    public void nextRequestDialog() {
        if (list != null) {
            if (list.size() > mPosition) {
                JPushBean jPushBean = list.get(mPosition);
                if (containList.contains(jPushBean.getUserName())) {
                    FriendInterface.processRequest(
                            new ProcessRequestFriendDto()
                                    .setRequestId(jPushBean.getId()).setAccept
                                    (acceptList.contains(jPushBean.getUserName())));
                    mPosition += 1;
                    nextRequestDialog();
                } else {
                    showRequestFriendDialog(jPushBean);
                    return;
                }
            } else if (pageIndex < mTotalPage - 1) {
                FriendInterface.requestList(
                        new FriendListDto().setPageIndex(
                                pageIndex++));
            } else {
                // Names carry across pages, so duplicates on later pages are still answered
                // automatically until the final page runs out.
                containList.clear();
                acceptList.clear();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session tracking calls are paired with onPause, so every screen is counted
        // without subclass code.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyProgress();
        MyApplication.removeActivity(this);
        NoticeManager.getInstance().unBindNotify(this);
        // Disposes the static PermissionHelp.compositeDisposable whenever any activity built on
        // this class is destroyed.
        PermissionHelp.compositeDisposable.dispose();
    }

}
