/*
 * Runs a worker loop that sends one request at a time to the device through its BLEDeviceProxy.
 * For requests that return data, the loop waits for the reply, acknowledges it and parses it.
 * Request methods encode into the shared sender packet with L2IOFilter, mark the pipe busy and
 * release m_waitNewPacket. run then sends the packet and either posts the outcome through IPost as
 * a BLEResponseEvent, or waits on m_waitResponseBigData until onReceiveBigdataCompleted supplies
 * the packet. The proxy calls onConnectChange, and the pipe accepts requests only while connected
 * and idle. Scan, bind and unbind calls pass straight to the proxy, and run must be started on a
 * thread for any request to be sent.
 */
package com.valvitec.deviceservice;

import android.content.Context;
import android.util.Log;

import com.valvitec.deviceservice.parser.ParserFactory;
import com.valvitec.deviceservice.parser.ValueParserInterface;
import com.valvitec.deviceservice.protocol.L1Header;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.deviceservice.protocol.WPacket;
import com.valvitec.domainmodel.MAlarm;
import com.valvitec.domainmodel.MNotify;
import com.valvitec.domainmodel.MUser;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/*
 * 在独立线程中通过BLEDeviceProxy向设备发送请求包,并等待应答与大数据
 */
public class BLEPipe implements Runnable, IBLE {
    /**
     * There is one request slot: every request method overwrites the shared m_senderPacket. That
     * is why requests are accepted only while the worker is idle, and accepting one ends idle at
     * once, under the same lock as the check.
     */
    private static final String TAG = "BLEManager";
    private IBLEDeviceProxy m_proxy;
    private IPost mPoster;
    private WPacket m_senderPacket;//待发送包
    /**
     * Set by onReceiveBigdataCompleted and read by run after it acquires the semaphore. The
     * release and acquire order the write before the read.
     */
    private WPacket mBigRawDatapacket;//接收数据包
    /**
     * Reused for every big-data ACK. ack is set once in the constructor, and each received packet
     * sets sequence and error.
     */
    private L1Header m_bigDataAckPacket;//要回复大数据ack响应
    private boolean m_bRunning = true;

    /**
     * Holds one permit per accepted request.
     */
    private Semaphore m_waitNewPacket = new Semaphore(0);
    private Semaphore m_waitResponseBigData = new Semaphore(0);


    /**
     * Starts false. Only onConnectChange(true) or the worker makes the pipe idle, so no request is
     * accepted before the link is up.
     */
    private Boolean m_idle = false;
    private boolean m_deviceConnected = false;
    private L2IOFilter m_L2Filter;

    private BLEMessage m_currentMessage;
    private boolean mbResponse;

    public BLEPipe(Context activity, IPost post) {
        m_L2Filter = L2IOFilter.getInstance();
        m_proxy = new BLEDeviceProxy(activity, this);
        mPoster = post;
        m_senderPacket = new WPacket();
        m_bigDataAckPacket = new L1Header();
        m_bigDataAckPacket.ack = true;
        mbResponse = true;
    }

    /**
     * Responses are tagged with whatever message was set last while idle; a request in flight
     * keeps its own. telephoneNotify and smsNotify turn off reporting until setMessage is called
     * again.
     */
    @Override
    public synchronized void setMessage(BLEMessage message, boolean bResponse) {
        if (!isIdle())
            return;
        m_currentMessage = message;
        mbResponse = bResponse;
    }

    /**
     * Posts nothing while mbResponse is false. m_currentMessage stays null if setMessage was never
     * called while idle.
     */
    private void reportRequest(boolean isSuccess, Object obj) {
        if (mbResponse)
            mPoster.post(new BLEResponseEvent(m_currentMessage, isSuccess, obj));
    }

    @Override
    public synchronized boolean isIdle() {
        // A disconnected pipe always reads as busy, whatever m_idle holds.
        return (!m_deviceConnected) ? false : m_idle;
    }

    private synchronized void setIdle(boolean idle) {
        m_idle = idle;
    }

    /**
     * A request the worker is handling when the link drops still finishes and sets m_idle true.
     * isIdle keeps returning false until the link comes back.
     */
    public void onConnectChange(boolean on) {
        m_deviceConnected = on;
        this.setIdle(on);
    }

    //BLEPipe作为独立线程接收包、应答校验,所有属性要能线程安全
    @Override
    public void run() {
        while (m_bRunning) {
            try {
                // Blocks until a request method releases a permit.
                m_waitNewPacket.acquire();
                setIdle(false);
                // Big data that came after an earlier wait timed out answers no request of now.
                m_waitResponseBigData.drainPermits();
                // May block for all of sendPackage's retries. A request that needs no ACK returns
                // after a single send.
                boolean result = m_proxy.sendPackage(m_senderPacket);
                if (!result) {
                    // Idle is restored before the report, so a listener may issue the next request
                    // from its handler.
                    setIdle(true);
                    reportRequest(false, null);
                } else {
                    if (!m_senderPacket.m_bNeedBigData) {
                        setIdle(true);
                        reportRequest(true, null);
                    } else {
                        // Waits up to the big-data timeout for onReceiveBigdataCompleted. On success no event
                        // is posted here: values reach mPoster through the parser. A failed ACK
                        // send or a failed length check posts nothing.
                        boolean bCompleted = m_waitResponseBigData.tryAcquire(WConstants.DEVICE_BIGDATARECEIVE_TIMEOUT, TimeUnit.MILLISECONDS);
                        // Idle before the result goes out, as above, so a handler may chain the
                        // next request at once.
                        setIdle(true);
                        if (bCompleted) {
                            // The ACK has m_bNeedACK false, so sendPackage returns after one send
                            // without waiting.
                            result = m_proxy.sendPackage(m_bigDataAckPacket);
                            if (!result)
                                Log.e(TAG, "*为大数据回复ACK失败*");
                            else {
                                // A packet that failed the length check is acknowledged with the
                                // error flag set and is not parsed.
                                if (!m_bigDataAckPacket.error) {
                                    doParseValue(mBigRawDatapacket);
                                }
                            }
                        } else
                            reportRequest(false, null);
                    }
                }
            } catch (InterruptedException e) {
                // If the interrupt comes during the big-data wait, idle stays false and nothing is
                // posted.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the ACK before the release, so run sees it complete. For example, a packet with
     * sequence 5 that fails the length check yields an ACK with sequence 5 and error true. A
     * packet that arrives with no waiter leaves a permit, which the next request drains.
     */
    public void onReceiveBigdataCompleted(WPacket packet, boolean isSuccess) {
        m_bigDataAckPacket.m_bNeedACK = false;
        //校验失败时在ACK中标记错误
        m_bigDataAckPacket.error = !isSuccess;
        m_bigDataAckPacket.sequence = packet.l1Header.sequence;
        mBigRawDatapacket = packet;
        m_waitResponseBigData.release();
    }

    private void doParseValue(WPacket packet) {
        // With no parser for the packet, the data is dropped and no event is posted.
        ValueParserInterface parser = ParserFactory.getParser(packet);
        if (parser != null)
            parser.parserValue(packet, mPoster);
    }

    /**
     * The same pattern applies to every request below. It returns false when busy, disconnected or
     * when encoding fails. Flags are set after L2IOFilter fills the packet, then idle ends, and the
     * release comes last.
     */
    @Override
    public synchronized boolean adjustTime() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.adjustTime(m_senderPacket)) {
                m_senderPacket.m_bNeedBigData = false;
                m_senderPacket.m_bNeedACK = true;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean getDevices() {
        // Does not check idle. Results arrive one at a time through onScanCompleted as
        // BLE_SCANDEVICES_NEW events.
        return m_proxy.getDevices();
    }

    public void onScanCompleted(String deviceName) {
        mPoster.post(new BLEResponseEvent(BLEMessage.BLE_SCANDEVICES_NEW, true, deviceName));
    }

    @Override
    public synchronized boolean getRTCounter() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.getStepsInfo(m_senderPacket)) {
                m_senderPacket.m_bNeedBigData = true;
                m_senderPacket.m_bNeedACK = true;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean getRTTask() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.getTaskInfo(m_senderPacket)) {
                m_senderPacket.m_bNeedBigData = true;
                m_senderPacket.m_bNeedACK = true;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean setTask(long steps) {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.setTargetSteps(steps, m_senderPacket)) {
                m_senderPacket.m_bNeedACK = true;
                m_senderPacket.m_bNeedBigData = false;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean getBattery() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.getBattery(m_senderPacket)) {
                m_senderPacket.m_bNeedBigData = true;
                m_senderPacket.m_bNeedACK = true;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean setAlarm(MAlarm alarm) {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.setAlarmInfo(alarm, m_senderPacket)) {
                m_senderPacket.m_bNeedACK = true;
                m_senderPacket.m_bNeedBigData = false;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean getAlarm() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.getAlarmInfo(m_senderPacket)) {
                m_senderPacket.m_bNeedBigData = true;
                m_senderPacket.m_bNeedACK = true;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean telephoneNotify() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.telephoneNotify(m_senderPacket)) {
                m_senderPacket.m_bNeedACK = true;
                m_senderPacket.m_bNeedBigData = false;
                mbResponse = false;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean setNotify(MNotify notify) {
        boolean result = false;
        if (isIdle()) {
            // notify must not be null, since its fields are read before encoding.
            if (m_L2Filter.setNotifyEnable(notify.telephoneNotifyOn, notify.smsNotifyOn, m_senderPacket)) {
                m_senderPacket.m_bNeedACK = true;
                m_senderPacket.m_bNeedBigData = false;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean smsNotify() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.smsNotify(m_senderPacket)) {
                m_senderPacket.m_bNeedACK = true;
                m_senderPacket.m_bNeedBigData = false;
                mbResponse = false;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean getHistory() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.getSportHistory(m_senderPacket)) {
                m_senderPacket.m_bNeedBigData = true;
                m_senderPacket.m_bNeedACK = true;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean getSleep() {
        boolean result = false;
        if (isIdle()) {
            if (m_L2Filter.getSleepInfo(m_senderPacket)) {
                m_senderPacket.m_bNeedBigData = true;
                m_senderPacket.m_bNeedACK = true;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean setUserProfile(MUser user) {
        boolean result = false;
        // A null user is refused before the encoder sees it.
        if (user != null && isIdle()) {
            if (m_L2Filter.setUserInfo(user, m_senderPacket)) {
                m_senderPacket.m_bNeedACK = true;
                m_senderPacket.m_bNeedBigData = false;
                setIdle(false);
                m_waitNewPacket.release();
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean bindDevice(String deviceName) {
        boolean result = false;
        // The idle state is not checked, so binding may run while a request is in flight.
        if (deviceName == null || deviceName.isEmpty())
            return result;
        result = m_proxy.bindDevice(deviceName);
        return result;
    }

    @Override
    public String getBindedDevice() {
        return m_proxy.getBindedDevice();
    }

    @Override
    public boolean unbindDevice() {
        return m_proxy.unbindDevice();
    }
}
