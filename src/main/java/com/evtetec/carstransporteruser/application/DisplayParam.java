/*
 * Mutable holder for a width and height in pixels. Both stay 0 until their setters are called.
 */
package com.evtetec.carstransporteruser.application;

/**
 * 屏幕尺寸（像素）
 */
public class DisplayParam {

	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
