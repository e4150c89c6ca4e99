/*
 * Writes serialized packets to the device one chunk at a time. sendMTU serializes a WStreamable
 * into a 1024-byte buffer and cuts it into chunks of at most L_MAX_PACKET_SIZE bytes. It writes
 * each chunk with the no-response write type, then waits on a semaphore that sendMTUCompleted must
 * release once per chunk before the next one goes out. setGatt must supply a gatt and a
 * characteristic before any write can succeed.
 */
package com.valvitec.deviceservice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.valvitec.deviceservice.protocol.WConstants;

import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BLESender {
    private static final String TAG = "BLESender";
    
    private BluetoothGatt m_Gatt;
    private BluetoothGattCharacteristic m_WriteCharacter;
    
    void setGatt(BluetoothGatt gatt, BluetoothGattCharacteristic character){
    	m_Gatt = gatt;
    	m_WriteCharacter = character;
    	if (m_WriteCharacter != null){
    		m_WriteCharacter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    	}
    }
    
    private byte[] m_sendBuffer;
    private byte[] m_stdMTU;   	//标准为20byte
    private byte[] m_customMTU; //用于不足20byte的多余空间部分
    private static final int STD_MTU = WConstants.L_MAX_PACKET_SIZE;
    private Semaphore m_waitResponse;
    
    public BLESender() {
    	m_sendBuffer = new byte[1024];
    	m_stdMTU = new byte[STD_MTU];
    	m_waitResponse = new Semaphore(0);
    }
    public void sendMTUCompleted(){
    	//接收函数通知
		m_waitResponse.release();
    }
    public boolean sendMTU(WStreamable packet) {
    	
       	boolean bSendCompleted = true;

		int nLen = packet.writeToStream(m_sendBuffer);
		int i = 0;
		while (i < nLen){
			// With a 20-byte limit and nLen 45, chunks are 20, 20 and 5 bytes at i 0, 20 and 40; i
			// then passes nLen and the loop ends.
			int count = Math.min(STD_MTU, nLen-i);
			
			try{
				
				if (send(m_sendBuffer, i, count) ){
					// A chunk whose completion is not signalled within DEVICE_RESPONSE_TIMEOUT ms
					// stops the packet and leaves the rest unsent.
					if ( m_waitResponse.tryAcquire(WConstants.DEVICE_RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS) ){
						i+= STD_MTU;
					}else{
						bSendCompleted = false;
						Log.d(TAG, "*wait response timeout*");
						break;
					}
				}else{
					bSendCompleted = false;
					break;
				}
				
			}catch (InterruptedException e) {
				bSendCompleted = false;
				e.printStackTrace();
				break;
			}
			
		}    	
		return bSendCompleted;
    }
    
    
    public boolean send(byte[] buf, int offset, int len){
    	boolean bRet = false;
    	
    	if (len == 0 || len > STD_MTU || offset < 0 || offset > buf.length || offset + len > buf.length){
    		Log.e(TAG, "*发送数据大小越界*");
    		bRet = false;
    	}else{
			if (len == STD_MTU){
				System.arraycopy(buf, offset, m_stdMTU, 0, len );
				bRet = send(BLEUtils.UUID_SERVICE_UART, BLEUtils.UUID_CHAR_UART_WRITE, m_stdMTU);
			}else{
				// The characteristic sends the whole array it is given, so a short chunk needs an
				// array of exactly len bytes; full-size chunks reuse m_stdMTU.
				m_customMTU = new byte[len];
				System.arraycopy(buf, offset, m_customMTU, 0, len );
				bRet = send(BLEUtils.UUID_SERVICE_UART, BLEUtils.UUID_CHAR_UART_WRITE, m_customMTU);
			}
    	}
		
		return bRet;
    }
    
    
    
    private boolean send(final UUID serviceUuid, final UUID characterUuid, byte[] data)
    {
    	boolean bSndRet = false;
    	// Fails without writing until setGatt has supplied both objects.
    	if (m_Gatt != null && m_WriteCharacter != null) {
    		
    		m_WriteCharacter.setValue(data);
    		bSndRet = m_Gatt.writeCharacteristic(m_WriteCharacter);
    		
    		if (!bSndRet){
    			Log.d(TAG, "*发送MTU失败*");
    		}
    		
    	}else{
    		Log.d(TAG, "*发送GATT或Character为空*");
    		bSndRet = false;
    	}
    	
    	return bSndRet;
    }
    
}
