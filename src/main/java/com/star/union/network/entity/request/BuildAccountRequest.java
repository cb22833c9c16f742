/*
 * Builds the device-description body for an account-build request from values the ElvaTorSDK
 * singleton provides: SDK params, the application context and device utilities. create() fills
 * every field in one pass, stamps the current time in seconds, and derives elvator_id as the md5
 * of a Base64 string made from device id, ad id, model and manufacturer. Apart from create, the
 * class has only setters, plus getters for elvator_id and simulator.
 */
package com.star.union.network.entity.request;

import static com.star.union.network.Constants.VERSION_NAME;

import android.util.Base64;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

/**
 * Device description sent for account building. create() reads everything from the ElvaTorSDK
 * singleton, so the SDK must already hold its application and params.
 */
public class BuildAccountRequest {
    /**
     * Filled from getSdkParams().getGameName(), which must yield an int here because setGame_id
     * takes one.
     */
    public int channel;
    public int game_id;
    public String device;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String version;
    public String advertising_id;
    public long ts;
    private boolean simulator;//模拟器
    public String device_model;//设备型号
    public String manufacturer;//制造商
    private String elvator_id;
    public String language;

    /**
     * Each value is fetched from the singleton on its own, so getDeviceId and getAdID are each
     * called twice: once for their own field and once more for elvator_id.
     */
    public static BuildAccountRequest create() {
        BuildAccountRequest deviceRequest = new BuildAccountRequest();
        deviceRequest.setChannel(ElvaTorSDK.getInstance().getSdkParams().getChannel());
        deviceRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());

        deviceRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setOs("ANDROID");
        deviceRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        // Sends the SDK version from Constants, not the host app's version.
        deviceRequest.setVersion(VERSION_NAME);

        deviceRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // Whole seconds, because integer division drops the milliseconds: 1700000000123 ms becomes
        // 1700000000.
        deviceRequest.setTs(System.currentTimeMillis() / 1000);
        deviceRequest.setDevice_model(DeviceUtils.getDeviceModel());
        deviceRequest.setManufacturer(DeviceUtils.getDeviceManuf());


        // Input for elvator_id: device id, ad id, model and manufacturer joined with no
        // separator. A null part joins as the text "null". DEFAULT flags also append a newline,
        // and getBytes uses the platform charset. Keep the parts, order and flags identical to
        // DeviceRequest, or the same device gets a different id.
        String str = Base64.encodeToString((DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()) + ElvaTorSDK.getInstance().getSdkParams().getAdID() + DeviceUtils.getDeviceModel() + DeviceUtils.getDeviceManuf()).getBytes(), Base64.DEFAULT);

        // The hash is taken over the Base64 text, trailing newline included, not over the raw
        // concatenation.
        deviceRequest.setElvator_id(StarUnionUtil.md5(str));

        deviceRequest.setSimulator(DeviceUtils.isSimulator(ElvaTorSDK.getInstance().getApplication()));

        deviceRequest.setLanguage(DeviceUtils.getDeviceLanguage(ElvaTorSDK.getInstance().getApplication()));

        return deviceRequest;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Only elvator_id and simulator are private with getters; the other fields are public.
     */
    public String getElvator_id() {
        return elvator_id;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setGame_id(int game_name) {
        this.game_id = game_name;
    }

    public void setDevice(String device_id) {
        this.device = device_id;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public boolean isSimulator() {
        return simulator;
    }

    public void setSimulator(boolean simulator) {
        this.simulator = simulator;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setElvator_id(String elvator_id) {
        this.elvator_id = elvator_id;
    }


}
