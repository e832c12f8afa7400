/*
 * An EditText subclass that adds nothing and forwards the three standard constructors used from
 * code and from layouts.
 */
package com.garreza.rajkalyani.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditView extends EditText {

    public MyEditView(Context context) {
        super(context);
    }

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
