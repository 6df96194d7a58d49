/*
 * Adds nothing to AppCompatEditText: each constructor passes its arguments straight to the parent,
 * so the field can be built in code or inflated from a layout.
 */
package com.elnorex.phonelocation.wiget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The input field of the register form.
 */
public class XEditText extends AppCompatEditText {

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
