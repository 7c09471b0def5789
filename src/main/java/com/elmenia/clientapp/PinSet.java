/*
 * Settings screen for turning the app PIN on or off, stored as the strings "pin" and "pin_status"
 * in the "PIN" preferences that the lock screen reads. The switch shows the entry fields when on.
 * Turning it off while a PIN is stored asks for confirmation, and confirming clears both values.
 * Set checks the two entries and, when they match, saves the PIN and moves to the More menu.
 */
package com.elmenia.clientapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

public class PinSet extends Fragment {


    EditText pin, re_pin;
    Button set;
    Switch pin_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.enable_pin, container, false);


        pin_status = (Switch) v.findViewById(R.id.pin_swith);
        pin = (EditText) v.findViewById(R.id.pin);
        re_pin = (EditText) v.findViewById(R.id.confirm_pin);

        set = (Button) v.findViewById(R.id.set_pin);


        // pin_status is stored as the text "true" or "false", not as a boolean; a missing value
        // counts as "false".
        SharedPreferences sh = getActivity().getSharedPreferences("PIN", getActivity().MODE_PRIVATE);

        String pin_st = sh.getString("pin_status", "false");

        if (pin_st.equals("true")) {

            // The switch is checked before the listener is attached, so this initial state does
            // not run onCheckedChanged.
            pin_status.setChecked(true);

        }

        pin_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    pin.setVisibility(View.VISIBLE);
                    re_pin.setVisibility(View.VISIBLE);
                    set.setVisibility(View.VISIBLE);
                } else {
                    pin.setVisibility(View.GONE);
                    re_pin.setVisibility(View.GONE);
                    set.setVisibility(View.GONE);

                    SharedPreferences sh = getActivity().getSharedPreferences("PIN", getActivity().MODE_PRIVATE);

                    String pin_st = sh.getString("pin_status", "false");

                    // Confirmation is asked only when a PIN is currently enabled; switching off
                    // before any PIN was saved just hides the fields.
                    if (pin_st.equals("true")) {
                        confirmDialogBox();
                    }
                }

            }

        });


        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run in order: empty first field, empty confirmation, then mismatch. Only
                // when all pass is anything stored, and the entries are compared and saved
                // untrimmed.
                if (pin.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter pin ", Toast.LENGTH_SHORT).show();
                } else if (re_pin.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Re-Enter pin ", Toast.LENGTH_SHORT).show();

                } else if (!re_pin.getText().toString().equals(pin.getText().toString())) {
                    Toast.makeText(getActivity(), "Pin are not same ", Toast.LENGTH_SHORT).show();
                } else {

                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("PIN", Context.MODE_PRIVATE).edit();
                    editor.putString("pin", pin.getText().toString());
                    editor.putString("pin_status", "true");


                    editor.commit();

                    // After saving, a new More replaces this fragment and the transaction joins
                    // the back stack, so Back returns to this PinSet.
                    FragmentTransaction fm = getFragmentManager()
                            .beginTransaction();
                    Fragment fragment = new More();
                    fm.replace(R.id.content, fragment);

                    fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fm.addToBackStack(null);
                    fm.commit();

                    Toast.makeText(getActivity(), "Pin is Enabled  ", Toast.LENGTH_SHORT).show();

                }

            }
        });
        return v;
    }

    /**
     * The dialog is not cancelable, so the user must choose. Yes clears pin and status together;
     * No turns the switch back on.
     */
    private void confirmDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to disable PIN ?")
                .setIcon(R.drawable.icon).setTitle("Confirm").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("PIN", Context.MODE_PRIVATE).edit();
                        editor.putString("pin", "");
                        editor.putString("pin_status", "false");


                        editor.commit();

                        Toast.makeText(getActivity(), "Pin is Diasbled ", Toast.LENGTH_SHORT).show();


                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        // Re-checking the switch runs the listener with b true, which shows the
                        // fields again while the stored PIN stays unchanged.
                        pin_status.setChecked(true);
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();

    }


}
