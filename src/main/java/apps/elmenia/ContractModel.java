package apps.elmenia;

import java.io.Serializable;

/**
 * Holds one record that mixes vehicle, customer, contract, payment and tracking data, each field
 * reached through its own getter and setter that store and return values with no checks or
 * conversions. Unset string fields read as null and unset numeric fields as zero. It implements
 * Serializable with a fixed version id, so instances can be written out and read back.
 */
public class ContractModel implements Serializable {

	/**
	 * Java serialization compares this id when reading data back; changing it makes previously
	 * serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * SerialNumber and deviceSerialNumber are separate fields; setting one leaves the other
	 * unchanged.
	 */
	private String SerialNumber;

	/**
	 * Some accessors are spelled differently from these fields: getVehicelId and setVehicelId read
	 * and write vehicleId.
	 */
	private String vehicleId, vehicelName, deviceType, plateNumber, make,
			model, year, color, style, chassis_number, time_zone;
	/**
	 * These Contract-suffixed strings are independent of vehicleId, AccountNumber and LoanNumber;
	 * nothing copies values between the two sets.
	 */
	private String VehicleIdContract,VehicleNameContract,VehicleTypeContract,CustomerIdContract,
	AccountNumberContract,LoanNumberContract;

	/**
	 * CustomerID is an int defaulting to 0, while CustomerIdContract is a string, so the two can
	 * disagree.
	 */
	private int CustomerID;
	private String FirstName;
	private String MiddleName;
	private String LastName;
	private String Gender;
	private String City;
	private String State;
	private String AccountNumber;
	private String Passport_NationalityId;
	private String MobilePhone;
	private String Email;
	private String Nationality;
	private String DateofBirth;
	private String messageTime;
	/**
	 * These tracking coordinates are long, so they hold whole numbers only; latitude and longitude
	 * below are doubles and keep fractional values.
	 */
	private long longitudeTracking;
	private long langitudeTracking;
	/**
	 * speedTrack is a string, separate from the int speed field.
	 */
	private String speedTrack;
	private String trackPartVehilcleId;
	private String status;
	private int companyId;



	private String Address;
	private String PostalCode;
	private String HomePhone;
	private String Pin;

	private String CustomerName;
	private String LoanNumber;
	private String NexDueDate;
	/**
	 * ContractId reads 0 until set, so 0 cannot be told apart from a record that was never filled.
	 */
	private int ContractId;
	private String ignition;
	private String code;
	/**
	 * nextDueAmount is an int and holds whole amounts only, whereas amount, dueAmount, totalAmount
	 * and minimumDueAmount are strings.
	 */
	private int nextDueAmount;
	private String date;
	private String amount;
	/**
	 * Fields with no access modifier are package-private, so other classes in apps.elmenia can
	 * read or set them directly, skipping the accessors.
	 */
	String dueAmount;
	String dueAmountList;
	String deliveryDate;
	String currency;
	String notification;

	String additionaCaharges;
	String totalAmount;
	String nextPaymentDate;
	String completionDate;
	/**
	 * completionDateOriginal is kept apart from completionDate; their setters never update each
	 * other.
	 */
	private String completionDateOriginal;
	String vehicleDisable;
	String paymentStream;
	/**
	 * paymentSchedule and graceDays are ints that read 0 when never set.
	 */
	int paymentSchedule;
	int graceDays;
	String latDate;
	String dueDate;
	String minimumDueAmount;
	private String deviceSerialNumber;
	/**
	 * Unset latitude and longitude both read 0.0, which looks the same as a real position at 0.0,
	 * 0.0.
	 */
	double latitude;
	double longitude;
	int speed;
	String location;
	String time;
	/**
	 * deliverDateOriginal is separate from deliveryDate; setDeliveryDate writes only deliveryDate.
	 */
	private String deliverDateOriginal;
	private int paymentCount;
	/**
	 * ContractStatus is an int that reads 0 until setContractStatus is called.
	 */
	private  int ContractStatus;

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	/**
	 * Returns the vehicleId field despite the accessor's spelling.
	 */
	public String getVehicelId() {
		return vehicleId;
	}

	public void setVehicelId(String vehicelId) {
		this.vehicleId = vehicelId;
	}

	/**
	 * Reads the vehicelName field, which shares this spelling.
	 */
	public String getVehicelName() {
		return vehicelName;
	}

	public void setVehicelName(String vehicelName) {
		this.vehicelName = vehicelName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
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

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getChassis_number() {
		return chassis_number;
	}

	public void setChassis_number(String chassis_number) {
		this.chassis_number = chassis_number;
	}

	public String getTime_zone() {
		return time_zone;
	}

	public void setTime_zone(String time_zone) {
		this.time_zone = time_zone;
	}

	public int getCustomerID() {
		return CustomerID;
	}

	/**
	 * Stores the int as is, with no range check, so negative ids are accepted.
	 */
	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getMiddleName() {
		return MiddleName;
	}

	public void setMiddleName(String middleName) {
		MiddleName = middleName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getAccountNumber() {
		return AccountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		AccountNumber = accountNumber;
	}

	public String getPassport_NationalityId() {
		return Passport_NationalityId;
	}

	public void setPassport_NationalityId(String passport_NationalityId) {
		Passport_NationalityId = passport_NationalityId;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getNationality() {
		return Nationality;
	}

	public void setNationality(String nationality) {
		Nationality = nationality;
	}

	public String getDateofBirth() {
		return DateofBirth;
	}

	public void setDateofBirth(String dateofBirth) {
		DateofBirth = dateofBirth;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	/**
	 * Returns 0.0 when setLatitude has never run.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * location is a string kept apart from latitude and longitude; setting the coordinates does
	 * not change it.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPostalCode() {
		return PostalCode;
	}

	public void setPostalCode(String postalCode) {
		PostalCode = postalCode;
	}

	public String getHomePhone() {
		return HomePhone;
	}

	public void setHomePhone(String homePhone) {
		HomePhone = homePhone;
	}

	public String getPin() {
		return Pin;
	}

	public void setPin(String pin) {
		Pin = pin;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String CustomerName) {
		this.CustomerName = CustomerName;
	}

	public String getLoanNumber() {
		return LoanNumber;
	}

	public void setLoanNumber(String LoanNumber) {
		this.LoanNumber = LoanNumber;
	}

	public String getNexDueDate() {
		return NexDueDate;
	}

	/**
	 * Accepts any string; no date parsing is done here.
	 */
	public void setNexDueDate(String NexDueDate) {
		this.NexDueDate = NexDueDate;
	}

	public int getContractId() {
		return ContractId;
	}

	public void setContractId(int contractId) {
		ContractId = contractId;
	}

	public String getIgnition() {
		return ignition;
	}

	public void setIgnition(String ignition) {
		this.ignition = ignition;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * date is separate from latDate, dueDate and the other date fields, and each is set on its
	 * own.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDueAmount() {
		return dueAmount;
	}

	public void setDueAmount(String dueAmount) {
		this.dueAmount = dueAmount;
	}

	public String getMinimumDueAmount() {
		// Returns the raw string, possibly null, with no numeric parsing.
		return this.minimumDueAmount;
	}

	public void setMinimumDueAmount(String minimumDueAmount) {
		this.minimumDueAmount = minimumDueAmount;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getLatDate() {
		return latDate;
	}

	public void setLatDate(String latDate) {
		this.latDate = latDate;
	}


	//Getter & Setter of ContractModel

	public String getDueAmountList() {
		// Returns dueAmountList as stored, a single string rather than a collection.
		return dueAmountList;
	}
	public void setDueAmountList(String dueAmountList) {
		this.dueAmountList = dueAmountList;
	}
	public String getDeliveryDate() {
		return deliveryDate;
	}
	/**
	 * Writes the parameter DeliverDate into deliveryDate, not into deliverDateOriginal.
	 */
	public void setDeliveryDate(String DeliverDate) {
		deliveryDate = DeliverDate;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getNotification() {
		return notification;
	}
	public void setNotification(String notification) {
		this.notification = notification;
	}
	public String getAdditionaCaharges(){
		return additionaCaharges;
	}
	public void setAdditionaCaharges(String Addchrge){
		// Stores Addchrge in additionaCaharges unchanged.
		additionaCaharges = Addchrge;
	}

	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getNextPaymentDate() {
		return nextPaymentDate;
	}
	public void setNextPaymentDate(String nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

	public String getCompletionDate() {
		return completionDate;
	}
	public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

	public String getVehicleDisable() {
		return vehicleDisable;
	}

	public void setVehicleDisable(String vehicleDisable) {
		this.vehicleDisable = vehicleDisable;
	}

	public String getPaymentStream() {
		return paymentStream;
	}

	public void setPaymentStream(String payStream) {
		// The parameter payStream is stored in paymentStream.
		this.paymentStream = payStream;
	}

	public int getPaymentSchedule() {
		return paymentSchedule;
	}

	public void setPaymentSchedule(int payInter) {
		// The parameter payInter is stored in paymentSchedule as given.
		this.paymentSchedule = payInter;
	}

	public int getGraceDays() {
		return graceDays;
	}

	public void setGraceDays(int grace) {
		this.graceDays = grace;
	}

	public String getTrackPartVehilcleId() {
		// Returns trackPartVehilcleId, separate from vehicleId and VehicleIdContract.
		return trackPartVehilcleId;
	}

	public void setTrackPartVehilcleId(String trackPartVehilcleId) {
		this.trackPartVehilcleId = trackPartVehilcleId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		// status is a free-form string, distinct from the int ContractStatus.
		this.status = status;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public long getLongitudeTracking() {
		// Returns the long value; a fraction dropped by the caller before setLongitudeTracking
		// cannot be recovered.
		return longitudeTracking;
	}

	public void setLongitudeTracking(long longitudeTracking) {
		this.longitudeTracking = longitudeTracking;
	}

	/**
	 * Returns the string speed, separate from getSpeed's int.
	 */
	public String getSpeedTrack() {
		return speedTrack;
	}

	public void setSpeedTrack(String speedTrack) {
		this.speedTrack = speedTrack;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getPaymentCount() {
		return paymentCount;
	}

	public void setPaymentCount(int paymentCount) {
		// paymentCount is stored as given; nothing here keeps it in step with paymentSchedule or
		// the amount fields.
		this.paymentCount = paymentCount;
	}

	public int getNextDueAmount() {
		// Returns nextDueAmount as an int; a larger or fractional amount must already have been
		// narrowed by the caller before setNextDueAmount.
		return nextDueAmount;
	}

	public void setNextDueAmount(int nextDueAmount) {
		this.nextDueAmount = nextDueAmount;
	}

	public int getContractStatus() {
		return ContractStatus;
	}

	public void setContractStatus(int contractStatus) {
		ContractStatus = contractStatus;
	}

	public String getDeliverDateOriginal() {
		// Returns the value given to setDeliverDateOriginal, which no other setter touches.
		return deliverDateOriginal;
	}

	public void setDeliverDateOriginal(String deliverDateOriginal) {
		this.deliverDateOriginal = deliverDateOriginal;
	}

	public String getCompletionDateOriginal() {
		return completionDateOriginal;
	}

	public void setCompletionDateOriginal(String completionDateOriginal) {
		this.completionDateOriginal = completionDateOriginal;
	}

	public String getVehicleIdContract() {
		// Returns VehicleIdContract, which getVehicelId never reads.
		return VehicleIdContract;
	}

	public void setVehicleIdContract(String vehicleIdContract) {
		VehicleIdContract = vehicleIdContract;
	}

	public String getVehicleNameContract() {
		return VehicleNameContract;
	}

	public void setVehicleNameContract(String vehicleNameContract) {
		VehicleNameContract = vehicleNameContract;
	}

	public String getVehicleTypeContract() {
		return VehicleTypeContract;
	}

	public void setVehicleTypeContract(String vehicleTypeContract) {
		VehicleTypeContract = vehicleTypeContract;
	}

	public String getCustomerIdContract() {
		return CustomerIdContract;
	}

	public void setCustomerIdContract(String customerIdContract) {
		CustomerIdContract = customerIdContract;
	}

	public String getAccountNumberContract() {
		return AccountNumberContract;
	}

	public void setAccountNumberContract(String accountNumberContract) {
		AccountNumberContract = accountNumberContract;
	}

	public String getLoanNumberContract() {
		// Returns LoanNumberContract, kept apart from LoanNumber.
		return LoanNumberContract;
	}

	public void setLoanNumberContract(String loanNumberContract) {
		LoanNumberContract = loanNumberContract;
	}
}
