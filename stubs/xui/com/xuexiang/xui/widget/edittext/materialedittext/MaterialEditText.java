// Stand-in for XUI (com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText): an edit text with emptiness checks.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // On the trimmed text
    public boolean isEmpty() {
        return getText() == null || TextUtils.isEmpty(getText().toString().trim());
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }
}
