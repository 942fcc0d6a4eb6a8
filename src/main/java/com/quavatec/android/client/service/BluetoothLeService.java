/*
 * Holds one GATT link to a lock. connect closes any previous link and opens a new one; once
 * connected, the callback starts service discovery and, on success, stores the lock's write
 * characteristic and address, which sendCommand and Command.encrypt read. Both are null before
 * discovery finishes and after a disconnect, so frames sent then are dropped with a log line. They
 * are volatile because the callback sets them on a Bluetooth thread while other threads read them.
 */
package com.quavatec.android.client.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Arrays;
import java.util.UUID;

/**
 * 与门锁的蓝牙连接：连接门锁，发现服务后持有门锁的写特征，把指令帧写给门锁
 */
public class BluetoothLeService {
    private static final String TAG = "BluetoothLeService";

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    private Context context;
    private BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    private volatile String connectedMac;

    public BluetoothLeService(Context context) {
        this.context = context;
    }

    /**
     * 连接门锁，替换之前的连接
     */
    public void connect(String mac) {
        if (gatt != null) {
            gatt.close();
        }
        // Cleared before the new link exists, so frames sent meanwhile are dropped rather than
        // written to the old characteristic, and encryption sees no connected lock.
        writeCharacteristic = null;
        connectedMac = null;
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
    }

    /**
     * 已连接门锁的MAC，未连接时为 null
     */
    public String getConnectedMac() {
        return connectedMac;
    }

    /**
     * 把指令帧写给已连接的门锁；未连接时丢弃
     */
    public void sendCommand(byte[] command) {
        // Read once so the null check and the write use the same value even if the callback clears
        // the field in between.
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (characteristic == null) {
            Mylog.e(TAG, "no lock connected, command dropped: " + Arrays.toString(command), true);
            return;
        }
        characteristic.setValue(command);
        gatt.writeCharacteristic(characteristic);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                writeCharacteristic = null;
                connectedMac = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
                // If the service lacks this characteristic, this is null while connectedMac is
                // still set, so frames are dropped.
                writeCharacteristic = service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                connectedMac = gatt.getDevice().getAddress();
            }
        }
    };
}
