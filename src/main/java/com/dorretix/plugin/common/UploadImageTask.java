package com.dorretix.plugin.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Base64;

import com.dorretix.plugin.dto.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the picture of an IMAGE message as the byte array request "uploadImage", then sends the
 * message itself, as SFSService sends its pending text messages. The parameter is the local uri of
 * the picture.
 */
public class UploadImageTask extends AsyncTask<String, Void, Void> {

	Context context;
	PZIRemote mService;
	Message message;

	public UploadImageTask(Context context, PZIRemote mService, Message message) {
		this.context = context;
		this.mService = mService;
		this.message = message;
	}

	@Override
	protected Void doInBackground(String... uris) {
		try {
			File file = new File(Uri.parse(uris[0]).getPath());
			mService.sendExtensionRequest("uploadImage", encodeImage(file.getName(), file), false, 4);

			JSONObject json = new JSONObject();
			json.put("messageId", message.getMessageId());
			json.put("message", message.getMessage());
			json.put("senderId", message.getSenderId());
			json.put("receiverId", message.getReceiverId());
			json.put("messageType", message.getMsgType());
			json.put("groupId", message.getGroupId());
			mService.sendExtensionRequest("sendMessage", json.toString(), false, 3);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64 (no wrap, as the service decodes byte array requests) of: the length of the server
	 * file name in bytes (1 byte), the name in UTF-8, then the file's bytes.
	 */
	public static String encodeImage(String serverFileName, File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] name = serverFileName.getBytes("UTF-8");
		bytes.write(name.length);
		bytes.write(name);
		InputStream input = new FileInputStream(file);
		byte data[] = new byte[1024];
		int count;
		while ((count = input.read(data)) != -1) {
			bytes.write(data, 0, count);
		}
		input.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}
}
