// Stand-in for android-viewbadger's com.readystatesoftware.viewbadger.BadgeView: a small working badge, a TextView shown on a target view's top-right corner; only the members this app calls.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

    private final GradientDrawable background = new GradientDrawable();
    private final FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, POSITION_TOP_RIGHT);

    /**
     * Puts the target into a FrameLayout that takes its place (same index and layout params) in
     * the target's parent, and this badge on top of it; the badge stays hidden until show().
     */
    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        background.setCornerRadius(8 * density);
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(View.GONE);

        // Needs a target that already sits inside a ViewGroup, whereas the library also copes with
        // a null target, by only showing the badge, and with a TabWidget parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, badgeParams);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBadgePosition(int position) {
        badgeParams.gravity = position;
        setLayoutParams(badgeParams);
    }

    /** Margins in pixels: horizontal from the left/right edge, vertical from the top/bottom edge. */
    public void setBadgeMargin(int horizontal, int vertical) {
        badgeParams.setMargins(horizontal, vertical, horizontal, vertical);
        setLayoutParams(badgeParams);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
