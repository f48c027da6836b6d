/*
 * Holds one delivery address record as Strings, including is_default. It is Serializable, and
 * nothing here keeps only one address marked default.
 */
package com.belnodex.wallet.entity;

import java.io.Serializable;

public class UserAddressInfo implements Serializable {

	// 用户地址信息

	/**
	 * id
	 */
	public String id;

	/**
	 * user_id
	 */
	public String user_id;

	/**
	 * reciever_name
	 *
	 */
	public String reciever_name;

	/**
	 * mobile
	 *
	 */
	public String mobile;

	/**
	 * address
	 *
	 */
	public String address;

	/**
	 * is_default
	 *
	 */
	public String is_default;
	/**
	 * add_time
	 *
	 */
	public String add_time;

	/**
	 * email
	 *
	 */
	public String email;
}
