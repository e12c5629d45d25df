/*
 * Holds a table of built-in English labels and turns it into a map once, inside a lazily created
 * singleton. Every language getter returns a new copy of that English map, so a caller can change
 * or fill its copy while the shared map stays as built. getLangCode lists the four language codes,
 * one for each getter, with their display names.
 */
package com.dradavik.lang;

import java.util.HashMap;

/**
 * The labels built into the app, by label id, for the first start before the server's language
 * pack arrives. Only English text is built in; the other languages start from it and get their
 * translations from the server.
 */
public class OPLanguagePack {

    /**
     * Each row is {label id, text}, and the constructor reads both cells, so a row with fewer
     * throws ArrayIndexOutOfBoundsException. The ids are sorted alphabetically; a repeated id
     * would keep the later text. Texts that end in a space, such as "Search result for " or "Sync
     * failed for shipment ", leave a gap before whatever is appended to them. "pallet_size_text"
     * holds a %s placeholder, so String.format("Pallet %s", "L") gives "Pallet L". The refresh and
     * sync labels come in matching sets (title, ago, min, sec), and the 1 to 60 range in the
     * auto-refresh prompt matches toast_invalid_auto_refresh.
     */
    private static final String[][] LABELS_EN = {
            {"acc_setup_done_label", "Your account is set up. You are ready to deliver."},
            {"auto_refresh_off", "Off"},
            {"auto_refresh_on", "On (choose minutes)"},
            {"auto_refresh_server", "Server setting"},
            {"barrel_text", "Barrel"},
            {"bottle_text", "Bottle"},
            {"box_text", "Box"},
            {"button_back", "Back"},
            {"button_cancel", "Cancel"},
            {"button_hide", "Hide"},
            {"button_search", "Search"},
            {"cannot_start_sensor_toast", "Cannot start the sensor tag service"},
            {"carton_text", "Carton"},
            {"case_text", "Case"},
            {"chat_template_arrived", "I have arrived"},
            {"chat_template_late", "I will be a little late"},
            {"chat_template_on_my_way", "I am on my way"},
            {"chat_title_label", "Chat"},
            {"congrat_label", "Congratulations!"},
            {"continue_button", "Continue"},
            {"crate_text", "Crate"},
            {"currency_dialog_subtitle", "Tap the currency of the expense"},
            {"currency_dialog_title", "Currency"},
            {"dialog_auto_refresh_message", "Refresh every how many minutes (1-60)?"},
            {"dialog_auto_refresh_title", "Auto refresh"},
            {"dialog_connection_problem_message", "Cannot reach the server. Please check your connection and try again."},
            {"dialog_connection_problem_title", "Connection problem"},
            {"dialog_expiry_message", "Your session has ended. Please set up your account again."},
            {"dialog_hide_delivered_message", "Hide this delivered shipment from the list?"},
            {"dialog_hide_delivered_title", "Hide shipment"},
            {"dialog_logoff_login_message", "You have been signed out. Please sign in again."},
            {"dialog_logoff_login_title", "Signed out"},
            {"dialog_search_message", "Enter a shipment number"},
            {"dialog_search_title", "Search"},
            {"done_button", "Done"},
            {"eaches_text", "Each"},
            {"earn_reward_toast", "You earned reward points!"},
            {"earn_reward_view_toast", "VIEW"},
            {"emailaddress_not_exist", "Please enter a valid email address"},
            {"enter_confirm_password", "Please retype the new password"},
            {"enter_mobile_number_label", "Enter your mobile number"},
            {"enter_mobile_number_toast", "Please enter your mobile number"},
            {"enter_new_password", "Please enter a new password"},
            {"enter_pin_code_label", "Enter the PIN code you received"},
            {"enter_pin_code_toast", "Please enter the PIN code"},
            {"expense_has_no_shipment_toast", "This shipment is not on this device"},
            {"expense_no_delivered_shipment_label", "No shipments"},
            {"expense_type_dialog_subtitle", "Tap the type of the expense"},
            {"expense_type_dialog_title", "Expense type"},
            {"filter_short_by", "Sort by"},
            {"filter_view_by", "View by"},
            {"gps_title", "GPS"},
            {"label_auto_refresh", "Auto refresh"},
            {"label_auto_refresh_disabled", "Auto refresh is off"},
            {"label_customer", "Customer"},
            {"label_date", "Date"},
            {"label_delivery_date", "Delivery date"},
            {"label_email", "Email"},
            {"label_enter_email", "Please enter your email address"},
            {"label_eta", "ETA"},
            {"label_etd", "ETD"},
            {"label_last_refresh", "Last refresh"},
            {"label_last_refresh_ago", "ago"},
            {"label_last_refresh_minute", "min"},
            {"label_last_refresh_second", "sec"},
            {"label_last_sync", "Last sync"},
            {"label_last_sync_ago", "ago"},
            {"label_last_sync_minute", "min"},
            {"label_last_sync_second", "sec"},
            {"label_latitude", "Latitude"},
            {"label_loading_more", "Loading more..."},
            {"label_location_time", "Time"},
            {"label_longitude", "Longitude"},
            {"label_milk_run", "Milk run"},
            {"label_modify_password", "Change password"},
            {"label_name", "Name"},
            {"label_new_password", "New password"},
            {"label_no_location", "Waiting for a location fix"},
            {"label_no_readings", "No readings yet"},
            {"label_old_password", "Old password"},
            {"label_phone_number", "Phone number"},
            {"label_pickup_date", "Pickup date"},
            {"label_ping_service", "Ping service"},
            {"label_pull_to_refresh", "Pull to refresh"},
            {"label_refreshing", "Refreshing..."},
            {"label_release_to_refresh", "Release to refresh"},
            {"label_retrieve", "Retrieve password"},
            {"label_retype_password", "Retype password"},
            {"label_role", "Role"},
            {"label_running", "running"},
            {"label_save", "Save"},
            {"label_search", "Search"},
            {"label_search_result_for", "Search result for "},
            {"label_sensor_tag", "Sensor tag"},
            {"label_shipment", "Shipment"},
            {"label_show_pickup_on_date", "Shipments on "},
            {"label_status", "Status"},
            {"label_stopped", "stopped"},
            {"label_tag", "Tag"},
            {"location_service_needed_toast", "Location access is needed to find your country"},
            {"location_service_not_granted_toast", "Location access was not granted"},
            {"migrating_account_label", "We are moving your account to this version of the app."},
            {"migration_loading_label", "Moving your account..."},
            {"migration_success_label", "Your account has been moved."},
            {"mixed_pallet_text", "Mixed pallet"},
            {"mobile_number_hint", "Mobile number"},
            {"no_ble_support_toast", "This device has no Bluetooth LE"},
            {"no_data", "No shipments"},
            {"no_shipment_refresh_button", "Refresh"},
            {"pallet_size_text", "Pallet %s"},
            {"pallet_text", "Pallet"},
            {"password_not_match", "The passwords do not match"},
            {"personal_center_title", "My profile"},
            {"phone_state_needed_toast", "Phone access is needed to identify this device"},
            {"phone_state_not_granted_toast", "Phone access was not granted"},
            {"pieces_text", "Pieces"},
            {"pin_code_hint", "PIN code"},
            {"reason_code_label", "Tap a reason"},
            {"reason_code_title_label", "Reason code"},
            {"redo_button", "Try again"},
            {"select_at_least_one_shipment_toast", "Please select at least one shipment"},
            {"select_button", "Select"},
            {"select_language_label", "Choose your language"},
            {"select_shipment_for_chat_subtitle", "Tap the shipment to chat about"},
            {"select_shipment_for_chat_title", "New chat"},
            {"sensor_title", "Sensor tag"},
            {"sentto_your_registeredemail", "A new password was sent to "},
            {"set_text", "Set"},
            {"setting_title", "Settings"},
            {"shipment_dialog_subtitle", "Tap to select all"},
            {"shipment_dialog_title", "Shipments"},
            {"shipment_syncing_label", "Syncing shipments..."},
            {"sorry_problem_toast", "Sorry, something went wrong"},
            {"step_one_edit_pnum_label", "Step 1 of 2"},
            {"step_one_language_label", "Step 1 of 3"},
            {"step_three_pin_code_label", "Step 3 of 3"},
            {"step_two_edit_pnum_label", "Step 2 of 2"},
            {"step_two_mobile_label", "Step 2 of 3"},
            {"tap_to_view_detail_label", "Tap a shipment to see it"},
            {"text_minute", "minute"},
            {"text_minutes", "minutes"},
            {"toast_cell_phone_incorrect", "This phone number is not registered"},
            {"toast_connection_problem_message", "Connection problem, trying again"},
            {"toast_country_setting", "Country set to "},
            {"toast_invalid_auto_refresh", "Please enter a number from 1 to 60"},
            {"toast_network_available", "You are online again"},
            {"toast_no_network", "No network connection"},
            {"toast_no_network_add_to_queue", "No network: saved to the queue"},
            {"toast_old_passwd_incorrect", "The old password is not correct"},
            {"toast_sync_failed", "Sync failed for shipment "},
            {"toast_unable_reset_passwd", "Unable to reset the password for "},
            {"trolley_text", "Trolley"},
            {"type_a_message_label", "Type a message"},
            {"welcome_to_op_label", "Welcome"},
            {"yesterday_text", "Yesterday"},
    };

    /**
     * Built by the first getInstance call and then kept for the life of the process.
     */
    private static OPLanguagePack instance;

    /**
     * Filled only by the constructor and never handed out directly; every getter returns a copy,
     * so its contents always match the table.
     */
    private final HashMap<String, String> langEN = new HashMap<>();

    /**
     * Private, so getInstance is the only way to get a pack.
     */
    private OPLanguagePack() {
        // Copies the table row by row; put replaces the earlier text of a repeated id, so the map
        // can hold fewer entries than the table has rows.
        for (String[] label : LABELS_EN) {
            langEN.put(label[0], label[1]);
        }
    }

    /**
     * Synchronized so that threads calling at the same moment share one instance and the table is
     * turned into a map only once.
     */
    public static synchronized OPLanguagePack getInstance() {
        if (instance == null) {
            instance = new OPLanguagePack();
        }
        return instance;
    }

    public HashMap<String, String> getLangEN() {
        // The copy constructor gives a new map with the same entries; since strings are immutable,
        // a put of a translated label into the copy never reaches langEN.
        return new HashMap<>(langEN);
    }

    public HashMap<String, String> getLangID() {
        // Same content as getLangEN, but a separate copy on each call, so filling one language's
        // map leaves the other languages' maps unchanged.
        return new HashMap<>(langEN);
    }

    public HashMap<String, String> getLangZH() {
        // As with getLangID, a new copy of the English entries.
        return new HashMap<>(langEN);
    }

    public HashMap<String, String> getLangUR() {
        // As with getLangID, a new copy of the English entries.
        return new HashMap<>(langEN);
    }

    /**
     * Builds a new four-entry map from language code to the language's own name; the codes en, id,
     * zh and ur match the four getters above.
     */
    public HashMap<String, String> getLangCode() {
        HashMap<String, String> codes = new HashMap<>();
        // OPLanguageHandler falls back to "en" when the stored language is empty.
        codes.put("en", "English");
        codes.put("id", "Bahasa Indonesia");
        // Non-Latin names are written as Java Unicode escapes so the source stays ASCII; each
        // escape is one character of the name.
        codes.put("zh", "\u4e2d\u6587");
        codes.put("ur", "\u0627\u0631\u062f\u0648");
        // Each caller gets its own map, so adding a code to it does not change later calls.
        return codes;
    }
}
