/*
 * Carries WPacket traffic between a BLEPipe and one GATT device that offers a UART-style service
 * with a write characteristic and a notify characteristic. The constructor builds the sender,
 * receiver and scanner, then posts a connect to the main thread for the stored bonded address. The
 * public on… methods take the link's events. A connect with no known characteristics runs service
 * discovery, and onDiscovered then binds the sender and enables notifications. sendPackage blocks
 * its caller on a semaphore that onPackageSendCompleted releases. A disconnect clears the link
 * state and reconnects, unless unbindDevice asked for that disconnect.
 */
package com.valvitec.deviceservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.deviceservice.protocol.WPacket;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/*
 * 数据管道,透传为WPacket
 */
public class BLEDeviceProxy implements IBLEDeviceProxy {

    private static final String TAG = "BLEDeviceProxy";

    private BluetoothAdapter m_Adapter;
    /**
     * Holds the devices accepted by onScanCompleted since the last getDevices. bindDevice looks up
     * its target only here, so a device must be scanned before it can be bound.
     */
    private Set<BluetoothDevice> m_Devices;
    /**
     * Bound to the main looper; connect() posts its work here.
     */
    private Handler mUiHandler;
    private Context m_activity;
    private Scanner m_scanner;
    /**
     * The current GATT client. Each connect(device) replaces it and closes the previous one first.
     */
    private BluetoothGatt m_Gatt;
    /**
     * Set by onConnected and cleared by disconnect. connect() does nothing while it is true.
     */
    private boolean m_bDeviceConnectStatus;
    /**
     * Null until onDiscovered finds both characteristics, and reset on every disconnect or new
     * connect. onConnected uses their presence to choose between binding at once and discovering
     * services.
     */
    private BluetoothGattCharacteristic m_NotifyCharacter;
    private BluetoothGattCharacteristic m_WriteCharacter;
    private BLESender m_sender;
    private BLEReceiver m_receiver;
    private BLEPipe m_pipe;
    /**
     * Starts with no permits. Each ACK callback adds one, and sendPackage takes one per wait.
     */
    private Semaphore m_waitResponseACK;
    private WPacket m_receiverPacket;
    /**
     * Built with the no-argument constructor, so it posts onto the looper of the thread that
     * creates this proxy. onReceive uses it to hand packets to the pipe.
     */
    private Handler handler = new Handler();
    /**
     * True only between unbindDevice and the disconnect callback that follows it. It stops that
     * one callback from reconnecting and is then cleared.
     */
    private boolean mIsUnbind;
    /**
     * Written by onPackageSendCompleted before its release, and read by sendPackage after a
     * successful acquire.
     */
    private boolean m_bAckSuccess;

    public BLEDeviceProxy(Context activity, BLEPipe pipe) {
        m_activity = activity;
        mUiHandler = new Handler(m_activity.getMainLooper());
        m_bDeviceConnectStatus = false;

        //获取蓝牙管理器
        final BluetoothManager bluetoothManager = (BluetoothManager) m_activity.getSystemService(Context.BLUETOOTH_SERVICE);
        m_Adapter = bluetoothManager.getAdapter();
        m_receiverPacket = new WPacket();// BLEReceiver用于接收拼包,这里用于大数据校验,对接收包警惕0长度不一致为包错误
        m_pipe = pipe;
        m_waitResponseACK = new Semaphore(0);
        m_sender = new BLESender();
        m_receiver = new BLEReceiver(this);
        m_scanner = new Scanner(m_Adapter, this);
        m_Devices = new HashSet<>();
        mIsUnbind = false;
        // The connect is posted to the main thread, so it runs after the constructor returns. With
        // no stored address it only logs.
        connect();
    }

    /**
     * Makes up to 3 attempts. Only an ACK timeout leads to a retry; a failed send ends at once.
     * The return value is bCompleted, not result, so a packet that was sent but never ACKed, or
     * ACKed with the error flag, reports false. Worst case is about 3 × 2000 ms of waiting.
     */
    @Override
    public boolean sendPackage(WStreamable packet) {
        boolean result = false;
        boolean bCompleted = false;
        // A packet without m_bNeedACK leaves after its first successful send with true.
        for (int replay = 0; replay < WConstants.RESENT_COUNT; replay++) {
            // An ACK that came after an earlier wait timed out belongs to no packet of this send.
            m_waitResponseACK.drainPermits();
            result = m_sender.sendMTU(packet);
            if (result) {
                if (packet.m_bNeedACK) {
                    try {
                        // onPackageSendCompleted releases a permit whatever its isSuccess value,
                        // which it leaves in m_bAckSuccess.
                        bCompleted = m_waitResponseACK.tryAcquire(WConstants.DEVICE_RESPONSEACK_TIMEOUT, TimeUnit.MILLISECONDS);
                        if (bCompleted) {
                            bCompleted = m_bAckSuccess;
                            break;
                        }
                        else
                            Log.e(TAG, "**wait responseACK timeout");
                    } catch (InterruptedException e) {
                        // An interrupt ends this attempt's wait with bCompleted still false, and
                        // the loop moves on to the next attempt.
                        e.printStackTrace();
                    }

                } else {
                    bCompleted = true;
                    break;
                }
            } else
                break;
        }
        return bCompleted;
    }

    /**
     * With both characteristics already known, the sender is bound and the pipe told at once.
     * Otherwise discovery runs and onDiscovered continues the setup. On disconnect the client is
     * closed, the sender unbound and the pipe marked disconnected before any reconnect.
     */
    public void onConnected(boolean status) {
        m_bDeviceConnectStatus = status;
        if (status) {
            if (m_NotifyCharacter != null && m_WriteCharacter != null) {
                //将特征与BLESender进行绑定
                m_sender.setGatt(m_Gatt, m_WriteCharacter);
                if (!setNotify())
                    Log.d(TAG, "*设置监听失败*");
                m_pipe.onConnectChange(true);
            } else
                m_Gatt.discoverServices();
        } else {
            Log.d(TAG, "is unbind >>> " + mIsUnbind);
            m_NotifyCharacter = null;
            m_WriteCharacter = null;
            if (m_Gatt != null)
                m_Gatt.close();
            m_sender.setGatt(null, null);
            m_pipe.onConnectChange(false);
            if (mIsUnbind) {
                Log.d(TAG, "取消设备绑定,不再需要自动重新连接...");
                mIsUnbind = false;
            } else {
                Log.d(TAG, "蓝牙连接断开,开始重连...");
                // m_bDeviceConnectStatus is now false, so the posted connect goes ahead and reads
                // the stored address again.
                this.connect();
            }
        }
    }

    /**
     * Passes the notification setup result to the pipe as the link state, so false makes the pipe
     * treat the device as disconnected.
     */
    public void onListenningCompleted(boolean bSuccess) {
        m_pipe.onConnectChange(bSuccess);
    }

    @Override
    public boolean getDevices() {
        // Because of this clear, devices seen in an earlier scan cannot be bound until they show
        // up again.
        m_Devices.clear();
        //启动扫描
        return m_scanner.scanDevice(true);
    }

    public void onScanCompleted(BluetoothDevice bluetoothDevice) {
        Log.d(TAG, "on scan completed >>>");
        if (bluetoothDevice == null) {
            Log.d(TAG, "bluetoothDevice is null >>>");
            return;
        }

        if (bluetoothDevice.getName() == null) {
            Log.d(TAG, "name is null >>>");
        }

        // Accepts devices with no name or with a name starting with "IMCO". A nameless device is
        // reported by its address, so the string later given to bindDevice is either a name or an
        // address.
        if (TextUtils.isEmpty(bluetoothDevice.getName()) || bluetoothDevice.getName().startsWith("IMCO")) {
            Log.d(TAG, "scanned devices list size >>> " + m_Devices.size());
            // BluetoothDevice equality compares addresses, so repeated scan results for one device
            // are reported only once.
            if (!m_Devices.contains(bluetoothDevice)) {
                m_Devices.add(bluetoothDevice);
                if (!TextUtils.isEmpty(bluetoothDevice.getName())) {
                    m_pipe.onScanCompleted(bluetoothDevice.getName());
                } else {
                    m_pipe.onScanCompleted(bluetoothDevice.getAddress());
                }
            }
        }
    }

    /* service > characteristic > descriptor  */
    public void onDiscovered(List<BluetoothGattService> services) {
        BluetoothGattService uart = null;
        // When several services match the UART UUID, the last one wins.
        for (BluetoothGattService temp : services) {
            if (temp.getUuid().equals(BLEUtils.UUID_SERVICE_UART)) {
                uart = temp;
            }
        }

        if (uart == null) {
            Log.e(TAG, "**未找到业务服务");
            return;
        }

        m_NotifyCharacter = uart.getCharacteristic(BLEUtils.UUID_CHAR_UART_READ);
        m_WriteCharacter = uart.getCharacteristic(BLEUtils.UUID_CHAR_UART_WRITE);

        if (m_NotifyCharacter == null || m_WriteCharacter == null) {
            Log.e(TAG, "**未找到Character");
            return;
        }
        // GATT writes go without response. Delivery is confirmed by the protocol ACK that
        // sendPackage waits for.
        m_WriteCharacter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        //将特征与BLESender进行绑定
        m_sender.setGatt(m_Gatt, m_WriteCharacter);
        if (!setNotify())
            Log.e(TAG, "**设置监听失败");
    }

    public void onMTUSendCompleted() {
        m_sender.sendMTUCompleted();
    }

    /**
     * An ACK that arrives with no waiter leaves a permit, which the next sendPackage drains before
     * sending.
     */
    public void onPackageSendCompleted(boolean isSuccess) {
        m_bAckSuccess = isSuccess;
        m_waitResponseACK.release();
    }

    /**
     * Every receive parses into a new m_receiverPacket, and that object is handed to the pipe, so
     * a later receive cannot change it before the pipe runs. A packet counts as valid only if its
     * parsed length equals receiveLen.
     */
    public void onReceive(byte[] data, int receiveLen) {
        boolean success = true;
        final WPacket packet = m_receiverPacket = new WPacket();
        // readFromStream returns the length it parsed from offset 0. For example, receiveLen 20
        // with a parsed length of 18 marks the packet failed, and the pipe then sets the error
        // flag in its ACK.
        int packLen = packet.readFromStream(data, 0);
        if (receiveLen != packLen) {
            success = false;
        }
        final boolean finalSuccess = success;
        // Posted so the pipe's callback runs on handler's looper and not on the thread that
        // delivered the data.
        handler.post(new Runnable() {
            @Override
            public void run() {
                m_pipe.onReceiveBigdataCompleted(packet, finalSuccess);
            }
        });

    }

    /**
     * Matches a scanned device by name, or by address for nameless devices, the same way
     * onScanCompleted reported it. If the stored bond already names this device by name or
     * address, it returns true without connecting. Otherwise it stores the bond, starts pairing
     * without checking the result, and returns whether a GATT client was created.
     */
    @Override
    public boolean bindDevice(String deviceName) {
        boolean result = false;
        if (!TextUtils.isEmpty(deviceName)) {
            BluetoothDevice device = null;
            Log.d(TAG, "deviceName >>> " + deviceName);
            for (BluetoothDevice tmp : m_Devices) {
                if (TextUtils.isEmpty(tmp.getName())) {
                    if (tmp.getAddress().equals(deviceName)) {
                        device = tmp; //在onScanCompleted方法中滤出IMCO设备
                        break;
                    }
                } else {
                    if (tmp.getName().equals(deviceName)) {
                        device = tmp; //在onScanCompleted方法中滤出IMCO设备
                        break;
                    }
                }
            }

            if (device == null) {
                Log.e(TAG, "**绑定未知的设备");
                return result;
            }

            String old_device = BLEUtils.getUserBondedDeviceName(m_activity);
            if (device.getName() != null && device.getName().equals(old_device)) {
                return true;
            }
            if (device.getAddress().equals(old_device)) {
                return true;
            }
            // Stores the caller's name together with the real address, which connect() later reads
            // back through getUserBondedDevice.
            boolean ret = BLEUtils.setUserBondedDevice(deviceName, device.getAddress(), m_activity);
            if (!ret) {
                Log.e(TAG, "**存储绑定关系失败");
                return result;
            }
            createBond(device);
            Log.d(TAG, "绑定设备,并连接到设备...");
            return connect(device);
        }
        return result;
    }

    @Override
    public String getBindedDevice() {
        return BLEUtils.getUserBondedDeviceName(m_activity);
    }

    /**
     * 与设备配对
     *
     * @param device
     * @return true 配对成功 false 配对失败
     */
    private boolean createBond(BluetoothDevice device) {
        Boolean ret = false;
        // A null device or one already bonded counts as success. The reflective call returns false
        // on any exception.
        if (null != device && BluetoothDevice.BOND_BONDED != device.getBondState()) {
            Class<?> deviceClass = null;
            //配对
            try {
                deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
                Method createBondMethod = deviceClass
                        .getMethod("createBond");
                ret = (Boolean) createBondMethod.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 与设备解除配对
     *
     * @param device
     * @return true 解除配对成功 false 解除配对失败
     */
    private boolean removeBond(BluetoothDevice device) {
        Boolean ret = false;
        // A null device or one with no bond counts as success. Any exception from the reflective
        // call leaves false.
        if (null != device && BluetoothDevice.BOND_NONE != device.getBondState()) {
            Class<?> deviceClass = null;
            //解除配对
            try {
                deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
                Method removeBondMethod = deviceClass
                        .getMethod("removeBond");
                ret = (Boolean) removeBondMethod.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * mIsUnbind is set before disconnecting so that onConnected(false) does not reconnect. It is
     * set only while connected, since only then does a disconnect callback follow to clear it.
     */
    @Override
    public boolean unbindDevice() {
        boolean result = false;
        // Returns false, and leaves the link untouched, only when the stored bond cannot be
        // removed.
        if (BLEUtils.removeBondedDevice(m_activity)) {
            result = true;

            mIsUnbind = m_bDeviceConnectStatus;
            if (m_Gatt != null) {
                // Unpairing runs before the disconnect, while m_Gatt still refers to the device.
                removeBond(m_Gatt.getDevice());
                disconnect();
            }
            Log.d(TAG, "移除设备绑定");
        }
        return result;
    }

    /**
     * 未连接时,在主线程中连接已绑定的设备
     *
     * @return 总是 true
     */
    private boolean connect() {
        boolean result = true;

        if (!m_bDeviceConnectStatus) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The address is read when the runnable runs, not when it is posted, so a bond
                    // stored in the meantime is picked up.
                    String address = BLEUtils.getUserBondedDevice(m_activity);
                    if (address == null) {
                        Log.e(TAG, "**读取不到绑定的设备的地址");
                    } else
                        connect(address);
                }
            });
        }
        return result;
    }

    /**
     * 通过已绑定设备的地址获取设备对象
     *
     * @param address
     * @return
     */
    private boolean connect(String address) {
        boolean result;
        BluetoothDevice device = m_Adapter.getRemoteDevice(address);
        if (device == null) {
            Log.e(TAG, "**绑定配置与实际设备不付,配置文件可能被篡改,需要重新绑定");
            result = false;
        } else
            result = connect(device);
        return result;
    }

    /**
     * 与已绑定的某个设备 进行蓝牙连接
     *
     * @param device 已绑定设备的BluetoothDevice对象
     * @return
     */
    private boolean connect(BluetoothDevice device) {
        boolean result = false;
        if (device == null)
            return result;

        // A client left from an earlier link is closed, so it reports nothing that the new one
        // would take for its own, and its characteristics are not reused.
        if (m_Gatt != null) {
            m_Gatt.close();
            m_NotifyCharacter = null;
            m_WriteCharacter = null;
        }
        // autoConnect is false, so this is a direct connection attempt. Link events go to
        // m_receiver.
        m_Gatt = device.connectGatt(m_activity, false, m_receiver);
        Log.d(TAG, ">>>>>>发起蓝牙连接>>>>>>");
        // True means only that the attempt started. onConnected reports the outcome.
        if (m_Gatt != null)
            result = true;

        return result;
    }

    private void disconnect() {
        Log.d(TAG, "**断开设备连接");
        // Cleared at once so a later connect() is not skipped. The disconnect callback then closes
        // the client and tells the pipe.
        m_bDeviceConnectStatus = false;
        if (m_Gatt != null)
            m_Gatt.disconnect();

        m_NotifyCharacter = null;
        m_WriteCharacter = null;
    }

    private boolean setNotify() {
        boolean bRet = false;
        if (m_Gatt == null || m_NotifyCharacter == null) {
            return bRet;
        }
        //开始通知读
        m_Gatt.setCharacteristicNotification(m_NotifyCharacter, true);
        BluetoothGattDescriptor descriptor = m_NotifyCharacter.getDescriptor(BLEUtils.CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bRet = m_Gatt.writeDescriptor(descriptor);
            if (bRet)
                Log.d(TAG, "设置监听成功");
        }
        return bRet;
    }
}
