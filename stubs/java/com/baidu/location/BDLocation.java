// Stand-in for Baidu location SDK's com.baidu.location.BDLocation: one fix, read by LocationClient
// from System properties "pony.location.*" (latitude, longitude, province, city, district, address).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;

    private final double latitude = Double.parseDouble(setting("latitude", "39.915119"));
    private final double longitude = Double.parseDouble(setting("longitude", "116.403963"));
    private final String province = setting("province", "北京市");
    private final String city = setting("city", "北京市");
    private final String district = setting("district", "东城区");
    private final String addrStr = setting("address", "中国北京市东城区东长安街");
    private final boolean withAddress;

    BDLocation(boolean withAddress) {
        this.withAddress = withAddress;
    }

    private static String setting(String name, String def) {
        return System.getProperty("pony.location." + name, def);
    }

    public int getLocType() {
        return TypeGpsLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 10f;
    }

    // Address parts are only filled when the options asked for an address.
    public String getAddrStr() {
        return withAddress ? addrStr : null;
    }

    public String getCountry() {
        return withAddress ? "中国" : null;
    }

    public String getProvince() {
        return withAddress ? province : null;
    }

    public String getCity() {
        return withAddress ? city : null;
    }

    public String getDistrict() {
        return withAddress ? district : null;
    }

    // The setting holds no street, town or area code.
    public String getStreet() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public String getTown() {
        return null;
    }
}
