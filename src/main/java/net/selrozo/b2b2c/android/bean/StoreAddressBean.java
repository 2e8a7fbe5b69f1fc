/*
 * Holds the parcelable pickup-address entry. Each address names the store where the goods are
 * picked up, along with its area, contact details and price text. The outer class holds nothing of
 * its own; AddrListBean is the object that moves between screens as a Parcelable. Parceling writes
 * the seven strings in one fixed order, and the Parcel constructor reads them back in that same
 * order, so both lists must change together.
 */
package net.selrozo.b2b2c.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member's pickup addresses.
 */
public class StoreAddressBean {

    /**
     * A pickup address: the store it is picked up at.
     */
    public static class AddrListBean implements Parcelable {

        private String area_id;
        private String area_info;
        private String chain_id;
        private String chain_name;
        private String chain_phone;
        private String chain_address;
        private String selrozo_chain_price;

        /**
         * Reads in exactly the order writeToParcel writes: area_id, area_info, chain_id,
         * chain_name, chain_phone, chain_address, selrozo_chain_price. A field added to only one
         * side shifts every value after it into the wrong field.
         */
        protected AddrListBean(Parcel in) {
            area_id = in.readString();
            area_info = in.readString();
            chain_id = in.readString();
            chain_name = in.readString();
            chain_phone = in.readString();
            chain_address = in.readString();
            selrozo_chain_price = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(area_id);
            dest.writeString(area_info);
            dest.writeString(chain_id);
            dest.writeString(chain_name);
            dest.writeString(chain_phone);
            dest.writeString(chain_address);
            dest.writeString(selrozo_chain_price);
        }

        @Override
        public int describeContents() {
            // Zero because no file descriptors are written into the parcel.
            return 0;
        }

        public static final Creator<AddrListBean> CREATOR = new Creator<AddrListBean>() {
            @Override
            public AddrListBean createFromParcel(Parcel in) {
                return new AddrListBean(in);
            }

            @Override
            public AddrListBean[] newArray(int size) {
                return new AddrListBean[size];
            }
        };

        public String getArea_id() {
            return area_id;
        }

        public String getArea_info() {
            return area_info;
        }

        public String getChain_id() {
            return chain_id;
        }

        public String getChain_name() {
            return chain_name;
        }

        public String getChain_phone() {
            return chain_phone;
        }

        public String getChain_address() {
            return chain_address;
        }

        public String getSelrozo_chain_price() {
            return selrozo_chain_price;
        }
    }
}
