/*
 * Plain serializable holder for one vehicle's details. Every value is kept as a string and has its
 * own getter and setter pair, and no method checks or converts anything. Because it implements
 * Serializable, an instance can be passed whole in an intent extra or a bundle, and default
 * serialization writes every field declared here.
 */
package app.zenvevik.bt.model;

import java.io.Serializable;

public class VehicleModel implements Serializable {
/**
 * Fields are package-private, so other classes in this package can read or change them without the
 * accessors.
 */
String VehicleID;
String TypeId;
String SerialNo;
String BtAddress;
String PlateNumber;
String Model;
String Make;
/**
 * Year is kept as text like the other fields, so any ordering or arithmetic needs the caller to
 * parse it first.
 */
String Year;
String VIN;
String Colors;
String Timezone;
String starterRelay;
String SVR;
String InstallationType;
/**
 * isPanic, overspeed and vibration hold text rather than booleans, and any field that was never
 * set reads as null.
 */
String isPanic;
String overspeed;

    public String getVibration() {
        return vibration;
    }

    public void setVibration(String vibration) {
        this.vibration = vibration;
    }

    String vibration;

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    String vehicleName;


    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }


    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getMake() {
        return Make;
    }

    public void setMake(String make) {
        Make = make;
    }

    public String getColors() {
        return Colors;
    }

    public void setColors(String colors) {
        Colors = colors;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getBtAddress() {
        return BtAddress;
    }

    public void setBtAddress(String btAddress) {
        BtAddress = btAddress;
    }



    public String getTimezone() {
        return Timezone;
    }

    public void setTimezone(String timezone) {
        Timezone = timezone;
    }

    public String getStarterRelay() {
        return starterRelay;
    }

    public void setStarterRelay(String starterRelay) {
        this.starterRelay = starterRelay;
    }

    public String getSVR() {
        return SVR;
    }

    public void setSVR(String SVR) {
        this.SVR = SVR;
    }

    public String getInstallationType() {
        return InstallationType;
    }
    public String getIsPanic() {
        return isPanic;
    }
    public void setIsPanic(String isPanic) {
        this.isPanic = isPanic;
    }

    public void setInstallationType(String installationType) {
        InstallationType = installationType;
    }

    public String getOverspeed() {
        return overspeed;
    }

    public void setOverspeed(String overspeed) {
        this.overspeed = overspeed;
    }
}
