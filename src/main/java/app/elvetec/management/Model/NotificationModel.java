/*
 * Carries one notification's details as strings through plain setters and getters. All fields but
 * Type start as empty strings, so a value that was never set comes back as "" rather than null.
 */
package app.elvetec.management.Model;

public class NotificationModel
{
    /**
     * The empty-string default lasts only until a setter runs; passing null to a setter stores
     * null, so a caller can still get null back.
     */
    String VehicleNickname="";
    String VehicleRegistration="";
    String Alertreason="";
    String Speed="";
    String Time="";
    String ImageURL="";
    String Latitude="";
    String Longitude="";
    /**
     * Type has no initializer, so getType returns null until setType is called, unlike every other
     * getter here.
     */
    String Type;
    String Message="";

    /**
     * Each setter stores the given reference as is, with no trimming or format check on speed,
     * time or coordinates.
     */
    public void setVehicleNickname(String vehicleNickname) {
        this.VehicleNickname = vehicleNickname;
    }

    public void setVehicleRegistration(String vehicleRegistration) {
        this.VehicleRegistration = vehicleRegistration;
    }

    public void setAlertreason(String alertreason) {
        this.Alertreason = alertreason;
    }

    public void setSpeed(String speed) {
        this.Speed = speed;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public void setImageURL(String imageURL) {
        this.ImageURL = imageURL;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getVehicleNickname() {
        return VehicleNickname;
    }

    public String getVehicleRegistration() {
        return VehicleRegistration;
    }

    public String getAlertreason() {
        return Alertreason;
    }

    public String getSpeed() {
        return Speed;
    }

    public String getTime() {
        return Time;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }
}
