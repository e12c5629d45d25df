/*
 * Keeps app settings and device or session state in one key-value store named "OpenPortSP",
 * reading and writing it through the static ShareDataUtils helpers. Each setting is a setter and
 * getter pair that share one literal key, and the class holds no state of its own, so every call
 * goes straight to the store. The getter must use the same typed helper (string, boolean or int)
 * as its setter. Several on/off flags are saved as "Y"/"N" strings or read with a default-true
 * helper, so an unset flag counts as on. The two profile image paths are keyed per phone number,
 * taken from OPUserInfo.
 */
package com.dradavik.bean;

import android.content.Context;

import static com.dradavik.delivery.ShareDataUtils.getSharedBooleanData;
import static com.dradavik.delivery.ShareDataUtils.getSharedBooleanDataDefaultTrue;
import static com.dradavik.delivery.ShareDataUtils.getSharedIntData;
import static com.dradavik.delivery.ShareDataUtils.getSharedIntDataWithDefault;
import static com.dradavik.delivery.ShareDataUtils.getSharedStringData;
import static com.dradavik.delivery.ShareDataUtils.setSharedBooleanData;
import static com.dradavik.delivery.ShareDataUtils.setSharedIntData;
import static com.dradavik.delivery.ShareDataUtils.setSharedStringData;

/**
 * Static-only facade over the "OpenPortSP" store. The key strings are the only link to values
 * already saved on a device: changing one, even its spelling or case, makes earlier saved data
 * unreachable under the new key.
 */
public class OPSettingInfo {

    /**
     * Stores the page size as text, so callers must parse it to a number themselves. Nothing here
     * checks that it is numeric.
     */
    public static void setListPageSize(Context context, String size) {
        setSharedStringData(context, "OpenPortSP", "list_page_size", size);
    }

    public static String getListPageSize(Context context) {
        return getSharedStringData(context, "OpenPortSP", "list_page_size");
    }

    /**
     * Writes a boolean flag. The value returned for a key never written comes from
     * getSharedBooleanData, so this class does not fix that default.
     */
    public static void setListViewChange(Context context, boolean changed) {
        setSharedBooleanData(context, "OpenPortSP", "list_view_changed", changed);
    }

    public static boolean isListViewChange(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "list_view_changed");
    }

    /**
     * Keeps the push registration id as given, with no check on its format. A later call
     * overwrites the earlier id under the same key.
     */
    public static void setPushyRegistrationId(Context context, String regId) {
        setSharedStringData(context, "OpenPortSP", "pushy_reg_id", regId);
    }

    public static String getPushyRegistrationId(Context context) {
        return getSharedStringData(context, "OpenPortSP", "pushy_reg_id");
    }

    /**
     * Paired with setCountry. This flag can tell "country never chosen" apart from a stored
     * country string, because the two live under separate keys and are not updated together.
     */
    public static void setCountryStored(Context context, boolean stored) {
        setSharedBooleanData(context, "OpenPortSP", "country_stored", stored);
    }

    public static boolean isCountryStored(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "country_stored");
    }

    public static void setCountry(Context context, String country) {
        setSharedStringData(context, "OpenPortSP", "country", country);
    }

    public static String getCountry(Context context) {
        return getSharedStringData(context, "OpenPortSP", "country");
    }

    /**
     * The key is "profile_picture_path_" plus the phone number that OPUserInfo reports at the
     * moment of the call. With number 5551234 the key becomes "profile_picture_path_5551234". Each
     * number therefore keeps its own picture path.
     */
    public static void setProfilePicturePath(Context context, String filePath) {
        setSharedStringData(context, "OpenPortSP", "profile_picture_path_" + OPUserInfo.getPhoneNumber(context), filePath);

    }

    /**
     * Builds the same per-number key as the setter, so it only finds the path if OPUserInfo
     * returns the same phone number it returned when the path was saved. After the number changes,
     * this reads a different key.
     */
    public static String getProfilePicturePath(Context context) {
        return getSharedStringData(context, "OpenPortSP", "profile_picture_path_" + OPUserInfo.getPhoneNumber(context));
    }

    /**
     * Per-phone-number key, built the same way as the picture path but with the
     * "profile_background_path_" prefix, so pictures and backgrounds never overwrite each other.
     */
    public static void setProfileBackgroundPath(Context context, String filePath) {
        setSharedStringData(context, "OpenPortSP", "profile_background_path_" + OPUserInfo.getPhoneNumber(context), filePath);
    }

    public static String getProfileBackgroundPath(Context context) {
        return getSharedStringData(context, "OpenPortSP", "profile_background_path_" + OPUserInfo.getPhoneNumber(context));
    }

    /**
     * Stored as a string. The caller decides its unit and format and must parse it on read.
     */
    public static void setShipmentAge(Context context, String age) {
        setSharedStringData(context, "OpenPortSP", "shipment_age", age);
    }

    public static String getShipmentAge(Context context) {
        return getSharedStringData(context, "OpenPortSP", "shipment_age");
    }

    /**
     * Kept under its own key, "delivered_age", separate from "shipment_age", so the two ages can
     * be set independently.
     */
    public static void setDeliveredShipmentAge(Context context, String age) {
        setSharedStringData(context, "OpenPortSP", "delivered_age", age);
    }

    public static String getDeliveredShipmentAge(Context context) {
        return getSharedStringData(context, "OpenPortSP", "delivered_age");
    }

    /**
     * This enabled setting is a string, not a boolean. Readers must compare the text themselves,
     * and getSharedBooleanData would not read this key.
     */
    public static void setGpsNotificationEnabled(Context context, String enabled) {
        setSharedStringData(context, "OpenPortSP", "gps_notification_enabled", enabled);
    }

    public static String getGpsNotificationEnabled(Context context) {
        return getSharedStringData(context, "OpenPortSP", "gps_notification_enabled");
    }

    public static void setNewProfileSeen(Context context, boolean seen) {
        setSharedBooleanData(context, "OpenPortSP", "new_profile_reward_seen", seen);
    }

    public static boolean isNewProfileSeen(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "new_profile_reward_seen");
    }

    /**
     * Stores the list view choice as free text. A caller reading it back must handle any value
     * that was written here, including one it does not recognise.
     */
    public static void setSelectedListView(Context context, String view) {
        setSharedStringData(context, "OpenPortSP", "selected_list_view", view);
    }

    public static String getSelectedListView(Context context) {
        return getSharedStringData(context, "OpenPortSP", "selected_list_view");
    }

    public static void setShowUndelivered(Context context, boolean s) {
        setSharedBooleanData(context, "OpenPortSP", "show_undelivered", s);
    }

    public static boolean isShowUndelivered(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "show_undelivered");
    }

    public static void setLoggingEnabled(Context context, boolean enabled) {
        setSharedBooleanData(context, "OpenPortSP", "logging_enabled", enabled);
    }

    public static boolean isLoggingEnabled(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "logging_enabled");
    }

    /**
     * Int setting. Nothing here limits the range, so callers that pass it on as an image quality
     * value must clamp it themselves.
     */
    public static void setImageQuality(Context context, int quality) {
        setSharedIntData(context, "OpenPortSP", "image_quality", quality);
    }

    /**
     * Uses getSharedIntData with no explicit default, unlike getOverfloatYPosition below, so an
     * unset key returns whatever that helper supplies.
     */
    public static int getImageQuality(Context context) {
        return getSharedIntData(context, "OpenPortSP", "image_quality");
    }

    /**
     * Records whether an auto-refresh choice has been saved, under a key separate from the
     * "auto_refresh" value itself.
     */
    public static void setAutoRefreshStored(Context context, boolean stored) {
        setSharedBooleanData(context, "OpenPortSP", "auto_refresh_stored", stored);
    }

    public static boolean isAutoRefreshStored(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "auto_refresh_stored");
    }

    public static void setAutoRefresh(Context context, String value) {
        setSharedStringData(context, "OpenPortSP", "auto_refresh", value);
    }

    public static String getAutoRefresh(Context context) {
        return getSharedStringData(context, "OpenPortSP", "auto_refresh");
    }

    /**
     * The key "refreshSeconds" is camel case, unlike most keys here. It must be kept exactly as
     * written to keep finding existing data.
     */
    public static void setRefreshSeconds(Context context, String seconds) {
        setSharedStringData(context, "OpenPortSP", "refreshSeconds", seconds);
    }

    public static String getRefreshSeconds(Context context) {
        return getSharedStringData(context, "OpenPortSP", "refreshSeconds");
    }

    /**
     * Boolean offline switch. It is only stored here; nothing in this class acts on it.
     */
    public static void setOffline(Context context, boolean on) {
        setSharedBooleanData(context, "OpenPortSP", "offline_on", on);
    }

    public static boolean isOffline(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "offline_on");
    }

    /**
     * Language code and its display name, set just below, are two separate keys. Callers should
     * update both together so they stay consistent.
     */
    public static void setLanguage(Context context, String language) {
        setSharedStringData(context, "OpenPortSP", "language", language);
    }

    public static String getLanguage(Context context) {
        return getSharedStringData(context, "OpenPortSP", "language");
    }

    public static void setLanguageName(Context context, String languageDisplay) {
        setSharedStringData(context, "OpenPortSP", "language_name", languageDisplay);
    }

    public static String getLanguageName(Context context) {
        return getSharedStringData(context, "OpenPortSP", "language_name");
    }

    /**
     * Login state is kept as a string, not a boolean, so callers compare text to decide whether
     * the user is logged in.
     */
    public static void setIsLogin(Context context, String isLogin) {
        setSharedStringData(context, "OpenPortSP", "isLogin", isLogin);
    }

    public static String getIsLogin(Context context) {
        return getSharedStringData(context, "OpenPortSP", "isLogin");
    }

    public static void setLastLogCatFile(Context context, String lastLogCatFile) {
        setSharedStringData(context, "OpenPortSP", "last_log_cat_file", lastLogCatFile);
    }

    public static String getLastLogCatFile(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_log_cat_file");
    }

    /**
     * Saves a language version string. It is opaque here, and any comparison against newer
     * versions is left to the caller.
     */
    public static void setCurrentLangVersion(Context context, String lastVersion) {
        setSharedStringData(context, "OpenPortSP", "current_lang_version", lastVersion);
    }

    public static String getCurrentLangVersion(Context context) {
        return getSharedStringData(context, "OpenPortSP", "current_lang_version");
    }

    /**
     * Boolean companion to the language keys that marks whether a language choice has been stored.
     */
    public static void setLanguageStored(Context context, boolean stored) {
        setSharedBooleanData(context, "OpenPortSP", "language_stored", stored);
    }

    public static boolean isLanguageStored(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "language_stored");
    }

    public static void setAutoRefreshOnValue(Context context, String on) {
        setSharedStringData(context, "OpenPortSP", "auto_refresh_on_value", on);
    }

    public static String getAutoRefreshOnValue(Context context) {
        return getSharedStringData(context, "OpenPortSP", "auto_refresh_on_value");
    }

    /**
     * The last delivered id, flag and date sit under three separate keys. Each setter writes only
     * its own key, so a caller must set all three to keep them in step.
     */
    public static void setLastDeliveredId(Context context, String id) {
        setSharedStringData(context, "OpenPortSP", "last_delivered_id", id);
    }

    public static String getLastDeliveredId(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_delivered_id");
    }

    public static void setLastDeliveredItem(Context context, boolean s) {
        setSharedBooleanData(context, "OpenPortSP", "last_delivered_item", s);
    }

    public static boolean isLastDeliveredItem(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "last_delivered_item");
    }

    public static void setLastDeliveredDate(Context context, String date) {
        setSharedStringData(context, "OpenPortSP", "last_delivered_date", date);
    }

    public static String getLastDeliveredDate(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_delivered_date");
    }

    /**
     * The key is "x_latest_date", used exactly as written. The date is stored as an unparsed
     * string.
     */
    public static void setXLatestDate(Context context, String date) {
        setSharedStringData(context, "OpenPortSP", "x_latest_date", date);
    }

    public static String getXLatestDate(Context context) {
        return getSharedStringData(context, "OpenPortSP", "x_latest_date");
    }

    /**
     * Sort field and ascending/descending order, set further below, are stored separately. A
     * reader needs both to rebuild the sort.
     */
    public static void setSortBy(Context context, String sortBy) {
        setSharedStringData(context, "OpenPortSP", "sort_by", sortBy);
    }

    public static String getSortBy(Context context) {
        return getSharedStringData(context, "OpenPortSP", "sort_by");
    }

    /**
     * The date is kept as text, so any check of how long ago the dialog was shown must parse it
     * first.
     */
    public static void setRatingDialogDisplayDate(Context context, String date) {
        setSharedStringData(context, "OpenPortSP", "rating_dialog_displayed_date", date);
    }

    public static String getRatingDialogDisplayDate(Context context) {
        return getSharedStringData(context, "OpenPortSP", "rating_dialog_displayed_date");
    }

    /**
     * Version and build are saved under separate keys, "last_version" and "last_build", and each
     * is written by its own setter.
     */
    public static void setLastVersion(Context context, String version) {
        setSharedStringData(context, "OpenPortSP", "last_version", version);
    }

    public static String getLastVersion(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_version");
    }

    public static void setLastBuild(Context context, String build) {
        setSharedStringData(context, "OpenPortSP", "last_build", build);
    }

    public static String getLastBuild(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_build");
    }

    public static void setAutoStartDialogDisplayed(Context context, boolean s) {
        setSharedBooleanData(context, "OpenPortSP", "autostart_dialog_displayed", s);
    }


    public static boolean isAutoStartDialogDisplayed(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "autostart_dialog_displayed");
    }

    /**
     * Order text under the key "asc_desc". Only the caller knows which values are valid.
     */
    public static void setAscDescOrder(Context context, String order) {
        setSharedStringData(context, "OpenPortSP", "asc_desc", order);
    }

    public static String getAscDescOrder(Context context) {
        return getSharedStringData(context, "OpenPortSP", "asc_desc");
    }

    public static void setAppRated(Context context, boolean rated) {
        setSharedBooleanData(context, "OpenPortSP", "is_app_rated", rated);
    }

    public static boolean isAppRated(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "is_app_rated");
    }

    /**
     * Int counter stored as given. Incrementing it is a read, add and write done by the caller,
     * because no increment method exists here.
     */
    public static void setNumDeliveredShipment(Context context, int rated) {
        setSharedIntData(context, "OpenPortSP", "num_delivered_shipment", rated);
    }

    public static int getNumDeliveredShipment(Context context) {
        return getSharedIntData(context, "OpenPortSP", "num_delivered_shipment");
    }

    /**
     * Ping distance is stored under the bare key "distance", not a ping-prefixed one. Any other
     * code that reads "distance" shares this value.
     */
    public static void setPingDistance(Context context, String distance) {
        setSharedStringData(context, "OpenPortSP", "distance", distance);
    }

    public static String getPingDistance(Context context) {
        return getSharedStringData(context, "OpenPortSP", "distance");
    }

    /**
     * The moving and stuck intervals use the camel-case keys "movingTimeInterval" and
     * "stuckTimeInterval", and each is stored as a string.
     */
    public static void setPingMovingTimeInterval(Context context, String time) {
        setSharedStringData(context, "OpenPortSP", "movingTimeInterval", time);
    }

    public static String getPingMovingTimeInterval(Context context) {
        return getSharedStringData(context, "OpenPortSP", "movingTimeInterval");
    }

    public static void setPingStuckTimeInterval(Context context, String time) {
        setSharedStringData(context, "OpenPortSP", "stuckTimeInterval", time);
    }

    public static String getPingStuckTimeInterval(Context context) {
        return getSharedStringData(context, "OpenPortSP", "stuckTimeInterval");
    }

    /**
     * Last ping time is text under "lastPingTime". The caller chooses the time format and parses
     * it.
     */
    public static void setLastPingTime(Context context, String time) {
        setSharedStringData(context, "OpenPortSP", "lastPingTime", time);
    }

    public static String getLastPingTime(Context context) {
        return getSharedStringData(context, "OpenPortSP", "lastPingTime");
    }

    /**
     * Latitude, longitude, speed and bearing are four independent string keys. Each setter writes
     * one of them, so a reader may see values written at different times unless the caller writes
     * all four.
     */
    public static void setLatitude(Context context, String latitude) {
        setSharedStringData(context, "OpenPortSP", "latitude", latitude);
    }

    public static String getLatitude(Context context) {
        return getSharedStringData(context, "OpenPortSP", "latitude");
    }

    public static void setLongitude(Context context, String longitude) {
        setSharedStringData(context, "OpenPortSP", "longitude", longitude);
    }

    public static String getLongitude(Context context) {
        return getSharedStringData(context, "OpenPortSP", "longitude");
    }

    public static void setSpeed(Context context, String speed) {
        setSharedStringData(context, "OpenPortSP", "speed", speed);
    }

    public static String getSpeed(Context context) {
        return getSharedStringData(context, "OpenPortSP", "speed");
    }

    public static void setBearing(Context context, String bearing) {
        setSharedStringData(context, "OpenPortSP", "bearing", bearing);
    }

    public static String getBearing(Context context) {
        return getSharedStringData(context, "OpenPortSP", "bearing");
    }

    /**
     * The whole upload queue is kept as a single string value. Each call replaces the entire
     * queue, so adding one item means read, change and write back.
     */
    public static void setAutoUploadQueue(Context context, String data) {
        setSharedStringData(context, "OpenPortSP", "auto_upload_queue", data);
    }

    public static String getAutoUploadQueue(Context context) {
        return getSharedStringData(context, "OpenPortSP", "auto_upload_queue");
    }

    /**
     * The key is spelled "CalenderOn" and must stay exactly that way for existing stored values to
     * be found.
     */
    public static void setCalendarOn(Context context, boolean on) {
        setSharedBooleanData(context, "OpenPortSP", "CalenderOn", on);
    }

    public static boolean isCalendarOn(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "CalenderOn");
    }

    public static void setShowTabIcons(Context context, boolean show) {
        setSharedBooleanData(context, "OpenPortSP", "show_tab_icons", show);
    }

    public static boolean isShowTabIcons(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "show_tab_icons");
    }

    public static void setTutorialDisplayed(Context context, boolean on) {
        setSharedBooleanData(context, "OpenPortSP", "tutorial_displayed", on);
    }

    public static boolean isTutorialDisplayed(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "tutorial_displayed");
    }

    /**
     * Accepts any string. Only a value equal to "OFF", ignoring case, turns tab text off when read
     * back.
     */
    public static void setShowTabText(Context context, String showTab) {
        setSharedStringData(context, "OpenPortSP", "show_tab_text", showTab);
    }

    /**
     * Returns true when nothing is stored (null) or when the value is anything except "OFF" in any
     * case. For example "off" gives false, while "NO" or "" give true. Tab text therefore defaults
     * to shown.
     */
    public static boolean isShowTabText(Context context) {
        String showTab = getSharedStringData(context, "OpenPortSP", "show_tab_text");

        return showTab == null || !showTab.equalsIgnoreCase("OFF");
    }

    /**
     * Writes the same "grouped_by_date" key that isGroupedByDate reads, even though the two method
     * names differ.
     */
    public static void setShipmentGroupedByDate(Context context, boolean grouped) {
        setSharedBooleanData(context, "OpenPortSP", "grouped_by_date", grouped);
    }

    public static boolean isGroupedByDate(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "grouped_by_date");
    }

    /**
     * Stores the flag as the string "Y" or "N", not as a boolean, so it can only be read back with
     * the string helper.
     */
    public static void setEnableMilkrunOnRouteVisual(Context context, boolean enable) {
        setSharedStringData(context, "OpenPortSP", "enable_milkrun_route_v", enable ? "Y" : "N");
    }

    /**
     * True unless the stored string is exactly "N", with case mattering. An unset key (null)
     * counts as enabled, so a fresh install shows the milkrun route. A stored "n" would also count
     * as enabled.
     */
    public static boolean isMilkrunOnRouteVisualEnabled(Context context) {
        String showMilkRunRouteOnV = getSharedStringData(context, "OpenPortSP", "enable_milkrun_route_v");

        return showMilkRunRouteOnV == null || !showMilkRunRouteOnV.equals("N");
    }

    /**
     * Previous and current ping data are separate keys. Moving current into previous is a caller
     * task: read current, write it as previous, then write the new current.
     */
    public static void setPreviousPingData(Context context, String data) {
        setSharedStringData(context, "OpenPortSP", "prev_ping", data);
    }

    public static String getPreviousPingData(Context context) {
        return getSharedStringData(context, "OpenPortSP", "prev_ping");
    }

    public static void setCurrentPingData(Context context, String data) {
        setSharedStringData(context, "OpenPortSP", "current_ping", data);
    }

    public static String getCurrentPingData(Context context) {
        return getSharedStringData(context, "OpenPortSP", "current_ping");
    }

    /**
     * The connected server name and the last connect and disconnect times are three separate
     * string keys, each written alone by its own setter.
     */
    public static void setConnectedServer(Context context, String server) {
        setSharedStringData(context, "OpenPortSP", "connected_server", server);
    }

    public static String getConnectedServer(Context context) {
        return getSharedStringData(context, "OpenPortSP", "connected_server");
    }

    public static void setLastDisconnected(Context context, String disconnected) {
        setSharedStringData(context, "OpenPortSP", "last_disconnected", disconnected);
    }

    public static String getLastDisconnected(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_disconnected");
    }

    public static void setLastConnected(Context context, String connected) {
        setSharedStringData(context, "OpenPortSP", "last_connected", connected);
    }

    public static String getLastConnected(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_connected");
    }

    /**
     * Key "last_epod_upload". The method name is spelled "Uploadded", and callers must use that
     * spelling.
     */
    public static void setLastePodUploadded(Context context, String l) {
        setSharedStringData(context, "OpenPortSP", "last_epod_upload", l);
    }

    public static String getLastePodUploadded(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_epod_upload");
    }

    /**
     * Same "Y"/"N" string scheme as the milkrun flag, stored under "route_from_curr_loc".
     */
    public static void setRouteFromCurrentLocationEnabled(Context context, boolean enable) {
        setSharedStringData(context, "OpenPortSP", "route_from_curr_loc", enable ? "Y" : "N");
    }

    /**
     * Enabled unless the stored value is exactly "N". When nothing has been written yet, null
     * makes this true.
     */
    public static boolean isRouteFromCurrentLocationEnabled(Context context) {
        String isRouteFromCurLoc = getSharedStringData(context, "OpenPortSP", "route_from_curr_loc");

        return isRouteFromCurLoc == null || !isRouteFromCurLoc.equals("N");
    }

    public static void setEpodShipmentNumber(Context context, String shipmentNumber) {
        setSharedStringData(context, "OpenPortSP", "epod_shipment_number", shipmentNumber);
    }

    public static String getEpodShipmentNumber(Context context) {
        return getSharedStringData(context, "OpenPortSP", "epod_shipment_number");
    }

    public static void setRewardAnimationPlayed(Context context, boolean s) {
        setSharedBooleanData(context, "OpenPortSP", "reward_animation_played", s);
    }

    public static boolean isRewardAnimationPlayed(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "reward_animation_played");
    }

    /**
     * Saves "Y" or "N". Reading uses the same rule as the other Y/N flags.
     */
    public static void setVpoGroupingEnabled(Context context, boolean b) {
        setSharedStringData(context, "OpenPortSP", "vpo_grouping", b ? "Y" : "N");
    }

    /**
     * The comparison with false means "not equal to N", so null or any value other than "N" counts
     * as enabled, and grouping is on by default.
     */
    public static boolean isVpoGroupingEnabled(Context context) {
        String vpoGrouping = getSharedStringData(context, "OpenPortSP", "vpo_grouping");
        return vpoGrouping == null || "N".equals(vpoGrouping) == false;
    }

    /**
     * The key string is "registration_monbile_number", exactly as spelled. Renaming it would
     * orphan numbers already saved.
     */
    public static void setRegistrationMobileNumber(Context context, String mobileNumber) {
        setSharedStringData(context, "OpenPortSP", "registration_monbile_number", mobileNumber);
    }

    public static String getRegistrationMobileNumber(Context context) {
        return getSharedStringData(context, "OpenPortSP", "registration_monbile_number");
    }

    /**
     * Saved as a plain boolean. Clearing it after the password is changed is left to the caller.
     */
    public static void setChangePasswordRequired(Context context, boolean isChangePasswordRequired) {
        setSharedBooleanData(context, "OpenPortSP", "change_passwd_required", isChangePasswordRequired);
    }

    public static boolean isChangePasswordRequired(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "change_passwd_required");
    }

    public static void setUndoEnabled(Context context, boolean undoEnabled) {
        setSharedBooleanData(context, "OpenPortSP", "undo_enabled", undoEnabled);
    }

    public static boolean isUndoEnabled(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "undo_enabled");
    }

    /**
     * Undo delay seconds are a string. The caller must parse it and decide what an empty or
     * non-numeric value means.
     */
    public static void setUndoDelayInterval(Context context, String seconds) {
        setSharedStringData(context, "OpenPortSP", "undo_delay_interval", seconds);
    }

    public static String getUndoDelayInterval(Context context) {
        return getSharedStringData(context, "OpenPortSP", "undo_delay_interval");
    }

    public static void setEventQueueOnSlowConnEnabled(Context context, boolean status) {
        setSharedBooleanData(context, "OpenPortSP", "event_queue_on_slow_conn", status);
    }

    public static boolean isEventQueueOnSlowConnEnabled(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "event_queue_on_slow_conn");
    }

    /**
     * The method name says notification time but the key is "last_queue_check_time". Both methods
     * use that key, so they stay consistent with each other.
     */
    public static void setLastQueueNotificationTime(Context context, String lastTime) {
        setSharedStringData(context, "OpenPortSP", "last_queue_check_time", lastTime);
    }

    public static String getLastQueueNotificationTime(Context context) {
        return getSharedStringData(context, "OpenPortSP", "last_queue_check_time");
    }

    public static void setScanDocumentEnabled(Context context, boolean status) {
        setSharedBooleanData(context, "OpenPortSP", "document_scanner_enabled", status);
    }

    public static boolean isScanDocumentEnabled(Context context) {
        return getSharedBooleanData(context, "OpenPortSP", "document_scanner_enabled");
    }

    /**
     * Custom endpoint string stored as given, with no validation of its form here.
     */
    public static void setCustomEndPoint(Context context, String customEndPoint) {
        setSharedStringData(context, "OpenPortSP", "custom_end_point", customEndPoint);
    }

    public static String getCustomEndPoint(Context context) {
        return getSharedStringData(context, "OpenPortSP", "custom_end_point");
    }

    /**
     * Written with the plain boolean setter but read back with the default-true reader, so until
     * the first write the feature reports enabled.
     */
    public static void setAutomaticPodQueueProcessingEnabled(Context context, boolean status) {
        setSharedBooleanData(context, "OpenPortSP", "automatic_pod_queue_processing", status);
    }

    public static boolean isAutomaticPodQueueProcessingEnabled(Context context) {
        // Uses getSharedBooleanDataDefaultTrue, unlike most boolean getters here. Automatic POD
        // queue processing is therefore on by default.
        return getSharedBooleanDataDefaultTrue(context, "OpenPortSP", "automatic_pod_queue_processing");
    }

    public static void setSignatureEnabled(Context context, boolean status) {
        setSharedBooleanData(context, "OpenPortSP", "signature_enabled_on_delivery", status);
    }

    public static boolean isSignatureEnabled(Context context) {
        // Default-true read: signatures on delivery count as enabled until a false value is
        // explicitly stored.
        return getSharedBooleanDataDefaultTrue(context, "OpenPortSP", "signature_enabled_on_delivery");
    }

    public static void setOcrDetectionEnabled(Context context, boolean status) {
        setSharedBooleanData(context, "OpenPortSP", "ocr_detection_enabled", status);
    }

    public static boolean isOcrDetectionEnabled(Context context) {
        // Default-true read: OCR detection counts as on for a key that has never been written.
        return getSharedBooleanDataDefaultTrue(context, "OpenPortSP", "ocr_detection_enabled");
    }

    public static void setOverfloatXPosition(Context context, int xPos) {
        setSharedIntData(context, "OpenPortSP", "overfloat_x_position", xPos);
    }

    /**
     * Unlike the Y position, this uses getSharedIntData without an explicit default. An unset X
     * comes from that helper's own default.
     */
    public static int getOverfloatXPosition(Context context) {
        return getSharedIntData(context, "OpenPortSP", "overfloat_x_position");
    }

    public static void setOverfloatYPosition(Context context, int yPos) {
        setSharedIntData(context, "OpenPortSP", "overfloat_y_position", yPos);
    }

    public static int getOverfloatYPosition(Context context) {
        // Passes an explicit default of 100, so an unset Y position reads as 100 rather than the
        // helper's usual int default.
        return getSharedIntDataWithDefault(context, "OpenPortSP", "overfloat_y_position", 100);
    }

    /**
     * Writes X then Y as two separate calls under two keys. Nothing here combines them into one
     * write.
     */
    public static void setOverfloatPosition(Context context, int xPos, int yPos) {
        setOverfloatXPosition(context, xPos);
        setOverfloatYPosition(context, yPos);
    }

    public static void setScreenWidth(Context context, int width) {
        setSharedIntData(context, "OpenPortSP", "screen_width", width);
    }

    /**
     * Screen width and height are separate int keys, read with the helper's own default when
     * unset.
     */
    public static int getScreenWidth(Context context) {
        return getSharedIntData(context, "OpenPortSP", "screen_width");
    }

    public static void setScreenHeight(Context context, int height) {
        setSharedIntData(context, "OpenPortSP", "screen_height", height);
    }

    public static int getScreenHeight(Context context) {
        return getSharedIntData(context, "OpenPortSP", "screen_height");
    }

    /**
     * Stores width and then height with two separate calls, mirroring setOverfloatPosition.
     */
    public static void setScreenSize(Context context, int width, int height) {
        setScreenWidth(context, width);
        setScreenHeight(context, height);
    }
}
