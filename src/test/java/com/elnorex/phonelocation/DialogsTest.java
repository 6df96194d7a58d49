/*
 * Exercises each dialog and the friend popup on a plain host activity, with no server involved. It
 * fills text through the dialogs' setters, clicks their buttons by view id, and checks both that
 * the dialog closes and which callback ran. Callbacks append to one shared log, and each test ends
 * by comparing the whole log, which pins down order and catches a callback that fires twice or not
 * at all.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.dialog.AcceptDialog;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.ExitDialog;
import com.elnorex.phonelocation.dialog.LocationDialog;
import com.elnorex.phonelocation.dialog.LocationShareDialog;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.dialog.SelectFIrendPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Each dialog shows its layout, and its buttons call back and close as its code says. */
public class DialogsTest extends AppTestBase {
    /**
     * Host for every dialog in this class; a new one is built before each test.
     */
    private Activity activity;
    /**
     * Each callback appends a tag here; the final assertEquals of a test compares the whole
     * string, so order and repeats both count.
     */
    private final StringBuilder log = new StringBuilder();

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void okAndCancelDialogsCallBackThenClose() {
        AcceptDialog accept = new AcceptDialog(activity).setDesMessage("已接受").setOnClickListener(new AcceptDialog.OnClickListener() {
            public void onOk() { log.append("accept ok;"); }
            public void onCancel() { log.append("accept cancel;"); }
        });
        accept.show();
        assertEquals("已接受", text(accept, R.id.text1));
        click(accept, R.id.bt_ok);
        assertFalse(accept.isShowing());

        AddTipsDialog.OnClickListener tips = new AddTipsDialog.OnClickListener() {
            public void onOk() { log.append("tips ok;"); }
            public void onCancel() { log.append("tips cancel;"); }
        };
        AddTipsDialog add = new AddTipsDialog(activity).setDesMessage("添加?").setOkButtonText("好").setCancelButtonText("不")
                .setOnClickListener(tips);
        add.show();
        // The three labels are concatenated so that one assertion checks the message, the ok text
        // and the cancel text together.
        assertEquals("添加?好不", text(add, R.id.text1) + text(add, R.id.bt_ok) + text(add, R.id.bt_cancel));
        click(add, R.id.bt_ok);
        assertFalse(add.isShowing());
        // A dismissed dialog can be shown again, which lets the same instance test the cancel
        // button.
        add.show();
        click(add, R.id.bt_cancel);
        assertFalse(add.isShowing());

        NotInstallTipsDialog.OnClickListener notInstalled = new NotInstallTipsDialog.OnClickListener() {
            public void onOk() { log.append("install ok;"); }
            public void onCancel() { log.append("install cancel;"); }
        };
        NotInstallTipsDialog tip = new NotInstallTipsDialog(activity).setOkButtonText("知道了").setOnClickListener(notInstalled);
        tip.show();
        assertEquals("知道了", text(tip, R.id.bt_ok));
        click(tip, R.id.bt_ok);
        assertFalse(tip.isShowing());
        tip.show();
        click(tip, R.id.bt_location);
        assertFalse(tip.isShowing());
        // AcceptDialog's cancel never runs because only bt_ok is clicked. In NotInstallTipsDialog,
        // bt_ok reaches onCancel and bt_location reaches onOk, which gives 'install cancel;install
        // ok;' in that order.
        assertEquals("accept ok;tips ok;tips cancel;install cancel;install ok;", log.toString());
    }

    @Test
    public void locationDialogOffersStoredNumbersAndClosesOnlyOnAGoodOne() throws Exception {
        // LocationDialog reads its shortcut numbers from this file as one serialized String with
        // the numbers joined by '-'. Two numbers here give two shortcut views in the same order.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(activity.getFilesDir(), LocationDialog.PHONE_LIST_FILE_NAME)))) {
            out.writeObject("13800138000-13900139000");
        }
        LocationDialog dialog = new LocationDialog(activity);
        dialog.show();
        LinearLayout shortcuts = dialog.findViewById(R.id.llPhoneContainer);
        assertEquals(2, shortcuts.getChildCount());
        assertEquals("13900139000", ((TextView) shortcuts.getChildAt(1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etPhone)).setText("12345");
        click(dialog, R.id.bt_ok);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Tapping a stored shortcut counts as a valid number and closes the dialog.
        shortcuts.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareExitAndMapDialogsClose() {
        // The listener gets the address the dialog was built with when tvShare is tapped.
        LocationShareDialog share = new LocationShareDialog(activity, "北京市东城区")
                .setListener(address -> log.append(address).append(';'));
        share.show();
        assertEquals("北京市东城区", text(share, R.id.tvAddress));
        click(share, R.id.tvShare);
        assertFalse(share.isShowing());

        // The listener logs whether the dialog is still showing at the moment it runs.
        ExitDialog exit = new ExitDialog(activity).setListener(dialog -> log.append("exit showing ").append(dialog.isShowing()));
        exit.show();
        // Cancel only closes the dialog: the log ends up with a single exit entry, the one from
        // confirm.
        click(exit, R.id.tvCancel);
        assertFalse(exit.isShowing());
        exit.show();
        click(exit, R.id.tvConfirm);
        assertFalse(exit.isShowing());

        MapTipsDialog map = new MapTipsDialog(activity);
        map.show();
        click(map, R.id.ivClose);
        assertFalse(map.isShowing());
        // 'exit showing false' proves the exit dialog is already dismissed before its listener
        // runs.
        assertEquals("北京市东城区;exit showing false", log.toString());
    }

    @Test
    public void friendMenuCallsEachItemsCallback() {
        SelectFIrendPopupWindow menu = new SelectFIrendPopupWindow(activity).setOnItemClickListener(
                new SelectFIrendPopupWindow.OnItemClickListener() {
                    public void onLocationClick() { log.append("location;"); }
                    public void onTrackClick() { log.append("track;"); }
                    public void onNavi() { log.append("navi;"); }
                    public void onPanorama() { log.append("panorama;"); }
                });
        // Each item click dismisses the popup, so it is shown again before every click. The ids
        // map in order to location, track, navi and panorama.
        for (int id : new int[]{R.id.menu_item1, R.id.menu_item2, R.id.menu_item3, R.id.menu_item4}) {
            menu.show();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(id).performClick();
            assertFalse(menu.isShowing());
        }
        assertEquals("location;track;navi;panorama;", log.toString());
    }
}
