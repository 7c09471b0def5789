/*
 * Holds one contract as returned by the contract-list endpoint, with every field kept as text. All
 * fields start as empty strings, so a model built without setters, such as the spinner
 * placeholder, returns "" rather than null. Setters store whatever they are given, without checks.
 * ContractInfo fills each field from a JSON key and compares Status, ContractType and
 * IsrelayInstalled as strings, for example Status "2" or relay "true".
 */
package com.elmenia.clientapp;

public class ContractModel 	
{
	private String VehicleID = "";
	/**
	 * Shown as the spinner label; the placeholder stores the select-contract prompt here.
	 */
	private String ContractNo = ""; 
	private String NextDueDate = ""; 
	/**
	 * ContractInfo stores this already formatted to two decimals.
	 */
	private String NextDueAmount = ""; 
	private String Shuttofftime = ""; 
	private String Status = ""; 
	private String ContractID = ""; 
	/**
	 * Filled from the JSON key "Devicetype", not from a key named after the field.
	 */
	private String ContractType = ""; 
	private String IsCodeAvailable = "";
	private String IsrelayInstalled = "";
	private String serialnumber = "";
	
	public String getVehicleID() 
	{
		return VehicleID;
	}
	public void setVehicleID(String vehicleID) 
	{
		VehicleID = vehicleID;
	}
	
	public String getContractNo() 
	{
		return ContractNo;
	}
	public void setContractNo(String contractNo) 
	{
		ContractNo = contractNo;
	}
	
	public String getNextDueDate() 
	{
		return NextDueDate;
	}
	public void setNextDueDate(String nextDueDate) 
	{
		NextDueDate = nextDueDate;
	}
	
	public String getNextDueAmount() 
	{
		return NextDueAmount;
	}
	public void setNextDueAmount(String nextDueAmount) 
	{
		NextDueAmount = nextDueAmount;
	}
	
	public String getShuttofftime() 
	{
		return Shuttofftime;
	}
	public void setShuttofftime(String shuttofftime) 
	{
		Shuttofftime = shuttofftime;
	}
	
	public String getStatus() 
	{
		return Status;
	}
	public void setStatus(String status) 
	{
		Status = status;
	}
	
	public String getContractID() 
	{
		return ContractID;
	}
	public void setContractID(String contractID) 
	{
		ContractID = contractID;
	}
	
	public String getContractType() 
	{
		return ContractType;
	}
	public void setContractType(String contractType) 
	{
		ContractType = contractType;
	}
	public String getIsCodeAvailable() {
		return IsCodeAvailable;
	}
	public void setIsCodeAvailable(String isCodeAvailable) {
		IsCodeAvailable = isCodeAvailable;
	}

	public String getIsrelayInstalled() {
		return IsrelayInstalled;
	}

	public void setIsrelayInstalled(String isrelayInstalled) {
		IsrelayInstalled = isrelayInstalled;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}
	
}
