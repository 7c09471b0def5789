/*
 * Turns a JSON array of contract objects from the server into a ContractModel, converting three
 * date strings into a readable form while keeping two of the raw strings. Each array element
 * builds a new model, and only the last one is returned.
 */
package apps.elmenia;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingClass {

	/**
	 * Returns null for an empty array. A missing key or wrong type throws JSONException, which
	 * shows the parsing alert and returns null. Errors from the date conversion are not caught
	 * here.
	 */
	public static ContractModel parseFeedCategorySecond(Context ctx,String content) {
		try {
			JSONArray ar = new JSONArray(content);

			StringBuffer stringBuffer = new StringBuffer();
			ContractModel model = null;

			for(int i=0 ; i<ar.length() ; i++)
			{
				JSONObject jsonObj = ar.getJSONObject(i);

				String loanNo=jsonObj.getString("LoanNo");
				String ddate=jsonObj.getString("ddate");
				String currency=jsonObj.getString("currency");
				String ContractMode=jsonObj.getString("ContractMode");
				String additionalcharge=jsonObj.getString("additionalcharge");
				String PaymentAmount=jsonObj.getString("PaymentAmount");
				
					String nddate=jsonObj.getString("nddate").toString();
					
				String cd=jsonObj.getString("cdate");
				String Shuttofftime=jsonObj.getString("Shuttofftime");
				// getInt throws JSONException when the value is not numeric, which aborts the
				// whole parse.
				int PaymentCycle=jsonObj.getInt("PaymentCycle");
				int GraceDayCount=jsonObj.getInt("GraceDayCount");
				String PaymentStream=jsonObj.getString("PaymentStream").toString();
				int contractId=jsonObj.getInt("ContractID");
				int vehicleId=jsonObj.getInt("VehicleID");
				int companyId=jsonObj.getInt("CompanyId");
				int customerId=jsonObj.getInt("CustomerID");
				int paymentCount=jsonObj.getInt("PaymentCount");
				int nextDueAmount=jsonObj.getInt("NextDueAmount");
				int status=jsonObj.getInt("Status");

				model = new ContractModel();
				model.setContractId(contractId);
				// The numeric vehicle id is stored as its decimal string.
				model.setVehicelId(vehicleId+"");
				model.setCompanyId(companyId); model.setCustomerID(customerId);
				model.setPaymentCount(paymentCount);
				model.setNextDueAmount(nextDueAmount); 
				model.setContractStatus(status);
				
				model.setLoanNumber(loanNo);
				// The raw delivery and completion strings are kept next to their formatted
				// versions.
				model.setDeliverDateOriginal(ddate);
				model.setCompletionDateOriginal(cd);
				model.setDeliveryDate(changeFormatOfDate(ddate));
				model.setCurrency(currency);
				model.setNotification(ContractMode);
				model.setAdditionaCaharges(additionalcharge);
				model.setTotalAmount(PaymentAmount);
				model.setNextPaymentDate(changeFormatOfDate(nddate));
				model.setCompletionDate(changeFormatOfDate(cd));
				model.setVehicleDisable(Shuttofftime);
				model.setPaymentSchedule(PaymentCycle);
				model.setGraceDays(GraceDayCount);
				model.setPaymentStream(PaymentStream);
				// The buffer is never cleared, so each log line repeats the text of every earlier
				// element.
				stringBuffer.append(model.getMake()+"\n"+model.getModel()+"\n"+model.getYear()+"\n"+model.getColor()+"\n"+model.getStyle()+"\n"+model.getTime_zone()+"\n"+model.getDeviceType());
				Log.d(">>>", stringBuffer.toString());
			}
			return model;
		} catch (JSONException e1) {
			Message.parsingAlert(ctx);
		}
		return null;
	}


	private static String changeFormatOfDate(String date){
		// The text before the first space is split on "/" as month, day and year. For example,
		// "1/2/3 x" gives "2 January,3". A string with no space makes substring throw, and fewer
		// than three parts throws ArrayIndexOutOfBoundsException.
		String parts[]= date.substring(0,date.indexOf(' ')).split("/");
		String dayOfmonth=parts[1];
		// A non-numeric month throws NumberFormatException, which propagates out of the parser.
		String month= getMonthName(Integer.parseInt(parts[0]));
		String year=parts[2];
		return dayOfmonth+" "+ month+","+year;
	}

	private static String getMonthName(int i) {
		String monthName = null;
		// Numbers outside 1 to 12 leave the name null, which shows up as "null" in the formatted
		// date.
		switch(i){

		case 1:
			monthName="January";
			break;
		case 2:
			monthName="February";
			break;
		case 3:
			monthName="March";
			break;
		case 4:
			monthName="April";
			break;
		case 5:
			monthName="May";
			break;
		case 6:
			monthName="June";
			break;
		case 7:
			monthName="July";
			break;
		case 8:
			monthName="August";
			break;
		case 9:
			monthName="September";
			break;
		case 10:
			monthName="October";
			break;
		case 11:
			monthName="November";
			break;
		case 12:
			monthName="December";
			break;
		}
		return monthName;
	}
}
