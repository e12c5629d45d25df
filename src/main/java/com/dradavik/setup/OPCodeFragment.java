/*
 * Handles the PIN step of account setup: it collects the code, fills a LoginInfo with device and
 * app details, sends it as a "user_register" MainTask, and stores the returned session.
 * onCreateView sets up the views and calls initData, which may also ask for the phone-state
 * permission; onRequestPermissionsResult fills in the identify key later. The continue button
 * leads to validateMobileNumber, whose listener hands the raw reply to parseResultData. On a "202"
 * status, the token, user and ping settings go to shared preferences with isLogin "false", and
 * OPFinishFragment is pushed. Other statuses show a message and restore the form.
 */
package com.dradavik.setup;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.bean.LoginInfo;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ShareDataUtils;
import com.dradavik.delivery.SystemUtils;
import com.dradavik.httprequest.MainTask;
import com.dradavik.lang.OPLanguageHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OPCodeFragment extends Fragment {

    private EditText pinET;
    private Button continueButton;
    /**
     * Filled in stages: the user id in onCreateView, device fields in initData, the identify key
     * possibly later in the permission callback, and the password on continue.
     */
    private LoginInfo loginInfo;
    private ProgressBar progressBar;
    private TextView loadingLabel;
    private RelativeLayout progressLayout;
    /**
     * Request code for the phone-state permission, matched in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_PHONE_STATE = 2;
    /**
     * Cached in onCreateView and used by parseResultData, which runs from the MainTask callback.
     */
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_code_setup, container, false);
        pinET = (EditText) rootView.findViewById(R.id.confirmation_code);
        pinET.setHint(OPLanguageHandler.getInstance(getContext()).getStringValue("pin_code_hint"));
        loginInfo = new LoginInfo();
        // The mobile number from the arguments becomes the user id sent at registration and is
        // stored again as phoneNumber on success.
        loginInfo.setUserId(getArguments().getString("mobileNumber"));
        context = getContext();

        TextView welcomeLabel = (TextView) rootView.findViewById(R.id.welcome_label);
        welcomeLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("welcome_to_op_label"));

        TextView stepLabel = (TextView) rootView.findViewById(R.id.step_label);
        // Edit mode is signalled only by the presence of the editPhoneNumber key, and it changes
        // the step caption.
        if(getArguments() != null && getArguments().containsKey("editPhoneNumber")) {
            stepLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("step_two_edit_pnum_label"));
        } else {
            stepLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("step_three_pin_code_label"));
        }

        TextView verificationLabel = (TextView) rootView.findViewById(R.id.verification_label);
        verificationLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("enter_pin_code_label"));


        progressBar = (ProgressBar) rootView.findViewById(R.id.lang_progress_bar);
        // The progress views start hidden and are shown only while a request is in flight.
        progressBar.setVisibility(View.GONE);
        loadingLabel = (TextView) rootView.findViewById(R.id.loading_label);
        loadingLabel.setVisibility(View.GONE);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        continueButton = (Button) rootView.findViewById(R.id.continue_button);
        continueButton.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("continue_button"));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pinCode = pinET.getText().toString();
                // An empty PIN stops here with a hint; any non-empty text is sent as typed,
                // without length or digit checks.
                if(pinCode.equals("")) {
                    Toast.makeText(getActivity(), OPLanguageHandler
                            .getInstance(getContext()).getStringValue("enter_pin_code_toast"), Toast.LENGTH_SHORT).show();
                } else {
                    loginInfo.setPassword(pinCode);
                    validateMobileNumber();
                }

            }
        });
        // initData fills the remaining LoginInfo fields once, when the view is created, not on
        // each button press.
        initData();
        return rootView;
    }

    private void initData() {

        loginInfo.setAppFrom("");
        loginInfo.setAppId(getContext().getPackageName());
        loginInfo.setAppVersion(SystemUtils.getVersion(getContext()));
        loginInfo.setDeviceName(Build.MODEL);
        loginInfo.setDeviceType("Android");
        // With no network the method returns early, leaving the network type, OS version, language
        // and identify key unset on loginInfo; validateMobileNumber does not fill them in again.
        if("0".equals(SystemUtils.getNetworkType(getContext()))) {
            Toast.makeText(getActivity(), OPLanguageHandler
                    .getInstance(getContext()).getStringValue("toast_no_network"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            loginInfo.setNetworkType(SystemUtils.getNetworkType(getContext()));
        }
        loginInfo.setVersion(Build.VERSION.RELEASE);
        // The language is read from the shared preferences key "language".
        String selectedLanguage = ShareDataUtils.getSharedStringData(getContext(), "OpenPortSP", "language");
        loginInfo.setLanguage(selectedLanguage);
        // The identify key needs READ_PHONE_STATE. If the permission is granted, the key is read
        // now. After an earlier denial only a toast is shown and the key stays unset. Otherwise
        // the system dialog is shown and the result arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            System.out.println("IKT-access phone state: granted");
            loginInfo.setIdentifyKey(SystemUtils.getIdentify_key(getContext()));
        } else {
            System.out.println("IKT-access phone state: not granted");
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                System.out.println("IKT-access phone state: not granted rationale");
                Toast.makeText(getActivity(), OPLanguageHandler.getInstance(getContext()).getStringValue("phone_state_needed_toast"), Toast.LENGTH_SHORT).show();
            } else {
                System.out.println("IKT-access phone state: not granted, requesting");
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_PHONE_STATE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PHONE_STATE:
                // An empty result array counts as a denial. In that case the key becomes the
                // literal "NOT_GRANTED", so the registration still carries a value.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("IKT-access phone state: granted by user");
                    loginInfo.setIdentifyKey(SystemUtils.getIdentify_key(getContext()));
                } else {
                    System.out.println("IKT-access phone state: not granted by user");
                    Toast.makeText(getActivity(), OPLanguageHandler.getInstance(getContext()).getStringValue("phone_state_not_granted_toast"), Toast.LENGTH_LONG).show();
                    loginInfo.setIdentifyKey("NOT_GRANTED");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void validateMobileNumber() {
        // Only the bar and its layout are shown; the loading label stays hidden.
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        MainTask mainTask = new MainTask(getActivity());
        mainTask.setMainTaskListener(new MainTask.MainTaskListener() {
            @Override
            public void result(String result) {
                System.out.println("IKT-result-register: " + result);
                if (result != null) {
                    if (result.equals("timeout")) {
                        continueButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        loadingLabel.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(getContext(), OPLanguageHandler.getInstance(getContext()).getStringValue("dialog_connection_problem_message"), Toast.LENGTH_SHORT).show();
                    } else {
                        parseResultData(result);
                    }
                } else {
                    continueButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    loadingLabel.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), OPLanguageHandler
                            .getInstance(getContext()).getStringValue("sorry_problem_toast"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // loginInfo is sent as it stands at this moment, including the identify key only if the
        // permission callback has already run.
        mainTask.execute("user_register", loginInfo);
    }


    private void parseResultData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString turns a numeric value into text, so both {"status":202} and
            // {"status":"202"} match the "202" branch.
            String status = jsonObject.optString("status");
            if ("202".equals(status)) {
                JSONObject ping = jsonObject.optJSONObject("ping");
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "distance",
                        ping.optString("distance"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "movingTimeInterval",
                        ping.optString("movingTimeInterval"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "stuckTimeInterval",
                        ping.optString("stuckTimeInterval"));
                // refreshSeconds comes from the top level of the reply, while accessToken and
                // expires come from its token object.
                JSONObject token = jsonObject.optJSONObject("token");
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "refreshSeconds",
                        jsonObject.optString("refreshSeconds"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "token",
                        token.optString("accessToken"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "expires",
                        token.optString("expires"));
                JSONObject user = jsonObject.optJSONObject("user");
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "userId",
                        user.optString("userId"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "userName",
                        user.optString("userName"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "role",
                        user.optString("role"));
                // The stored phone number comes from this fragment's arguments, not from the
                // server reply.
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "phoneNumber",
                        getArguments().getString("mobileNumber"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "emailAddress",
                        user.optString("emailAddress"));
                OPUserInfo.setPassword(context, pinET.getText().toString());
                // isLogin "false", together with the token and phone saved above, is what
                // OPAccountSetupActivity checks to route a later launch to migration.
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "isLogin",
                        "false");
                // A missing isDcUser field stores false, so a value from an earlier session is
                // overwritten.
                if(user.has("isDcUser")) {
                    ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "isDcUser",
                            user.optBoolean("isDcUser", false));
                } else {
                    ShareDataUtils.setSharedBooleanData(getContext(), "OpenPortSP", "isDcUser",
                            false);
                }
                if(jsonObject.has("tagProfile")) {
                    JSONArray tagProfileJSON = jsonObject.optJSONArray("tagProfile");
                    String tagProfileStrings = "";
                    // Joins the profile names with commas and no spaces, e.g. ["a","b","c"]
                    // becomes "a,b,c" and an empty array becomes "". Without the tagProfile key,
                    // the stored value is left unchanged.
                    for (int i = 0; i < tagProfileJSON.length(); i++) {
                        tagProfileStrings += tagProfileJSON.getString(i);
                        if(i != tagProfileJSON.length() - 1) {
                            tagProfileStrings += ",";
                        }
                    }
                    ShareDataUtils.setSharedStringData(context, "OpenPortSP", "sensortag_profile",
                            tagProfileStrings);
                }

                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                // isBackground defaults to false when the user object lacks it, and it is passed
                // on to OPFinishFragment.
                boolean isBackground = user.optBoolean("isBackground", false);

                Fragment fragment = new OPFinishFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message",
                        OPLanguageHandler.getInstance(getContext()).getStringValue("acc_setup_done_label"));
                bundle.putBoolean("isBackground", isBackground);
                // In edit mode, the finish screen also receives an editPhoneNumber marker and the
                // new number.
                if(getArguments() != null && getArguments().containsKey("editPhoneNumber")) {
                    bundle.putString("editPhoneNumber", "karangasem");
                    bundle.putString("phoneNumber", getArguments().getString("mobileNumber"));
                }
                fragment.setArguments(bundle);

                // The finish fragment is added on top in the shared container and back stack, like
                // the other setup steps.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.setup_fragment, fragment, "Account Setup")
                        .addToBackStack("Account Setup").commit();
            } else if ("401".equals(status)) {
                // A 401 shows the server's message, a 403 uses a local text about the phone
                // number, and any other status falls back to the server's message. Each branch
                // re-enables the button and hides the progress views so the user can retry.
                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                continueButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            } else if ("403".equals(status)) {
                Toast.makeText(context, OPLanguageHandler.getInstance(context).getStringValue("toast_cell_phone_incorrect"),
                        Toast.LENGTH_SHORT).show();
                continueButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            } else {
                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                continueButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A body that fails to parse as JSON ends here with a generic error, and the form is
            // restored.
            continueButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            loadingLabel.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(context, OPLanguageHandler.getInstance(context).getStringValue("sorry_problem_toast"), Toast.LENGTH_SHORT).show();
        }
    }
}
