/*
 * Holds a product group's name and type as public string fields.
 */
package com.belnodex.wallet.entity;

/**
 * 产品组的信息
 */
public class ProductGroupInfo {

    public String name;//投资组合的名称

    public String type;
}
