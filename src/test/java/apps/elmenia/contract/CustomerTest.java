/*
 * Covers the Customer menu under Robolectric against a backend stopped after each test: adding a
 * customer, listing and searching customers, editing one, and tracking one on a map. The add test
 * waits for the server-filled account number and PIN, fills every field, and reads the saved row
 * back from b.data. The edit tests go from the searched list to the edit fragment and back, then
 * check the list reloads and that a cleared search shows all three customers. The track tests open
 * a customer's map, switch to data history through the picker, and check which point each marker
 * stands on, including a tap on the map-type label before the map is ready.
 */
package apps.elmenia.contract;

import static apps.elmenia.contract.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apps.elmenia.R;
import backend.Backend;
import support.Env;

/** The Customer menu: add (account and PIN prefilled), list and search, edit, track. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Backend for the current test, stopped in tearDown.
     */
    Backend b;

    @Before
    public void setUp() {
        b = Env.backend();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    @Test
    public void addCustomerWithPrefilledAccountAndPin() {
        menu(R.id.llclients, Customer.class).findViewById(R.id.button_layout_add_new_customer).performClick();
        CustomerAddNewCustomer add = next(CustomerAddNewCustomer.class);
        // Account number and PIN are filled in from the server after the screen opens, so the test
        // waits for them.
        Env.await(() -> text(add.getWindow().getDecorView(), R.id.edittext_layout_account_number).equals("EN-504"));
        assertEquals("1176", text(add.getWindow().getDecorView(), R.id.edittext_layout_pin_number));
        View save = byText(add.getWindow().getDecorView(), "Save");
        click(save);
        // Saving an empty form is refused on the first name field first.
        assertEquals("This field cannot be blank", ((EditText) add.findViewById(R.id.edittext_layout_first_name)).getError());

        // ids and values are parallel: values[i] is typed into field ids[i].
        int[] ids = {R.id.edittext_layout_first_name, R.id.edittext_layout_middle_name, R.id.edittext_layout_last_name,
                R.id.edittext_layout_address, R.id.edittext_layout_city, R.id.edittext_layout_state, R.id.edittext_layout_zip_code,
                R.id.edittext_layout_dateof_birth, R.id.edittext_layout_mobile_number, R.id.edittext_layout_phone_number,
                R.id.edittext_layout_email, R.id.edittext_layout_nationality, R.id.edittext_layout_passport_number};
        String[] values = {"Rosa", "Ana", "Perez", "9 Sea Road", "Puerto Plata", "PP", "57000", "3/7/1990", "8295550404",
                "8095550404", "rosa@mail.test", "Dominican", "P504004"};
        for (int i = 0; i < ids.length; i++) {
            type(add, ids[i], values[i]);
        }
        ((RadioGroup) add.findViewById(R.id.radioSex)).check(R.id.radioFemale);
        click(save);
        dialog("Customer Added Successfully");
        next(Customer.class);
        Map<String, String> c = b.data.first("mgmt_customers", "AccountNumber", "EN-504");
        // HomePhone holds what was typed in the phone number field, Pin keeps the prefilled value,
        // and CompanyID is 20 though no field on the form sets it.
        assertEquals("Rosa Perez|Female|Puerto Plata|PP|8095550404|rosa@mail.test|3/7/1990|1176|20", c.get("FirstName") + " "
                + c.get("LastName") + "|" + c.get("Gender") + "|" + c.get("City") + "|" + c.get("State") + "|" + c.get("HomePhone")
                + "|" + c.get("Email") + "|" + c.get("DateofBirth") + "|" + c.get("Pin") + "|" + c.get("CompanyID"));
    }

    @Test
    public void listSearchAndEditCustomer() {
        menu(R.id.llclients, Customer.class).findViewById(R.id.button_layout_all_customer).performClick();
        CustomerAll all = next(CustomerAll.class);
        ListView list = list(all, CustomerAvailableList.class);
        assertEquals(3, list.getAdapter().getCount());
        // The search matches part of the city, leaving one of the three customers.
        type(fragment(all, CustomerAvailableList.class).getView(), R.id.editextsearch, "roma");
        assertEquals("EN-503\nLina\nLa Romana\nFemale\nEdit\n--\n", texts(rows(list)));
        click(row(list, "EN-503").findViewById(R.id.edit));
        View form = shown(all, FragmentCustomerEditUpdate.class).getView();
        Env.await(() -> text(form, R.id.edittext_layout_first_name).equals("Lina"));
        // The edit form shows an empty PIN, and gender shows as the checked radio button's id.
        assertEquals("|1/22/1992|" + R.id.radioFemale, text(form, R.id.edittext_layout_pin_number) + "|"
                + text(form, R.id.edittext_layout_dateof_birth) + "|" + ((RadioGroup) form.findViewById(R.id.radioSex)).getCheckedRadioButtonId());
        type(form, R.id.edittext_layout_city, "Punta Cana");
        click(form.findViewById(R.id.buttonUpdate));
        dialog("Customer Updated Successfully");
        assertEquals("Punta Cana", b.data.first("mgmt_customers", "CustomerID", "503").get("City"));
        // Update closes the edit fragment and the list reloads with the new city.
        Env.await(() -> fragment(all, FragmentCustomerEditUpdate.class) == null);
        assertTrue(texts(rows(list(all, CustomerAvailableList.class))).contains("Punta Cana\n"));
    }

    @Test
    public void trackCustomerOnMapAndDataHistory() {
        menu(R.id.llclients, Customer.class).findViewById(R.id.button_layout_track_customer).performClick();
        TrackCustomer track = next(TrackCustomer.class);
        ListView list = list(track, CustomerTrackList.class);
        click(row(list, "EN-502"));
        // Tapping a row sends a command to that customer, by customer id and user name, and the
        // map then opens.
        Env.await(() -> b.log.toString().contains("SendCommandtoCustomer.aspx?customerid=502&username=manager"));
        CustomerTrackMap map = shown(track, CustomerTrackMap.class);
        Env.await(() -> map.mMap != null && map.mMap.getMarkers().size() == 1);
        assertEquals(new LatLng(19.4516, -70.697).toString(), map.mMap.getMarkers().get(0).getPosition().toString());
        assertEquals("Map View", text(track.getWindow().getDecorView(), R.id.textview_layout_select_data));

        click(track.findViewById(R.id.textview_layout_select_data));
        // Item 1 of the picker switches to the data history, which lists three points.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ListView history = list(track, FragmentDataHistory.class);
        assertEquals(3, history.getAdapter().getCount());
        // Picking history row 2 closes the history and shows that point on a new map.
        history.performItemClick(history.getAdapter().getView(2, null, history), 2, 2);
        Env.await(() -> fragment(track, FragmentDataHistory.class) == null);
        CustomerTrackMap second = shown(track, CustomerTrackMap.class);
        Env.await(() -> second.mMap != null && second.mMap.getMarkers().size() == 1);
        assertEquals(new LatLng(19.43, -70.66).toString(), second.mMap.getMarkers().get(0).getPosition().toString());

        // back to the list: the next customer's map starts at that customer's first point
        track.onBackPressed();
        click(row(list(track, CustomerTrackList.class), "EN-501"));
        // The previous map fragment can still be found at first, so the test waits for a different
        // one.
        Env.await(() -> fragment(track, CustomerTrackMap.class) != null && fragment(track, CustomerTrackMap.class) != second);
        CustomerTrackMap third = shown(track, CustomerTrackMap.class);
        Env.await(() -> third.mMap != null && third.mMap.getMarkers().size() == 1);
        assertEquals(new LatLng(18.471861, -69.892341).toString(), third.mMap.getMarkers().get(0).getPosition().toString());
    }

    @Test
    public void mapLabelTappedBeforeTheMapIsReady() {
        menu(R.id.llclients, Customer.class).findViewById(R.id.button_layout_track_customer).performClick();
        TrackCustomer track = next(TrackCustomer.class);
        row(list(track, CustomerTrackList.class), "EN-502").performClick();
        // Steps only until the map fragment has a view, so its map is still null when the label is
        // tapped.
        step(() -> fragment(track, CustomerTrackMap.class) != null && fragment(track, CustomerTrackMap.class).getView() != null);
        CustomerTrackMap map = fragment(track, CustomerTrackMap.class);
        assertNull(map.mMap);
        map.getView().findViewById(R.id.textview_layout_settellite).performClick();
        Env.await(() -> map.mMap != null && map.mMap.getMarkers().size() == 1);
        click(map.getView().findViewById(R.id.textview_layout_settellite));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mMap.getMapType());
    }

    @Test
    public void clearedSearchAfterBackFromEditShowsEveryCustomer() {
        menu(R.id.llclients, Customer.class).findViewById(R.id.button_layout_all_customer).performClick();
        CustomerAll all = next(CustomerAll.class);
        ListView list = list(all, CustomerAvailableList.class);
        type(fragment(all, CustomerAvailableList.class).getView(), R.id.editextsearch, "roma");
        click(row(list, "EN-503").findViewById(R.id.edit));
        shown(all, FragmentCustomerEditUpdate.class);
        // Back from the edit, clearing the search must bring the list back to all three customers.
        all.onBackPressed();
        Env.await(() -> fragment(all, FragmentCustomerEditUpdate.class) == null);
        type(shown(all, CustomerAvailableList.class).getView(), R.id.editextsearch, "");
        assertEquals(3, list(all, CustomerAvailableList.class).getAdapter().getCount());
    }
}
