package com.garsalia.frame.filechoose;

import java.io.File;

/**
 * A chosen file, or an image of the photo picker (id, path and thumbnail path).
 */
public class FileItemBean {
	private String imageId;
	private String thumbnailPath;
	private String imagePath;
	private boolean isSelected = false;

	public FileItemBean() {
	}

	/**
	 * A file picked in the chooser: it starts out selected.
	 */
	public FileItemBean(File file) {
		this.imagePath = file.getAbsolutePath();
		this.isSelected = true;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
