/*
 * A mutable record of one vehicle fault code, with the vehicle's name, plate, make and model and
 * the position, speed, heading and time at which the code was logged.
 */
package app.zenvevik.bt.model;

/**
 * One fault code of the vehicle's history, as getFaultCode.aspx returns it.
 */
public class ErrorCodeModel {
    /**
     * The fields are package-private, so code in the same package can read them without getters.
     * String fields stay null and numeric fields stay 0 until their setters are called.
     */
    String id;
    String vehicleId;
    String serialnumber;
    String code;
    String description;
    /**
     * Coordinates are stored as doubles, and their unset value of 0.0 cannot be told apart from a
     * real zero.
     */
    double latitude;
    double longitude;
    int speed;
    int direction;
    /**
     * The timestamp is stored as text, exactly as it is set.
     */
    String dateTime;
    String vehiclename;
    String platenumber;
    String make;
    String model;

    public void setId(String id) {
        this.id = id;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getVehiclename() {
        return vehiclename;
    }

    public void setVehiclename(String vehiclename) {
        this.vehiclename = vehiclename;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
