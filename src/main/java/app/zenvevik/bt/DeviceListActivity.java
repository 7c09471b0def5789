/*
 * Fills one list from three sources in a fixed order: vehicles with a valid address, then bonded
 * devices, then LE scan results. addDevice drops an address that is already listed, so the first
 * label seen for an address is kept. mAddresses and the adapter grow in step, which lets a row
 * position index its address. The scan lasts SCAN_PERIOD milliseconds, or until a device is picked
 * or the activity is destroyed, and stopScan is the one place that ends it.
 */
package app.zenvevik.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.zenvevik.bt.model.VehicleModel;

import java.util.ArrayList;

/**
 * Lists the OBD devices to connect to: the vehicles of Home.vehicleList that have a Bluetooth
 * address, the bonded devices and the Bluetooth LE devices found by a scan. A pick is saved in
 * preferences "DeviceData" under "deviceAddress" and returned as BluetoothDevice.EXTRA_DEVICE
 * (the MAC address) with RESULT_OK.
 */
public class DeviceListActivity extends Activity {
    /**
     * Ten seconds, in the milliseconds that postDelayed expects.
     */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mScanner;
    private final Handler mHandler = new Handler();
    private ArrayAdapter<String> mAdapter;
    private final ArrayList<String> mAddresses = new ArrayList<String>();
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obd_device_list);
        // Set first, so that leaving with back or any other exit without a pick reports
        // cancellation.
        setResult(Activity.RESULT_CANCELED);

        mTitle = (TextView) findViewById(R.id.device_list_title);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.device_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mAddresses is in the same order as the adapter rows, so the clicked position
                // gives that row's address.
                String address = mAddresses.get(position);
                stopScan();
                getSharedPreferences("DeviceData", MODE_PRIVATE).edit()
                        .putString("deviceAddress", address).commit();
                setResult(Activity.RESULT_OK,
                        new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, address));
                finish();
            }
        });

        for (VehicleModel vm : Home.vehicleList) {
            // checkBluetoothAddress accepts only the upper-case, colon-separated form, such as
            // "00:11:22:AA:BB:CC", so a lower-case or empty address is skipped.
            if (vm.getBtAddress() != null && BluetoothAdapter.checkBluetoothAddress(vm.getBtAddress())) {
                addDevice(vm.getBtAddress(), vm.getVehicleName() + " (" + vm.getPlateNumber() + ")");
            }
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, only the vehicle entries remain and no scan starts.
        if (mBluetoothAdapter == null) {
            mTitle.setText("Bluetooth is not available");
            return;
        }
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            addDevice(device.getAddress(), device.getName());
        }
        mScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null when Bluetooth is off, and the list then holds only
        // the vehicle and bonded entries.
        if (mScanner == null) {
            mTitle.setText("Select a device");
            return;
        }
        mScanner.startScan(mScanCallback);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, SCAN_PERIOD);
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // Adding on the UI thread keeps every change to mAddresses and the adapter on one
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothDevice device = result.getDevice();
                    addDevice(device.getAddress(), device.getName());
                }
            });
        }
    };

    private void addDevice(String address, String name) {
        // A linear search that keeps exactly one row per address.
        if (mAddresses.contains(address)) {
            return;
        }
        mAddresses.add(address);
        mAdapter.add((name == null ? "Unknown device" : name) + "\n" + address);
    }

    private void stopScan() {
        if (mScanner != null) {
            // Also cancels the pending timed stop, so it cannot fire after a manual stop. Setting
            // mScanner to null makes later calls do nothing, so stopping twice, on a click and
            // then in onDestroy, does no harm.
            mHandler.removeCallbacksAndMessages(null);
            mScanner.stopScan(mScanCallback);
            mScanner = null;
            mTitle.setText("Select a device");
        }
    }

    @Override
    protected void onDestroy() {
        stopScan();
        super.onDestroy();
    }
}
