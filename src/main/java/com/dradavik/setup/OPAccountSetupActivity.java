/*
 * Decides at launch which setup screen to show, checking intent extras first and stored
 * preferences second, and hosts the setup fragments in one container. An edit-phone request goes
 * straight to mobile validation, and a 403 extra restarts at language setup. A finished setup
 * skips to MainActivity. A stored token and phone with isLogin "false" lead to migration, and
 * every other case starts at language setup.
 */
package com.dradavik.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.dradavik.delivery.MainActivity;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ShareDataUtils;

public class OPAccountSetupActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these calls
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_account_setup);

        // When both extras are present, editPhoneNumber takes priority.
        if (getIntent().hasExtra("status_403") || getIntent().hasExtra("editPhoneNumber")) {
            if (getIntent().hasExtra("editPhoneNumber")) {
                goToMobileValidation();
            } else {
                goToLanguageSetup();
            }

        } else {
            // The return matters: the activity is finishing, so no fragment may be added after it.
            if(ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "account_setup_done")) {
                goToMainTabActivity();
                return;
            }
            String isLogin = ShareDataUtils.getSharedStringData(this, "OpenPortSP", "isLogin");
            // The value "false" is what OPCodeFragment stores after a successful PIN check,
            // together with the token and phone read below, so a later launch lands on migration.
            if(isLogin.equals("false")) {

                String token = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "token");
                String phone = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "phoneNumber");
                if(token != null && !token.equals("") && phone != null && !phone.equals("")) {
                    goToAccountMigration();
                } else {
                    goToLanguageSetup();
                }

            } else {
                goToLanguageSetup();
            }
        }
    }

    private void goToMainTabActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void goToAccountMigration() {
        Fragment fragment = new OPMigrateFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        // Every setup fragment goes into the same container with the same tag and back-stack name,
        // so Back pops them one at a time.
        getSupportFragmentManager().beginTransaction().add(R.id.setup_fragment, fragment, "Account Setup")
                .addToBackStack("Account Setup").commit();
    }

    private void goToLanguageSetup() {
        Fragment fragment = new OPLanguageFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(R.id.setup_fragment, fragment, "Account Setup")
                .addToBackStack("Account Setup").commit();
    }

    private void goToMobileValidation() {
        Fragment fragment = new OPMobileFragment();
        Bundle bundle = new Bundle();
        // The value under editPhoneNumber only marks edit mode; OPCodeFragment checks for the key,
        // not its value.
        bundle.putString("editPhoneNumber", "besakih");
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(R.id.setup_fragment, fragment, "Account Setup")
                .addToBackStack("Account Setup").commit();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back closes the whole activity with a custom transition instead of popping
        // fragments.
        if (getIntent().hasExtra("editPhoneNumber")) {
            finish();
            overridePendingTransition(R.anim.normal, R.anim.topin);
        } else {
            super.onBackPressed();
        }
    }
}
