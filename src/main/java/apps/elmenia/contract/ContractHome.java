/*
 * Shows a company's contracts in four status tabs (active, delinquent, grace day, upload) and
 * opens forms over them to add or edit a contract. On create, initialization builds fresh shared
 * lists and starts AsynTaskAllCustomerVehicle. Its reply is sorted by Status into four public
 * static lists, then the sliding tabs are built and an app version check runs. The add-contract
 * icon fetches vehicles, customers and a loan number into other static fields and pushes
 * ContractUpdate; EditContract fetches one contract into modelObjectSecondActive and pushes
 * DelinquentUpdate. Fragments go on the back stack under fixed tags, which onBackPressed looks up
 * to pop them and restore the search bar.
 */
package apps.elmenia.contract;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import apps.elmenia.Login;
import apps.elmenia.Message;
import apps.elmenia.ParsingClass;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the home, add-contract and logout icons, and
 * OnConnectionFailedListener because it is passed to the Google client's enableAutoManage. The
 * public static fields keep the status lists, the add-contract lookups and the edited contract
 * between requests. findResourceById replaces the list and model objects on each initialization,
 * so a reference taken earlier keeps pointing at the old object.
 */
public class ContractHome extends FragmentActivity implements
		View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Static, so it outlives this instance. It is created only in callForActiveData when online,
	 * and CancelProgressBar and GetContractByIdTask cancel whichever dialog was created last. It
	 * is separate from the indicator driven by Message.startProgress and stopProgress.
	 */
	private static ProgressDialog mProgressDlg1;
	/**
	 * integer value for selection distinguishing items list in select data
	 */
	int setFragment, identifiedFragmentUpdate;
	/** datamodel class for selection model object */
	public static ContractModel modelObjectSecondDelinquit, modelObjectSecondActive,
			modelObjectSecondGraceday, modelObjectSecondUpload;
	/** String array for home screen data */
	String[] array_home_select_data;
	/** ImageView for home to go to main home view */
	ImageView imageview_home, imageview_contract;
	/** Intent use for to start any class to and for */
	Intent intent;
	/** Edittext for search data in list */
	EditText editextsearch;
	/**
	 * List to add data value of data value delinquient for spinner Values
	 */
	public static List<ContractModel> contractModelArrayListDelinquitData, contractModelArrayListUpload,
			contractModelArrayListActivie, contractModelArrayListGracedya;
	ImageView logout;
	/**
	 * Maps a currency code to its display label and is filled by addValueInHashmapCurrency. It is
	 * static and never cleared, so a repeated initialization re-puts the same keys and the entry
	 * count does not change.
	 */
	static public LinkedHashMap<String, String> hashMapCurrency = new LinkedHashMap<String, String>();
	public static String[] stringArrayOfCurrency;
	/**
	 * Holds the labels of hashMapCurrency in insertion order and is rebuilt from scratch by
	 * getValeOfCurrency, so its first item is Select.
	 */
	public static ArrayList<String> arListOfCurrency = new ArrayList<String>();
	/**
	 * Replaced by a new list on each read of the add-contract reply in
	 * parseFeedCategoryForContract; each item carries a vehicle id, name and type.
	 */
	public static ArrayList<ContractModel> arrayListOfVehicle = new ArrayList<ContractModel>();
	/**
	 * Replaced on each add-contract parse; each item carries only a customer id and an account
	 * number.
	 */
	public static ArrayList<ContractModel> arrayListOfCustomer = new ArrayList<ContractModel>();
	/**
	 * One shared model whose loan number is overwritten for every Loan entry parsed, so it ends
	 * with the last entry's LoanNo. An empty Loan array leaves the previous value in place.
	 */
	public static ContractModel categoryLoanNumber=new ContractModel();


	/**
	 * Grows by two lists, vehicles then customers, on each complete parse of the add-contract
	 * reply. This class never clears it, so the newest pair sits at its last two indexes.
	 */
	public static ArrayList<ArrayList<ContractModel>> arrayListOfHoldValue = new ArrayList<ArrayList<ContractModel>>();
	/**
	 * Rebuilt by InitSlidingTabs after each all-status load.
	 */
	private ViewPagerAdapter adapter;

	// Declaring Your View and Variables
	private ViewPager pager;
	private SlidingTabLayout tabs;
	/**
	 * Read from array_activity_home_data, the same array the status picker shows, so tab position
	 * n and picker item n carry the same label.
	 */
	private CharSequence Titles[];
	/**
	 * Tab count handed to ViewPagerAdapter together with Titles.
	 */
	int Numboftabs = 4;

	RelativeLayout myLayout;
	 /**
	  * Set by updateDelinquitData and consumed by the next checkData call. That call then loads
	  * index 0 whatever index it was given, and resets the flag.
	  */
	 boolean status=false;
	/**
	 * Built in onCreate and used by signOut; enableAutoManage also ties its connection to this
	 * activity's lifecycle.
	 */
	GoogleApiClient mGoogleApiClient;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialization runs before the Google client is built, so the first contract load starts
		// before the client exists. Clicks are dispatched only after onCreate returns, so
		// mGoogleApiClient is set before signOut can run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contracts);
		initialization();
		new BottomBarContract(this);
		// Sign-in options that request the email address; the client built with them is the one
		// signOut signs out of.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
		mGoogleApiClient.connect();
	}

	/**
	 * Builds a new adapter over Titles on each call. The all-status reply handler calls it after
	 * refilling the four lists, also when the server answered No Contract Found, so the tabs show
	 * whatever the lists hold at that moment.
	 */
	public void InitSlidingTabs() {
		Log.d("InitSlidingTabs", "Start");

		adapter =  new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);


		tabs = (SlidingTabLayout) findViewById(R.id.tabs);

		tabs.setViewPager(pager);
		Log.d("InitSlidingTabs", "End");
	}

	/**
	 * The order matters. findResourceById creates the lists and models and then starts the load
	 * whose reply clears and fills them, and setListenerOnView needs the views that
	 * findResourceById looks up. updateDelinquitData runs it again, which re-creates the lists,
	 * re-registers the listeners and starts another full load.
	 */
	private void initialization() {

		// Keeps the soft keyboard closed when the screen opens, even though the search field is on
		// screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		myLayout = (RelativeLayout) findViewById(R.id.linearlayoutlistFirst);
		// The same array later fills the status picker in setListenerOnView.
		Titles = getResources().getStringArray(R.array.array_activity_home_data);


		findResourceById();

		setListenerOnView();
		// Re-putting the same codes on a second run leaves the map's size and order unchanged.
		// getValeOfCurrency then clears and refills the label list, so the second run adds no
		// repeated labels.
		addValueInHashmapCurrency();
		getValeOfCurrency();
		Log.d("Currency",arListOfCurrency.toString());

	}

	/**
	 * Reloads the screen state. It sets status so that the next checkData call picks index 0,
	 * re-runs initialization, builds the picker dialog without showing it, and brings back the
	 * search bar and tabs that were hidden while a form was open.
	 */
	public void updateDelinquitData() {
		status=true;
		// Runs the full initialization again, which also starts a fresh all-status load with its
		// own progress dialog.
		initialization();
		refreshSpinnerData(false);
		showSearcEdittext();

	}

	/**
	 * Copies the labels out of hashMapCurrency in insertion order. The list therefore starts with
	 * Select, then the Afghanistan, Albania and Algeria labels, then the last label put for USD.
	 * Clearing first keeps the list from doubling when initialization runs again.
	 */
	private void getValeOfCurrency() {
		arListOfCurrency.clear();
		Iterator it = hashMapCurrency.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			arListOfCurrency.add((String) pair.getValue());
		}


	}

	/**
	 * Pops the back stack only when one of the tagged fragments is visible. On the plain tab list
	 * none of them is, so the press does nothing and this screen stays open.
	 */
	@Override
	public void onBackPressed() {
		DelinquentUpdate dFDU = (DelinquentUpdate) getSupportFragmentManager().findFragmentByTag(
				"FRGAMENTDELINQUITUPDATE");

		// Each lookup is cast to its own class, so a fragment of a different class stored under
		// one of these tags makes the cast throw ClassCastException.
		DelinquentUpdate dFAU = (DelinquentUpdate)getSupportFragmentManager().findFragmentByTag("FRGAMENTACTIVIEUPDATE");
		DelinquentUpdate dFGU = (DelinquentUpdate)getSupportFragmentManager().findFragmentByTag("FRGAMENTGRACEDAYSUPDATE");
		DelinquentUpdate dFUU = (DelinquentUpdate)getSupportFragmentManager().findFragmentByTag("FRGAMENTUPLOADUPDATE");
		// Read as a Fragment: the upload result (UploadContractShowData) is shown under this tag too.
		Fragment dFCU = getSupportFragmentManager().findFragmentByTag(
				"FRAGMENTCONTRACTUPDATE");
		ViewContract dFVC = (ViewContract) getSupportFragmentManager().findFragmentByTag(
				"VIEWCONTRACT");
		LocateMap dFLM = (LocateMap) getSupportFragmentManager().findFragmentByTag(
				"LOCATEMAP");

		// Every branch does the same thing: it restores the search bar, tabs and top layout, then
		// lets the activity pop the top back-stack entry that fragmentNavigation added.
		if (dFAU!=null&&dFAU.isVisible()){

			showSearcEdittext();
			super.onBackPressed();}
		else if (dFDU != null && dFDU.isVisible()) {

			showSearcEdittext();
				super.onBackPressed();

		}else if(dFCU != null && dFCU.isVisible()){
			showSearcEdittext();
			super.onBackPressed();
		}else if(dFGU!=null&&dFGU.isVisible()){
			showSearcEdittext();
			super.onBackPressed();
		}else if(dFUU!=null&&dFUU.isVisible()){
			showSearcEdittext();
			super.onBackPressed();
		}else if(dFCU != null && dFCU.isVisible()){
			showSearcEdittext();
			super.onBackPressed();

		}
		else if(dFVC != null && dFVC.isVisible()){
			showSearcEdittext();
			super.onBackPressed();
		}else if(dFLM != null && dFLM.isVisible()) {
			showSearcEdittext();
			super.onBackPressed();
		}

	}

	@Override
	public void finish(){
		super.finish();
	}

	/**
	 * method for find id to used in xml as resource
	 */

	private void findResourceById() {
		// Despite its name, this also resets shared state: fresh lists and models replace the
		// static ones, so anything still holding the previous lists no longer sees updates. The
		// lists must exist before callForActiveData below, because the reply handler clears and
		// fills them.
		contractModelArrayListDelinquitData=new ArrayList<>();
		contractModelArrayListUpload=new ArrayList<>();
		contractModelArrayListActivie=new ArrayList<>();
		contractModelArrayListGracedya=new ArrayList<>();

		modelObjectSecondDelinquit=new ContractModel();

		modelObjectSecondActive=new ContractModel();
		modelObjectSecondGraceday=new ContractModel();
		modelObjectSecondUpload=new ContractModel();

		imageview_home = (ImageView) findViewById(R.id.imageview_layout_home_homeicon);
		imageview_contract = (ImageView) findViewById(R.id.imageview_layout_home_addcontract);
		logout = (ImageView) findViewById(R.id.logout);

		editextsearch = (EditText) findViewById(R.id.editextsearch);

		// Called last, after the lists exist and editextsearch is assigned.
		callForActiveData();
	}

	/**
	 * Offline it does nothing: no dialog, no request, and the tabs are never built. Online it
	 * shows a non-cancelable dialog, which the reply handler cancels on both the success and the
	 * failure path.
	 */
	private void callForActiveData() {
		setFragment = 0;
		if (InternetConnectionCheck.isOnLine(this)) {
			mProgressDlg1 = new ProgressDialog(this);
			mProgressDlg1.setMessage("Please wait...");

			mProgressDlg1.setCancelable(false);
			mProgressDlg1.show();

			// Started without arguments, because the task builds its own all-status URL.
			new AsynTaskAllCustomerVehicle().execute();

		}
	}



	/**
	 * this method is used for hide search edittext
	 */
	public void hideSearcEdittext() {
		// Uses INVISIBLE rather than GONE, so the hidden field, tabs and top layout keep their
		// layout space. In this class it runs when ContractUpdate or DelinquentUpdate is pushed,
		// and showSearcEdittext undoes it.
		editextsearch = (EditText) findViewById(R.id.editextsearch);
		editextsearch.setVisibility(View.INVISIBLE);
		imageview_contract.setVisibility(View.INVISIBLE);
		findViewById(R.id.tabs).setVisibility(View.INVISIBLE);
		findViewById(R.id.linearlayouttop).setVisibility(View.INVISIBLE);
	}

	/**
	 * this method is used for open search edittext
	 */
	private void showSearcEdittext() {
		// Undoes hideSearcEdittext. onBackPressed and updateDelinquitData call it so the list
		// controls come back when a form is left.
		editextsearch = (EditText) findViewById(R.id.editextsearch);
		editextsearch.setVisibility(View.VISIBLE);
		imageview_contract.setVisibility(View.VISIBLE);
		findViewById(R.id.tabs).setVisibility(View.VISIBLE);
		findViewById(R.id.linearlayouttop).setVisibility(View.VISIBLE);
	}

	/**
	 * Method to clear Search value after every navigation to other view
	 */
	public void clearSearchBox() {

		// Requires editextsearch to be assigned, which findResourceById does during onCreate.
		editextsearch.setText("");
	}



	/**
	 * To Set Listener for onclick
	 */

	private void setListenerOnView() {
		// Only these three icons get this activity as their listener here. The picker items are
		// also read here, so refreshSpinnerData has nothing to show before initialization has run.
		imageview_home.setOnClickListener(this);
		imageview_contract.setOnClickListener(this);
		logout.setOnClickListener(this);
		array_home_select_data = getResources().getStringArray(
				R.array.array_activity_home_data);

	}

	/**
	 * To check when any view is Click then take action of respective view
	 */

	@Override
	public void onClick(View view) {

		// Dispatches on the clicked view's id; any id outside these cases is ignored.
		switch (view.getId()) {

		case R.id.imageview_layout_home_homeicon:
			// Offline the home icon does nothing. Online it opens the management home and finishes
			// this screen, so back does not return here.
			if (InternetConnectionCheck.isOnLine(this)) {

				intent = new Intent(this, ElmeNiaManagementHome.class);
				startActivity(intent);
				finish();

			}

			break;
		case R.id.imageview_layout_home_addcontract:

			// The progress indicator stays up until the add-contract response is handled; offline
			// no request starts, so none is shown.
			if (InternetConnectionCheck.isOnLine(this))
				Message.startProgress(ContractHome.this);
			// callForAddContract repeats the online check, so offline neither the indicator nor
			// the request starts.
			callForAddContract();
			break;
		case R.id.logout:
			// Signs out of Google and Facebook and removes the stored login flag before Login is
			// shown. commit writes synchronously, so the flag is already gone when Login starts.
			signOut();
			LoginManager.getInstance().logOut();
			SharedPreferences.Editor editor = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE).edit();
			editor.remove(Constant.IS_LOGIN);
			editor.commit();
			intent = new Intent(this, Login.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so back from
			// Login cannot reach this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.textview_layout_select_data:
			// Shows the status picker; choosing an item passes its index to dataSelection.
			refreshSpinnerData(true);
			break;
		default:
			break;
		}
	}



	/**
	 * Runs asynchronously. The callback only logs the result, and the logout branch carries on
	 * without waiting for it.
	 */
	private void signOut() {
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).
				setResultCallback(
						new ResultCallback<com.google.android.gms.common.api.Status>() {
							@Override
							public void onResult(com.google.android.gms.common.api.Status status) {
								Log.d("logout status"," "+status.getStatusMessage());
							}
						});
	}

	/**
	 * Required because this activity is the failure listener passed to enableAutoManage; a failed
	 * connection is not acted on.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	/**
	 * Method Call for select data from spinner and make some action
	 */
	private void refreshSpinnerData(boolean refresh) {
		// Builds the picker from array_home_select_data. With refresh false the dialog is created
		// but never shown, so no selection can come from it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(array_home_select_data,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the chosen item's index, 0 to 3, matching the cases in
						// dataSelection.
						dataSelection(which);
					}
				});
		AlertDialog showDialog = builder.create();
		if (refresh)
			showDialog.show();
		showDialog.setCancelable(false);

	}
	/**
	 * Example: with status true, checkData(2) loads index 0 and sets status to false; a second
	 * checkData(2) then loads index 2.
	 */
	public void checkData(int identifiedItem){
		if (status){
			dataSelection(0);
			status=false;
		}else{
			dataSelection(identifiedItem);
		}
	}


	/**
	 * Builds the lookup URL for vehicles and customers from the stored company and partner ids.
	 * Offline it does nothing, and in that case the onClick branch has not shown an indicator
	 * either.
	 */
	public void callForAddContract() {
		if (InternetConnectionCheck.isOnLine(this)) {

			int userIdShared = getCompanyIdShared();
			String String_sharedPref = "ElveTecPref";
			SharedPreferences pref = getSharedPreferences(String_sharedPref,
					Context.MODE_PRIVATE);
			String partnerID = pref.getString("partnerID", "");


			String url = Constant.BASE_URL+"getcustomer_vehicles_forcontractJson.aspx?companyid="
					+ userIdShared + "&partnerid=" +partnerID+"&appfrom=elmenia";
			requestForAddContract(url);
		}

	}

	/**
	 * Each case clears only its own list, records the index and requests that status. The mode
	 * values 1, 2, 4 and 5 match the Status codes that processItems uses to sort rows into the
	 * active, delinquent, grace day and upload lists. An index outside 0 to 3, or any call while
	 * offline, does nothing.
	 */
	private void dataSelection(int identifiedItem) {
		if (InternetConnectionCheck.isOnLine(this)) {

			String String_sharedPref = "ElveTecPref";
			SharedPreferences pref = getSharedPreferences(String_sharedPref, Context.MODE_PRIVATE);
			String partnerID = pref.getString("partnerID", "");

			int userIdShared = getCompanyIdShared();
			switch (identifiedItem) {

			case 0:
				contractModelArrayListActivie.clear();
				setFragment = identifiedItem;

				String url_active=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="
						+ userIdShared
						+ "&mode=1&partnerid="+partnerID+"&appfrom=elmenia";
				requestForData(url_active);
				break;

			case 1:
				contractModelArrayListDelinquitData.clear();
				setFragment = identifiedItem;
				String url_delinquent=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="
						+ userIdShared
						+ "&mode=2&partnerid="+partnerID+"&appfrom=elmenia";

				requestForData(url_delinquent);
				break;

			case 2:
				contractModelArrayListGracedya.clear();
				setFragment = identifiedItem;

				String url_graceday=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="
						+ userIdShared
						+ "&mode=4&partnerid="+partnerID+"&appfrom=elmenia";

				requestForData(url_graceday);
				break;
			case 3:
				contractModelArrayListUpload.clear();
				setFragment = identifiedItem;
				String url_upload=Constant.BASE_URL+"Getcontractbystatus.aspx?companyId="
						+ userIdShared
						+ "&mode=5&partnerid="+partnerID+"&appfrom=elmenia";

				requestForData(url_upload);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * call for fetch data from server url
	 * 
	 * @param stringBuffer
	 *            stringBuffer url to fetch respective data in particular index
	 *            from server
	 */
	public void requestForData(String stringBuffer) {
		// Each call starts a new AsynTaskAllCustomerVehicle. Overlapping calls each clear and
		// refill the four shared lists when they finish, so the one that finishes last decides
		// their contents.
		new AsynTaskAllCustomerVehicle().execute(stringBuffer);
	}
	/**
	 * The task fetches the given URL unchanged and hands the reply to updateRequestStatus.
	 */
	public void requestForAddContract(String stringBuffer) {
		new AsynTaskAddContract().execute(stringBuffer);
	}

	/**
	 * this method is for navigation from one fragment tab to another tab
	 * 
	 * @param fragment
	 *            is new fragment is come into paly
	 * @param identified
	 *            distinguished two different fragment action as 0 is first and
	 *            1 is second
	 * @param frgamentTagName
	 *            is tag name of new added fragment
	 */
	public void fragmentNavigation(Fragment fragment, int identified,
								   String frgamentTagName) {

		// A null fragment is ignored. Either value of identified replaces the content of
		// linearLayoutList with the fragment under the given tag.
		if (fragment != null) {
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (identified == 0) {
				ft.replace(R.id.linearLayoutList, fragment, frgamentTagName);

			} else {
				ft.replace(R.id.linearLayoutList, fragment,frgamentTagName);
			}
			// super.onBackPressed in onBackPressed pops this entry. Without it, that call would
			// finish the activity instead of bringing the list back.
			ft.addToBackStack(null);
			// commit is asynchronous: the fragment attaches on a later main-thread pass, so
			// findFragmentByTag called straight after may not find it yet.
			ft.commit();

		}
	}

	
	/**
	 * companyID is stored as a string and parsed here. A missing key or non-numeric text makes
	 * Integer.parseInt throw NumberFormatException, and the callers in this class do not catch it.
	 * AsynTaskAllCustomerVehicle also calls this from its worker thread.
	 */
	public int getCompanyIdShared(){


		String String_sharedPref = "ElveTecPref";
		SharedPreferences pref = getSharedPreferences(String_sharedPref, Context.MODE_PRIVATE);
		return Integer.parseInt(pref.getString("companyID", ""));

	}


	/**
	 * Expects the reply as a bracketed list of named arrays rather than a JSON array, so it drops
	 * the first and last characters and wraps the rest in braces. Example:
	 * ["Vehicle":[],"customer":[],"Loan":[]] becomes {"Vehicle":[],"customer":[],"Loan":[]}. All
	 * three arrays and every field read below are required; a missing one throws, the catch below
	 * shows the parsing alert, and the lists stay as far as they got.
	 */
	public void parseFeedCategoryForContract(String content) {

		// Runs before the try, so a one-character reply such as "[" throws
		// StringIndexOutOfBoundsException out of this method, and updateRequestStatus catches it.
		content = content.substring(1, content.length()-1);
		content="{"+content+"}";
		try {
			JSONObject jsonObject_categoryFeed = new JSONObject(content);

			JSONArray jsonArray_vehicle = jsonObject_categoryFeed.getJSONArray("Vehicle");
			JSONArray jsonArray_customer = jsonObject_categoryFeed.getJSONArray("customer");
			JSONArray jsonArray_loanNumber = jsonObject_categoryFeed.getJSONArray("Loan");


			// A new list instead of clear(), so lists that earlier calls appended to
			// arrayListOfHoldValue keep their contents.
			arrayListOfVehicle = new ArrayList<>();
			for (int i = 0; i < jsonArray_vehicle.length(); i++) {

				JSONObject jsonObject = jsonArray_vehicle.getJSONObject(i);

				String VehicleID=jsonObject.getString("vehicleid").toString();
				String VehName=jsonObject.getString("vehiclename").toString();
				String type=jsonObject.getString("type").toString();

				ContractModel d=new ContractModel();
				d.setVehicleIdContract(VehicleID);
				d.setVehicleNameContract(VehName);
				d.setVehicleTypeContract(type);

				arrayListOfVehicle.add(d);

			}
			arrayListOfCustomer = new ArrayList<>();
			for (int i = 0; i < jsonArray_customer.length(); i++) {

				JSONObject jsonObject = jsonArray_customer.getJSONObject(i);
				String id=jsonObject.getString("CustomerID").toString();
				String name=jsonObject.getString("AccountNumber").toString();

				ContractModel ds=new ContractModel();
				ds.setCustomerIdContract(id);
				ds.setAccountNumberContract(name);


				arrayListOfCustomer.add(ds);
			}

			// Every entry writes to the same shared model: with LoanNo A and then B, the model
			// ends holding B.
			for (int i = 0; i < jsonArray_loanNumber.length(); i++) {

				JSONObject jsonObject = jsonArray_loanNumber.getJSONObject(i);
				String loanNumber=jsonObject.getString("LoanNo").toString();

				categoryLoanNumber.setLoanNumberContract(loanNumber);

			}

			// Reached only after all three loops finish. Vehicles sit at even positions and
			// customers at odd positions, counting from zero.
			arrayListOfHoldValue.add(arrayListOfVehicle);
			arrayListOfHoldValue.add(arrayListOfCustomer);

		} catch (Exception e) {
			// The caller is not told about the failure, so updateRequestStatus still opens the
			// contract form after this alert.
			e.printStackTrace();
			Message.parsingAlert(ContractHome.this);

		}
		return;
	}

	/**
	 * Hides the search field, tabs and top layout first, then pushes ContractUpdate over the list.
	 */
	private void openNewContractForm() {
		hideSearcEdittext();
		// to add add Vehicle Fragment screen for add new Vehicle
		addFragmentSecond();
	}

	private void addFragmentSecond() {
		ContractUpdate ICU = new ContractUpdate();
		// FRAGMENTCONTRACTUPDATE is the tag that onBackPressed reads as a plain Fragment.
		fragmentNavigation(ICU, 1,"FRAGMENTCONTRACTUPDATE");
	}

	/**
	 * method to Cancel Progress bar if any.
	 */
	public void CancelProgressBar() {
		// mProgressDlg1 is set only by callForActiveData when online; if no dialog has been
		// created yet, this throws NullPointerException.
		mProgressDlg1.cancel();
	}
	/**
	 * method to stop Progress bar if any.
	 */

	public void stopProgressBar() {
		// Closes the indicator opened by Message.startProgress, not mProgressDlg1.
		Message.stopProgress();
	}

	/**
	 * Starts the indicator and the request without a connectivity check. The URL carries only the
	 * contract id and the partner id, and GetContractByIdTask handles the reply.
	 */
	public void EditContract(int contractId) {
		Message.startProgress(ContractHome.this);

		String String_sharedPref = "ElveTecPref";
		SharedPreferences pref = getSharedPreferences(String_sharedPref,
				Context.MODE_PRIVATE);
		String partnerID = pref.getString("partnerID", "");

		String url =Constant.BASE_URL+"getcontractbyContractId.aspx?contractid="
				+ contractId
				+ "&partnerid="+partnerID+"&appfrom=elmenia";


		new GetContractByIdTask().execute(url);

	}

	/**
	 * System method for AsyncTask which get data from server Url
	 */

	class AsynTaskAllCustomerVehicle extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		/**
		 * Builds the all-status URL itself from the stored company and partner ids, so every run
		 * fetches contracts of every status whatever URL execute was given.
		 */
		@Override
		protected String doInBackground(String... paramss) {

			int userIdShared = getCompanyIdShared();


			String String_sharedPref = "ElveTecPref";
			SharedPreferences pref = getSharedPreferences(String_sharedPref,
					Context.MODE_PRIVATE);
			String partnerID = pref.getString("partnerID", "");

			String urlString =Constant.BASE_URL+"Getcontractallstatus.aspx?companyId="
					+ userIdShared + "&partnerid="+partnerID+"&appfrom=elmenia";

			return HttpManager.getData(urlString);

		}

		/**
		 * Runs on the main thread. On success the lists are refilled, the tabs rebuilt, the dialog
		 * closed and the version check started; No Contract Found leaves all four lists empty but
		 * still builds the tabs.
		 */
		protected void onPostExecute(String response) {

			super.onPostExecute(response);
			try {

				// The reply holds every status, so all four lists are refilled from it, also
				// when a status picked in the picker cleared only its own list.
				contractModelArrayListActivie.clear();
				contractModelArrayListDelinquitData.clear();
				contractModelArrayListGracedya.clear();
				contractModelArrayListUpload.clear();
				if (!response.equals("No Contract Found")) {
					JSONArray jsonArray = new JSONArray(response);


					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jo = jsonArray.getJSONObject(i);


						// processItems skips a row that fails to parse, so one bad row does not
						// stop the rest.
						processItems(jo);
					}


					CancelProgressBar();

				}
				InitSlidingTabs();
				CancelProgressBar();
				// The version check starts only after a reply that was handled without an
				// exception.
				new UpdateAppTask().execute();


			} catch (Exception e) {
				// Any exception before InitSlidingTabs, such as a non-JSON body or no reply,
				// leaves the tabs unbuilt; the progress dialog is closed and the failure shown.
				e.printStackTrace();
				CancelProgressBar();
				Message.parsingAlert(ContractHome.this);

			}

		}

		/**
		 * Sorts one row by its Status text: 1 active, 2 delinquent, 4 grace day, 5 upload; any
		 * other value drops the row. The model is added only after every field is read, so a
		 * missing key or a non-numeric ContractID throws first and the row is skipped without
		 * notice. Example: a row with ContractID "17" and Status "4" lands in
		 * contractModelArrayListGracedya with id 17.
		 */
		private void processItems(JSONObject jo) {
			try {



				ContractModel dataModel = new ContractModel();
				dataModel.setContractId(Integer.parseInt(jo.getString("ContractID")));
				dataModel.setVehicelName(jo.getString("UserNick"));
				dataModel.setCustomerName(jo.getString("Name"));
				dataModel.setLoanNumber(jo.getString("LoanNo"));
				dataModel.setNexDueDate(jo.getString("NextDueDate"));

				dataModel.setDeviceType(jo.getString("Devicetype"));


				String status=jo.getString("Status");

				if(status.equals("1")) {
					contractModelArrayListActivie.add(dataModel);
				}else if(status.equals("2")){
					contractModelArrayListDelinquitData.add(dataModel);
					Log.d("Delinquit>>>>",dataModel.getVehicelName());
				}else if(status.equals("4")){
					contractModelArrayListGracedya.add(dataModel);
				}else if(status.equals("5")){
					contractModelArrayListUpload.add(dataModel);
				}


			} catch (Exception e) {

			}
		}
	}

	// ------AsynTaskAddContract------

	/**
	 * System method for AsyncTask which get data from server Url
	 */

	class AsynTaskAddContract extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			// Fetches the URL that callForAddContract built, unchanged.
			return HttpManager.getData(params[0]);

		}

		protected void onPostExecute(String response) {

			super.onPostExecute(response);

			updateRequestStatus(response);

		}

		/**
		 * Takes any non-empty reply that contains "[" as the lookup data and shows any other reply
		 * verbatim in an alert. A null reply throws on equalsIgnoreCase and lands in the catch, as
		 * does a one-character reply that fails in parseFeedCategoryForContract.
		 */
		private void updateRequestStatus(String response) {


			try {

				if (!response.equalsIgnoreCase("")&&response.contains("[")) {

					parseFeedCategoryForContract(response);
					openNewContractForm();
				}else{
					Message.customiseAlert(ContractHome.this,"Message",response);
					stopProgressBar();

				}

			} catch (Exception e) {
				stopProgressBar();
				Message.dataNotFoundAlert(ContractHome.this);


			}

		}

	}

	/**
	 * Compares the server's Android version string with the installed versionName and offers an
	 * update when they differ; androidflag selects the behaviour. Flag 1 shows the dialog every
	 * time, and Cancel closes this screen. Flag 0 shows it unless the saved date equals today, and
	 * Cancel saves today's date, so after a Cancel the dialog stays hidden for the rest of that
	 * day. Any other flag shows nothing.
	 */
	class UpdateAppTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings) {
			String url = "http://apps.vendor.example/getappversion.aspx?appname=ElmeNia%20Management";
			return HttpManager.getData(url);

		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// No reply (a failed request) brings no prompt either.
			if (s == null)
				return;

			try {
				JSONArray jsonArray = new JSONArray(s);
				// Only the first object is read. An empty array or a non-JSON body throws
				// JSONException, the catch below handles it, and no dialog appears.
				JSONObject jsonObject = jsonArray.getJSONObject(0);

				final String playstoreversion = jsonObject.getString("Androidversion");
				final String flagType = jsonObject.getString("androidflag");

				try {
					String currentVersion = getApplicationContext()
							.getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName;
					// Plain string inequality, so a server version lower than the installed one
					// also triggers the dialog.
					if (!playstoreversion.equals(currentVersion)) {
						String String_sharedPref = "ElveTecPref";
						SharedPreferences sharedPreferences = getSharedPreferences(String_sharedPref,
								Context.MODE_PRIVATE);
						// The default "0" never equals a formatted date, so with flag 0 the dialog
						// keeps appearing until a first Cancel stores a date.
						final String savedDate = sharedPreferences.getString("date", "0");

						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ContractHome.this);
						builder.setTitle("Update");
						builder.setCancelable(false);
						builder.setMessage("New Update is available on Play Store");
						builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								String appPackageName = getPackageName(); // package name of the app
								try {
									// Opens the store app through the market scheme; if no
									// activity handles it, ActivityNotFoundException falls back to
									// the web page. The screen finishes in either case.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
								}
								finish();
							}
						});
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only flag 0 turns Cancel into a postponement. Flag 1 is the only
								// other value that shows the dialog, so for it Cancel closes the
								// screen.
								if(flagType.equals("0")){

									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"yyyy-MM-dd");
									// Uses the same yyyy-MM-dd pattern and default time zone as
									// the comparison below, so the stored string matches today's
									// string until the date changes.
									String formattedDate = dateFormat.format(Calendar.getInstance().getTime());

									SharedPreferences.Editor editor = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE).edit();
									editor.putString("date",formattedDate);
									editor.commit();
								}else{
									finish();
								}

							}
						});
						if(flagType.equals("1")){
							builder.show();

						}else if(!savedDate.equals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()))
								&& flagType.equals("0")){
							builder.show();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches one contract for EditContract and, when ParsingClass returns a model, pushes
	 * DelinquentUpdate over the list.
	 */
	class GetContractByIdTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			return HttpManager.getData(params[0]);
		}

		protected void onPostExecute(String response) {

			super.onPostExecute(response);

			// Requires an array of objects, "[{...}]". No reply, an empty string, "[]" or any
			// other text shows "Data Not Found" and closes the progress.
			if (response != null && !response.equalsIgnoreCase("")&&response.startsWith("[{")&&
					response.endsWith("}]")) {
				updateRequestStatusSecondDelinquit(response);


			}
			else{

				Message.stopProgress();
				Message.showDialog(ContractHome.this,"Data Not Found");
			}
		}

		private void updateRequestStatusSecondDelinquit(String response) {
			Log.d(">>>>", response);

			// The result replaces the shared modelObjectSecondActive before the fragment is
			// pushed; a null result also overwrites the previous model with null.
			modelObjectSecondActive =ParsingClass.parseFeedCategorySecond(ContractHome.this, response);
			if (modelObjectSecondActive != null) {

				addFragmentSecondActivie();

			} else {
				// Closes both indicators. mProgressDlg1 must already exist, or cancel throws
				// NullPointerException.
				Message.stopProgress();
				mProgressDlg1.cancel();
			}
		}
	}

	/**
	 * DelinquentUpdate receives the IDENTIFIED argument ActiveData, and its tag
	 * FRGAMENTACTIVIEUPDATE is the first one onBackPressed checks. The list controls are hidden
	 * after the push is scheduled.
	 */
	private void addFragmentSecondActivie() {

		DelinquentUpdate IDU = new DelinquentUpdate();
		Bundle bundle = new Bundle();
		bundle.putString("IDENTIFIED", "ActiveData");

		IDU.setArguments(bundle);


		fragmentNavigation(IDU, 1,"FRGAMENTACTIVIEUPDATE");
		hideSearcEdittext();



	}

	/**
	 * Keyed by currency code, so each code keeps exactly one entry. A repeated put keeps the
	 * code's first position but replaces its label. For example, "USD" sits right after "DZD" but
	 * shows the last USD label put, "Wake Island, United States Dollar (USD)". Labels keep HTML
	 * character references such as "&#233;" as written.
	 */
	private void addValueInHashmapCurrency() {

		// Put first so Select stays at index 0 of arListOfCurrency; a later put for an existing
		// code changes only the label, never the position.
		hashMapCurrency.put("Select", "Select");
		hashMapCurrency.put("AFN", "Afghanistan, Afghani (AFN)");
		hashMapCurrency.put("ALL", "Albania, Lek (ALL)");
		hashMapCurrency.put("DZD", "Algeria, Dinar (DZD)");
		hashMapCurrency.put("USD", "America (United States), Dollar (USD)");
		hashMapCurrency.put("USD", "American Samoa, United States Dollar (USD)");
		hashMapCurrency.put("EUR", "Andorra, Euro (EUR)");
		hashMapCurrency.put("AOA", "Angola, Kwanza (AOA)");
		hashMapCurrency.put("XCD", "Anguilla, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("XCD", "Antigua and Barbuda, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("ARS", "Argentina, Peso (ARS)");
		hashMapCurrency.put("AMD", "Armenia, Dram (AMD)");
		hashMapCurrency.put("AWG", "Aruba, Guilder (AWG)");
		hashMapCurrency.put("AUD", "Ashmore and Cartier Islands, Australia Dollar (AUD)");
		hashMapCurrency.put("AUD", "Australia, Dollar (AUD)");
		hashMapCurrency.put("EUR", "Austria, Euro (EUR)");
		hashMapCurrency.put("AZN", "Azerbaijan, New Manat (AZN)");
		hashMapCurrency.put("EUR", "Azores, Euro (EUR)");
		hashMapCurrency.put("BSD", "Bahamas, Dollar (BSD)");
		hashMapCurrency.put("BHD", "Bahrain, Dinar (BHD)");
		hashMapCurrency.put("BBD", "Bajan (Barbados), Dollar (BBD)");
		hashMapCurrency.put("EUR", "Balearic Islands, Euro (EUR)");
		hashMapCurrency.put("BDT", "Bangladesh, Taka (BDT)");
		hashMapCurrency.put("BBD", "Barbados, Dollar (BBD)");
		hashMapCurrency.put("BYR", "Belarus, Ruble (BYR)");
		hashMapCurrency.put("EUR", "Belgium, Euro (EUR)");
		hashMapCurrency.put("BZD", "Belize, Dollar (BZD)");
		hashMapCurrency.put("XOF", "Benin, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("BMD", "Bermuda, Dollar (BMD)");
		// INR takes its position here with a Bhutan label; the later India put replaces the label
		// but keeps this position.
		hashMapCurrency.put("INR", "Bhutan, India Rupee (INR)");
		hashMapCurrency.put("BTN", "Bhutan, Ngultrum (BTN)");
		hashMapCurrency.put("BOB", "Bolivia, Boliviano (BOB)");
		hashMapCurrency.put("ANG", "Bonaire, Netherlands Antilles Guilder (ANG)");
		hashMapCurrency.put("BAM", "Bosnia and Herzegovina, Convertible Marka (BAM)");
		hashMapCurrency.put("BWP", "Botswana, Pula (BWP)");
		hashMapCurrency.put("BRL", "Brazil, Real (BRL)");
		hashMapCurrency.put("GBP", "Britain (United Kingdom), Pound (GBP)");
		hashMapCurrency.put("GBP", "British Indian Ocean Territory, United Kingdom Pound (GBP)");
		hashMapCurrency.put("USD", "British Indian Ocean Territory, United States Dollar (USD)");
		hashMapCurrency.put("USD", "British Virgin Islands, United States Dollar (USD)");
		hashMapCurrency.put("BND", "Brunei, Dollar (BND)");
		hashMapCurrency.put("SGD", "Brunei, Singapore Dollar (SGD)");
		hashMapCurrency.put("BGN", "Bulgaria, Lev (BGN)");
		hashMapCurrency.put("XOF", "Burkina Faso, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("MMK", "Burma (Myanmar), Kyat (MMK)");
		hashMapCurrency.put("BIF", "Burundi, Franc (BIF)");
		hashMapCurrency.put("KHR", "Cambodia, Riel (KHR)");
		hashMapCurrency.put("XAF", "Cameroon, CFA Franc BEAC (XAF)");
		hashMapCurrency.put("CAD", "Canada, Dollar (CAD)");
		hashMapCurrency.put("EUR", "Canary Islands, Euro (EUR)");
		hashMapCurrency.put("CVE", "Cape Verde, Escudo (CVE)");
		hashMapCurrency.put("KYD", "Cayman Islands, Dollar (KYD)");
		hashMapCurrency.put("XAF", "Central African Republic, CFA Franc BEAC (XAF)");
		hashMapCurrency.put("XAF", "CFA Communaut&#233; Financi&#232;re Africaine BEAC Franc (XAF)");
		hashMapCurrency.put("XOF", "CFA Communaut&#233; Financi&#232;re Africaine BCEAO Franc (XOF)");
		hashMapCurrency.put("XAF", "Chad, CFA Franc BEAC (XAF)");
		hashMapCurrency.put("CLP", "Chile, Peso (CLP)");
		hashMapCurrency.put("CNY", "China, Yuan Renminbi (CNY)");
		hashMapCurrency.put("AUD", "Christmas Island, Australia Dollar (AUD)");
		hashMapCurrency.put("AUD", "Cocos (Keeling Islands, Australia Dollar (AUD)");
		hashMapCurrency.put("COP", "Colombia, Peso (COP)");
		hashMapCurrency.put("XAF", "Communaut&#233; Financi&#232;re Africaine BEAC Franc (XAF)");
		hashMapCurrency.put("XOF", "Communaut&#233; Financi&#232;re Africaine BCEAO Franc (XOF)");
		hashMapCurrency.put("KMF", "Comoros, Franc (KMF)");
		hashMapCurrency.put("XPF", "Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
		hashMapCurrency.put("XAF", "Congo/Brazzaville, CFA Franc BEAC (XAF)");
		hashMapCurrency.put("CDF", "Congo/Kinshasa, Franc (CDF)");
		hashMapCurrency.put("NZD", "Cook Islands, New Zealand Dollar (NZD)");
		hashMapCurrency.put("AUD", "Coral Sea Islands, Australia Dollar (AUD)");
		hashMapCurrency.put("CRC", "Costa Rica, Colon (CRC)");
		hashMapCurrency.put("XOF", "C&#244;te d'Ivoire, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("HRK", "Croatia, Kuna (HRK)");
		hashMapCurrency.put("CUC", "Cuba, Convertible Peso (CUC)");
		hashMapCurrency.put("CUP", "Cuba, Peso (CUP)");
		hashMapCurrency.put("ANG", "Cura&#231;o, Netherlands Antilles Guilder (ANG)");
		hashMapCurrency.put("EUR", "Cyprus, Euro (EUR)");
		hashMapCurrency.put("CZK", "Czech Republic, Koruna (CZK)");
		hashMapCurrency.put("DKK", "Denmark, Krone (DKK)");
		hashMapCurrency.put("DJF", "Djibouti, Franc (DJF)");
		hashMapCurrency.put("XCD", "Dominica, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("DOP", "Dominican Republic, Peso (DOP)");
		hashMapCurrency.put("EUR", "Dutch (Netherlands), Euro (EUR)");
		hashMapCurrency.put("XCD", "East Caribbean Dollar (XCD)");
		hashMapCurrency.put("USD", "East Timor, United States Dollar (USD)");
		hashMapCurrency.put("USD", "Ecuador, United States Dollar (USD)");
		hashMapCurrency.put("EGP", "Egypt, Pound (EGP)");
		hashMapCurrency.put("SVC", "El Salvador, Colon (SVC)");
		hashMapCurrency.put("USD", "El Salvador, United States Dollar (USD)");
		hashMapCurrency.put("GBP", "England (United Kingdom), Pound (GBP)");
		hashMapCurrency.put("XAF", "Equatorial Guinea, CFA Franc BEAC (XAF)");
		hashMapCurrency.put("ERN", "Eritrea, Nakfa (ERN)");
		hashMapCurrency.put("EEK", "Estonia, Kroon (EEK)");
		hashMapCurrency.put("ETB", "Ethiopia, Birr (ETB)");
		hashMapCurrency.put("EUR", "Euro (EUR)");
		hashMapCurrency.put("EUR", "Europa Island, Euro (EUR)");
		hashMapCurrency.put("FKP", "Falkland Islands, Pound (FKP)");
		hashMapCurrency.put("DKK", "Faroe Islands, Denmark Krone (DKK)");
		hashMapCurrency.put("FJD", "Fiji, Dollar (FJD)");
		hashMapCurrency.put("EUR", "Finland, Euro (EUR)");
		hashMapCurrency.put("EUR", "France, Euro (EUR)");
		hashMapCurrency.put("EUR", "French Guiana, Euro (EUR)");
		hashMapCurrency.put("XPF", "French Polynesia, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
		hashMapCurrency.put("EUR", "French Southern and Antarctic Lands, Euro (EUR)");
		hashMapCurrency.put("XAF", "Gabon, CFA Franc BEAC (XAF)");
		hashMapCurrency.put("GMD", "Gambia, Dalasi (GMD)");
		hashMapCurrency.put("ILS", "Gaza Strip, Israel New Shekel (ILS)");
		hashMapCurrency.put("GEL", "Georgia, Lari (GEL)");
		hashMapCurrency.put("EUR", "Germany, Euro (EUR)");
		hashMapCurrency.put("GHS", "Ghana, Cedi (GHS)");
		hashMapCurrency.put("GIP", "Gibraltar, Pound (GIP)");
		hashMapCurrency.put("XAU", "Gold Ounce (XAU)");
		hashMapCurrency.put("GBP", "Great Britain (United Kingdom), Pound (GBP)");
		hashMapCurrency.put("EUR", "Greece, Euro (EUR)");
		hashMapCurrency.put("DKK", "Greenland, Denmark Krone (DKK)");
		hashMapCurrency.put("XCD", "Grenada, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("EUR", "Guadeloupe, Euro (EUR)");
		hashMapCurrency.put("USD", "Guam, United States Dollar (USD)");
		hashMapCurrency.put("GTQ", "Guatemala, Quetzal (GTQ)");
		hashMapCurrency.put("GGP", "Guernsey, Pound (GGP)");
		hashMapCurrency.put("GNF", "Guinea, Franc (GNF)");
		hashMapCurrency.put("XOF", "Guinea-Bissau, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("GYD", "Guyana, Dollar (GYD)");
		hashMapCurrency.put("HTG", "Haiti, Gourde (HTG)");
		hashMapCurrency.put("EUR", "Holland (Netherlands), Euro (EUR)");
		hashMapCurrency.put("EUR", "Holy See (Vatican City), Euro (EUR)");
		hashMapCurrency.put("HNL", "Honduras, Lempira (HNL)");
		hashMapCurrency.put("HKD", "Hong Kong, Dollar (HKD)");
		hashMapCurrency.put("HUF", "Hungary, Forint (HUF)");
		hashMapCurrency.put("ISK", "Iceland, Krona (ISK)");
		hashMapCurrency.put("INR", "India, Rupee (INR)");
		hashMapCurrency.put("IDR", "Indonesia, Rupiah (IDR)");
		hashMapCurrency.put("XDR", "International Monetary Fund Special Drawing Right (XDR)");
		hashMapCurrency.put("IRR", "Iran, Rial (IRR)");
		hashMapCurrency.put("IQD", "Iraq, Dinar (IQD)");
		hashMapCurrency.put("EUR", "Ireland, Euro (EUR)");
		hashMapCurrency.put("FKP", "Islas Malvinas (Falkland Islands), Pound (FKP)");
		hashMapCurrency.put("IMP", "Isle of Man, Pound (IMP)");
		hashMapCurrency.put("ILS", "Israel, New Shekel (ILS)");
		hashMapCurrency.put("EUR", "Italy, Euro (EUR)");
		hashMapCurrency.put("XOF", "Ivory Coast (C&#244;te d'Ivoire), CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("JMD", "Jamaica, Dollar (JMD)");
		hashMapCurrency.put("JPY", "Japan, Yen (JPY)");
		hashMapCurrency.put("JEP", "Jersey, Pound (JEP)");
		hashMapCurrency.put("USD", "Johnson, United States Dollar (USD)");
		hashMapCurrency.put("JOD", "Jordan, Dinar (JOD)");
		hashMapCurrency.put("EUR", "Juan de Nova, Euro (EUR)");
		hashMapCurrency.put("KZT", "Kazakhstan, Tenge (KZT)");
		hashMapCurrency.put("KES", "Kenya, Shilling (KES)");
		hashMapCurrency.put("AUD", "Kiribati, Australia Dollar (AUD)");
		hashMapCurrency.put("KWD", "Kuwait, Dinar (KWD)");
		hashMapCurrency.put("KGS", "Kyrgyzstan, Som (KGS)");
		hashMapCurrency.put("LAK", "Laos, Kip (LAK)");
		hashMapCurrency.put("LVL", "Latvia, Lat (LVL)");
		hashMapCurrency.put("LBP", "Lebanon, Pound (LBP)");
		hashMapCurrency.put("LSL", "Lesotho, Loti (LSL)");
		hashMapCurrency.put("LRD", "Liberia, Dollar (LRD)");
		hashMapCurrency.put("LYD", "Libya, Dinar (LYD)");
		hashMapCurrency.put("CHF", "Liechtenstein, Switzerland Franc (CHF)");
		hashMapCurrency.put("LTL", "Lithuania, Litas (LTL)");
		hashMapCurrency.put("EUR", "Luxembourg, Euro (EUR)");
		hashMapCurrency.put("MOP", "Macau, Pataca (MOP)");
		hashMapCurrency.put("MKD", "Macedonia, Denar (MKD)");
		hashMapCurrency.put("MGA", "Madagascar, Ariary (MGA)");
		hashMapCurrency.put("EUR", "Madeira Islands, Euro (EUR)");
		hashMapCurrency.put("MWK", "Malawi, Kwacha (MWK)");
		hashMapCurrency.put("MYR", "Malaysia, Ringgit (MYR)");
		hashMapCurrency.put("MVR", "Maldives, Rufiyaa (MVR)");
		hashMapCurrency.put("XOF", "Mali, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("EUR", "Malta, Euro (EUR)");
		hashMapCurrency.put("FKP", "Malvinas (Falkland Islands), Pound (FKP)");
		hashMapCurrency.put("USD", "Marshall Islands, United States Dollar (USD)");
		hashMapCurrency.put("EUR", "Martinique, Euro (EUR)");
		hashMapCurrency.put("MRO", "Mauritania, Ouguiya (MRO)");
		hashMapCurrency.put("MUR", "Mauritius, Rupee (MUR)");
		hashMapCurrency.put("EUR", "Mayotte, Euro (EUR)");
		hashMapCurrency.put("MXN", "Mexico, Peso (MXN)");
		hashMapCurrency.put("USD", "Micronesia, United States Dollar (USD)");
		hashMapCurrency.put("USD", "Midway Islands, United States Dollar (USD)");
		hashMapCurrency.put("MDL", "Moldova, Leu (MDL)");
		hashMapCurrency.put("EUR", "Monaco, Euro (EUR)");
		hashMapCurrency.put("MNT", "Mongolia, Tughrik (MNT)");
		hashMapCurrency.put("EUR", "Montenegro, Euro (EUR)");
		hashMapCurrency.put("XCD", "Montserrat, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("MAD", "Morocco, Dirham (MAD)");
		hashMapCurrency.put("MZN", "Mozambique, Metical (MZN)");
		hashMapCurrency.put("MMK", "Myanmar (Burma), Kyat (MMK)");
		hashMapCurrency.put("NAD", "Namibia, Dollar (NAD)");
		hashMapCurrency.put("AUD", "Nauru, Australia Dollar (AUD)");
		hashMapCurrency.put("HTG", "Navassa, Haiti Gourde (HTG)");
		hashMapCurrency.put("USD", "Navassa, United States Dollar (USD)");
		hashMapCurrency.put("NPR", "Nepal, Rupee (NPR)");
		hashMapCurrency.put("ANG", "Netherlands Antilles, Guilder (ANG)");
		hashMapCurrency.put("EUR", "Netherlands, Euro (EUR)");
		hashMapCurrency.put("XPF", "New Caledonia, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
		hashMapCurrency.put("NZD", "New Zealand, Dollar (NZD)");
		hashMapCurrency.put("NIO", "Nicaragua, Cordoba (NIO)");
		hashMapCurrency.put("XOF", "Niger, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("NGN", "Nigeria, Naira (NGN)");
		hashMapCurrency.put("NZD", "Niue, New Zealand Dollar (NZD)");
		hashMapCurrency.put("AUD", "Norfolk Island, Australia Dollar (AUD)");
		hashMapCurrency.put("KPW", "North Korea, Won (KPW)");
		hashMapCurrency.put("USD", "Northern Mariana Islands, United States Dollar (USD)");
		hashMapCurrency.put("NOK", "Norway, Krone (NOK)");
		hashMapCurrency.put("OMR", "Oman, Rial (OMR)");
		hashMapCurrency.put("PKR", "Pakistan, Rupee (PKR)");
		hashMapCurrency.put("USD", "Palau, United States Dollar (USD)");
		hashMapCurrency.put("XPD", "Palladium Ounce (XPD)");
		hashMapCurrency.put("PAB", "Panama, Balboa (PAB)");
		hashMapCurrency.put("USD", "Panama, United States Dollar (USD)");
		hashMapCurrency.put("PGK", "Papua New Guinea, Kina (PGK)");
		hashMapCurrency.put("CNY", "Paracel Islands, China Yuan Renminbi (CNY)");
		hashMapCurrency.put("VND", "Paracel Islands, Vietnam Dong (VND)");
		hashMapCurrency.put("PYG", "Paraguay, Guarani (PYG)");
		hashMapCurrency.put("PEN", "Peru, Nuevo Sol (PEN)");
		hashMapCurrency.put("PHP", "Philippines, Peso (PHP)");
		hashMapCurrency.put("NZD", "Pitcairn, New Zealand Dollar (NZD)");
		hashMapCurrency.put("XPT", "Platinum Ounce (XPT)");
		hashMapCurrency.put("PLN", "Poland, Zloty (PLN)");
		hashMapCurrency.put("EUR", "Portugal, Euro (EUR)");
		hashMapCurrency.put("USD", "Puerto Rico, United States Dollar (USD)");
		hashMapCurrency.put("QAR", "Qatar, Riyal (QAR)");
		hashMapCurrency.put("EUR", "R&#233;union, Euro (EUR)");
		hashMapCurrency.put("RON", "Romania, New Leu (RON)");
		hashMapCurrency.put("RUB", "Russia, Ruble (RUB)");
		hashMapCurrency.put("RWF", "Rwanda, Franc (RWF)");
		hashMapCurrency.put("ANG", "Saba, Netherlands Antilles Guilder (ANG)");
		hashMapCurrency.put("SHP", "Saint Helena, Pound (SHP)");
		hashMapCurrency.put("XCD", "Saint Kitts and Nevis, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("XCD", "Saint Lucia, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("EUR", "Saint Pierre and Miquelon, Euro (EUR)");
		hashMapCurrency.put("XCD", "Saint Vincent and The Grenadines, East Caribbean Dollar (XCD)");
		hashMapCurrency.put("EUR", "Saint-Martin, Euro (EUR)");
		hashMapCurrency.put("WST", "Samoa, Tala (WST)");
		hashMapCurrency.put("EUR", "San Marino, Euro (EUR)");
		hashMapCurrency.put("STD", "S&#227;o Tome and Principe, Dobra (STD)");
		hashMapCurrency.put("SAR", "Saudi Arabia, Riyal (SAR)");
		hashMapCurrency.put("GBP", "Scotland (United Kingdom), Pound (GBP)");
		hashMapCurrency.put("SPL", "Seborga, Luigino (SPL)");
		hashMapCurrency.put("XOF", "Senegal, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("RSD", "Serbia, Dinar (RSD)");
		hashMapCurrency.put("SCR", "Seychelles, Rupee (SCR)");
		hashMapCurrency.put("SLL", "Sierra Leone, Leone (SLL)");
		hashMapCurrency.put("XAG", "Silver Ounce (XAG)");
		hashMapCurrency.put("SGD", "Singapore, Dollar (SGD)");
		hashMapCurrency.put("ANG", "Sint Eustatius, Netherlands Antilles Guilder (ANG)");
		hashMapCurrency.put("ANG", "Sint Maarten, Netherlands Antilles Guilder (ANG)");
		hashMapCurrency.put("EUR", "Slovakia, Euro (EUR)");
		hashMapCurrency.put("EUR", "Slovenia, Euro (EUR)");
		hashMapCurrency.put("SBD", "Solomon Islands, Dollar (SBD)");
		hashMapCurrency.put("SOS", "Somalia, Shilling (SOS)");
		hashMapCurrency.put("ZAR", "South Africa, Rand (ZAR)");
		hashMapCurrency.put("GBP", "South Georgia, United Kingdom Pound (GBP)");
		hashMapCurrency.put("KRW", "South Korea, Won (KRW)");
		hashMapCurrency.put("GBP", "South Sandwich Islands, United Kingdom Pound (GBP)");
		hashMapCurrency.put("EUR", "Spain, Euro (EUR)");
		hashMapCurrency.put("LKR", "Sri Lanka, Rupee (LKR)");
		hashMapCurrency.put("SDG", "Sudan, Pound (SDG)");
		hashMapCurrency.put("SRD", "Suriname, Dollar (SRD)");
		hashMapCurrency.put("NOK", "Svalbard and Jan Mayen, Norway Krone (NOK)");
		hashMapCurrency.put("SZL", "Swaziland, Lilangeni (SZL)");
		hashMapCurrency.put("ZAR", "Swaziland, South Africa Rand (ZAR)");
		hashMapCurrency.put("SEK", "Sweden, Krona (SEK)");
		hashMapCurrency.put("CHF", "Switzerland, Franc (CHF)");
		hashMapCurrency.put("SYP", "Syria, Pound (SYP)");
		hashMapCurrency.put("TWD", "Taiwan, New Dollar (TWD)");
		hashMapCurrency.put("TJS", "Tajikistan, Somoni (TJS)");
		hashMapCurrency.put("RUB", "Tajikistan, Russia Ruble (RUB)");
		hashMapCurrency.put("TZS", "Tanzania, Shilling (TZS)");
		hashMapCurrency.put("THB", "Thailand, Baht (THB)");
		hashMapCurrency.put("XOF", "Togo, CFA Franc BCEAO (XOF)");
		hashMapCurrency.put("NZD", "Tokelau, New Zealand Dollar (NZD)");
		hashMapCurrency.put("TOP", "Tonga, Pa'anga (TOP)");
		hashMapCurrency.put("MDL", "Transnistria, Moldova Leu (MDL)");
		hashMapCurrency.put("TTD", "Trinidad and Tobago, Dollar (TTD)");
		hashMapCurrency.put("TND", "Tunisia, Dinar (TND)");
		hashMapCurrency.put("TRY", "Turkey, Lira (TRY)");
		hashMapCurrency.put("TMT", "Turkmenistan, New Manat (TMT)");
		hashMapCurrency.put("TMM", "Turkmenistan, Manat (TMM)");
		hashMapCurrency.put("USD", "Turks and Caicos Islands, United States Dollar (USD)");
		hashMapCurrency.put("AUD", "Tuvalu, Australia Dollar (AUD)");
		hashMapCurrency.put("TVD", "Tuvalu, Dollar (TVD)");
		hashMapCurrency.put("UGX", "Uganda, Shilling (UGX)");
		hashMapCurrency.put("UAH", "Ukraine, Hryvna (UAH)");
		hashMapCurrency.put("AED", "UAE, Dirham (AED)");
		hashMapCurrency.put("GBP", "UK, Pound (GBP)");
		hashMapCurrency.put("USD", "USA, Dollar (USD)");
		hashMapCurrency.put("UYU", "Uruguay, Peso (UYU)");
		hashMapCurrency.put("UZS", "Uzbekistan, Som (UZS)");
		hashMapCurrency.put("VUV", "Vanuatu, Vatu (VUV)");
		hashMapCurrency.put("EUR", "Vatican City, Euro (EUR)");
		hashMapCurrency.put("VEF", "Venezuela, Bolivar Fuerte (VEF)");
		hashMapCurrency.put("VND", "Vietnam, Dong (VND)");
		hashMapCurrency.put("USD", "Virgin Islands, United States Dollar (USD)");
		hashMapCurrency.put("USD", "Wake Island, United States Dollar (USD)");
		hashMapCurrency.put("XPF", "Wallis and Futuna Islands, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
		hashMapCurrency.put("ILS", "West Bank, Israel New Shekel (ILS)");
		hashMapCurrency.put("JOD", "West Bank, Jordan Dinar (JOD)");
		hashMapCurrency.put("MAD", "Western Sahara, Morocco Dirham (MAD)");
		// WST was already put with this same label, so this call changes neither the position nor
		// the value.
		hashMapCurrency.put("WST", "Samoa, Tala (WST)");
		hashMapCurrency.put("YER", "Yemen, Rial (YER)");
		hashMapCurrency.put("ZMK", "Zambia, Kwacha (ZMK)");
		hashMapCurrency.put("ZWD", "Zimbabwe, Dollar (ZWD)");


	}

}
