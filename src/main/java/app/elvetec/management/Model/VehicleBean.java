/*
 * Plain holder for a vehicle's attributes, each a string with one setter and one getter, and no
 * conversion, validation or checks between fields. Because every field starts as "", a getter
 * returns "" until its setter is called; a setter given null stores null. Values that look
 * numeric, such as Year, Overspeed, VibrationLevel or Timezone, are not parsed here, so a caller
 * that compares or sorts them compares text, where "9" sorts after "10".
 */
package app.elvetec.management.Model;

/**
 * One vehicle (or saved trip) row of the vehicle lists. Every field starts empty, so rows
 * that a screen fills only in part can still be shown and searched.
 */
public class VehicleBean
{
    /**
     * Identifier as text. Nothing here makes it unique or non-empty, so callers that match rows by
     * it must allow for blanks.
     */
    String Vehicleid="";
    String Vehiclename="";
    String PlateNumber="";
    String Model="";
    String Year="";
    String Make="";
    String Color="";
    String Vin="";
    String Serial_no="";
    String Image="";
    /**
     * Svrpermission and SVR are separate fields, and the class keeps both without relating them.
     */
    String Svrpermission="";
    String Overspeed="";
    /**
     * ArmDisarm, StarterRelay, SVR, AutoArm and Ispanic hold the text they are given. This class
     * gives them no meaning and limits neither their values nor their case.
     */
    String ArmDisarm="";
    String Timezone="";
    String StarterRelay="";
    String SVR="";
    String InstallationType="";
    String TypeId="";
    String VibrationLevel="";
    String AutoArm="";
    String Ispanic="";
    /**
     * LocationPath and Date_time let a row describe a saved trip as well as a vehicle. Nothing in
     * the class marks which kind a row is, so a caller has to tell from which fields were filled.
     */
    String LocationPath="";
    /**
     * Date_time has no enforced format, so ordering rows by it is textual and only works when
     * every value uses the same layout.
     */
    String Date_time="";

    public void setVehicleid(String vehicleid) {
        this.Vehicleid = vehicleid;
    }

    public String getVehicleid() {
        return Vehicleid;
    }

    public void setVehiclename(String vehiclename) {
        this.Vehiclename = vehiclename;
    }

    public String getVehiclename() {
        return Vehiclename;
    }

    public void setPlateNumber(String plateNumber) {
        this.PlateNumber = plateNumber;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setModel(String model) {
        this.Model = model;
    }

    public String getModel() {
        return Model;
    }

    public void setYear(String year) {
        this.Year = year;
    }

    public String getYear() {
        return Year;
    }

    public void setMake(String make) {
        this.Make = make;
    }

    public String getMake() {
        return Make;
    }

    public void setColor(String color) {
        this.Color = color;
    }

    public String getColor() {
        return Color;
    }

    public void setVin(String vin) {
        this.Vin = vin;
    }

    public String getVin() {
        return Vin;
    }

    public void setSerial_no(String serial_no) {
        this.Serial_no = serial_no;
    }

    public String getSerial_no() {
        return Serial_no;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public String getImage() {
        return Image;
    }

    public void setSvrpermission(String svrpermission) {
        this.Svrpermission = svrpermission;
    }

    public String getSvrpermission() {
        return Svrpermission;
    }

    public void setOverspeed(String overspeed) {
        this.Overspeed = overspeed;
    }

    public String getOverspeed() {
        return Overspeed;
    }

    public void setArmDisarm(String armDisarm) {
        this.ArmDisarm = armDisarm;
    }

    public String getArmDisarm() {
        return ArmDisarm;
    }

    public void setTimezone(String timezone) {
        this.Timezone = timezone;
    }

    public String getTimezone() {
        return Timezone;
    }

    public void setStarterRelay(String starterRelay) {
        this.StarterRelay = starterRelay;
    }

    public String getStarterRelay() {
        return StarterRelay;
    }

    public void setSVR(String sVR) {
        this.SVR = sVR;
    }

    public String getSVR() {
        return SVR;
    }

    public void setInstallationType(String installationType) {
        this.InstallationType = installationType;
    }

    public String getInstallationType() {
        return InstallationType;
    }

    public void setTypeId(String typeId) {
        this.TypeId = typeId;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setVibrationLevel(String vibrationLevel) {
        this.VibrationLevel = vibrationLevel;
    }

    public String getVibrationLevel() {
        return VibrationLevel;
    }

    public void setAutoArm(String autoArm) {
        this.AutoArm = autoArm;
    }

    public String getAutoArm() {
        return AutoArm;
    }

    public void setIspanic(String ispanic) {
        this.Ispanic = ispanic;
    }

    public String getIspanic() {
        return Ispanic;
    }

    public void setLocationPath(String locationPath) {
        this.LocationPath = locationPath;
    }

    public String getLocationPath() {
        return LocationPath;
    }

    public void setDate_time(String date_time) {
        this.Date_time = date_time;
    }

    public String getDate_time() {
        return Date_time;
    }
}
