// Stand-in for com.hsalf.smilerating.SmileRating (the smiley rating bar): only a View type for the fields that hold it; nothing of it is called.
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the library's bar of smiley faces.
 */
public class SmileRating extends View {

    public SmileRating(Context context) {
        super(context);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
