/*
 * Builds the device body for device-level requests from the ElvaTorSDK singleton, in the same way
 * as BuildAccountRequest. It also carries the account id when the SDK holds account info at
 * creation time. create() gathers all fields in one pass, with the timestamp in whole seconds and
 * elvator_id from the same concatenation as the other request.
 */
package com.star.union.network.entity.request;

import static com.star.union.network.Constants.VERSION_NAME;

import android.util.Base64;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

/**
 * Same device fields and elvator_id as BuildAccountRequest, plus v1_account and without
 * language.
 */
public class DeviceRequest {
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
    private String elvator_id;
    private boolean simulator;//模拟器
    /**
     * Stays 0 when the SDK held no account info at creation, since create sets it only inside the
     * null check.
     */
    private long v1_account;
    public String device_model;//设备型号
    public String manufacturer;//制造商


    /**
     * Every value is read from the singleton again. The Base64 string is built before the
     * simulator and account steps but hashed only after them, which leaves the result unchanged
     * because those steps do not touch it.
     */
    public static DeviceRequest create() {
        DeviceRequest deviceRequest = new DeviceRequest();
        deviceRequest.setChannel(ElvaTorSDK.getInstance().getSdkParams().getChannel());
        deviceRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        deviceRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setOs("ANDROID");
        deviceRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        deviceRequest.setVersion(VERSION_NAME);
        deviceRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // Seconds since the epoch, truncated by integer division.
        deviceRequest.setTs(System.currentTimeMillis() / 1000);
        deviceRequest.setDevice_model(DeviceUtils.getDeviceModel());
        deviceRequest.setManufacturer(DeviceUtils.getDeviceManuf());

        // Must match the derivation in BuildAccountRequest exactly so both requests carry the same
        // elvator_id for one device.
        String str = Base64.encodeToString((DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()) + ElvaTorSDK.getInstance().getSdkParams().getAdID() + DeviceUtils.getDeviceModel() + DeviceUtils.getDeviceManuf()).getBytes(), Base64.DEFAULT);
        deviceRequest.setSimulator(DeviceUtils.isSimulator(ElvaTorSDK.getInstance().getApplication()));
        // The account id is read when the request is built, so a request built before account info
        // exists carries 0 even if it is sent later.
        if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
            deviceRequest.setV1_account(ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
        }
        deviceRequest.setElvator_id(StarUnionUtil.md5(str));

        return deviceRequest;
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

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setElvator_id(String elvator_id) {
        this.elvator_id = elvator_id;
    }

    public void setSimulator(boolean simulator) {
        this.simulator = simulator;
    }

    /**
     * Takes a primitive long, so the only way to express "no account" is to leave the default 0.
     */
    public void setV1_account(long v1_account) {
        this.v1_account = v1_account;
    }
}
