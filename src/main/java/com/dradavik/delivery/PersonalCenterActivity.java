/*
 * Shows the signed-in user's name, phone, email and role on the shared activity_info layout. It
 * borrows ReviewPodActivity's line and showInfo helpers, so the screen is filled the same way as
 * the shipment screen.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dradavik.bean.OPUserInfo;
import com.dradavik.lang.OPLanguageHandler;

/**
 * The driver's own page: the profile stored at sign-in.
 */
public class PersonalCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        OPLanguageHandler labels = OPLanguageHandler.getInstance(this);
        StringBuilder info = new StringBuilder();
        // line skips null or empty values, so a field missing from the stored profile leaves no
        // line rather than a bare label.
        ReviewPodActivity.line(info, labels.getStringValue("label_name"), OPUserInfo.getUserName(this));
        ReviewPodActivity.line(info, labels.getStringValue("label_phone_number"), OPUserInfo.getPhoneNumber(this));
        ReviewPodActivity.line(info, labels.getStringValue("label_email"), OPUserInfo.getEmailAddress(this));
        ReviewPodActivity.line(info, labels.getStringValue("label_role"), OPUserInfo.getRole(this));
        ReviewPodActivity.showInfo(this, labels.getStringValue("personal_center_title"), info);
    }
}
