package com.melnerio.gdbandlib.listener;

/**
 * TAG：连接设备<br>
 * <br>
 * 连接设备的过程的回调，扫描到周围的设备后，<br>
 * 如果发现了目标设备，那么需要主动连接设备，<br>
 * 连接设备时，需要客户自行定义授权机制，即在 onSendingAuthentication()方法中，<br>
 * 返回自行约定的验证指令，来验证是否能够操作。
 * <br>
 */
public interface GDConnectDeviceListener {

    /**
     * 发送鉴权的回调（用户自行进行编码，用于上传到手表）<br>
     * @return 鉴权指令
     */
    String onSendingAuthentication();

    /**
     * 连接成功的回调
     */
    void onConnectSucceed();

    /**
     * 连接失败的回调
     */
    void onFailedToConnect();

    /**
     * 断开连接的回调
     */
    void onDisconnect();

}
