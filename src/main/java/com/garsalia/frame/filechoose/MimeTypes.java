package com.garsalia.frame.filechoose;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
	private Map<String, String> mMimeTypes = new HashMap<String, String>();

	public void put(String type, String extension) {
		extension  = extension.toLowerCase();
		mMimeTypes.put(extension, type);
	}

	public String getMimeType(String filename) {
		String extension = FileUtils.getExtension(filename);
		if (extension.length() > 0) {
			// The first character of the extension is dropped before the platform lookup; if
			// getExtension returns ".pdf", "pdf" is looked up.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
			if (mimeType != null) {
				return mimeType;
			}
		}

		// The fallback key keeps that first character, only lower-cased, so keys given to put must
		// use the same form as getExtension's result.
		extension = extension.toLowerCase();
		String type = mMimeTypes.get(extension);
		return type != null ? type : "*/*";
	}

	public String getMimeType(Uri uri) {
		File file = FileUtils.getFile(uri);
		return getMimeType(file.getName());
	}
}
