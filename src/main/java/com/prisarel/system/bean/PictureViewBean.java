package com.prisarel.system.bean;

import android.widget.ImageView;

/**
 * One tile of a picture list: its image view, the picture's path, and whether it is the "add"
 * tile.
 */
public class PictureViewBean {
	private boolean add;
	private ImageView image;
	private String picPath;

	public void setAdd(boolean add) {
		this.add = add;
	}

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
