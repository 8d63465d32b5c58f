package com.android.avantis.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.avantis.FuntionalTest.FuntionalTest;
import com.android.fusion.SNApp.SNApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one line "SN/<serial>/ETHERNETMAC/<mac>" from the server and validates it. On success,
 * onPostExecute writes both values to the device and replies on the same socket. Handler arg1:
 * FuntionalTest.hDOWN_SUCCESS, hIOEXCEPTION, hDOWN_FAIL or hCONNEXCEPTION.
 */
public class WriteSn extends AsyncTask <String, String, String>{

    public static final String TAG = "SNApp";
    private Handler mHandler;
    public final static int TIMEOUT = 20;
    public static final  String FILTER_TEXT = "PRO";

    public ServerInfo info;
    Socket socket;
    Context context;

    String path;
    String strURL;
    String temp = new String();
    String sn = new String();
    String mac = new String();

    int bufferSize = 1024 * 10;
    int fileSize = 0;
    int result = FuntionalTest.hDOWN_FAIL;

    public WriteSn(Handler mUIHandler,ServerInfo info,Context context) {
        this.mHandler = mUIHandler;
        this.info = info;
        this.context = context;
    }

    @Override
    protected String doInBackground(String ... params) {
        Log.d("AvantisFunctionTool","in doInBackground()");

        try {
            socket = new Socket(APP.sInfo.getUrl(),APP.sInfo.getPort());
            // A read that times out after 40 s throws SocketTimeoutException, an IOException, so
            // it is reported as hIOEXCEPTION.
            socket.setSoTimeout(40000);
            // The expected length is 54: "SN/" is 3, the serial 21, "/ETHERNETMAC/" 13 and the MAC
            // 17, matching snFilter and macFilter.
            int total_length = 0;

            Log.d("AvantisFunctionTool", "server IP: " + APP.sInfo.getUrl());
            Log.d("AvantisFunctionTool", "server PORT: " + APP.sInfo.getPort());

            // start receive data
            total_length = 51 + 3;  // SN/<serial>/ETHERNETMAC/<mac>
            BufferedReader lsi = new BufferedReader (new InputStreamReader(socket.getInputStream()));
            temp = lsi.readLine();
            Log.d("AvantisFunctionTool","readline:" + temp);

            if (temp == null) {
                // connection closed before a line was received
                result = FuntionalTest.hDOWN_FAIL;
            }
            else if(temp.length() != total_length){
                Log.d("AvantisFunctionTool", "size is wrong" + temp.length());
                result = FuntionalTest.hDOWN_FAIL;
            }
            else { // size is same -. strcmp

                String[] tokens = temp.split("/");
                // pass must be found SN & MAC id is right
                if (tokens.length >= 4 && tokens[0].compareTo("SN") == 0 && tokens[2].compareTo("ETHERNETMAC") == 0) {
                    sn = tokens[1];
                    mac = tokens[3];
                    Log.d("AvantisFunctionTool", "sn : " + sn);
                    Log.d("AvantisFunctionTool", "mac : " + mac);

                    // These are stored before the filters run, so they hold the received values
                    // even when the check fails.
                    APP.SNNum = sn;
                    APP.MacAdd = mac;

                    if(snFilter(sn) && macFilter(mac)) {
                        result = FuntionalTest.hDOWN_SUCCESS;
                        Log.d("AvantisFunctionTool", "pass to check item name");
                    } else {
                        result = FuntionalTest.hDOWN_FAIL;
                        Log.d("AvantisFunctionTool", "pass to check item name");
                    }
                } else {
                    result = FuntionalTest.hDOWN_FAIL;
                }
            }
        } catch (ConnectException  e1) {
            Log.d("AvantisFunctionTool","ConnectException");
            // onPostExecute still runs afterwards with result hDOWN_FAIL, so the handler also
            // receives that after this message.
            Message msg = Message.obtain();
            msg.arg1 = FuntionalTest.hCONNEXCEPTION;
            mHandler.sendMessage(msg);
            e1.printStackTrace();
        } catch (UnknownHostException e2) {
            Log.d("AvantisFunctionTool","UnknownHostException");
            e2.printStackTrace();
        } catch (IOException e3) {
            Log.d("AvantisFunctionTool","IOException");
            Message msg = Message.obtain();
            msg.arg1 = FuntionalTest.hIOEXCEPTION;
            mHandler.sendMessage(msg);
            e3.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String result){
        Message msg = Message.obtain();

        Log.d("AvantisFunctionTool","in onPostExecute ()");
        try {
            if (this.result == FuntionalTest.hDOWN_FAIL) {    // reading or checking SN/MAC failed
                msg.arg1 = FuntionalTest.hDOWN_FAIL;
                Log.d("AvantisFunctionTool", "hDOWN_FAIl");
            } else {
                Log.d("AvantisFunctionTool", "hDOWN_SUCCESS");

                // Only reached with result hDOWN_SUCCESS, which requires the socket opened in
                // doInBackground.
                OutputStream out = socket.getOutputStream();
                String setSerialNumber = "RESULT/ETHERNETMAC/";
                String read_sn="";
                String read_mac="";
                // If a native call throws, nothing is answered and the handler gets hDOWN_FAIL.
                try {
                    SNApp handleSNMAC = new SNApp();
                    SNApp.write_serialnumber(sn);
                    handleSNMAC.write_mac_address(mac);

                    read_sn = SNApp.read_serialnumber();
                    read_mac = handleSNMAC.read_mac_address();
                }  catch (Exception | UnsatisfiedLinkError e1) {
                    e1.printStackTrace();
                    msg.arg1 = FuntionalTest.hDOWN_FAIL;
                    mHandler.sendMessage(msg);
                    return;
                }

                // Uses the values read back from the device, not the received ones, giving
                // "RESULT/ETHERNETMAC/<mac>/SN/<serial>" with no line terminator.
                setSerialNumber += read_mac + "/SN/" + read_sn;
                Log.d("AvantisFunctionTool","sn/mac" + setSerialNumber);

                out.write(setSerialNumber.getBytes());

                msg.arg1 = FuntionalTest.hDOWN_SUCCESS;
                msg.obj = setSerialNumber;
            }
            mHandler.sendMessage(msg);
        } catch (ConnectException  e1) {
            msg = Message.obtain();
            msg.arg1 = FuntionalTest.hCONNEXCEPTION;
            mHandler.sendMessage(msg);
            e1.printStackTrace();
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            msg = Message.obtain();
            msg.arg1 = FuntionalTest.hIOEXCEPTION;
            mHandler.sendMessage(msg);
            e3.printStackTrace();
        } finally {
            // The socket doInBackground opened ends here, whatever the outcome.
            APP.closeSocket(socket);
        }
    }

    @Override
    protected void onCancelled (){
    }

    /**
     * The serial must be exactly 21 characters starting with "PRO"; the length is checked first,
     * so substring cannot throw.
     */
    public boolean snFilter(String sn) {
        if(sn.length() != 21)
            return false;
        else if(!sn.substring(0, 3).equals(FILTER_TEXT))
            return false;
        else
            return true;
    }

    /**
     * The MAC must be 17 characters with exactly 5 colons, e.g. "00:11:22:33:44:55"; the
     * characters between colons are not checked.
     */
    public boolean macFilter(String mac) {
        Pattern p = Pattern.compile(":"); //regular pattern
        Matcher m = p.matcher(mac);
        int count = 0;
        int i = 0;
        while (m.find(i)) {
            count++;
            i = m.end();
        }

        if(mac.length() != 17)
            return false;
        else if (count != 5)
            return false;
        else
            return true;
    }
}
