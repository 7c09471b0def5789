/*
 * Holds one point's fields as strings, exactly as given, with no parsing or validation. Every
 * field starts as an empty string, so a getter returns "" rather than null for a value that was
 * never set. Id and Vehicledirection have setters but no getters, so those values can be stored
 * but not read back through this class.
 */
package app.elvetec.management.Model;

/**
 * One history point of a vehicle, as read from gethistorydatajson.aspx.
 */
public class HistoryModel
{
    String Id="";
    String VehicleName="";
    /**
     * Latitude and longitude stay text. A caller that places the point must parse them, and an
     * unset coordinate is "", which does not parse as a number.
     */
    String Latitude="";
    String Longitude="";
    String Vehicledirection="";
    String Ignition="";
    String Speed="";
    String Image="";
    String Time="";
    String Location="";

    public void setId(String id) {
        this.Id = id;
    }

    public void setVehicleName(String vehicleName) {
        this.VehicleName = vehicleName;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setVehicledirection(String vehicledirection) {
        this.Vehicledirection = vehicledirection;
    }

    public void setIgnition(String ignition) {
        this.Ignition = ignition;
    }

    public String getIgnition() {
        return Ignition;
    }

    public void setSpeed(String speed) {
        this.Speed = speed;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public String getImage() {
        return Image;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public String getTime() {
        return Time;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getLocation() {
        return Location;
    }
}
