package com.elnorex.phonelocation.util.jutil;

import android.os.Handler;
import android.os.Looper;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands push notices to the most recently bound screen, on the main thread.
 */
public class NoticeManager {
    private static final NoticeManager instance = new NoticeManager();
    private final List<NoticeNotify> notifies = new ArrayList<>();

    public static NoticeManager getInstance() {
        return instance;
    }

    public void bindNotify(NoticeNotify notify) {
        notifies.add(notify);
    }

    public void unBindNotify(NoticeNotify notify) {
        notifies.remove(notify);
    }

    /**
     * An answer (ACCEPT or DENIED) to one of the user's own requests.
     */
    public void noticeArrived(final JPushBean bean) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NoticeNotify notify = current();
            if (notify != null) {
                notify.onNoticeArrived(bean);
            }
        });
    }

    /**
     * A friend request still waiting for this user's answer.
     */
    public void noticeRequest(final JPushBean bean) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NoticeNotify notify = current();
            if (notify != null) {
                notify.onNoticeRequest(bean);
            }
        });
    }

    private NoticeNotify current() {
        return notifies.isEmpty() ? null : notifies.get(notifies.size() - 1);
    }

    public interface NoticeNotify {
        void onNoticeArrived(JPushBean bean);

        void onNoticeRequest(JPushBean bean);
    }
}
