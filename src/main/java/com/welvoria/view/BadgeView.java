/*
 * A small red label that adds itself to a target container as an extra child, starts hidden and is
 * placed only when show runs. show anchors it to the top or bottom of the container and to the
 * left or right edge of the container's first child, using the position and margins set before it,
 * and replaces its layout params on each call; increment treats the text as the count.
 */
package com.welvoria.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 显示在目标视图上的数字角标；目标是容器（如 RelativeLayout），角标作为它的子视图叠在上面
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    /**
     * target must be a ViewGroup, else the cast throws; the params are RelativeLayout's, like the
     * ones show builds.
     */
    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setVisibility(View.GONE);
        ((ViewGroup) target).addView(this, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 角标数字加上 offset，返回新的数字
     */
    public int increment(int offset) {
        int count;
        try {
            // Text that is not a number, such as the empty text of a new badge, counts as 0, so
            // increment(1) gives 1.
            count = Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            count = 0;
        }
        count += offset;
        setText(String.valueOf(count));
        return count;
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
    }

    public void show() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A value other than the four constants falls to bottom-right, since both flags come out
        // false.
        boolean top = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_TOP_RIGHT;
        boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
        params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 横向对齐目标的内容（第一个子视图）：对齐父视图的右边会把 wrap_content 的目标撑满整行
        View content = ((ViewGroup) getParent()).getChildAt(0);
        // Alignment rules refer to a view id, so content without one gets a generated id; the
        // badge must not be child 0, or it would align to itself.
        if (content.getId() == View.NO_ID) {
            content.setId(View.generateViewId());
        }
        params.addRule(left ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, content.getId());
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(params);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
