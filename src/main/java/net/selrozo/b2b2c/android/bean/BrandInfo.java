/*
 * Holds one brand name, set in the constructor and never changed afterwards.
 */
package net.selrozo.b2b2c.android.bean;

public class BrandInfo {

    private String brandName;

    public BrandInfo(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }
}
