package com.elmenia.clientapp;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import app.zenvevik.bt.SekurItUartService;

/**
 * The vehicle's Bluetooth unit, played through Robolectric's Bluetooth shadows: a BLE device with
 * the UART service that accepts a connection at once and keeps what the app writes.
 */
class Unit {
    final BluetoothDevice device;
    private BluetoothGatt gatt;
    private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(SekurItUartService.TX_CHAR_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(SekurItUartService.CCCD,
            BluetoothGattDescriptor.PERMISSION_WRITE);

    Unit(final String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        final BluetoothGattService uart = new BluetoothGattService(SekurItUartService.RX_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        tx.addDescriptor(cccd);
        uart.addCharacteristic(tx);
        uart.addCharacteristic(new BluetoothGattCharacteristic(SekurItUartService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(uart);
            shadowOf(g).allowCharacteristicNotification(tx);
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(address));
        });
    }

    /** The app has turned the unit's notifications on. */
    boolean notifying() {
        return cccd.getValue() != null;
    }

    /** What the app wrote last, as text. */
    String written() {
        byte[] b = shadowOf(gatt).getLatestWrittenBytes();
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** The unit goes out of range. */
    void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }
}
