/*
 * Gives fifteen integer-resource names fixed int ids, each a compile-time constant that is copied
 * into the classes reading it. The ids run without gaps from 2131558400 (0x7F0D0000) to
 * 2131558414, and each one names where an integer value is found, not the value itself.
 */
package com.calnodor.android;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131558401;
    public static final int abc_config_activityShortDur = 2131558402;
    /**
     * Holds the lowest id, 2131558400. It is listed third only because the names are in ASCII
     * order.
     */
    public static final int abc_max_action_buttons = 2131558400;
    public static final int cancel_button_image_alpha = 2131558403;
    public static final int cpb_default_max_sweep_angle = 2131558404;
    public static final int cpb_default_min_sweep_angle = 2131558405;
    public static final int default_circle_indicator_orientation = 2131558406;
    public static final int default_title_indicator_footer_indicator_style = 2131558407;
    public static final int default_title_indicator_line_position = 2131558408;
    public static final int default_underline_indicator_fade_delay = 2131558409;
    public static final int default_underline_indicator_fade_length = 2131558410;
    public static final int google_play_services_version = 2131558411;
    public static final int spb_default_interpolator = 2131558412;
    public static final int spb_default_sections_count = 2131558413;
    public static final int status_bar_notification_info_maxnum = 2131558414;

    public R$integer() {
    }
}
