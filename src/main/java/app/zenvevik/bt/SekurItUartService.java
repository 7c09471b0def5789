/*
 * Calls have to come in order: initialize sets the context and adapter, connect opens a GATT link,
 * and only after ACTION_GATT_SERVICES_DISCOVERED can enableTXNotification and
 * writeRXCharacteristic find the UART characteristics. The GATT callback turns link and data
 * events into local broadcasts, names them with the instance's prefix and keeps mConnectionState
 * current. mDevice and mConnectionState are static, so every instance shares them.
 */
package app.zenvevik.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * Bluetooth LE client of the OBD device's UART service (the Nordic UART service): connects to
 * the device by address, enables notifications on its TX characteristic, writes to its RX
 * characteristic and broadcasts, through LocalBroadcastManager, PREFIX.ACTION_GATT_CONNECTED,
 * PREFIX.ACTION_GATT_DISCONNECTED, PREFIX.ACTION_GATT_SERVICES_DISCOVERED,
 * PREFIX.ACTION_DATA_AVAILABLE (received bytes as byte[] in PREFIX.EXTRA_DATA) and
 * PREFIX.DEVICE_DOES_NOT_SUPPORT_UART. It runs as a started Service and also as a plain object
 * made with new SekurItUartService(context).
 */
public class SekurItUartService extends Service {
    private static final String TAG = "SekurItUartService";
    /**
     * Each action and extra name is this prefix followed by a suffix, for example
     * "app.sekur.it.ACTION_DATA_AVAILABLE". A receiver must register with the same prefix the
     * instance uses.
     */
    public static final String PREFIX = "app.sekur.it";

    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The Client Characteristic Configuration descriptor. Writing the notification value to it
     * makes the device start sending TX updates.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Static, so all instances share it and screens can read it without a reference to the
     * service. Nothing in this class writes it.
     */
    public static BluetoothDevice mDevice;
    /**
     * connect sets STATE_CONNECTING, and the value changes again only when the callback reports
     * connected or disconnected.
     */
    public static int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    private final String mPrefix;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    /**
     * The no-argument form used when Android starts the Service. The context is then set by
     * initialize.
     */
    public SekurItUartService() {
        this(PREFIX);
    }

    public SekurItUartService(Context context) {
        this(context, PREFIX);
    }

    /**
     * The protected forms let a subclass choose another prefix, so that its broadcasts do not mix
     * with this one's.
     */
    protected SekurItUartService(String prefix) {
        mPrefix = prefix;
    }

    protected SekurItUartService(Context context, String prefix) {
        mContext = context;
        mPrefix = prefix;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the class is used as a started service or as a plain object.
        return null;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery starts as soon as the link is up. The UART characteristics can be reached
            // only once it succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastUpdate(".ACTION_GATT_CONNECTED");
                Log.i(TAG, "Connected to GATT server, discovering services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server");
                broadcastUpdate(".ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(".ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                // A failed discovery is only logged and nothing is broadcast, so a listener
                // waiting for SERVICES_DISCOVERED hears nothing.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Only changes of TX are forwarded. The extra holds that characteristic's current
            // value as a byte array.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                Intent intent = new Intent(mPrefix + ".ACTION_DATA_AVAILABLE");
                intent.putExtra(mPrefix + ".EXTRA_DATA", characteristic.getValue());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    };

    private void broadcastUpdate(String action) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mPrefix + action));
    }

    /**
     * Gets the Bluetooth adapter; false when the device has no Bluetooth.
     */
    public boolean initialize(Context context) {
        // The context is stored even when this then returns false, so broadcasts still have a
        // context to use.
        mContext = context;
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the GATT server of the device with this MAC address. The result arrives as
     * ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // getRemoteDevice throws IllegalArgumentException for an address that is not in the
        // upper-case, colon-separated form.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Any earlier client is closed first, so only one GATT connection is held and the old
        // one's callbacks stop.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect false asks for a direct connection now, rather than waiting for the device
        // to come into range.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        Log.d(TAG, "Trying to create a new connection to " + address);
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt == null) {
            return;
        }
        // mBluetoothGatt is kept, so close or a new connect is still needed to release it. The
        // disconnect itself arrives through the callback.
        mBluetoothGatt.disconnect();
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        // After this, writes and enableTXNotification find no client and return without effect
        // until connect is called again.
        mBluetoothGatt = null;
    }

    /**
     * Turns on notifications of the TX characteristic, through its CCC descriptor, so that the
     * device's data arrives as ACTION_DATA_AVAILABLE.
     */
    public void enableTXNotification() {
        BluetoothGattCharacteristic txChar = uartCharacteristic(TX_CHAR_UUID);
        if (txChar == null) {
            return;
        }
        // Both steps are needed: setCharacteristicNotification routes changes to the callback on
        // this side, and the descriptor write tells the device to send them.
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Writes a frame given as hex bytes separated by spaces, e.g. "28 88 88 29".
     */
    public void writeRXCharacteristic(String hexWithSpaces) {
        // Trims, then splits on runs of whitespace, so "28  88\t29" gives three bytes. Each part
        // is read in base 16 and cast, so "FF" becomes the byte -1. A part that is not hex throws
        // NumberFormatException.
        String[] parts = hexWithSpaces.trim().split("\\s+");
        byte[] value = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            value[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        writeRXCharacteristic(value);
    }

    public void writeRXCharacteristic(byte[] value) {
        BluetoothGattCharacteristic rxChar = uartCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            return;
        }
        rxChar.setValue(value);
        // The returned flag says whether the write was started, and it is only logged. Any data
        // the device then sends arrives as ACTION_DATA_AVAILABLE.
        boolean status = mBluetoothGatt.writeCharacteristic(rxChar);
        Log.d(TAG, "write TXchar - status=" + status);
    }

    /**
     * The UART service's characteristic, or null when not connected, or when the device lacks it
     * (then DEVICE_DOES_NOT_SUPPORT_UART is broadcast).
     */
    private BluetoothGattCharacteristic uartCharacteristic(UUID uuid) {
        if (mBluetoothGatt == null) {
            return null;
        }
        // A missing service or characteristic, as before discovery has finished, gets the
        // broadcast and a null return, so a call made too early also reports no UART support.
        BluetoothGattService rxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = rxService == null ? null : rxService.getCharacteristic(uuid);
        if (characteristic == null) {
            broadcastUpdate(".DEVICE_DOES_NOT_SUPPORT_UART");
        }
        return characteristic;
    }
}
