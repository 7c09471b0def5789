/*
 * Shows a menu fragment whose rows come from the more_option string array and acts on a tap
 * according to the row's position. onCreateView fills option before setting Myadapter, because the
 * adapter reads that array for both its row count and its labels. Taps on rows 6, 7 and 8 open the
 * PIN settings, ask whether to close the app, or log out. Taps on any other row do nothing.
 */
package com.elmenia.clientapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class More extends Fragment {

    ListView listView;
    /**
     * Row labels, loaded in onCreateView; Myadapter reads this array for the row count and for
     * each row's text.
     */
    String option[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.more_option, container, false);
        listView = (ListView) v.findViewById(R.id.listView1);

        option = getResources().getStringArray(R.array.more_option);

        listView.setAdapter(new Myadapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {

                // Positions are checked as plain numbers, so reordering the more_option array
                // changes which row triggers which action.
                if (i == 6) {
                    FragmentTransaction fm = getFragmentManager()
                            .beginTransaction();
                    Fragment fragment = new PinSet();
                    fm.replace(R.id.content, fragment);
                    fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Putting the transaction on the back stack lets Back return from PinSet to
                    // this menu.
                    fm.addToBackStack(null);
                    fm.commit();
                }

                if (i == 7) {
                    confirmDialogBox();

                }
                if (i == 8) {


                    //turn off auto login, then go back to the login screen
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(Constants.AUTOLOGIN, false);
                    editor.commit();
                    // ShowContracts keeps its list for the process: the next customer loads their own.
                    ShowContracts.ContractList.clear();
                    Intent intent = new Intent(getActivity(), app.elvetec.management.LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current task
                    // before the login screen starts, so Back from login cannot reach the
                    // signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    //Finish the activity
                    getActivity().finish();


                }

            }
        });


        return v;
    }

    /**
     * Builds a non-cancelable confirmation, so neither Back nor an outside touch can dismiss it.
     * Yes finishes the host activity; No only closes the dialog.
     */
    private void confirmDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to close ?")
                .setIcon(R.drawable.icon).setTitle("Confirm").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        getActivity().finish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * Adapter over option; getItem and getItemId both return the position itself rather than the
     * label.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return option.length;  // number of options in the list
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view1, ViewGroup viewGroup) {

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and the recycled view1 is ignored, so the
            // styling given to row 3 cannot leak into another row.
            View v1 = inflater.inflate(R.layout.moreview, null);
            TextView tv = (TextView) v1.findViewById(R.id.textView1);
            LinearLayout lin = (LinearLayout) v1.findViewById(R.id.linearlayout);

            tv.setText(option[i]);
            // Only row 3 gets the darker text colour, larger text and grey background, which sets
            // it apart from the other rows.
            if (i == 3) {
                tv.setTextColor(Color.parseColor("#345370"));
                tv.setTextSize(25);
                lin.setBackgroundColor(Color.parseColor("#E6E6E6"));
            }
            return v1;  // to view the list item

        }

    }


}
