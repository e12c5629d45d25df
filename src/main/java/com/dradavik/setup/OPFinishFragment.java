/*
 * Shows the final setup screen with the message passed in its arguments and a done button labelled
 * from the language handler. On click, unless the arguments carry "editPhoneNumber", it sets
 * account_setup_done in the OpenPortSP preferences and starts OPGpsActivity or MainActivity,
 * chosen by the "isBackground" argument. In every case the hosting activity is then finished.
 */
package com.dradavik.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dradavik.delivery.MainActivity;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ShareDataUtils;
import com.dradavik.gps.OPGpsActivity;
import com.dradavik.lang.OPLanguageHandler;

/**
 * The last setup step: shows the server's message; its button marks setup done and opens the
 * main screen (the GPS screen for a background driver). After a number edit it only closes setup.
 */
public class OPFinishFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish_setup, container, false);
        // Arguments must be set before the fragment is shown, since a null bundle fails on
        // getString; it is final so the click listener can read it later.
        final Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.message_label)).setText(arguments.getString("message"));
        Button finishButton = (Button) view.findViewById(R.id.finish_button);
        finishButton.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("done_button"));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the key's presence matters, not its value; an edit run skips both the flag
                // and the next screen and just finishes.
                if (!arguments.containsKey("editPhoneNumber")) {
                    ShareDataUtils.setSharedBooleanData(getContext(), "OpenPortSP", "account_setup_done", true);
                    // getBoolean gives false when "isBackground" is absent, so MainActivity is the
                    // default target.
                    startActivity(new Intent(getContext(), arguments.getBoolean("isBackground")
                            ? OPGpsActivity.class : MainActivity.class));
                }
                // Runs on both paths, after startActivity, so the setup activity closes whether or
                // not a new screen was started.
                getActivity().finish();
            }
        });
        return view;
    }
}
