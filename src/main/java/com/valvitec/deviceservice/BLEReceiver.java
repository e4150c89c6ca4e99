/*
 * Reassembles notification fragments into packets and forwards GATT events to a BLEDeviceProxy. A
 * fragment that arrives with nothing buffered is parsed as an L1Header. A standalone ACK completes
 * the pending send; otherwise fragments collect in recvBuffer until that header's length is
 * reached, and the packet goes to onReceive. A failed or lost connection drops any half-built
 * packet.
 */
package com.valvitec.deviceservice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.valvitec.deviceservice.protocol.L1Header;

public class BLEReceiver extends BluetoothGattCallback {
    private static final String TAG = "BLEReceiver";

	private BLEDeviceProxy m_proxy;
	

    /**
     * Fill level of recvBuffer; 0 means the next fragment begins a packet.
     */
    private int recvOffset;
    private byte[] recvBuffer;
    /**
     * Header parsed from a packet's first fragment; its length decides when the packet is
     * complete.
     */
    private L1Header m_ackChecker;
	
	public BLEReceiver(BLEDeviceProxy proxy) {
		m_proxy = proxy;
		
		recvOffset = 0;
		recvBuffer = new byte[1024];
		m_ackChecker = new L1Header();
	}
	private void onFeed(byte[] in) {
		// The header is parsed only at the start of a packet, since && skips readFromStream once
		// recvOffset is above 0.
		if (recvOffset == 0 && m_ackChecker.readFromStream(in) > 0 && m_ackChecker.ack) {
			//收到一个独立的ACK的包
			m_proxy.onPackageSendCompleted(!m_ackChecker.error);
			recvOffset = 0;
		}else{
			Feed(in, 0, in.length);
		}
	}
	private void Feed(byte[] in, int offset, int len) {
		// A packet over 1024 bytes cannot fit, so everything buffered is dropped and reassembly
		// restarts.
		if (recvBuffer.length < recvOffset + len) {
			recvOffset = 0;
			Log.e(TAG, "**包格式错误,长度错误");
		}else{
			System.arraycopy(in, offset, recvBuffer, recvOffset, len);
			recvOffset += len;
			// For example, if getLength() plus payload is 45 and fragments of 20, 20 and 5 bytes
			// arrive, delivery happens at recvOffset 45; the same array is reused for the next
			// packet.
			if (recvOffset >= m_ackChecker.getLength() + m_ackChecker.payload) {
				m_proxy.onReceive(recvBuffer, recvOffset);
				recvOffset = 0;
			}
		}
	}	
	
	//此方法受通知回调线程调用
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		boolean bRet = (status == BluetoothGatt.GATT_SUCCESS  && newState == BluetoothGatt.STATE_CONNECTED);
		
		if (bRet != true){
			//验证断开
			Log.d(TAG, String.format("蓝牙断开   status: [%d]   newState: [%d] ", status, newState));
			recvOffset = 0;
		}
		m_proxy.onConnected(bRet);
    }    

	//此方法受通知回调线程调用
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		    	
    	Log.d(TAG, "服务发现完成>>>>>>");
    	
        if (status == BluetoothGatt.GATT_SUCCESS){
        	m_proxy.onDiscovered( gatt.getServices() );
		}
    }
    
    private void printByteArray(String tag, String strTitle, byte[] v){
    	StringBuilder sb = new StringBuilder();
    	sb.append(strTitle);
    	for (byte b : v) {
    		sb.append( String.format(" %02x", b) );
    	}
    	Log.d(tag, sb.toString());
    }
    
	//此方法受通知回调线程调用
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
    	
    	Log.d(TAG, "发送完成>>>>>>");
    	
        if (status == BluetoothGatt.GATT_SUCCESS) {
        	printByteArray(TAG, "发送完成:", characteristic.getValue());
        	
        	m_proxy.onMTUSendCompleted();
        }
    }
    
	//此方法受通知回调线程调用
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
		
    	//返回各个实现协议的类来处理
		onFeed( characteristic.getValue() ); 
		
		printByteArray(TAG, "上报数据:", characteristic.getValue());
	}
	
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status){
		
		if (status == BluetoothGatt.GATT_SUCCESS){
			m_proxy.onListenningCompleted(true);	
		}else{
			m_proxy.onListenningCompleted(false);
		}
		
	}

}
