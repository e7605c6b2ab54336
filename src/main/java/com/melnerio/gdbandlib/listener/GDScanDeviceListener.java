package com.melnerio.gdbandlib.listener;

import com.melnerio.gdbandlib.utils.GDBluetoothDevice;

/**
 * TAG：扫描设备<br>
 * <br>
 * 扫描设备的过程，返回的对象是自己定义的GDBluetoothDevice。<br>
 */
public interface GDScanDeviceListener {

    /**
     * 扫描到的设备回调
     * @param device 蓝牙设备信息
     */
    void onScanDevice(GDBluetoothDevice device);

}
