// Stand-in for the Baidu location SDK com.baidu.location.BDLocation: one location fix.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String province;
    private final int locType;

    public BDLocation(double latitude, double longitude, String city, String province, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.province = province;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public int getLocType() {
        return locType;
    }
}
