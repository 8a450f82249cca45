/*
 * Name and score pair that can travel both by Java serialization and by Android Parcel.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EvaluateType implements Parcelable, Serializable {
  public String evaName;
  public int evaScore;
  
  public EvaluateType () {
  
  }
  
  /**
   * Reads fields in the order writeToParcel writes them, string then int. Changing one order
   * without the other corrupts both values.
   */
  protected EvaluateType (Parcel in) {
    evaName = in.readString();
    evaScore = in.readInt();
  }
  
  @Override public int describeContents () {
    return 0;
  }
  
  @Override public void writeToParcel (Parcel dest, int flags) {
    dest.writeString(evaName);
    dest.writeInt(evaScore);
  }
  
  /**
   * Parcelable needs this to rebuild instances and typed arrays.
   */
  public static final Creator<EvaluateType> CREATOR = new Creator<EvaluateType>() {
    @Override public EvaluateType createFromParcel (Parcel in) {
      return new EvaluateType(in);
    }
  
    @Override public EvaluateType[] newArray (int size) {
      return new EvaluateType[size];
    }
  };
}
