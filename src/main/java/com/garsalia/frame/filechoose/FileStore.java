package com.garsalia.frame.filechoose;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The current selection of the file chooser and the photo picker, keyed by absolute path in the
 * order chosen.
 */
public class FileStore {
	/** 此次最多可选数量 */
	public static int MAX_CHOOSE = 1;

	public static Map<String, FileItemBean> fileMap = Collections
			.synchronizedMap(new LinkedHashMap<String, FileItemBean>());
}
