/*
 * Fetches a file from the server at APP.address on port 2000 over one socket: it sends update,
 * reads back a path, tells the server whether that path exists locally and how long it is, then
 * appends every remaining byte from the socket to that file until the server closes the stream.
 * The socket, writer and reader are static fields, shared by every instance.
 */
package com.android.avantis.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class SendMessage extends AsyncTask<Void, Void, Void> {
	private static Socket s;
	private static PrintWriter writer;
	private static BufferedReader reader;
	String path;
	Context context;
	long fileLength;

	public SendMessage(Context c){
		context = c;
	}

	@Override
	protected void onCancelled() {
		Log.d("AvantisFunctionTool", "onCancelled() START");
	}

	@Override
	protected void onPreExecute() {
		Log.d("AvantisFunctionTool", "onPreExecute() START");
		Toast.makeText(context, "start", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.d("AvantisFunctionTool", "onPostExecute() START");
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d("AvantisFunctionTool", "doInBackground");
		try {
			s = new Socket(APP.address, 2000);
			writer = new PrintWriter(s.getOutputStream());
			reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
			sendMsgUpdate();

			path = reader.readLine();
			System.out.println(path);
			if (path == null)	// closed before naming a file
				return null;

			// existFile also stores the local length that sendMsgFileLength reports.
			if(existFile(path)){
				sendMsgFileLength();
			} else {
				writer.println("file nothing");
				writer.flush();
			}
			 
			// Append mode keeps any existing content, so received bytes go after the length just
			// reported.
			FileOutputStream fos = new FileOutputStream(path, true);
			try {
				InputStream is = s.getInputStream();

				byte[] buffer = new byte[512];
				int readBytes;
				while((readBytes = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readBytes);
				}
			} finally {
				fos.close();
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the socket closes its streams too.
			APP.closeSocket(s);
		}

		return null;
	}

	public void sendMsgUpdate() {

		writer.println("update");
		writer.flush();
	}

	public void sendMsgFileLength() throws IOException {
		writer = new PrintWriter(s.getOutputStream());
		reader = new BufferedReader(new InputStreamReader(s.getInputStream()));

		// For example a 1024-byte file gives the line file exist 1024.
		String msg = "file exist " + fileLength;
		System.out.println(msg);
		writer.println(msg);
		writer.flush();
	}

	public boolean existFile(String path){
		File file = new File(path);
		// File.length returns 0 for a missing file, so fileLength is 0 in that case.
		fileLength = file.length();
		return file.exists();
	}

}
