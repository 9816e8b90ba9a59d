/*
 * Converts an UpdateInfo to a string and back using Java object serialization, mapping bytes to
 * chars one-to-one with ISO-8859-1 and then URL-encoding them. deserialize undoes serialize step
 * by step in reverse order.
 */
package com.brivador.common;

import com.brivador.update2.UpdateInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializationUtils {
	public static UpdateInfo deserialize(String updateInfo)
			throws IOException, ClassNotFoundException {
		UpdateInfo info = null;
		updateInfo = URLDecoder.decode(updateInfo, "UTF-8");

		ByteArrayInputStream stream = new ByteArrayInputStream(
				updateInfo.getBytes("ISO-8859-1"));
		ObjectInputStream ois = new ObjectInputStream(stream);
		info = (UpdateInfo) ois.readObject();
		ois.close();
		stream.close();
		return info;
	}

	public static String serialize(UpdateInfo info) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(stream);
		oos.writeObject(info);
		oos.flush();
		// The buffer is read after flush so that all buffered object data is in the string.
		String rc = URLEncoder.encode(stream.toString("ISO-8859-1"), "UTF-8");
		oos.close();
		stream.close();
		return rc;
	}
}
