/*
 * Asks for the mobile number, with every text taken from the language handler. On continue it
 * trims the input, rejects an empty value with a toast and pushes OPCodeFragment with the number
 * under "mobileNumber". When its own arguments hold "editPhoneNumber", it shows the edit step
 * label and passes that value on unchanged to the next step.
 */
package com.dradavik.setup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.delivery.R;
import com.dradavik.lang.OPLanguageHandler;

/**
 * Setup step 2 (step 1 when the driver edits the number): the mobile number, handed to the PIN
 * step.
 */
public class OPMobileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_setup, container, false);
        final OPLanguageHandler labels = OPLanguageHandler.getInstance(getContext());
        // The null check covers a fragment created without arguments; the language step passes an
        // empty bundle, which also gives false here.
        final boolean editing = getArguments() != null && getArguments().containsKey("editPhoneNumber");
        ((TextView) view.findViewById(R.id.welcome_label)).setText(labels.getStringValue("welcome_to_op_label"));
        ((TextView) view.findViewById(R.id.step_label)).setText(labels.getStringValue(
                editing ? "step_one_edit_pnum_label" : "step_two_mobile_label"));
        ((TextView) view.findViewById(R.id.mobile_number_label)).setText(labels.getStringValue("enter_mobile_number_label"));
        final EditText mobileNumber = (EditText) view.findViewById(R.id.mobile_number);
        mobileNumber.setHint(labels.getStringValue("mobile_number_hint"));

        Button continueButton = (Button) view.findViewById(R.id.continue_button);
        continueButton.setText(labels.getStringValue("continue_button"));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces, such as "   ", becomes "" and is
                // rejected below.
                String number = mobileNumber.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(getContext(), labels.getStringValue("enter_mobile_number_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Fragment fragment = new OPCodeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mobileNumber", number);
                if (editing) {
                    // getArguments is non-null here, because editing is true only when it was
                    // non-null and held the key.
                    bundle.putString("editPhoneNumber", getArguments().getString("editPhoneNumber"));
                }
                fragment.setArguments(bundle);
                // Added on the back stack so back returns to this number entry with the typed text
                // still in place.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.setup_fragment, fragment, "Account Setup")
                        .addToBackStack("Account Setup").commit();
            }
        });
        return view;
    }
}
