/*
 * Pairs a banner image address with the address opened on tap.
 */
package com.belnodex.wallet.entity;

public class BannerInfo {

	/**
	 * 图片地址
	 */
	public String picUrl;
	/**
	 * 图片点击的网址
	 */
	public String webUrl;
}
