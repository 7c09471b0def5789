/*
 * Shows a company's contracts in four status tabs and runs the add-contract and edit-contract
 * requests behind them. On start it resets the per-status lists and, when online, runs one
 * background fetch per status in a chain (mode 1, then 2, 4 and 5). Each fetch parses its "&"- and
 * "|"-delimited reply into the list for the current mode before the next one starts, and only the
 * last run closes the progress dialog and builds the tabs. The lists, the parsed single-contract
 * models and the currency tables are public static fields, so other classes can read them without
 * a reference to this activity. The add flow fetches JSON, fills the vehicle, customer and loan
 * fields and swaps a form fragment into the list area; the edit flows fetch one contract by id
 * into a per-status model.
 */
package apps.elmenia.contract;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.ParsingClass;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so onClick routes the home icon, the add-contract icon
 * and the status-picker taps by view id.
 */
public class Contracts extends FragmentActivity implements View.OnClickListener
{
	/**
	 * Filled by parseFeedCategoryForContract, which adds the vehicle list and then the customer
	 * list, so after the first parse index 0 holds vehicles and index 1 customers.
	 */
	public static ArrayList<ArrayList<ContractModel>> arrayListOfHoldValue=new ArrayList<ArrayList<ContractModel>>();
	/**
	 * Vehicle id and name pairs from the add-contract reply, appended on each parse.
	 */
	public static ArrayList<ContractModel> arrayListOfVehicle=new ArrayList<ContractModel>();
	/**
	 * Customer id and account number pairs from the add-contract reply, appended on each parse.
	 */
	public static ArrayList<ContractModel> arrayListOfCustomer=new ArrayList<ContractModel>();
	/**
	 * Holds a single loan number: every Loan entry overwrites it, so the last entry of the reply
	 * is the one that stays.
	 */
	public static ContractModel categoryLoanNumber=new ContractModel();
	/**
	 * Titles are in the order of the dataSelection indexes: 0 Active, 1 Delinquent, 2 In Grace, 3
	 * Upload Pending.
	 */
	private CharSequence Titles[]={"Active", "Delinquent", "In Grace", "Upload Pending"};
	/**
	 * Equals the number of Titles; both values are passed together to the ViewPagerAdapter.
	 */
	int Numboftabs =4;
	/**
	 * The four per-status lists are recreated in findResourceById and filled by processItems,
	 * which picks the list from mode: 1 Active, 2 Delinquent, 4 In Grace, 5 Upload.
	 */
	public static List<ContractModel> contractModelArrayListUpload;
	public static List<ContractModel> contractModelArrayListActivie;
	public static List<ContractModel> contractModelArrayListDelinquitData;
	public static List<ContractModel> contractModelArrayListGracedya;
	/**
	 * Each is replaced with a fresh empty model in findResourceById and then set from a
	 * single-contract reply by its edit task; it becomes null when ParsingClass returns null.
	 */
	public static ContractModel modelObjectSecondDelinquit,modelObjectSecondActive,modelObjectSecondGraceday,modelObjectSecondUpload;
	/**
	 * Set by updateDelinquitData so that the next checkData call fetches Active whatever position
	 * it receives; checkData clears it again.
	 */
	boolean status=false;
	public static String[]stringArrayOfCurrency;
	/**
	 * Maps a currency code to its display label in insertion order; a code put twice keeps its
	 * first position but holds the label from its last put.
	 */
	public static LinkedHashMap<String, String>hashMapCurrency=new LinkedHashMap<String,String>();
	/**
	 * The labels of hashMapCurrency in map order, starting with Select; getValeOfCurrency appends
	 * them.
	 */
	public static ArrayList<String>arListOfCurrency=new ArrayList<String>();
	/**
	 * Static so CancelProgressBar, called from the fetch task when the chain ends, reaches the
	 * dialog created in callForActiveData.
	 */
	private static ProgressDialog mProgressDlg1;
	private SlidingTabLayout tabs;
	private ViewPager pager;
	private ViewPagerAdapter adapter;
	ImageView imageview_home;
	ImageView imageview_contract;
	EditText editextsearch;
	Intent intent;
	RelativeLayout myLayout;
	/**
	 * "1" makes the first fetch Active; the fetch chain advances it up to "5", and a picked
	 * status sets it to that status's mode.
	 */
	String mode="1";
	/**
	 * Labels for the status picker dialog; the tapped label's index is what dataSelection
	 * receives.
	 */
	String []array_home_select_data;
	/**
	 * setFragment records the index (0 to 3) of the status last requested.
	 */
	int setFragment,identifiedFragmentUpdate;
	private PagerAdapter mPagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contracts);
		// initialization looks up views in the contracts layout, so it must run after
		// setContentView.
		initialization();	
	}
	/**
	 * Builds the tab pager; it is called when the mode 5 fetch finishes, so all four lists already
	 * hold their rows when the adapter is made. Each call creates a new adapter and binds the tabs
	 * to the pager again.
	 */
	public void InitSlidingTabs()
	{
		Log.d("InitSlidingTabs","Start");
		adapter =  new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		Log.d("InitSlidingTabs","End");
	}
	private void initialization()
	{
		// Keeps the keyboard hidden on entry even though the search box is on screen.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// No reference to this object is kept; it is constructed with the activity only.
		new BottomBarContract(this);
		myLayout=(RelativeLayout)findViewById(R.id.linearlayoutlistFirst);
		// Resets the shared lists and starts the Active fetch; it has to run before
		// setListenerOnView, which uses the image views found here.
		findResourceById();
		setListenerOnView();
		// The currency map is filled before its values are copied into arListOfCurrency.
		addValueInHashmapCurrency();
		getValeOfCurrency();
	}
	/**
	 * Runs initialization again (fresh lists and a new fetch chain from Active), builds the picker
	 * dialog without showing it and shows the search box again. Setting status first makes the
	 * next checkData call fetch Active.
	 */
	public void updateDelinquitData()
	{
		status=true;
		initialization();
		// false builds the dialog but does not show it.
		refreshSpinnerData(false);
		showSearcEdittext();
	}
	/**
	 * Walks the entry set with raw types, casting each entry and value; LinkedHashMap iterates in
	 * first-insertion order, so Select comes first, then AFN, ALL, DZD and USD.
	 */
	private void getValeOfCurrency()
	{
		Set set = hashMapCurrency.entrySet();
		Iterator i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry me = (Map.Entry)i.next();
			arListOfCurrency.add((String) me.getValue());
		}
	}
	/**
	 * The empty body leaves out super.onBackPressed(), so the back key neither pops fragments
	 * added by fragmentNavigation nor closes the activity.
	 */
	@Override
	public void onBackPressed()
	{
}
	@Override
	public void finish()
	{
		super.finish();
	}
	/**
	 * Replaces every per-status list and edit model with a new empty instance before the fetch
	 * starts, so rows from an earlier run are gone and the tasks fill the new lists.
	 */
	private void findResourceById()
	{
		contractModelArrayListDelinquitData=new ArrayList<ContractModel>();
		contractModelArrayListUpload=new ArrayList<ContractModel>();
		contractModelArrayListActivie=new ArrayList<ContractModel>();
		contractModelArrayListGracedya=new ArrayList<ContractModel>();
	    modelObjectSecondDelinquit=new ContractModel();
		modelObjectSecondActive=new ContractModel();
		modelObjectSecondGraceday=new ContractModel();
		modelObjectSecondUpload=new ContractModel();
		imageview_home=(ImageView)findViewById(R.id.imageview_layout_home_homeicon);
		imageview_contract=(ImageView)findViewById(R.id.imageview_layout_home_addcontract);
		editextsearch=(EditText)findViewById(R.id.editextsearch);
		// The fetch is asynchronous, so setListenerOnView and the currency setup run while the
		// first request is in flight.
		callForActiveData();
	}
	private void callForActiveData()
	{
		// setFragment 0 is the Active tab, and the fetch chain starts again at Active. When
		// offline, no fetch starts and the tabs are never built, because InitSlidingTabs runs only
		// at the end of the fetch chain.
		setFragment=0;
		mode="1";
		if(InternetConnectionCheck.isOnLine(Contracts.this))
		{
			// Not cancelable, so the user waits through all four fetches; CancelProgressBar closes
			// it only after mode 5.
			mProgressDlg1 = new ProgressDialog(this);
			mProgressDlg1.setMessage("Please wait...");  
			mProgressDlg1.setCancelable(false);
			mProgressDlg1.show();
			new AsynTaskAllCustomerVehicle().execute();
		}
	}
	/**
	 * INVISIBLE keeps the views' layout space. Both the search box and the add-contract icon are
	 * hidden while a form fragment covers the list.
	 */
	private void hideSearcEdittext()
	{
		editextsearch=(EditText)findViewById(R.id.editextsearch);
		editextsearch.setVisibility(View.INVISIBLE);
		imageview_contract.setVisibility(View.INVISIBLE);
	}
	/**
	 * Looks the EditText up again and restores both views that hideSearcEdittext hid.
	 */
	private void showSearcEdittext()
	{
		editextsearch=(EditText)findViewById(R.id.editextsearch);
		editextsearch.setVisibility(View.VISIBLE);
		imageview_contract.setVisibility(View.VISIBLE);
	}
	//clears the search box text
	public void clearSearchBox()
	{
		editextsearch.setText("");
	}
	/**
	 * Needs imageview_home and imageview_contract from findResourceById. It also loads the picker
	 * labels that refreshSpinnerData hands to the dialog, so it must run before any picker is
	 * built.
	 */
	private void setListenerOnView()
	{
		imageview_home.setOnClickListener(this);
		imageview_contract.setOnClickListener(this);
		array_home_select_data=getResources().getStringArray(R.array.array_activity_home_data);
	}
	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
		case R.id.imageview_layout_home_homeicon:
			// Only when online does the tap open ContractHome and finish this activity; offline it
			// does nothing.
			if(InternetConnectionCheck.isOnLine(Contracts.this))
			{
			intent=new Intent(Contracts.this,ContractHome.class);
			startActivity(intent);
			finish();
			}
			break;
		case R.id.imageview_layout_home_addcontract:
			// Offline no request starts, so no progress is shown.
			if(InternetConnectionCheck.isOnLine(Contracts.this))
				Message.startProgress(Contracts.this);
			// callForAddContract checks the connection again, so when offline no request and no
			// progress start.
			callForAddContract();
			break;
		case R.id.textview_layout_select_data:
			// true shows the picker at once.
			refreshSpinnerData(true);
			break;
		}
	}
	/**
	 * The parameter hides the status field. Each list item calls dataSelection with its index; for
	 * example, tapping the third label gives item 2, which fetches mode 4. With
	 * setCancelable(false) the dialog closes only when an item is picked.
	 */
	private void refreshSpinnerData(boolean status)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Contracts.this);
		builder.setItems(array_home_select_data,new DialogInterface.OnClickListener()
		{      
			@Override
			public void onClick(DialogInterface dialog,int item) 
			{
				dataSelection(item);
			}
		});
		AlertDialog alert = builder.create();
		if(status)
		{
		alert.show();
		}
		alert.setCancelable(false);
	}
  /**
   * Fetches the status at position, except once after updateDelinquitData, when it fetches Active
   * and clears the flag. Example: after updateDelinquitData, checkData(2) fetches Active, and a
   * second checkData(2) fetches In Grace (mode 4).
   */
  public void checkData(int position)
    {
	 if(status)
	 {
		 dataSelection(0);
		 status=false;
	 }else{
		dataSelection(position);	
	 }
    }
	//for add contract
	public void callForAddContract()
	{
		// Builds the request from the company id (getCompanyIdShared) and the stored partner id,
		// which is empty if it was never saved. When offline nothing is sent.
		if(InternetConnectionCheck.isOnLine(Contracts.this))
		{
			int companyId=getCompanyIdShared();
			SharedPreferences preference=getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			String partnerId=preference.getString("partnerID","");
			String myUrl=Constant.BASE_URL+"getcustomer_vehicles_forcontractJson.aspx?companyid="+companyId+"&partnerid="+partnerId+"&appfrom=elmenia";
			// The reply is handled by AsynTaskAddContract on the main thread.
			requestForAddContract(myUrl);
		}
	}
	//****************************code for dataSelection **********************************//
	private void dataSelection(int item)
	{
		// Maps a picker index to a status mode: 0 to 1 (Active), 1 to 2 (Delinquent), 2 to 4 (In
		// Grace), 3 to 5 (Upload Pending); any other index sends nothing. The target list is
		// cleared first so the reply replaces its rows. The chain in onPostExecute continues from
		// the mode set here, so a pick re-fetches that status and every later one: picking 1
		// fetches modes 2, 4 and 5 and then rebuilds the tabs, while picking 3 fetches only mode
		// 5.
		if(InternetConnectionCheck.isOnLine(Contracts.this))
		{
		String partnerId;
		int companyId;
		SharedPreferences preference=getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		partnerId=preference.getString("partnerID","");
		companyId=getCompanyIdShared();
         String myUrl;
		switch(item)
		{
        case 0:
 	    contractModelArrayListActivie.clear();
		setFragment=item;
		mode="1";
	    myUrl=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="+companyId+"&mode=1&partnerid="+partnerId+"&appfrom=elmenia";
	    requestForData(myUrl);
		break;
	    case 1:
	    contractModelArrayListDelinquitData.clear();
		setFragment=item;
		mode="2";
	    myUrl=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="+companyId+"&mode=2&partnerid="+partnerId+"&appfrom=elmenia";
	    requestForData(myUrl);
		break;
	    case 2:
	    contractModelArrayListGracedya.clear();
		setFragment=item;
		mode="4";
	    myUrl=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="+companyId+"&mode=4&partnerid="+partnerId+"&appfrom=elmenia";
	    requestForData(myUrl);
		break;
	    case 3:
	    contractModelArrayListUpload.clear();
		setFragment=item;
		mode="5";
	    myUrl=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="+companyId+"&mode=5&partnerid="+partnerId+"&appfrom=elmenia";
	    requestForData(myUrl);
		break;
	   }
	 }
	}
	//calling for data
	public void  requestForData(String requestUrl)
	{
		// Each call makes a new task instance, because an AsyncTask can be executed only once.
		new AsynTaskAllCustomerVehicle().execute(requestUrl);
	}
	//for add contract
	public void  requestForAddContract(String requestUrl)
	{
		// Its reply either opens the contract form or is shown to the user as a message.
		new AsynTaskAddContract().execute(requestUrl);
	}
	//function for all fragment
	public void fragmentNavigation(final Fragment fragment,int status,String fragmentidentifiedtag) 
	{
		if (null != fragment)
		{
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Puts the fragment into linearlayoutlistFirst under the given tag, in place of what
			// was there, and records the transaction on the back stack without a name.
			fragmentTransaction.replace(R.id.linearlayoutlistFirst, fragment,fragmentidentifiedtag);
			fragmentTransaction.addToBackStack(null);
			// commit() only schedules the change; the fragment manager applies it later on the
			// main thread.
			fragmentTransaction.commit();
		}
	}
	//get shared Preference for getting company id
	public int getCompanyIdShared()
	{
		SharedPreferences preference=getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		String companyId=preference.getString("companyID","");
		// The stored value must be a decimal integer string. If the key was never saved,
		// Integer.parseInt gets the default and throws NumberFormatException.
		return Integer.parseInt(companyId);
	}
	//****************************asyntask for add contract***********************************//
	class AsynTaskAddContract extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... urls)
		{
			// Runs off the main thread and returns the raw response text for onPostExecute.
			return HttpManager.getData(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			updateRequestStatus(result);

		}
		/**
		 * A reply counts as data only when it is non-empty and contains "["; then the lists are
		 * parsed and the ContractUpdate form opens. Any other text is shown as the alert message
		 * and the progress started in onClick is stopped. A null result, or an exception while
		 * opening the form, ends in the catch, which also stops the progress.
		 */
		private void updateRequestStatus(String result)
		{
			try
			{
				if(!result.equalsIgnoreCase("") && result.contains("["))
				{
					parseFeedCategoryForContract(result);
					openNewContractForm();
				}else{
					Message.customiseAlert(Contracts.this,"Message", result);
					stopProgressBar();
				}
			} catch (Exception e) 
			{
				stopProgressBar();
				Message.dataNotFoundAlert(Contracts.this);
			}
		}
	}
	//parsing of categories
	public void parseFeedCategoryForContract(String response)
	{
		// Turns the outer brackets into braces by dropping the first and last character: a reply
		// ["Vehicle":[],"customer":[],"Loan":[]] becomes {"Vehicle":[],"customer":[],"Loan":[]}. A
		// one-character reply such as [ makes substring throw here, outside this try, into the
		// caller's catch.
		String s="{"+response.substring(1,response.length()-1)+"}";
		try 
		{
			JSONObject jsonObjt = new JSONObject(s);
			// Keys are case-sensitive, and all three arrays are read before any loop, so a missing
			// one throws before any row is added.
			JSONArray vehicleArray = jsonObjt.getJSONArray("Vehicle");
			JSONArray customerArray = jsonObjt.getJSONArray("customer");
			JSONArray loanArray = jsonObjt.getJSONArray("Loan");

			for( int i=0; i<vehicleArray.length();i++)
			{
				JSONObject p=vehicleArray.getJSONObject(i);
				String	vehicleIdContrat  = p.getString("vehicleid").toString();
				String	vehicleNameContract  = p.getString("vehiclename").toString();
				ContractModel contractModelVehicle=new ContractModel();
				contractModelVehicle.setVehicleIdContract(vehicleIdContrat);
				contractModelVehicle.setVehicleNameContract(vehicleNameContract);
				// Appended to the static list, which this method does not clear.
				arrayListOfVehicle.add(contractModelVehicle);
			}
			for( int i=0; i<customerArray.length();i++)
			{
				JSONObject p=customerArray.getJSONObject(i);
				String	customerIdContract  = p.getString("CustomerID").toString();
				String	accountNumberContract  = p.getString("AccountNumber").toString();
				ContractModel contractModelCustomer=new ContractModel();
				contractModelCustomer.setCustomerIdContract(customerIdContract);
				contractModelCustomer.setAccountNumberContract(accountNumberContract);
				arrayListOfCustomer.add(contractModelCustomer);
			}
			for( int i=0; i<loanArray.length();i++)
			{
				JSONObject p=loanArray.getJSONObject(i);
				String	loanNumberContract  = p.getString("LoanNo").toString();
				// Each pass overwrites the one shared model, so only the last LoanNo remains; with
				// an empty Loan array the model keeps its earlier value.
				categoryLoanNumber.setLoanNumberContract(loanNumberContract);
			}
			//for holding the vehicle and customer arraylists in other arraylist
			arrayListOfHoldValue.add(arrayListOfVehicle);
			arrayListOfHoldValue.add(arrayListOfCustomer);
		}catch (Exception e0)
		{
			e0.printStackTrace();
			Message.parsingAlert(Contracts.this);
		}
	}
	private void openNewContractForm()
	{
		// The search box and add icon are hidden while the form fragment covers the list.
		hideSearcEdittext();
		addFragmentSecond();
	}
	private void addFragmentSecond()
	{
		ContractUpdate contractUpdate = new ContractUpdate();
		// The tag FRAGMENTCONTRACTUPDATE identifies this fragment in the fragment manager.
		fragmentNavigation(contractUpdate,1,"FRAGMENTCONTRACTUPDATE");
	}
	public void CancelProgressBar()
	{
		// Needs callForActiveData to have created the dialog; if it never ran, mProgressDlg1 is
		// null and this throws NullPointerException.
		mProgressDlg1.cancel();
	}
	//****************************asyntask for contracts by status **************************************//
	class AsynTaskAllCustomerVehicle extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... urls) 
		{
			String partnerId;
			int companyId;
			// This runs on the worker thread, so a missing company id throws inside the task.
			companyId=getCompanyIdShared();
			SharedPreferences preference = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			partnerId=preference.getString("partnerID","");
			// The query is built from the mode field, not from the execute() arguments, so the
			// chained runs started with no argument still request the right status. Mode only
			// changes on the main thread before a task starts (in onPostExecute for the next
			// run, in callForActiveData and dataSelection for the first), so each run reads the
			// mode it was started for.
			String url=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="+companyId+"&mode="+mode+"&partnerid="+partnerId+"&appfrom=elmenia";
			return HttpManager.getData(url);
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The exact text No Contract Found marks an empty status: nothing is parsed, but the
			// chain still moves on.
			if(!result.equals("No Contract Found"))
			{
				// Rows are split on & and fields on |; split takes a regex, hence the escaped
				// pipe. Example: 7|A|B|L7|D|T&8|C|E|L8|F|U gives two rows of six fields each.
				String s[] = result.split("&");
				for(int j=0;j<s.length;j++)
				{
					String s1[] = s[j].split("\\|");
					processItems(s1);
				}
			}
			// Moves the chain through 1, 2, 4 and 5: each step clears the next status's list and
			// starts a new task, which reads the updated mode. After mode 5, or any other value,
			// it closes the progress dialog and builds the tabs, so the tabs appear only after the
			// last reply.
			if(mode.equals("1"))
			{
				mode="2";
				// The list is cleared just before its fetch so the reply replaces earlier rows,
				// for example after a pick in the dialog started the chain at Active.
				contractModelArrayListDelinquitData.clear();
				new AsynTaskAllCustomerVehicle().execute();
			}else if(mode.equals("2"))
			{
				mode="4";
				contractModelArrayListGracedya.clear();
				new AsynTaskAllCustomerVehicle().execute();
			}else if(mode.equals("4"))
			{
				mode="5";
				contractModelArrayListUpload.clear();
				new AsynTaskAllCustomerVehicle().execute();
			}else{
				// Reached only after the last status, so the dialog stays up through every fetch.
				CancelProgressBar();
				InitSlidingTabs();
			}
		}
		private void updateRequestStatus(String result)
		{
			try 
			{
				splitDataOfMakePyment(result);

			} catch (Exception e)
			{
				CancelProgressBar();
				Message.dataNotFoundAlert(Contracts.this);
			}
		}
		private void splitDataOfMakePyment(String result)
		{
			try 
			{
				if(!result.equals("No Contract Found"))
				{
					String s[] = result.split("&");
					for(int j=0;j<s.length;j++)
					{
						String s1[] = s[j].split("\\|");
						processItems(s1);
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			if(mode.equals("1"))
			{
				mode="2";
				contractModelArrayListDelinquitData.clear();
				new AsynTaskAllCustomerVehicle();
			}else if(mode.equals("2"))
			{
				mode="4";
				contractModelArrayListDelinquitData.clear();
				new AsynTaskAllCustomerVehicle();
			}else if(mode.equals("4"))
			{
				mode="5";
				contractModelArrayListDelinquitData.clear();
				new AsynTaskAllCustomerVehicle();
			}else{
				InitSlidingTabs();
			}
		}  
		private void processItems(String s1[])
		{
			// Fields by position: 0 contract id (integer), 1 vehicle name, 2 customer name, 3 loan
			// number, 4 next due date, 5 device type. A row with fewer than six fields or a
			// non-numeric id throws and is dropped silently; because the add comes last, no
			// half-filled model reaches a list.
			try
			{
				ContractModel contract=new ContractModel();
				contract.setContractId(Integer.parseInt(s1[0]));
				contract.setVehicelName(s1[1]);
				contract.setCustomerName(s1[2]);
				contract.setLoanNumber(s1[3]);
				contract.setNexDueDate(s1[4]);
				contract.setDeviceType(s1[5]);
				// The target list follows the current mode; any value other than 1, 2, 4 or 5 adds
				// the row to no list.
				if(mode.equals("1"))
				{
					contractModelArrayListActivie.add(contract);
				}else if(mode.equals("2"))
				{ 
					contractModelArrayListDelinquitData.add(contract);
					Log.d("Delinquit>>>>", contract.getVehicelName());
				}else if(mode.equals("4"))
				{
					contractModelArrayListGracedya.add(contract);
				}else if(mode.equals("5"))
				{
					contractModelArrayListUpload.add(contract);
				}
			}catch(Exception e){

			}
		}  
	}
	public void stopProgressBar()
	{
		// Closes the progress opened by Message.startProgress in the add and edit flows; it does
		// not touch mProgressDlg1.
		Message.stopProgress();
	}
	public void editUpdateDataActive()
	{
		// Shows progress, then reads the contract id at the index held in
		// Active.positionOfCheckbox; that index must lie within contractModelArrayListActivie,
		// otherwise get throws IndexOutOfBoundsException.
		Message.startProgress(Contracts.this);
		int idOfContract=	contractModelArrayListActivie.get(Active.positionOfCheckbox).getContractId();
		SharedPreferences preference=getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		String partnerId=preference.getString("partnerID","");
		// This query uses only the contract id and partner id, with no company id.
		String myUrl=Constant.BASE_URL+"getcontractbyContractId.aspx?contractid="+idOfContract+"&partnerid="+partnerId+"&appfrom=elmenia";
		AsynTaskActiveSecond asynTaskUpdateData=new AsynTaskActiveSecond();
		asynTaskUpdateData.execute(myUrl);
	}
	public void editUpdateDataDelinquit()
	{
		// Same flow as editUpdateDataActive, but it reads the Delinquent list at
		// Delinquent.positionOfCheckbox and ends in AsynTaskDelinquitSecond.
		Message.startProgress(Contracts.this);
		int idOfContract=	contractModelArrayListDelinquitData.get(Delinquent.positionOfCheckbox).getContractId();
		SharedPreferences preference=getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		String partnerId=preference.getString("partnerID","");
		String myUrl=Constant.BASE_URL+"getcontractbyContractId.aspx?contractid="+idOfContract+"&partnerid="+partnerId+"&appfrom=elmenia";
		AsynTaskDelinquitSecond asynTaskUpdateData=new AsynTaskDelinquitSecond();
		asynTaskUpdateData.execute(myUrl);
	}
	public void editUpdateDataGraceday()
	{
		// Same flow as editUpdateDataActive, but it reads the In Grace list at
		// GraceDay.positionOfCheckbox and ends in AsynTaskGracedaysSecond.
		Message.startProgress(Contracts.this);
		int idOfContract=	contractModelArrayListGracedya.get(GraceDay.positionOfCheckbox).getContractId();
		SharedPreferences preference=getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		String partnerId=preference.getString("partnerID","");
		String myUrl=Constant.BASE_URL+"getcontractbyContractId.aspx?contractid="+idOfContract+"&partnerid="+partnerId+"&appfrom=elmenia";
		AsynTaskGracedaysSecond asynTaskUpdateData=new AsynTaskGracedaysSecond();
		asynTaskUpdateData.execute(myUrl);
	}
	//update data
	public void editUpdateDataUpload()
	{
		// Same flow as editUpdateDataActive, but it reads the Upload list at
		// UploadPending.positionOfCheckbox and ends in AsynTaskUploadSecond.
		Message.startProgress(Contracts.this);
		int idOfContract=	contractModelArrayListUpload.get(UploadPending.positionOfCheckbox).getContractId();
		SharedPreferences preference=getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		String partnerId=preference.getString("partnerID","");
		String myUrl=Constant.BASE_URL+"getcontractbyContractId.aspx?contractid="+idOfContract+"&partnerid="+partnerId+"&appfrom=elmenia";
		AsynTaskUploadSecond asynTaskUpdateData=new AsynTaskUploadSecond();
		asynTaskUpdateData.execute(myUrl);
	}
	//****************************asyntask for Update*****************************************//
	class AsynTaskActiveSecond extends AsyncTask<String, String, String> 
	{
		@Override
		protected String doInBackground(String... urls)
		{
			return HttpManager.getData(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// Accepts only a non-empty reply that starts with [{ and ends with }], the shape of a
			// JSON array of objects; anything else shows Data Not Found.
			if((!result.equalsIgnoreCase("")) && (result.startsWith("[{")) && (result.endsWith("}]")))
			{
				updateRequestStatusSecondDelinquit(result);
			}else{
				Message.showDialog(Contracts.this, "Data Not Found");
			}
		}
		/**
		 * Parses the single-contract reply into modelObjectSecondActive through ParsingClass; a
		 * null result stops the progress.
		 */
		private void updateRequestStatusSecondDelinquit(String result)
		{

			Log.d(">>>>", result);
			modelObjectSecondActive = ParsingClass.parseFeedCategorySecond(Contracts.this,result);
			if(modelObjectSecondActive!=null)
			{ 
				addFragmentSecondActivie();
			}else{
				Message.stopProgress();
			}
		}
		private void addFragmentSecondActivie()
		{
			DelinquentUpdate delinquentUpdate=new DelinquentUpdate();
			Bundle bundle=new Bundle();
			bundle.putString( "IDENTIFIED","ActiveData");
		}
	}
    /**
     * Same checks as AsynTaskActiveSecond, but it stores into modelObjectSecondDelinquit and, on
     * success, also hides the search box and add icon.
     */
    class AsynTaskDelinquitSecond extends AsyncTask<String, String, String>
    {
        @Override
		protected String doInBackground(String... urls)
		{
        	return HttpManager.getData(urls[0]);
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			  if((!result.equalsIgnoreCase("")) && (result.startsWith("[{")) && (result.endsWith("}]")))
    			{
    			 updateRequestStatusSecondDelinquit(result);
    			}else{
    				Message.showDialog(Contracts.this, "Data Not Found");
    			}
		}
		private void updateRequestStatusSecondDelinquit(String result)
		{
			// A null parse leaves modelObjectSecondDelinquit null, replacing the empty model set
			// in findResourceById.
			modelObjectSecondDelinquit = ParsingClass.parseFeedCategorySecond(Contracts.this,result);
			if(modelObjectSecondDelinquit!=null)
			{ 
				addFragmentSecondDelinqit();
			}else{
				Message.stopProgress();
			}
		}
		private void addFragmentSecondDelinqit()
		{
			DelinquentUpdate delinquentUpdate=new DelinquentUpdate();
			Bundle bundle=new Bundle();
			bundle.putString( "IDENTIFIED","DelinquitData");
			hideSearcEdittext();
		}
    }
    /**
     * Same checks as AsynTaskActiveSecond, but it stores into modelObjectSecondGraceday; the
     * search box stays visible on success.
     */
    class  AsynTaskGracedaysSecond extends AsyncTask<String, String, String>
    {
    	@Override
		protected String doInBackground(String... urls)
		{
    		return HttpManager.getData(urls[0]);
		}
    	@Override
		protected void onPostExecute(String result)
		{
    		super.onPostExecute(result);
    		if((!result.equalsIgnoreCase("")) && (result.startsWith("[{")) && (result.endsWith("}]")))
    		{
    			updateRequestStatusSecondDelinquit(result);
    		}else{
    			Message.showDialog(Contracts.this, "Data Not Found");
    		}
		}
    	private void updateRequestStatusSecondDelinquit(String result)
		{
			modelObjectSecondGraceday = ParsingClass.parseFeedCategorySecond(Contracts.this,result);
			if(modelObjectSecondGraceday!=null)
			{ 
				addFragmentSecondGraceday();
			}else{
				Message.stopProgress();
			}
		}
		private void addFragmentSecondGraceday()
		{
			DelinquentUpdate delinquentUpdate=new DelinquentUpdate();
			Bundle bundle=new Bundle();
			bundle.putString( "IDENTIFIED","GraceDayData");
		}
    }
		/**
		 * Same as the Delinquent task, but it stores into modelObjectSecondUpload; success hides
		 * the search box and add icon.
		 */
		class  AsynTaskUploadSecond extends AsyncTask<String, String, String> 
		{
			@Override
			protected String doInBackground(String... urls)
			{
				return HttpManager.getData(urls[0]);
			}
			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				if((!result.equalsIgnoreCase("")) && (result.startsWith("[{")) && (result.endsWith("}]")))
				{
					updateRequestStatusSecondDelinquit(result);
				}else{
					Message.showDialog(Contracts.this, "Data Not Found");
				}
			}
			private void updateRequestStatusSecondDelinquit(String result)
			{
				modelObjectSecondUpload = ParsingClass.parseFeedCategorySecond(Contracts.this,result);
				if(modelObjectSecondUpload!=null)
				{ 
					addFragmentSecondUpload();
				}else{
					Message.stopProgress();
				}
			}
			private void addFragmentSecondUpload()
			{
				DelinquentUpdate delinquentUpdate=new DelinquentUpdate();
				Bundle bundle=new Bundle();
				bundle.putString( "IDENTIFIED","UploadData");
				hideSearcEdittext();
			}
		}
		//************************************adding value in hashamp for currency*******************************//
		private void addValueInHashmapCurrency()
		{
			// Select is put first, so it is the first entry of the map and the first item of
			// arListOfCurrency.
			hashMapCurrency.put("Select", "Select");
			hashMapCurrency.put("AFN","Afghanistan, Afghani (AFN)");
			hashMapCurrency.put("ALL","Albania, Lek (ALL)");
			hashMapCurrency.put("DZD","Algeria, Dinar (DZD)");
			// USD is put again many times below; the map keeps this fifth slot (after Select, AFN,
			// ALL and DZD) and ends with the label from the last USD put, Wake Island.
			hashMapCurrency.put("USD","America (United States), Dollar (USD)");
			hashMapCurrency.put("USD","American Samoa, United States Dollar (USD)");
			// EUR takes the sixth slot here and ends with the label from its last put, Vatican
			// City.
			hashMapCurrency.put("EUR","Andorra, Euro (EUR)");
			hashMapCurrency.put("AOA","Angola, Kwanza (AOA)");
			hashMapCurrency.put("XCD","Anguilla, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("XCD","Antigua and Barbuda, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("ARS","Argentina, Peso (ARS)");
			hashMapCurrency.put("AMD","Armenia, Dram (AMD)");
			hashMapCurrency.put("AWG","Aruba, Guilder (AWG)");
			hashMapCurrency.put("AUD","Ashmore and Cartier Islands, Australia Dollar (AUD)");
			hashMapCurrency.put("AUD","Australia, Dollar (AUD)");
			hashMapCurrency.put("EUR","Austria, Euro (EUR)");
			hashMapCurrency.put("AZN","Azerbaijan, New Manat (AZN)");
			hashMapCurrency.put("EUR","Azores, Euro (EUR)");
			hashMapCurrency.put("BSD","Bahamas, Dollar (BSD)");
			hashMapCurrency.put("BHD","Bahrain, Dinar (BHD)");
			hashMapCurrency.put("BBD","Bajan (Barbados), Dollar (BBD)");
			hashMapCurrency.put("EUR","Balearic Islands, Euro (EUR)");
			hashMapCurrency.put("BDT","Bangladesh, Taka (BDT)");
			hashMapCurrency.put("BBD","Barbados, Dollar (BBD)");
			hashMapCurrency.put("BYR","Belarus, Ruble (BYR)");
			hashMapCurrency.put("EUR","Belgium, Euro (EUR)");
			hashMapCurrency.put("BZD","Belize, Dollar (BZD)");
			hashMapCurrency.put("XOF","Benin, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("BMD","Bermuda, Dollar (BMD)");
			// INR takes its slot at this Bhutan entry, but the later India put replaces the label,
			// so the list shows India, Rupee (INR) in this position.
			hashMapCurrency.put("INR","Bhutan, India Rupee (INR)");
			hashMapCurrency.put("BTN","Bhutan, Ngultrum (BTN)");
			hashMapCurrency.put("BOB","Bolivia, Boliviano (BOB)");
			hashMapCurrency.put("ANG","Bonaire, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("BAM","Bosnia and Herzegovina, Convertible Marka (BAM)");
			hashMapCurrency.put("BWP","Botswana, Pula (BWP)");
			hashMapCurrency.put("BRL","Brazil, Real (BRL)");
			hashMapCurrency.put("GBP","Britain (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("GBP","British Indian Ocean Territory, United Kingdom Pound (GBP)");
			hashMapCurrency.put("USD","British Indian Ocean Territory, United States Dollar (USD)");
			hashMapCurrency.put("USD","British Virgin Islands, United States Dollar (USD)");
			hashMapCurrency.put("BND","Brunei, Dollar (BND)");
			hashMapCurrency.put("SGD","Brunei, Singapore Dollar (SGD)");
			hashMapCurrency.put("BGN","Bulgaria, Lev (BGN)");
			hashMapCurrency.put("XOF","Burkina Faso, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("MMK","Burma (Myanmar), Kyat (MMK)");
			hashMapCurrency.put("BIF","Burundi, Franc (BIF)");
			hashMapCurrency.put("KHR","Cambodia, Riel (KHR)");
			hashMapCurrency.put("XAF","Cameroon, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("CAD","Canada, Dollar (CAD)");
			hashMapCurrency.put("EUR","Canary Islands, Euro (EUR)");
			hashMapCurrency.put("CVE","Cape Verde, Escudo (CVE)");
			hashMapCurrency.put("KYD","Cayman Islands, Dollar (KYD)");
			hashMapCurrency.put("XAF","Central African Republic, CFA Franc BEAC (XAF)");
			// The &#233; and &#232; sequences are stored literally in the label; no entity
			// decoding happens here.
			hashMapCurrency.put("XAF","CFA Communaut&#233; Financi&#232;re Africaine BEAC Franc (XAF)");
			hashMapCurrency.put("XOF","CFA Communaut&#233; Financi&#232;re Africaine BCEAO Franc (XOF)");
			hashMapCurrency.put("XAF","Chad, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("CLP","Chile, Peso (CLP)");
			hashMapCurrency.put("CNY","China, Yuan Renminbi (CNY)");
			hashMapCurrency.put("AUD","Christmas Island, Australia Dollar (AUD)");
			hashMapCurrency.put("AUD","Cocos (Keeling Islands, Australia Dollar (AUD)");
			hashMapCurrency.put("COP","Colombia, Peso (COP)");
			hashMapCurrency.put("XAF","Communaut&#233; Financi&#232;re Africaine BEAC Franc (XAF)");
			hashMapCurrency.put("XOF","Communaut&#233; Financi&#232;re Africaine BCEAO Franc (XOF)");
			hashMapCurrency.put("KMF","Comoros, Franc (KMF)");
			hashMapCurrency.put("XPF","Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("XAF","Congo/Brazzaville, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("CDF","Congo/Kinshasa, Franc (CDF)");
			hashMapCurrency.put("NZD","Cook Islands, New Zealand Dollar (NZD)");
			hashMapCurrency.put("AUD","Coral Sea Islands, Australia Dollar (AUD)");
			hashMapCurrency.put("CRC","Costa Rica, Colon (CRC)");
			hashMapCurrency.put("XOF","C&#244;te d'Ivoire, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("HRK","Croatia, Kuna (HRK)");
			hashMapCurrency.put("CUC","Cuba, Convertible Peso (CUC)");
			hashMapCurrency.put("CUP","Cuba, Peso (CUP)");
			hashMapCurrency.put("ANG","Cura&#231;o, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("EUR","Cyprus, Euro (EUR)");
			hashMapCurrency.put("CZK","Czech Republic, Koruna (CZK)");
			hashMapCurrency.put("DKK","Denmark, Krone (DKK)");
			hashMapCurrency.put("DJF","Djibouti, Franc (DJF)");
			hashMapCurrency.put("XCD","Dominica, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("DOP","Dominican Republic, Peso (DOP)");
			hashMapCurrency.put("EUR","Dutch (Netherlands), Euro (EUR)");
			hashMapCurrency.put("XCD","East Caribbean Dollar (XCD)");
			hashMapCurrency.put("USD","East Timor, United States Dollar (USD)");
			hashMapCurrency.put("USD","Ecuador, United States Dollar (USD)");
			hashMapCurrency.put("EGP","Egypt, Pound (EGP)");
			hashMapCurrency.put("SVC","El Salvador, Colon (SVC)");
			hashMapCurrency.put("USD","El Salvador, United States Dollar (USD)");
			hashMapCurrency.put("GBP","England (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("XAF","Equatorial Guinea, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("ERN","Eritrea, Nakfa (ERN)");
			hashMapCurrency.put("EEK","Estonia, Kroon (EEK)");
			hashMapCurrency.put("ETB","Ethiopia, Birr (ETB)");
			hashMapCurrency.put("EUR","Euro (EUR)");
			hashMapCurrency.put("EUR","Europa Island, Euro (EUR)");
			hashMapCurrency.put("FKP","Falkland Islands, Pound (FKP)");
			hashMapCurrency.put("DKK","Faroe Islands, Denmark Krone (DKK)");
			hashMapCurrency.put("FJD","Fiji, Dollar (FJD)");
			hashMapCurrency.put("EUR","Finland, Euro (EUR)");
			hashMapCurrency.put("EUR","France, Euro (EUR)");
			hashMapCurrency.put("EUR","French Guiana, Euro (EUR)");
			hashMapCurrency.put("XPF","French Polynesia, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("EUR","French Southern and Antarctic Lands, Euro (EUR)");
			hashMapCurrency.put("XAF","Gabon, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("GMD","Gambia, Dalasi (GMD)");
			hashMapCurrency.put("ILS","Gaza Strip, Israel New Shekel (ILS)");
			hashMapCurrency.put("GEL","Georgia, Lari (GEL)");
			hashMapCurrency.put("EUR","Germany, Euro (EUR)");
			hashMapCurrency.put("GHS","Ghana, Cedi (GHS)");
			hashMapCurrency.put("GIP","Gibraltar, Pound (GIP)");
			hashMapCurrency.put("XAU","Gold Ounce (XAU)");
			hashMapCurrency.put("GBP","Great Britain (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("EUR","Greece, Euro (EUR)");
			hashMapCurrency.put("DKK","Greenland, Denmark Krone (DKK)");
			hashMapCurrency.put("XCD","Grenada, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("EUR","Guadeloupe, Euro (EUR)");
			hashMapCurrency.put("USD","Guam, United States Dollar (USD)");
			hashMapCurrency.put("GTQ","Guatemala, Quetzal (GTQ)");
			hashMapCurrency.put("GGP","Guernsey, Pound (GGP)");
			hashMapCurrency.put("GNF","Guinea, Franc (GNF)");
			hashMapCurrency.put("XOF","Guinea-Bissau, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("GYD","Guyana, Dollar (GYD)");
			hashMapCurrency.put("HTG","Haiti, Gourde (HTG)");
			hashMapCurrency.put("EUR","Holland (Netherlands), Euro (EUR)");
			hashMapCurrency.put("EUR","Holy See (Vatican City), Euro (EUR)");
			hashMapCurrency.put("HNL","Honduras, Lempira (HNL)");
			hashMapCurrency.put("HKD","Hong Kong, Dollar (HKD)");
			hashMapCurrency.put("HUF","Hungary, Forint (HUF)");
			hashMapCurrency.put("ISK","Iceland, Krona (ISK)");
			hashMapCurrency.put("INR","India, Rupee (INR)");
			hashMapCurrency.put("IDR","Indonesia, Rupiah (IDR)");
			hashMapCurrency.put("XDR","International Monetary Fund Special Drawing Right (XDR)");
			hashMapCurrency.put("IRR","Iran, Rial (IRR)");
			hashMapCurrency.put("IQD","Iraq, Dinar (IQD)");
			hashMapCurrency.put("EUR","Ireland, Euro (EUR)");
			hashMapCurrency.put("FKP","Islas Malvinas (Falkland Islands), Pound (FKP)");
			hashMapCurrency.put("IMP","Isle of Man, Pound (IMP)");
			hashMapCurrency.put("ILS","Israel, New Shekel (ILS)");
			hashMapCurrency.put("EUR","Italy, Euro (EUR)");
			hashMapCurrency.put("XOF","Ivory Coast (C&#244;te d'Ivoire), CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("JMD","Jamaica, Dollar (JMD)");
			hashMapCurrency.put("JPY","Japan, Yen (JPY)");
			hashMapCurrency.put("JEP","Jersey, Pound (JEP)");
			hashMapCurrency.put("USD","Johnson, United States Dollar (USD)");
			hashMapCurrency.put("JOD","Jordan, Dinar (JOD)");
			hashMapCurrency.put("EUR","Juan de Nova, Euro (EUR)");
			hashMapCurrency.put("KZT","Kazakhstan, Tenge (KZT)");
			hashMapCurrency.put("KES","Kenya, Shilling (KES)");
			hashMapCurrency.put("AUD","Kiribati, Australia Dollar (AUD)");
			hashMapCurrency.put("KWD","Kuwait, Dinar (KWD)");
			hashMapCurrency.put("KGS","Kyrgyzstan, Som (KGS)");
			hashMapCurrency.put("LAK","Laos, Kip (LAK)");
			hashMapCurrency.put("LVL","Latvia, Lat (LVL)");
			hashMapCurrency.put("LBP","Lebanon, Pound (LBP)");
			hashMapCurrency.put("LSL","Lesotho, Loti (LSL)");
			hashMapCurrency.put("LRD","Liberia, Dollar (LRD)");
			hashMapCurrency.put("LYD","Libya, Dinar (LYD)");
			hashMapCurrency.put("CHF","Liechtenstein, Switzerland Franc (CHF)");
			hashMapCurrency.put("LTL","Lithuania, Litas (LTL)");
			hashMapCurrency.put("EUR","Luxembourg, Euro (EUR)");
			hashMapCurrency.put("MOP","Macau, Pataca (MOP)");
			hashMapCurrency.put("MKD","Macedonia, Denar (MKD)");
			hashMapCurrency.put("MGA","Madagascar, Ariary (MGA)");
			hashMapCurrency.put("EUR","Madeira Islands, Euro (EUR)");
			hashMapCurrency.put("MWK","Malawi, Kwacha (MWK)");
			hashMapCurrency.put("MYR","Malaysia, Ringgit (MYR)");
			hashMapCurrency.put("MVR","Maldives, Rufiyaa (MVR)");
			hashMapCurrency.put("XOF","Mali, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("EUR","Malta, Euro (EUR)");
			hashMapCurrency.put("FKP","Malvinas (Falkland Islands), Pound (FKP)");
			hashMapCurrency.put("USD","Marshall Islands, United States Dollar (USD)");
			hashMapCurrency.put("EUR","Martinique, Euro (EUR)");
			hashMapCurrency.put("MRO","Mauritania, Ouguiya (MRO)");
			hashMapCurrency.put("MUR","Mauritius, Rupee (MUR)");
			hashMapCurrency.put("EUR","Mayotte, Euro (EUR)");
			hashMapCurrency.put("MXN","Mexico, Peso (MXN)");
			hashMapCurrency.put("USD","Micronesia, United States Dollar (USD)");
			hashMapCurrency.put("USD","Midway Islands, United States Dollar (USD)");
			hashMapCurrency.put("MDL","Moldova, Leu (MDL)");
			hashMapCurrency.put("EUR","Monaco, Euro (EUR)");
			hashMapCurrency.put("MNT","Mongolia, Tughrik (MNT)");
			hashMapCurrency.put("EUR","Montenegro, Euro (EUR)");
			hashMapCurrency.put("XCD","Montserrat, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("MAD","Morocco, Dirham (MAD)");
			hashMapCurrency.put("MZN","Mozambique, Metical (MZN)");
			hashMapCurrency.put("MMK","Myanmar (Burma), Kyat (MMK)");
			hashMapCurrency.put("NAD","Namibia, Dollar (NAD)");
			hashMapCurrency.put("AUD","Nauru, Australia Dollar (AUD)");
			hashMapCurrency.put("HTG","Navassa, Haiti Gourde (HTG)");
			hashMapCurrency.put("USD","Navassa, United States Dollar (USD)");
			hashMapCurrency.put("NPR","Nepal, Rupee (NPR)");
			hashMapCurrency.put("ANG","Netherlands Antilles, Guilder (ANG)");
			hashMapCurrency.put("EUR","Netherlands, Euro (EUR)");
			hashMapCurrency.put("XPF","New Caledonia, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("NZD","New Zealand, Dollar (NZD)");
			hashMapCurrency.put("NIO","Nicaragua, Cordoba (NIO)");
			hashMapCurrency.put("XOF","Niger, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("NGN","Nigeria, Naira (NGN)");
			hashMapCurrency.put("NZD","Niue, New Zealand Dollar (NZD)");
			hashMapCurrency.put("AUD","Norfolk Island, Australia Dollar (AUD)");
			hashMapCurrency.put("KPW","North Korea, Won (KPW)");
			hashMapCurrency.put("USD","Northern Mariana Islands, United States Dollar (USD)");
			hashMapCurrency.put("NOK","Norway, Krone (NOK)");
			hashMapCurrency.put("OMR","Oman, Rial (OMR)");
			hashMapCurrency.put("PKR","Pakistan, Rupee (PKR)");
			hashMapCurrency.put("USD","Palau, United States Dollar (USD)");
			hashMapCurrency.put("XPD","Palladium Ounce (XPD)");
			hashMapCurrency.put("PAB","Panama, Balboa (PAB)");
			hashMapCurrency.put("USD","Panama, United States Dollar (USD)");
			hashMapCurrency.put("PGK","Papua New Guinea, Kina (PGK)");
			hashMapCurrency.put("CNY","Paracel Islands, China Yuan Renminbi (CNY)");
			hashMapCurrency.put("VND","Paracel Islands, Vietnam Dong (VND)");
			hashMapCurrency.put("PYG","Paraguay, Guarani (PYG)");
			hashMapCurrency.put("PEN","Peru, Nuevo Sol (PEN)");
			hashMapCurrency.put("PHP","Philippines, Peso (PHP)");
			hashMapCurrency.put("NZD","Pitcairn, New Zealand Dollar (NZD)");
			hashMapCurrency.put("XPT","Platinum Ounce (XPT)");
			hashMapCurrency.put("PLN","Poland, Zloty (PLN)");
			hashMapCurrency.put("EUR","Portugal, Euro (EUR)");
			hashMapCurrency.put("USD","Puerto Rico, United States Dollar (USD)");
			hashMapCurrency.put("QAR","Qatar, Riyal (QAR)");
			hashMapCurrency.put("EUR","R&#233;union, Euro (EUR)");
			hashMapCurrency.put("RON","Romania, New Leu (RON)");
			hashMapCurrency.put("RUB","Russia, Ruble (RUB)");
			hashMapCurrency.put("RWF","Rwanda, Franc (RWF)");
			hashMapCurrency.put("ANG","Saba, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("SHP","Saint Helena, Pound (SHP)");
			hashMapCurrency.put("XCD","Saint Kitts and Nevis, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("XCD","Saint Lucia, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("EUR","Saint Pierre and Miquelon, Euro (EUR)");
			hashMapCurrency.put("XCD","Saint Vincent and The Grenadines, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("EUR","Saint-Martin, Euro (EUR)");
			hashMapCurrency.put("WST","Samoa, Tala (WST)");
			hashMapCurrency.put("EUR","San Marino, Euro (EUR)");
			hashMapCurrency.put("STD","S&#227;o Tome and Principe, Dobra (STD)");
			hashMapCurrency.put("SAR","Saudi Arabia, Riyal (SAR)");
			hashMapCurrency.put("GBP","Scotland (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("SPL","Seborga, Luigino (SPL)");
			hashMapCurrency.put("XOF","Senegal, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("RSD","Serbia, Dinar (RSD)");
			hashMapCurrency.put("SCR","Seychelles, Rupee (SCR)");
			hashMapCurrency.put("SLL","Sierra Leone, Leone (SLL)");
			hashMapCurrency.put("XAG","Silver Ounce (XAG)");
			hashMapCurrency.put("SGD","Singapore, Dollar (SGD)");
			hashMapCurrency.put("ANG","Sint Eustatius, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("ANG","Sint Maarten, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("EUR","Slovakia, Euro (EUR)");
			hashMapCurrency.put("EUR","Slovenia, Euro (EUR)");
			hashMapCurrency.put("SBD","Solomon Islands, Dollar (SBD)");
			hashMapCurrency.put("SOS","Somalia, Shilling (SOS)");
			hashMapCurrency.put("ZAR","South Africa, Rand (ZAR)");
			hashMapCurrency.put("GBP","South Georgia, United Kingdom Pound (GBP)");
			hashMapCurrency.put("KRW","South Korea, Won (KRW)");
			hashMapCurrency.put("GBP","South Sandwich Islands, United Kingdom Pound (GBP)");
			hashMapCurrency.put("EUR","Spain, Euro (EUR)");
			hashMapCurrency.put("LKR","Sri Lanka, Rupee (LKR)");
			hashMapCurrency.put("SDG","Sudan, Pound (SDG)");
			hashMapCurrency.put("SRD","Suriname, Dollar (SRD)");
			hashMapCurrency.put("NOK","Svalbard and Jan Mayen, Norway Krone (NOK)");
			hashMapCurrency.put("SZL","Swaziland, Lilangeni (SZL)");
			hashMapCurrency.put("ZAR","Swaziland, South Africa Rand (ZAR)");
			hashMapCurrency.put("SEK","Sweden, Krona (SEK)");
			hashMapCurrency.put("CHF","Switzerland, Franc (CHF)");
			hashMapCurrency.put("SYP","Syria, Pound (SYP)");
			hashMapCurrency.put("TWD","Taiwan, New Dollar (TWD)");
			hashMapCurrency.put("TJS","Tajikistan, Somoni (TJS)");
			hashMapCurrency.put("RUB","Tajikistan, Russia Ruble (RUB)");
			hashMapCurrency.put("TZS","Tanzania, Shilling (TZS)");
			hashMapCurrency.put("THB","Thailand, Baht (THB)");
			hashMapCurrency.put("XOF","Togo, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("NZD","Tokelau, New Zealand Dollar (NZD)");
			hashMapCurrency.put("TOP","Tonga, Pa'anga (TOP)");
			hashMapCurrency.put("MDL","Transnistria, Moldova Leu (MDL)");
			hashMapCurrency.put("TTD","Trinidad and Tobago, Dollar (TTD)");
			hashMapCurrency.put("TND","Tunisia, Dinar (TND)");
			hashMapCurrency.put("TRY","Turkey, Lira (TRY)");
			hashMapCurrency.put("TMT","Turkmenistan, New Manat (TMT)");
			hashMapCurrency.put("TMM","Turkmenistan, Manat (TMM)");
			hashMapCurrency.put("USD","Turks and Caicos Islands, United States Dollar (USD)");
			hashMapCurrency.put("AUD","Tuvalu, Australia Dollar (AUD)");
			hashMapCurrency.put("TVD","Tuvalu, Dollar (TVD)");
			hashMapCurrency.put("UGX","Uganda, Shilling (UGX)");
			hashMapCurrency.put("UAH","Ukraine, Hryvna (UAH)");
			hashMapCurrency.put("AED","UAE, Dirham (AED)");
			hashMapCurrency.put("GBP","UK, Pound (GBP)");
			hashMapCurrency.put("USD","USA, Dollar (USD)");
			hashMapCurrency.put("UYU","Uruguay, Peso (UYU)");
			hashMapCurrency.put("UZS","Uzbekistan, Som (UZS)");
			hashMapCurrency.put("VUV","Vanuatu, Vatu (VUV)");
			hashMapCurrency.put("EUR","Vatican City, Euro (EUR)");
			hashMapCurrency.put("VEF","Venezuela, Bolivar Fuerte (VEF)");
			hashMapCurrency.put("VND","Vietnam, Dong (VND)");
			hashMapCurrency.put("USD","Virgin Islands, United States Dollar (USD)");
			hashMapCurrency.put("USD","Wake Island, United States Dollar (USD)");
			hashMapCurrency.put("XPF","Wallis and Futuna Islands, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("ILS","West Bank, Israel New Shekel (ILS)");
			hashMapCurrency.put("JOD","West Bank, Jordan Dinar (JOD)");
			hashMapCurrency.put("MAD","Western Sahara, Morocco Dirham (MAD)");
			// WST was already put for Samoa with the same label, so this put changes neither the
			// key's position nor its value.
			hashMapCurrency.put("WST","Samoa, Tala (WST)");
			hashMapCurrency.put("YER","Yemen, Rial (YER)");
			hashMapCurrency.put("ZMK","Zambia, Kwacha (ZMK)");
			// The map ends with one entry per distinct code, so arListOfCurrency holds fewer
			// labels than there are puts.
			hashMapCurrency.put("ZWD","Zimbabwe, Dollar (ZWD)");
		}
}
