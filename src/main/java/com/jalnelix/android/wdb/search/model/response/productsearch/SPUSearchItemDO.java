/*
 * Search result entry for an SPU that carries ids, name, a score, evaluation types, images, price,
 * a spoor string and shop-count data. It can travel through Java serialization or as an Android
 * Parcelable. The getters and setters only read and write the public fields. writeToParcel and the
 * protected Parcel constructor work as a pair: the constructor must read all twelve fields in the
 * same order and with the same types that writeToParcel writes them, and CREATOR is the way the
 * framework reaches that constructor.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SPU搜索实体
 */

public class SPUSearchItemDO implements Parcelable, Serializable {

    public String brandDirectProviderDesc;
    public int shopNum;
    public String shopNumText;
    public String itemId;
    public String spuId;
    public String spuName;
    public int evaMaxScore;
    public ArrayList<EvaluateType> evaluateTypes;

    public String spuLogo;
    public String spuMainImg;
    public float spuPrice;
    public String spoor;

    /**
     * Public no-argument constructor; the Parcel constructor below is protected, so this is the
     * one that outside code can call directly.
     */
    public SPUSearchItemDO() {
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public int getEvaMaxScore() {
        return evaMaxScore;
    }

    public void setEvaMaxScore(int evaMaxScore) {
        this.evaMaxScore = evaMaxScore;
    }

    public List<EvaluateType> getEvaluateTypes() {
        return evaluateTypes;
    }

    public void setEvaluateTypes(ArrayList<EvaluateType> evaluateTypes) {
        this.evaluateTypes = evaluateTypes;
    }

    public String getSpuLogo() {
        return spuLogo;
    }

    public void setSpuLogo(String spuLogo) {
        this.spuLogo = spuLogo;
    }

    public String getSpuMainImg() {
        return spuMainImg;
    }

    public void setSpuMainImg(String spuMainImg) {
        this.spuMainImg = spuMainImg;
    }

    public float getSpuPrice() {
        return spuPrice;
    }

    public void setSpuPrice(float spuPrice) {
        this.spuPrice = spuPrice;
    }

    public String getSpoor() {
        return spoor;
    }

    public void setSpoor(String spoor) {
        this.spoor = spoor;
    }

    public String getBrandDirectProviderDesc() {
        return brandDirectProviderDesc;
    }

    public void setBrandDirectProviderDesc(String brandDirectProviderDesc) {
        this.brandDirectProviderDesc = brandDirectProviderDesc;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public String getShopNumText() {
        return shopNumText;
    }

    public void setShopNumText(String shopNumText) {
        this.shopNumText = shopNumText;
    }

    /**
     * Parcel data has no field names and is read by position, so swapping any two reads, for
     * example shopNum and shopNumText, would misread those slots and every value after them.
     */
    protected SPUSearchItemDO(Parcel in) {
        brandDirectProviderDesc = in.readString();
        shopNum = in.readInt();
        shopNumText = in.readString();
        itemId = in.readString();
        spuId = in.readString();
        spuName = in.readString();
        evaMaxScore = in.readInt();
        // Builds a fresh list through EvaluateType.CREATOR. This matches writeTypedList below,
        // which records the list length and marks a null list, so a null evaluateTypes is restored
        // as null.
        evaluateTypes = in.createTypedArrayList(EvaluateType.CREATOR);
        spuLogo = in.readString();
        spuMainImg = in.readString();
        // The price travels as a 32-bit float, so a value such as 19.99 keeps only float
        // precision, both in memory and across the parcel.
        spuPrice = in.readFloat();
        spoor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandDirectProviderDesc);
        dest.writeInt(shopNum);
        dest.writeString(shopNumText);
        dest.writeString(itemId);
        dest.writeString(spuId);
        dest.writeString(spuName);
        dest.writeInt(evaMaxScore);
        dest.writeTypedList(evaluateTypes);
        dest.writeString(spuLogo);
        dest.writeString(spuMainImg);
        dest.writeFloat(spuPrice);
        dest.writeString(spoor);
    }

    @Override
    public int describeContents() {
        // Returns no content flags, because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Static CREATOR field that Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<SPUSearchItemDO> CREATOR = new Creator<SPUSearchItemDO>() {
        @Override
        public SPUSearchItemDO createFromParcel(Parcel in) {
            return new SPUSearchItemDO(in);
        }

        @Override
        public SPUSearchItemDO[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new SPUSearchItemDO[size];
        }
    };
}
