/*
 * A mutable record of one vehicle's identity, appearance, device details and stolen and locate
 * flags, filled through its setters.
 */
package apps.elmenia.Model;

/**
 * One vehicle of the user's vehicle lists (tracking and SVR).
 */
public class VehicleModel {

	/**
	 * Every string starts as "", so a getter returns null only if a setter was given null.
	 */
	private String vehicleId = "", vehicleName = "", plateNumber = "", make = "",
			model = "", year = "", color = "", style = "", VIN = "", deviceType = "",
			deviceTypeId = "", serialNo = "", locateStatus = "";
	/**
	 * Starts as false until setStolenStatus is called.
	 */
	private boolean stolenStatus;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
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

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getVIN() {
		return VIN;
	}

	public void setVIN(String VIN) {
		this.VIN = VIN;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public boolean isStolenStatus() {
		return stolenStatus;
	}

	public void setStolenStatus(boolean stolenStatus) {
		this.stolenStatus = stolenStatus;
	}

	/** The server's "true"/"false" text, compared as a string by the callers. */
	public String getLocateStatus() {
		return locateStatus;
	}

	public void setLocateStatus(String locateStatus) {
		this.locateStatus = locateStatus;
	}
}
