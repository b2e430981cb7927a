/*
 * Holds a single mutable photo path; because the path is relative, a base address must go in front
 * before loading.
 */
package com.evtetec.carstransporteruser.entity;

/**
 * 运单交车照片，image为图片的相对路径
 */
public class ImageEntity {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
