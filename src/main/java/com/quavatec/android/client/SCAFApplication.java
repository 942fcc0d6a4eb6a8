/*
 * Builds one BluetoothLeService when the app starts and keeps it and the application in static
 * fields, where Command and other code fetch them; both getters return null before onCreate runs.
 */
package com.quavatec.android.client;

import android.app.Application;

import com.quavatec.android.client.service.BluetoothLeService;

/**
 * 应用入口：启动时创建与门锁的蓝牙连接
 */
public class SCAFApplication extends Application {
    private static SCAFApplication instance;
    private static BluetoothLeService service;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        service = new BluetoothLeService(this);
    }

    public static SCAFApplication getInstance() {
        return instance;
    }

    public static BluetoothLeService getService() {
        return service;
    }
}
