/*
 * Carries one home-page product entry as eight private String fields behind getter and setter
 * pairs. Every setter stores the value as given and every getter returns it unchanged, so nothing
 * is parsed, checked or defaulted here. A field read before its setter runs is null.
 */
package com.belnodex.wallet.entity;

/**
 * 首页理财产品信息
 *
 */
public class HomePageLicaiInfo {

    /**
     * 业务线标识
     */
    private String business_line;

    /**
     * 产品编号
     */
    private String product_nid;

    /**
     * 产品是否送完。1表示送完，0表示未送完
     */
    private String sold_out;
    
    /**
     * 活动产品标识
     */
    private String pro_num;
    
    /**
     *标题
     */
    private String title;
    
    /**
     *  利率范围
     */
    private String product_per_rate;
    
    /**
     * 期限范围
     */
    private String period_lang;
    
    /**
     * 副标题
     */
    private String promotion;
    


	public String getBusiness_line() {
		return business_line;
	}

	public void setBusiness_line(String business_line) {
		this.business_line = business_line;
	}

	public String getSold_out() {
		return sold_out;
	}

	/**
	 * There is no check that the value is "1" or "0", so a caller testing for "1" gets false for
	 * null or any other text.
	 */
	public void setSold_out(String sold_out) {
		this.sold_out = sold_out;
	}

	public String getProduct_nid() {
		return product_nid;
	}

	public void setProduct_nid(String product_nid) {
		this.product_nid = product_nid;
	}

	public String getPro_num() {
		return pro_num;
	}

	public void setPro_num(String pro_num) {
		this.pro_num = pro_num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProduct_per_rate() {
		return product_per_rate;
	}

	/**
	 * Kept as text, possibly a range, so any numeric use must parse it first.
	 */
	public void setProduct_per_rate(String product_per_rate) {
		this.product_per_rate = product_per_rate;
	}

	public String getPeriod_lang() {
		return period_lang;
	}

	public void setPeriod_lang(String period_lang) {
		this.period_lang = period_lang;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}




}
