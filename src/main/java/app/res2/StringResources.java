/*
 * Holds named int constants in one final class, read by other code through static field access.
 * Most get their values in their declarations, while two are blank finals that the static block at
 * the end of the class assigns.
 */
package app.res2;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and since every member is
 * static there is no instance state.
 */
public final class StringResources {
    /**
     * A field with a constant initializer like this one is a compile-time constant, so the
     * compiler copies its value into each class that references it, and changing it means
     * recompiling those classes too.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    /**
     * This is a blank final, so Java requires exactly one assignment in the static block, and
     * deleting that assignment or adding a second one fails compilation.
     */
    public static final int lib_dlg_alert_title;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * Values need not be consecutive: this one is 9 above the previous field's 2131820570.
     */
    public static final int app_name = 2131820579;
    public static final int err_exp_default = 2131820727;
    public static final int err_sql_default = 2131820744;
    public static final int err_sql_primary_key_not_found = 2131820745;
    public static final int err_txno_invalid = 2131820746;
    /**
     * This second blank final follows the same single-assignment rule as the one declared earlier.
     */
    public static final int lib_dlg_error_title;
    public static final int library_android_database_sqlcipher_author = 2131820783;
    public static final int library_android_database_sqlcipher_authorWebsite = 2131820784;
    public static final int library_android_database_sqlcipher_isOpenSource = 2131820785;
    public static final int library_android_database_sqlcipher_libraryDescription = 2131820786;
    public static final int library_android_database_sqlcipher_libraryName = 2131820787;
    public static final int library_android_database_sqlcipher_libraryVersion = 2131820788;
    public static final int library_android_database_sqlcipher_libraryWebsite = 2131820789;
    public static final int library_android_database_sqlcipher_licenseLink = 2131820790;
    public static final int library_android_database_sqlcipher_repositoryLink = 2131820791;
    public static final int search_menu_title = 2131820964;
    public static final int status_bar_notification_info_overflow = 2131820981;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Because this value is set at run time, callers read it from the field and do not inline
        // it, and reading it first runs this class's initialization.
        lib_dlg_alert_title = 2131820781;
        // The two assignments are independent, so their order does not matter.
        lib_dlg_error_title = 2131820782;
    }
}
