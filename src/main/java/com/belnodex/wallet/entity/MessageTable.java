/*
 * Pairs a message record's id, owner and status with its UserMessage content.
 */
package com.belnodex.wallet.entity;

public class MessageTable {

	/**
	 * 消息id
	 */
	public int msg_id;

	/**
	 * 用户名
	 */
	public String user_name;

	/**
	 * 消息状态
	 */
	public int msg_status;

	/**
	 * 消息内容对象
	 */
	public UserMessage msg_obj;
}
