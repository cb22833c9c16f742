/*
 * Shared constants for the network layer: the SDK version string placed in request bodies, server
 * base addresses for several environments, two gateway service path names, and integer codes for
 * login channels. Public constants are readable anywhere. The package-private ones, including the
 * OPEN_GATEWAY_BASE_URLS array built from four private production bases, are visible only inside
 * com.star.union.network.
 */
package com.star.union.network;

public class Constants {
    //SDK版本号
    public static final String VERSION_NAME = "1.6.0";

    //Http
    public static final String BETA_SERVER = "http://platform.develop.vendor-one.example:30010/";
    /**
     * Every base address ends with '/', so a relative path appended to one needs no leading slash.
     */
    public static final String LEAD_SERVER = "https://platform-pre-version.vendor-one.example/";
    public static final String MAIN_LAND_SERVER = "https://platform-gaap.vendor-three.example/";
    public static final String GOOGLE_SERVER = "https://platform.apps.vendor-two.example/";
    public static final String TIANYU_SERVER = "http://203.0.113.184:3100/";
    public static final String AWS_SERVER = "https://platform.apps.vendor-one.example/";
    public static final String AKAMA_SERVER = "https://game-platform.cdn-a.example/";// AKAMA
    public static final String RELEASE_SERVER = "https://platform-release.vendor-three.example/";// 预发布


    /**
     * Plain service names with no slashes; they are not full addresses.
     */
    public static final String SDK_GATEWAY = "sdk-gateway";
    public static final String OPERATION_API = "operation-api";


    /**
     * Codes 7 through 9 have no constant here, so EMAIL jumps to 10.
     */
    public static final int GUEST = 1;// 游客模式 1 内部 2 google 3 facebook 4 phone 5 line 6 twitter
    public static final int GOOGLE = 2;
    public static final int FACEBOOK = 3;
    public static final int PHONE = 4;
    public static final int LINE = 5;
    public static final int TWITTER = 6;
    public static final int EMAIL = 10;
    public static final int VK = 11;
    public static final int GPG = 12;

    /**
     * The DEV and RELEASE gateway bases are public, while the four production bases are private
     * and reachable only through OPEN_GATEWAY_BASE_URLS.
     */
    public static final String OPEN_GATEWAY_BASE_URL_DEV = "https://open-gateway.centersys-develop.k8s.outer.vendor-four.example/";
    public static final String OPEN_GATEWAY_BASE_URL_RELEASE = "https://open-gateway.center-public-release.vendor-three.example/";
    private static final String OPEN_GATEWAY_BASE_URL_DOMESTIC = "https://open-gateway-center-public-production.vendor-three.example/";
    private static final String OPEN_GATEWAY_BASE_URL_AWS = "https://open-gateway.center-public-production.vendor-one.example/";
    private static final String OPEN_GATEWAY_BASE_URL_GOOGLE = "https://open-gateway.center-public-production.vendor-two.example/";
    private static final String OPEN_GATEWAY_BASE_URL_AKAMAI = "https://game-center-open-gateway.cdn-a.example/";

    static final String SDK_GATEWAY_URL_FORMAL = "https://platform-sdkgateway.apps.vendor-one.example/";
    static final String SDK_GATEWAY_URL_RELEASE = "https://platform-release.vendor-one.example/";


    /**
     * Holds the four private production gateway bases in the order listed. A final array still has
     * writable elements, so assigning one changes it for every reader in the package.
     */
    static final String[] OPEN_GATEWAY_BASE_URLS = {OPEN_GATEWAY_BASE_URL_AWS, OPEN_GATEWAY_BASE_URL_GOOGLE, OPEN_GATEWAY_BASE_URL_AKAMAI, OPEN_GATEWAY_BASE_URL_DOMESTIC};


}
