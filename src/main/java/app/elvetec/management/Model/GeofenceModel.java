/*
 * Holds one geofence entry as seven strings, each set and read through a matching setter and
 * getter with no checks or conversions. It implements Serializable, so instances can be written
 * out or passed in serialized form.
 */
package app.elvetec.management.Model;

import java.io.Serializable;

public class GeofenceModel implements Serializable
{
    /**
     * Fields have package access, so code in this package can read or change them directly and
     * skip the accessors.
     */
    String Id;
    String LatLng;
    String Name;
    String InOutStatus;
    String UserNick;
    String PlateNumber;
    String Type;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLatLng() {
        return LatLng;
    }

    public void setLatLng(String latLng) {
        LatLng = latLng;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getInOutStatus() {
        return InOutStatus;
    }

    public void setInOutStatus(String inOutStatus) {
        InOutStatus = inOutStatus;
    }

    public String getUserNick() {
        return UserNick;
    }

    public void setUserNick(String userNick) {
        UserNick = userNick;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
