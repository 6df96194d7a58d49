/*
 * Feedback form with a type picker, a content field and a phone field. The type comes from the
 * feedback_type array through a choice dialog. Confirming checks the three values in order, shows
 * progress for 700 ms, then clears the form and shows a success toast; nothing is sent from this
 * class.
 */
package com.elnorex.phonelocation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.util.T;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private EditText etPhone;
    private TextView tvSpinner;
    private String[] mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
    }

    @Override
    protected void initView() {
        // Loaded here so the array is ready before the picker can be opened.
        mItems = getResources().getStringArray(R.array.feedback_type);
        etContent = findViewById(R.id.etContent);
        etPhone = findViewById(R.id.etPhone);
        tvSpinner = findViewById(R.id.tvSpinner);
        tvSpinner.setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(view -> {
            // An empty tvSpinner means no type was chosen; the success callback clears it again.
            if (tvSpinner.getText().toString().trim().equals("")) {
                T.showShort(context, "请选择意见类型");
            } else if (etContent.getText().toString().trim().equals("")) {
                T.showShort(context, "请输入你的意见反馈");
            } else if (etPhone.getText().toString().trim().equals("")) {
                T.showShort(context, "请输入手机号码");
            } else {
                showProgress();
                // Unlike the missing-person screen, the activity stays open and the fields are
                // emptied so the form can be filled again.
                new Handler().postDelayed(() -> {
                    hideProgress();
                    etContent.setText("");
                    etPhone.setText("");
                    tvSpinner.setText("");
                    T.showShort(context, "提交成功");
                }, 700);
            }
        });
        // All three callbacks are empty, so this listener has no effect on input.
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity.onClick is empty, so this call changes nothing.
        super.onClick(v);
        if (v.getId() == R.id.tvSpinner) {
            // The chosen text is written into tvSpinner, which is what the confirm check reads.
            DialogTextViewBuilder.setChoiceDialog(context, "选择意见类型", mItems, new DialogTextViewBuilder.DialogChoiceListener() {
                @Override
                public void onChoice(DialogInterface dialog, int which, String choice) {
                    tvSpinner.setText(choice);
                }
            });
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }
}
