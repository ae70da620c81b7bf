/*
 * Holds the integer resource ids of the app's strings as compile-time constants, so code such as
 * SettingsFragment can pass a name like StringRes.low_quality_video_info to getString instead of a
 * raw number. Each value must equal the id that the packaged resource table gives that string.
 * getString resolves the id at runtime, so a value that drifts from the table yields another
 * string or a Resources.NotFoundException. Because the fields are static final ints, javac copies
 * their values into every caller, and callers must be recompiled when a value changes.
 */
package com.lanravex.android.scrd.main;

@SuppressWarnings("unused")
public final class StringRes {
    /**
     * Fields are sorted by name, not by value, so the ids do not rise down the file. A new entry
     * needs the id the resource table actually assigns, never the next number after its neighbour.
     * The abc_ entries, together with status_bar_notification_info_overflow, fill the lowest
     * block, 2131427328 through 2131427347.
     */
    public static final int abc_action_bar_home_description = 2131427329;

    public static final int abc_action_bar_home_description_format = 2131427333;

    public static final int abc_action_bar_home_subtitle_description_format = 2131427334;

    public static final int abc_action_bar_up_description = 2131427330;

    public static final int abc_action_menu_overflow_description = 2131427331;

    public static final int abc_action_mode_done = 2131427328;

    public static final int abc_activity_chooser_view_see_all = 2131427342;

    public static final int abc_activitychooserview_choose_application = 2131427341;

    public static final int abc_capital_off = 2131427347;

    public static final int abc_capital_on = 2131427346;

    public static final int abc_search_hint = 2131427336;

    public static final int abc_searchview_description_clear = 2131427338;

    public static final int abc_searchview_description_query = 2131427337;

    public static final int abc_searchview_description_search = 2131427335;

    public static final int abc_searchview_description_submit = 2131427339;

    public static final int abc_searchview_description_voice = 2131427340;

    public static final int abc_shareactionprovider_share_with = 2131427344;

    public static final int abc_shareactionprovider_share_with_application = 2131427343;

    public static final int abc_toolbar_collapse_description = 2131427332;

    public static final int lanravex_apps = 2131427429;

    public static final int lanravex_apps_asdoctor = 2131427427;

    public static final int lanravex_apps_pointlockm = 2131427425;

    public static final int lanravex_apps_smartever = 2131427428;

    public static final int lanravex_apps_wizhelper = 2131427426;

    public static final int all_select = 2131427382;

    /**
     * app_name, at 2131427364, is the first id after the scrd_status_ block.
     */
    public static final int app_name = 2131427364;

    public static final int app_update_message = 2131427402;

    public static final int change_video_name = 2131427441;

    public static final int complete_recording = 2131427412;

    public static final int delete = 2131427368;

    public static final int delete_video = 2131427395;

    public static final int deleting = 2131427422;

    public static final int do_not_show_again = 2131427453;

    public static final int download = 2131427375;

    public static final int drawer_close = 2131427386;

    public static final int drawer_open = 2131427385;

    public static final int empty_last_video_list = 2131427432;

    public static final int empty_video_list = 2131427440;

    public static final int error = 2131427365;

    public static final int execute_recording = 2131427410;

    public static final int execute_recording_info = 2131427411;

    public static final int failed_delete_video = 2131427396;

    public static final int failed_rename = 2131427420;

    public static final int failed_start_record = 2131427457;

    public static final int failed_start_record_message = 2131427458;

    public static final int framerate = 2131427437;

    /**
     * high, medium and low are consecutive ids (2131427369, 2131427370, 2131427371), declared out
     * of value order because of the alphabetical sort.
     */
    public static final int high = 2131427369;

    /**
     * SettingsFragment appends this string, after a blank line, to the resolution summary only
     * when the chosen value is "1080p" or "1440p".
     */
    public static final int high_resolution_video_info = 2131427419;

    public static final int info = 2131427383;

    public static final int init = 2131427381;

    public static final int init_settings = 2131427415;

    public static final int install_addon = 2131427405;

    public static final int install_manual = 2131427403;

    public static final int last_store_video = 2131427431;

    public static final int later = 2131427400;

    public static final int list = 2131427366;

    public static final int loading = 2131427387;

    public static final int lollipop_or_higher_permission_err_message = 2131427445;

    public static final int lollipop_or_higher_permission_err_title = 2131427444;

    public static final int low = 2131427371;

    /**
     * SettingsFragment appends this to the framerate summary for every value other than
     * "unlimited".
     */
    public static final int low_framerate_video_info = 2131427418;

    /**
     * SettingsFragment appends this to the quality summary only when the value is "low".
     */
    public static final int low_quality_video_info = 2131427417;

    public static final int medium = 2131427370;

    public static final int modify = 2131427378;

    public static final int module_check_failed1 = 2131427442;

    public static final int module_check_failed2 = 2131427443;

    public static final int more_video = 2131427392;

    public static final int not_found_file = 2131427424;

    public static final int not_recorded = 2131427391;

    public static final int not_support = 2131427455;

    /**
     * The three notification_pending_intent_ ids (2131427446 to 2131427448) and the three
     * notification_pending_button_ ids (2131427450 to 2131427452) form two blocks, split by
     * recording_standby at 2131427449.
     */
    public static final int notification_pending_button_sc = 2131427452;

    public static final int notification_pending_button_start = 2131427450;

    public static final int notification_pending_button_stop = 2131427451;

    public static final int notification_pending_intent_close = 2131427448;

    public static final int notification_pending_intent_sc = 2131427446;

    public static final int notification_pending_intent_stop = 2131427447;

    public static final int question_delete_video = 2131427394;

    public static final int question_init_settings = 2131427416;

    public static final int question_install_addon = 2131427404;

    public static final int question_install_app = 2131427401;

    public static final int question_selected_delete_video = 2131427421;

    public static final int quality = 2131427435;

    public static final int rating = 2131427397;

    public static final int rating_message = 2131427398;

    public static final int record = 2131427380;

    public static final int record_info = 2131427459;

    /**
     * record_running_time and record_running_size are adjacent ids, 2131427460 and 2131427461,
     * with time first, which is the reverse of their alphabetical order.
     */
    public static final int record_running_size = 2131427461;

    public static final int record_running_time = 2131427460;

    public static final int record_status = 2131427430;

    public static final int recording = 2131427409;

    public static final int recording_is_possible = 2131427389;

    public static final int recording_pause = 2131427463;

    public static final int recording_standby = 2131427449;

    public static final int rename = 2131427377;

    public static final int resolution = 2131427436;

    public static final int root_access_required = 2131427390;

    /**
     * The sixteen scrd_status_ entries form one unbroken block, from 2131427348
     * (scrd_status_no_error) to 2131427363 (scrd_status_unknown), just after the abc_ block. Their
     * declaration order is alphabetical and does not follow the order of their values.
     */
    public static final int scrd_status_busy = 2131427353;

    public static final int scrd_status_can_not_write_output_file = 2131427359;

    public static final int scrd_status_execute = 2131427362;

    public static final int scrd_status_failed = 2131427349;

    public static final int scrd_status_no_error = 2131427348;

    public static final int scrd_status_not_found_output_file = 2131427358;

    public static final int scrd_status_not_loaded_native_library = 2131427361;

    public static final int scrd_status_not_system_permission = 2131427351;

    public static final int scrd_status_permission_denied = 2131427352;

    public static final int scrd_status_remote_failed = 2131427350;

    public static final int scrd_status_std_profile_failed = 2131427360;

    public static final int scrd_status_unknown = 2131427363;

    public static final int scrd_status_unsupported_color_format = 2131427356;

    public static final int scrd_status_unsupported_device = 2131427355;

    public static final int scrd_status_unsupported_os = 2131427354;

    public static final int scrd_status_unsupported_screen_size = 2131427357;

    public static final int select = 2131427384;

    public static final int select_delete_video = 2131427423;

    public static final int settings = 2131427373;

    public static final int settings_audio_record = 2131427434;

    public static final int share = 2131427367;

    public static final int share_image = 2131427408;

    public static final int share_video = 2131427393;

    public static final int start_delay_info = 2131427456;

    public static final int statusbar_info = 2131427454;

    public static final int status_bar_notification_info_overflow = 2131427345;

    public static final int store_screencapture = 2131427414;

    public static final int suggest = 2131427379;

    public static final int supported_device_info = 2131427462;

    public static final int to_touch_swipe = 2131427413;

    public static final int top_click_record = 2131427433;

    public static final int touch_effect = 2131427438;

    /**
     * This id is a display string only; SettingsFragment compares the stored framerate value
     * against the literal "unlimited", not against this constant.
     */
    public static final int unlimited = 2131427372;

    public static final int unsupported_manufacturer = 2131427407;

    public static final int unsupported_platform = 2131427406;

    public static final int update = 2131427374;

    public static final int update_google_play_store = 2131427388;

    public static final int video = 2131427376;

    public static final int with_touch = 2131427439;

    /**
     * write_review is the last field by name but not by value; recording_pause, at 2131427463,
     * holds the highest id in the class.
     */
    public static final int write_review = 2131427399;
}
