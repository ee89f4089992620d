/*
 * Holds styleable attribute indices for a number progress bar, each resolved by name through
 * ResourceLookup.getStyleableId in a static initializer when the class is first used. The class
 * extends StyleableLookup, but it calls the ResourceLookup method by its class name.
 */
package com.zenlalio.android.paysdk.utils;

public class NumberProgressBarRes extends StyleableLookup {
    /**
     * Initializers run top to bottom. If any lookup throws, the class fails to initialize and
     * every later use of it fails.
     */
    public static int progressReachedColor = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_reached_color");
    public static int progressUnreachedColor = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_unreached_color");
    public static int progressTextColor = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_text_color");
    public static int progressTextSize = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_text_size");
    public static int progressReachedBarHeight = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_reached_bar_height");
    public static int progressUnreachedBarHeight = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_unreached_bar_height");
    public static int progressTextOffset = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_text_offset");
    public static int progressTextVisibility = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_text_visibility");
    public static int progressCurrent = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_current");
    public static int progressMax = ResourceLookup.getStyleableId("R.styleable.cp_pay_NumberProgressBar_progress_max");
}
