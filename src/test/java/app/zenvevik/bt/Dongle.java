package app.zenvevik.bt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The OBD dongle, played through Robolectric's Bluetooth shadows: a BLE device with the UART
 * service that accepts a connection at once. It answers a valid fault-code read (cmd 30 07) with
 * its codes (cmd 30 87) and a valid arm command (cmd 40 01) with its new state (cmd 40 81), and
 * sends what a test pushes; all in 20-byte notifications, once the app has enabled them.
 */
class Dongle extends BluetoothGattCallback {
    final String address;
    /** The frames the app wrote, as "28 88 .. 29". */
    final List<String> written = new ArrayList<>();
    /** The fault codes it reports, as the two code bytes. */
    int[] codes = {};
    int armed;
    boolean notifying;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(SekurItUartService.TX_CHAR_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

    Dongle(String address) {
        this.address = address;
        final BluetoothGattService uart = new BluetoothGattService(SekurItUartService.RX_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        tx.addDescriptor(new BluetoothGattDescriptor(SekurItUartService.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(tx);
        uart.addCharacteristic(new BluetoothGattCharacteristic(SekurItUartService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(g -> {
            gatt = g;
            app = shadowOf(g).getGattCallback();
            shadowOf(g).setGattCallback(this);
            shadowOf(g).addDiscoverableService(uart);
            shadowOf(g).allowCharacteristicNotification(tx);
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(address));
        });
    }

    /** The device goes out of range. */
    void drop() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** Sends text (live data frames) to the app. */
    void push(String text) {
        send(text.getBytes(StandardCharsets.US_ASCII));
    }

    /** Reports its arm state (1 armed, 0 disarmed) unasked. */
    void report(int state) {
        send(frame(0x40, 0x81, state));
    }

    static byte[] frame(int cmd1, int cmd2, int... data) {
        byte[] f = new byte[14 + data.length - 1];
        Arrays.fill(f, 1, 7, (byte) 0x88);
        f[0] = 0x28;
        f[7] = (byte) cmd1;
        f[8] = (byte) cmd2;
        f[10] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            f[11 + i] = (byte) data[i];
        }
        f[f.length - 2] = checksum(f);
        f[f.length - 1] = 0x29;
        return f;
    }

    private static byte checksum(byte[] f) {
        byte x = 0;
        for (int i = 7; i < f.length - 2; i++) {
            x ^= f[i];
        }
        return x;
    }

    private void send(byte[] bytes) {
        for (int i = 0; notifying && i < bytes.length; i += 20) {
            tx.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
            app.onCharacteristicChanged(gatt, tx);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        notifying &= newState == BluetoothProfile.STATE_CONNECTED;
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] f = c.getValue();
        StringBuilder hex = new StringBuilder();
        for (byte b : f) {
            hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        written.add(hex.toString());
        app.onCharacteristicWrite(g, c, status);
        if (f.length < 13 || f[0] != 0x28 || f[f.length - 1] != 0x29 || f[f.length - 2] != checksum(f)) {
            return;
        }
        if (f[7] == 0x30 && f[8] == 0x07) {
            int[] data = new int[codes.length * 3];
            for (int i = 0; i < codes.length; i++) {
                data[3 * i] = codes[i] >> 8;
                data[3 * i + 1] = codes[i] & 0xFF;
                data[3 * i + 2] = 0x01;
            }
            reply(frame(0x30, 0x87, data));
        } else if (f[7] == 0x40 && f[8] == 0x01) {
            armed = f[11];
            reply(frame(0x40, 0x81, armed));
        }
    }

    /** Answers a moment later, as a device does. */
    private void reply(final byte[] frame) {
        new Handler(Looper.getMainLooper()).post(() -> send(frame));
    }
}
