/*
 * Describes one file part of an upload: the form field name, the file name, the content type
 * (application/octet-stream by default) and an input stream opened on the file when the object is
 * constructed.
 */
package com.brivador.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UploadFile {
	private InputStream stream;
	private byte[] bytes;
	private String formName;
	private String fileName;
	private String contentType = "application/octet-stream";
	private File file;

	public UploadFile(String formName, File file, String fileName,
			String contentType) {
		this.formName = formName;
		this.fileName = fileName;
		this.file = file;
		try {
			// The stream opens right away; if the file is missing, the error is only printed and
			// stream stays null, so getStream then returns null.
			this.stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A null contentType keeps the application/octet-stream default.
		if (contentType != null)
			this.contentType = contentType;
	}

	public File getFile() {
		return this.file;
	}

	public InputStream getStream() {
		return this.stream;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

	public String getFormName() {
		return this.formName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getContentType() {
		return this.contentType;
	}
}
