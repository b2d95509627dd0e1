/*
 * Sends hex-encoded commands to one connected BLE device picked by MAC address and passes that
 * device's notifications back as hex strings. A caller sets the MAC with setMac and a receiver
 * with setCallback on the shared instance, then calls sendMessage, which turns the hex into bytes
 * and hands them to send. On the first send to a device, send requests a 512-byte MTU and enables
 * notifications on NOTIFY_CHARACTERIST before writing to SEND_CHARACTERIST. Replies arrive in
 * onNotifyCallback, which hex-encodes them for the receiver.
 */
package com.zentetec.light.common.ble;

import com.jmesh.blebase.base.BleManager;
import com.jmesh.blebase.bluetooth.GattHandler;
import com.jmesh.blebase.state.BleDevice;
import com.zentetec.light.common.utils.LogUtil;

import java.util.Arrays;

public class BLEUpdataDataHelper  implements GattHandler.OnNotifyCallback {
    public final static String NOTIFY_CHARACTERIST = "0000484500001000800000805f574143";
    public final static String SEND_CHARACTERIST = "0000484100001000800000805f574143";
    public static final String LogTag = BLEUpdataDataHelper.class.getSimpleName();
    private StringBuffer backSB=new StringBuffer();
    private OnDataCallback callback;
    /**
     * Created lazily by getInstance, so every caller shares the same MAC and callback.
     */
    private static BLEUpdataDataHelper readingTaskHandler = null;
    private String macStr;
    private BLEUpdataDataHelper(){//blank
    }

    public static BLEUpdataDataHelper getInstance() {
        if (readingTaskHandler == null)
            readingTaskHandler = new BLEUpdataDataHelper();
        return readingTaskHandler;
    }

    public void setMac(String macStr){
        this.macStr = macStr;
    }

    private void send(byte[] content) {
        LogUtil.d(LogTag, Arrays.toString(content));
        // If no connected device matches macStr, the bytes are only logged and nothing is written.
        BleDevice bleDevice= BleManager.getInstance().getConnectedDeviceByMac(macStr);
        if(bleDevice==null){
            LogUtil.d(LogTag,"return");
            return;
        }
        // Registered on every send, so this instance keeps receiving notifications even if another
        // handler was registered in between.
        GattHandler.getInstance().setOnNotifyCallback(this);

        if (!bleDevice.hasNotified(NOTIFY_CHARACTERIST)) {
            LogUtil.d(LogTag,"mtu-notify");
            GattHandler.getInstance().clearAllCmd();
            GattHandler.getInstance().setMtu(bleDevice.getKey(), 512);
            GattHandler.getInstance().enableNotifyByUUID(bleDevice.getKey(), NOTIFY_CHARACTERIST);
            bleDevice.setNotifyAttInstance(NOTIFY_CHARACTERIST);

        }
        GattHandler.getInstance().writeByUuid(bleDevice.getKey(),SEND_CHARACTERIST,content);
    }

    public void sendMessage(String msg){
        // The string must be hex, e.g. "A1B" is padded to "0A1B" and sent as {0x0A, 0x1B}.
        send(ByteHexUtils.hexToBytes(msg));
    }

    @Override
    public void onNotifyCallback(int state, int status, byte[] value, String uuid) {
      // Bytes become uppercase hex with no separator, e.g. {0x1F, 0x02} gives "1F02"; a callback
      // must be set before notifications arrive.
      String backS=  ByteHexUtils.bytesToHexString(value);
        LogUtil.d("onNotifyCallback",backS);
        callback.onDataCallback(backS);
    }

    public interface OnDataCallback {
        void onDataCallback(String backS);
    }
    public void setCallback(OnDataCallback cb){
        this.callback = cb;
    }

}
