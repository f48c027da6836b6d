/*
 * Carries one home-page private-placement entry: an id, a name, a link, a buyable status and three
 * title/content column pairs. The fields are private Strings reached only through getter and
 * setter pairs, which store and return values unchanged with no validation or defaults, so unset
 * fields read as null. The numbered columns pair up by index, column1_title with column1_content
 * and so on. Nothing here keeps a pair consistent, so setting one half leaves the other as it was.
 */
package com.belnodex.wallet.entity;

/**
 * 首页私募投资信息
 *
 */
public class HomePageZiguanInfo {
    /**
     * 产品ID
     */

    private String product_id;

    /**
     * 产品名称
     */
    private String product_name;

    /**
     * product_url
     */
    private String product_url;

    /**
     * status_isbuyable
     */
    private String status_isbuyable;

    /**
     * column1_title
     */
    private String column1_title;

    /**
     * column1_content
     */
    private String column1_content;

    /**
     * column2_title
     */
    private String column2_title;

    /**
     * column2_content
     */
    private String column2_content;

    /**
     * column3_title
     */
    private String column3_title;

    /**
     * column3_content
     */
    private String column3_content;



    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_url() {
        return product_url;
    }

    /**
     * The address is not checked for form, so an empty or malformed string is kept as is.
     */
    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public String getStatus_isbuyable() {
        return status_isbuyable;
    }

    /**
     * Stored as raw text with no accepted set of values checked here, so a caller comparing it to
     * a fixed value sees false for null or any unexpected string.
     */
    public void setStatus_isbuyable(String status_isbuyable) {
        this.status_isbuyable = status_isbuyable;
    }

    public String getColumn1_title() {
        return column1_title;
    }

    public void setColumn1_title(String column1_title) {
        this.column1_title = column1_title;
    }

    public String getColumn1_content() {
        return column1_content;
    }

    public void setColumn1_content(String column1_content) {
        this.column1_content = column1_content;
    }

    public String getColumn2_title() {
        return column2_title;
    }

    public void setColumn2_title(String column2_title) {
        this.column2_title = column2_title;
    }

    public String getColumn2_content() {
        return column2_content;
    }

    public void setColumn2_content(String column2_content) {
        this.column2_content = column2_content;
    }

    public String getColumn3_title() {
        return column3_title;
    }

    public void setColumn3_title(String column3_title) {
        this.column3_title = column3_title;
    }

    public String getColumn3_content() {
        return column3_content;
    }

    public void setColumn3_content(String column3_content) {
        this.column3_content = column3_content;
    }
}
