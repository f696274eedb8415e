package com.garsalia.frame.common;

import com.garsalia.frame.filechoose.FileItemBean;

import java.util.List;

/**
 * 一个相册: its name and images.
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<FileItemBean> imageList;
}
