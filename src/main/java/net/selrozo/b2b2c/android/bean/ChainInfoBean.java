/*
 * Read-only store info from a reply's chain_info member, with the field names kept as the reply's
 * keys. Every value is text, including the longitude and latitude, so these must be parsed before
 * any numeric use. A field the reply never set stays null.
 */
package net.selrozo.b2b2c.android.bean;

public class ChainInfoBean {

    private String chain_id;
    private String chain_name;
    private String chain_img;
    private String chain_banner;
    private String area_info;
    private String chain_address;
    private String chain_phone;
    private String chain_opening_hours;
    private String chain_lng;
    private String chain_lat;

    public String getChain_id() {
        return chain_id;
    }

    public String getChain_name() {
        return chain_name;
    }

    public String getChain_img() {
        return chain_img;
    }

    public String getChain_banner() {
        return chain_banner;
    }

    public String getArea_info() {
        return area_info;
    }

    public String getChain_address() {
        return chain_address;
    }

    public String getChain_phone() {
        return chain_phone;
    }

    public String getChain_opening_hours() {
        return chain_opening_hours;
    }

    public String getChain_lng() {
        return chain_lng;
    }

    public String getChain_lat() {
        return chain_lat;
    }
}
