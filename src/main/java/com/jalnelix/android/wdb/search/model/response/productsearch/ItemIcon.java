/*
 * Three boolean badges on an item, usable by Java serialization and as an Android Parcelable. The
 * parcel holds each flag as one byte, read back in the order it is written.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ItemIcon implements Parcelable, Serializable {
    /**
     * These fields are package-private, so code outside this package must use the getters and
     * setters below.
     */
    boolean freeShipping;
    boolean globalBuy;
    boolean enterpriseAuthentication;

    public ItemIcon() {

    }

    protected ItemIcon(Parcel in) {
        // Any nonzero byte reads as true. The order must match writeToParcel: freeShipping,
        // globalBuy, then enterpriseAuthentication.
        freeShipping = in.readByte() != 0;
        globalBuy = in.readByte() != 0;
        enterpriseAuthentication = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes byte 1 for true and 0 for false, in the order the Parcel constructor reads them.
        dest.writeByte((byte) (freeShipping ? 1 : 0));
        dest.writeByte((byte) (globalBuy ? 1 : 0));
        dest.writeByte((byte) (enterpriseAuthentication ? 1 : 0));
    }

    public static final Creator<ItemIcon> CREATOR = new Creator<ItemIcon>() {
        @Override
        public ItemIcon createFromParcel(Parcel in) {
            return new ItemIcon(in);
        }

        @Override
        public ItemIcon[] newArray(int size) {
            return new ItemIcon[size];
        }
    };

    public boolean isEnterpriseAuthentication() {
        return enterpriseAuthentication;
    }

    public void setEnterpriseAuthentication(boolean enterpriseAuthentication) {
        this.enterpriseAuthentication = enterpriseAuthentication;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    public boolean isGlobalBuy() {
        return globalBuy;
    }

    public void setGlobalBuy(boolean globalBuy) {
        this.globalBuy = globalBuy;
    }
  
    @Override public int describeContents () {
        return 0;
    }

}
