/*
 * Clips a view's drawing to an oval or to a rounded rectangle through its outline. getOutline
 * recomputes the shape from the view's current width and height, so the clip follows later size
 * changes.
 */
package com.zenlalio.account.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 视图裁剪：圆形、圆角
 */
public class ViewClipUtils {

    /**
     * 裁剪为圆形
     */
    public static void clipToCircleStyle(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A view that is not square gets an ellipse, not a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * 裁剪为圆角
     *
     * @param radius 圆角半径 px
     */
    public static void clipToRoundStyle(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius stays fixed in pixels while the bounds follow the view's size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
