/*
 * Form for reporting a missing person: ten text fields plus a photo taken with the camera or
 * picked from the gallery. Tapping the photo area asks for camera permission on API 23 and above,
 * then offers the two sources. Both sources return through onActivityResult under one request
 * code, and photoType tells them apart. The result is compressed and shown in ivPhoto. Submitting
 * checks every field in order, then that a photo is shown. It displays progress for 1.5 seconds,
 * shows a confirmation toast and closes; no data leaves the device in this class.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.FileUtils;
import com.elnorex.phonelocation.util.PictureUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.UriTurnString;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommitMissingPersonActivity extends BaseActivity {
    /**
     * Used for both the camera and the gallery intents; photoType, not the request code, decides
     * how the result is read.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1002;
    /**
     * The order matters: the dialog index is stored in photoType, so 0 means camera and 1 means
     * gallery.
     */
    private String[] selectPhotoStrarr = {"拍照", "相册"};
    /**
     * Set only on the camera path; onActivityResult reads the image from this file because that
     * branch ignores the returned Intent.
     */
    private File photoFile;
    /**
     * Starts at 1000, which matches neither branch, so a result arriving before any choice ends in
     * the failure toast.
     */
    private int photoType = 1000;
    private EditText etName;
    private EditText etAge;
    private EditText etSex;
    private EditText etNativePlace;
    private EditText etMissingTime;
    private EditText etMissingAddress;
    private EditText etMissingCause;
    private EditText etInfo;
    private EditText etContactPhone;
    private EditText etContactName;
    private TextView tvPhoto;
    private ImageView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because initToolbar sets the app name as the title first; this
        // call replaces it.
        setTitle("发布寻人信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPhoto:
            case R.id.ivPhoto:
                // Runtime permissions exist only from API 23; earlier versions grant them at
                // install. CAMERA gates both options, so refusing it also blocks the gallery.
                if (Build.VERSION.SDK_INT >= 23) {
                    new RxPermissions(this).requestEach(Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        addMissingPersonPhoto();
                                    } else {
                                        T.showShort(context, "请打开拍照权限");
                                    }
                                }
                            });
                } else {
                    addMissingPersonPhoto();
                }
                break;
            case R.id.tvCommit:
                if (isInputSucceed()) {
                    commit();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == PHOTO_REQUEST_CAMERA) {
                // photoFile + "" turns the File into its path string for compressPhoto.
                if (photoType == 0) {
                    bitmap = PictureUtil.compressPhoto(photoFile + "", false);
                } else if (photoType == 1) {
                    Uri uri = data.getData();
                    String url = null;
                    // From API 19 the picker can return document URIs, which need the
                    // KitKat-specific resolver; a null path skips compression and leads to the
                    // failure toast.
                    if (Build.VERSION.SDK_INT >= 19) {
                        url = UriTurnString.getPathByUri4kitkat(context, uri);
                    } else {
                        url = UriTurnString.getPathByUri(context, uri);
                    }
                    if (url != null) {
                        bitmap = PictureUtil.compressPhoto(url, false);
                    }
                }
                // bitmap stays null when the path could not be resolved or compression returned
                // nothing.
                if (bitmap != null) {
                    // Hides the placeholder text once a picture is shown. ivPhoto's drawable is
                    // what isInputSucceed later treats as proof of a photo.
                    tvPhoto.setVisibility(View.GONE);
                    ivPhoto.setImageBitmap(bitmap);
                } else {
                    T.showShort(context, "获取照片失败，请重试");
                }
            }
        }
    }

    private void addMissingPersonPhoto() {
        new AlertDialog.Builder(context).setItems(selectPhotoStrarr, (dialogInterface, i) -> {
            photoType = i;
            if (i == 0) {
                // The name has one-second resolution, so two shots in the same second reuse the
                // same file.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String currentTime = sdf.format(new Date());
                photoFile = new File(FileUtils.getSDCard(), currentTime + ".jpg");
                PictureUtil.openCamera(this, photoFile, PHOTO_REQUEST_CAMERA);
            } else {
                PictureUtil.selectPhoto(this, PHOTO_REQUEST_CAMERA);
            }
        }).show();
    }

    /**
     * Checks run in order and only the first empty field gets a toast. Any drawable on ivPhoto,
     * including one set in the layout, counts as a photo.
     */
    private boolean isInputSucceed() {
        if (isNull(etName)) {
            showShort("请输入姓名");
        } else if (isNull(etAge)) {
            showShort("请输入年龄");
        } else if (isNull(etSex)) {
            showShort("请输入性别");
        } else if (isNull(etNativePlace)) {
            showShort("请输入籍贯");
        } else if (isNull(etMissingTime)) {
            showShort("请输入失踪时间");
        } else if (isNull(etMissingAddress)) {
            showShort("请输入失踪地址");
        } else if (isNull(etMissingCause)) {
            showShort("请输入失踪原因");
        } else if (isNull(etInfo)) {
            showShort("请输入综合信息描述");
        } else if (isNull(etContactPhone)) {
            showShort("请输入联系电话");
        } else if (isNull(etContactName)) {
            showShort("请输入联系姓名");
        } else if (ivPhoto.getDrawable() != null) {
            return true;
        } else {
            showShort("请上传相关相片");
        }
        return false;
    }

    private void showShort(String msg) {
        T.showShort(context, msg);
    }

    private boolean isNull(EditText editText) {
        // Trimmed first, so a field of only spaces counts as empty.
        String text = editText.getText().toString().trim();
        if (text.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    private void commit() {
        showProgress();
        // The Handler is created on the main thread here, so the callback can touch views and
        // finish the activity after 1500 ms.
        new Handler().postDelayed(() -> {
            hideProgress();
            T.showLong(context, "提交成功，我们将根据规定进行信息审核，无误后将择期发布，请耐心等待");
            finish();
        }, 1500);
    }

    @Override
    protected void initView() {

        etName = findViewById(R.id.etName);
        etAge = findViewById(R.id.etAge);
        etSex = findViewById(R.id.etSex);
        etNativePlace = findViewById(R.id.etNativePlace);
        etMissingTime = findViewById(R.id.etMissingTime);
        etMissingAddress = findViewById(R.id.etMissingAddress);
        etMissingCause = findViewById(R.id.etMissingCause);
        etInfo = findViewById(R.id.etInfo);
        etContactPhone = findViewById(R.id.etContactPhone);
        etContactName = findViewById(R.id.etContactName);
        tvPhoto = findViewById(R.id.tvPhoto);
        ivPhoto = findViewById(R.id.ivPhoto);

        tvPhoto.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        findViewById(R.id.tvCommit).setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_commit_missing_person;
    }
}
