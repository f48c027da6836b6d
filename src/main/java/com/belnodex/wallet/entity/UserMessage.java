/*
 * Holds one message's id, type, text, media, recipient, display name and status as Strings.
 */
package com.belnodex.wallet.entity;

import java.io.Serializable;

public class UserMessage implements Serializable {

	/**
	 * A fixed id keeps stored instances readable after compatible field changes. Changing it makes
	 * older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * 数据库里的id
	 */
	public String id;

	/**
	 * 消息类型
	 */
	public String type;

	/**
	 * 消息标题
	 */
	public String title;

	/**
	 * 消息内容url
	 */
	public String url;
	/**
	 * 消息发送时间
	 */
	public String pubTime;
	/**
	 * 签名
	 */
	public String sign;
	/**
	 * 消息内容文本
	 */
	public String content;

	/**
	 * 消息内容描述文本
	 */
	public String description;
	/**
	 * 消息内容媒体地址
	 */
	public String img;

	/**
	 * 消息收件人
	 */
	public String messageObject;

	/**
	 * 消息状态
	 */
	public String status;
	/**消息显示的userName*/
	public String userName;
}
