/*
 * Road categories with a numeric code and a display name; Gson serializes each constant under its
 * name. valueOf(int) maps a code back to a constant, and any code other than 1, 2 or 3, including
 * 0, yields Unknown.
 */
package com.talvotra.flo.analysis;

import android.text.TextUtils;

public enum RoadType {
       @com.google.gson.annotations.SerializedName("Unknown") Unknown(0,"Unknown"),
       @com.google.gson.annotations.SerializedName("City") City(1, "City"),
       @com.google.gson.annotations.SerializedName("BetweenCities") BetweenCities(2, "BetweenCities"),
       @com.google.gson.annotations.SerializedName("Highways") Highways(3,"Highways");

  private final int value;
  private final String name;

  private RoadType(int value, String name) {
    this.value = value;
    this.name = name;
  }

  public int getValue() {
    return this.value;
  }

  public String getName() {
    return this.name;
  }

  public boolean equalsName(String otherName){
    // The argument is trimmed before comparing, so " City " matches City; blank text returns
    // false, and a null argument throws NullPointerException at toString.
    if(!TextUtils.isEmpty(otherName.toString().trim()) && TextUtils.equals(this.name, otherName.toString().trim()))
      return true;
    return false;
  }

  /**
   * Overloads the enum's built-in valueOf(String) for the numeric codes.
   */
  public static RoadType valueOf(int roadType){
    return City.value==roadType
    ?City
    :BetweenCities.value==roadType?BetweenCities
    :Highways.value == roadType?Highways:Unknown;
  }
};
