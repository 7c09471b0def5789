/*
 * Runs the Vehicle menu screens against a backend that is set up fresh for each test. The tests
 * add a vehicle, list, search and edit the available vehicles, and try two edge cases of the
 * update form. Screens are reached through the Ui helpers. Each test checks both the form's
 * messages and the row that the backend stored in its vehicles table. The edit helper opens a
 * named vehicle's edit form from the available-vehicles list and serves the last two tests.
 */
package apps.elmenia.contract;

import static apps.elmenia.contract.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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

/** The Vehicle menu: add a vehicle on a free device of its type, list and search, edit. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /**
     * Backend for the current test, replaced by setUp and stopped by tearDown.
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
    public void addVehicleOnAFreeDevice() {
        menu(R.id.llvehicles, VehicleScreen.class).findViewById(R.id.button_layout_vehicel_add_new_vehicel).performClick();
        VehicleAddNew add = next(VehicleAddNew.class);
        // The save button is found by its shown text in the window's view tree.
        View save = byText(add.getWindow().getDecorView(), "Save");
        click(save);
        // Saving the empty form stops at the vehicle name field first.
        assertEquals("Please enter vehicel name", ((EditText) add.findViewById(R.id.edittext_layout_vehicle_name)).getError());
        // Tapping the serial field before a device type is chosen shows a prompt instead of a
        // device list.
        click(add.findViewById(R.id.serial_number));
        dialog("Please Select Device Type");

        // Device type entry 4 opens a popup of that type's free devices, so the wait needs the
        // popup's list view to exist and the dialog to be showing.
        pick((Spinner) add.findViewById(R.id.spinner_layout_device_type), 4);
        Env.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView1) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView serials = (ListView) popup.findViewById(R.id.listView1);
        // Only these two serials are offered, each row rendered as its text followed by the "--"
        // separator that texts adds.
        assertEquals("352000000000801\n--\n352000000000802\n--\n", texts(rows(serials)));
        // Choosing the second row, position 1, writes its serial into the form's field.
        serials.performItemClick(serials.getAdapter().getView(1, null, serials), 1, 1);
        assertEquals("352000000000802", text(add.getWindow().getDecorView(), R.id.serial_number));

        // ids and values are paired by index, so the two arrays must keep the same order and
        // length.
        int[] ids = {R.id.edittext_layout_vehicle_name, R.id.edittext_layout_make, R.id.edittext_layout_model, R.id.edittext_layout_year,
                R.id.edittext_layout_color, R.id.edittext_layout_style, R.id.edittext_layout_chassis_number, R.id.edittext_layout_plate_number};
        String[] values = {"Blue Truck", "Isuzu", "D-Max", "2023", "Blue", "Pickup", "VIN3001", "ELM-501"};
        for (int i = 0; i < ids.length; i++) {
            type(add, ids[i], values[i]);
        }
        // Time zone entry 5 is saved as Central Standard Time, as the check below shows.
        pick((Spinner) add.findViewById(R.id.spinner_layout_time_zone), 5);
        click(save);
        dialog("Record Added Successfully");
        // The stored row is looked up by the chosen serial; its CompanyID 20 is the same company
        // whose vehicles the available list counts in the next test.
        Map<String, String> v = b.data.first("vehicles", "GVIMEI", "352000000000802");
        assertEquals("Blue Truck|20|ElmeNia GPS(SU505L)|Central Standard Time|ELM-501|VIN3001", String.join("|", v.get("UserNick"),
                v.get("CompanyID"), v.get("Devicetype"), v.get("Timezone"), v.get("PlateNumber"), v.get("VIN")));
    }

    @Test
    public void listSearchAndEditVehicle() {
        menu(R.id.llvehicles, VehicleScreen.class).findViewById(R.id.button_layout_vehicel_available_vehicle).performClick();
        VehicleAvailable available = next(VehicleAvailable.class);
        ListView list = list(available, VehicleAvailableList.class);
        // The list holds every vehicle of company 20 in the backend data.
        assertEquals(b.data.where("vehicles", "CompanyID", "20").size(), list.getAdapter().getCount());
        type(available, R.id.editextsearch, "flex");
        // The lower-case search "flex" still matches the capitalised name and leaves two rows.
        assertEquals(2, list.getAdapter().getCount());
        // The edit button inside the Flex Scooter row opens the edit fragment in the same
        // activity.
        click(row(list, "Flex Scooter").findViewById(R.id.edit));
        View form = shown(available, VehicleEditUpdate.class).getView();
        // The form is filled from the stored vehicle, including the time zone and device type
        // selected in the spinners.
        assertEquals("Honda|PCX|VIN2002|ELM-402|SA Western Standard Time|FlexDevices", text(form, R.id.edittext_layout_make) + "|"
                + text(form, R.id.edittext_layout_model) + "|" + text(form, R.id.edittext_layout_chassis_number) + "|"
                + text(form, R.id.edittext_layout_plate_number) + "|"
                + ((Spinner) form.findViewById(R.id.spinner_layout_time_zone)).getSelectedItem() + "|"
                + ((Spinner) form.findViewById(R.id.spinner_layout_device_type)).getSelectedItem());
        type(form, R.id.edittext_layout_vehicle_name, "Flex Scooter II");
        type(form, R.id.edittext_layout_color, "Dark Blue");
        type(form, R.id.edittext_layout_plate_number, "ELM-499");
        click(form.findViewById(R.id.buttonUpdate));
        dialog("Vehicle Updated Successfully");
        Map<String, String> v = b.data.first("vehicles", "VehicleID", "2002");
        assertEquals("Dark Blue|ELM-499|Flex Scooter II", v.get("Color") + "|" + v.get("PlateNumber") + "|" + v.get("UserNick"));
        // After the update the edit fragment closes, and the refreshed list shows the new plate.
        Env.await(() -> fragment(available, VehicleEditUpdate.class) == null);
        assertTrue(texts(rows(list(available, VehicleAvailableList.class))).contains("ELM-499\n"));
    }

    /** Opens the edit form of the vehicle from the list of available vehicles. */
    static View edit(String vehicle) {
        menu(R.id.llvehicles, VehicleScreen.class).findViewById(R.id.button_layout_vehicel_available_vehicle).performClick();
        VehicleAvailable available = next(VehicleAvailable.class);
        click(row(list(available, VehicleAvailableList.class), vehicle).findViewById(R.id.edit));
        return shown(available, VehicleEditUpdate.class).getView();
    }

    @Test
    public void updateKeepsATimeZoneThatIsInNoEntry() {
        // the vehicle's stored time zone "-6" is not one of the form's entries
        View form = edit("Stock Sedan");
        // The spinner shows the stored value itself when that value matches none of its entries.
        assertEquals("-6", ((Spinner) form.findViewById(R.id.spinner_layout_time_zone)).getSelectedItem());
        type(form, R.id.edittext_layout_color, "Black");
        click(form.findViewById(R.id.buttonUpdate));
        dialog("Vehicle Updated Successfully");
        Map<String, String> v = b.data.first("vehicles", "VehicleID", "13");
        // Changing another field keeps "-6" in the backend rather than replacing it with an
        // entry's name.
        assertEquals("Black|-6", v.get("Color") + "|" + v.get("Timezone"));
    }

    @Test
    public void updateSendsTypedAmpersandAndHash() {
        View form = edit("Flex Scooter");
        // An ampersand and a hash in the name must reach the backend unchanged, and the time zone
        // must stay as it was.
        type(form, R.id.edittext_layout_vehicle_name, "Ana & Luis #2");
        click(form.findViewById(R.id.buttonUpdate));
        dialog("Vehicle Updated Successfully");
        Map<String, String> v = b.data.first("vehicles", "VehicleID", "2002");
        assertEquals("Ana & Luis #2|SA Western Standard Time", v.get("UserNick") + "|" + v.get("Timezone"));
    }
}
