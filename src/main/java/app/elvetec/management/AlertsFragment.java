/*
 * Builds the first tab of the alerts screen by keeping only the entries of type "alerts" from the
 * static list that Alerts fills, and showing them through a NotificationAdapter. When none match,
 * the no-data view is shown with the text the layout gives it, and no adapter is set.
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

import app.elvetec.management.Adapter.NotificationAdapter;
import app.elvetec.management.Model.NotificationModel;

import java.util.ArrayList;

public class AlertsFragment extends Fragment {
    ListView listView;
    Spinner spinner;
    ArrayList<NotificationModel> alerts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alerts_fragment, null);
        listView = (ListView) view.findViewById(R.id.listview);
        // Cleared before refilling so that a rebuilt view does not repeat entries from the
        // previous build.
        alerts.clear();
        for (int i = 0; i < Alerts.list.size(); i++) {
            NotificationModel notificationModel = Alerts.list.get(i);
            if (notificationModel.getType().equals("alerts")) {
                alerts.add(notificationModel);
            }
        }
        if (alerts.size() == 0) {
            view.findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.no_data_found).setVisibility(View.GONE);
            listView.setAdapter(new NotificationAdapter(getActivity(), alerts));
        }
        return view;
    }
}
