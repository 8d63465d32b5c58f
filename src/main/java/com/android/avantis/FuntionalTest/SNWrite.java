/*
 * Sends this device's Wi-Fi MAC, prefixed with "WIFIMAC/", over TCP to APP.address on port 9000
 * and shows the first line of the reply on screen. All of it runs in onCreate. The info view first
 * shows APP.sInfo's URL and port, and the reply then replaces that text. An unknown host or an I/O
 * error is reported in a toast instead.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.avantis.common.APP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SNWrite extends Activity {

	Socket socket;

	String sendMAC;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sn_write);
		TextView tv_info = (TextView) findViewById(R.id.tv_snwr_infoView);
		sendMAC = "WIFIMAC/" + APP.MacAdd;
		Log.d("AvantisFunctionTool", "sendMAC : " + sendMAC);
		tv_info.setText(getString(R.string.snwr_serInfo,
				APP.sInfo.getUrl(), APP.sInfo.getPort()));
		try {
			socket = new Socket(APP.address, 9000);
			OutputStream out = socket.getOutputStream();
			socket.getInputStream();
			// The request is written as raw bytes in the platform default charset, with no line
			// terminator.
			out.write(sendMAC.getBytes());

			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));

			// readLine blocks until a full line arrives or the peer closes the stream; closed
			// without a line, it is an I/O error.
			String sn = buffer.readLine();
			if (sn == null)
				throw new IOException("closed without a reply");
			tv_info.setText(getString(R.string.received_context, sn));
			Log.d("sn", sn);
			out.close();
			socket.close();
		} catch (UnknownHostException e) {
			Toast.makeText(this,
					getString(R.string.cannot_connected),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(this, getString(R.string.ioexception_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			// This runs on every path, so the socket is passed to APP.closeSocket whether a reply
			// was read or an exception was caught.
			APP.closeSocket(socket);
		}
	}
}
