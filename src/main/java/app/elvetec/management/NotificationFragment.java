/*
 * Displays the entries of the static Alerts.list whose type is exactly "notifications". It shows
 * them through NotificationAdapter, or a "No Notification found" message when none match.
 */
package app.elvetec.management;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.elvetec.management.Adapter.NotificationAdapter;
import app.elvetec.management.Model.NotificationModel;

import java.util.ArrayList;

public class NotificationFragment extends Fragment {

    ListView listView;
    Spinner spinner;
    ArrayList<NotificationModel> alerts = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =   inflater.inflate(R.layout.alerts_fragment, null);

        listView = (ListView)view.findViewById(R.id.listview);

        // The field outlives the view, and onCreateView can run again for the same fragment.
        // Clearing it first keeps entries from being added twice.
        alerts.clear();

        for(int i =0 ; i < Alerts.list.size();i++)
        {
            NotificationModel model = Alerts.list.get(i);
            // The match is case-sensitive, and a null type would throw here.
            if(model.getType().equals("notifications"))
            {
                alerts.add(model);
            }
        }

        if(alerts.size() == 0)
        {
            ((TextView)view.findViewById(R.id.no_data_found)).setText("No Notification found");
            view.findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);
        }
        else
        {
            view.findViewById(R.id.no_data_found).setVisibility(View.GONE);
            listView.setAdapter(new NotificationAdapter(getActivity(),alerts));
        }
        return view;
    }
}
