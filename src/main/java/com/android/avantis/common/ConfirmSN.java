/*
 * Sends the device's MAC address and serial number to the factory server in the background and
 * reports the outcome to a UI handler. doInBackground checks the serial format, writes one RESULT
 * message to port 3000 of the host from APP.sInfo and records success in the result field;
 * onPostExecute then posts a Message whose arg1 is hCONFIRM_SUCCESS or hCONFIRM_FAIL.
 */
package com.android.avantis.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.avantis.FuntionalTest.FuntionalTest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class ConfirmSN extends AsyncTask<String, String, String> {
	public static final int CONFIRM_PORT = 3000;
	public static final String TAG = "SNApp";

	private Handler mHandler;
	
	public ServerInfo info;
	Context context;
	
	public ConfirmSN(Handler mUIHandler, ServerInfo info, Context context){
		mHandler = mUIHandler;
		this.info = info;
		this.context = context;
	}

	String path;
	String strURL;
	Socket socket;
	String sn = new String();
	int fileSize = 0;
	/**
	 * Starts at 3; onPostExecute treats any value other than hCONFIRM_SUCCESS as failure, so a
	 * connection or write error is also reported as a fail.
	 */
	int result = 3;

	@Override
	protected String doInBackground(String... params) {
        if(snFilter(APP.SNNum)){
            Log.d("AvantisFunctionTool", "send Message , server IP " + APP.sInfo.getUrl());
            // RESULT/WIFIMAC/<mac>/SN/<serial>
            String sendMsg = "RESULT/WIFIMAC/" + APP.MacAdd + "/SN/" + APP.SNNum;
            try {
                socket = new Socket(APP.sInfo.getUrl(), CONFIRM_PORT);
                OutputStream out = socket.getOutputStream();
                out.write(sendMsg.getBytes());
                // Success is recorded as soon as the write returns, before the streams are closed.
                result = FuntionalTest.hCONFIRM_SUCCESS;
                out.close();
                socket.close();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                APP.closeSocket(socket);
            }
        } else{
            result = FuntionalTest.hCONFIRM_FAIL;
        }

		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... progress) {
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(this.result == FuntionalTest.hCONFIRM_SUCCESS) {
			Message msg = Message.obtain();
			msg.arg1 = FuntionalTest.hCONFIRM_SUCCESS;
			mHandler.sendMessage(msg);
		}
		else{
			Message msg = Message.obtain();
			msg.arg1 = FuntionalTest.hCONFIRM_FAIL;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onCancelled() {
	}


    /**
     * Accepts only strings of exactly 21 characters that begin with PRO; for example a
     * 20-character serial starting with PRO is rejected.
     */
    public boolean snFilter(String sn){
        Log.d("AvantisFunctionTool", sn.length() >= 3 ? sn.substring(0, 3) : sn);
        if (sn.length() != 21 || ! sn.substring(0, 3).equals("PRO")){
            return false;
        }
        return true;
    }
	
}
