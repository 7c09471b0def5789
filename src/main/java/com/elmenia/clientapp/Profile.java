/*
 * Shows the signed-in customer's profile, fetched from the server, and lets the user set a profile
 * photo from the camera or the gallery. onCreate binds the text views, finds any saved
 * Pictures/profile.jpg and starts GetProfile. GetProfile reads the ids from shared preferences,
 * requests the details and splits the reply into profileDetails. MyAdapter then lists labels
 * beside those values, and drawing row 0 assigns iv. The icon in any row opens selectImage, whose
 * camera or gallery result arrives in onActivityResult, which shows the picture in iv and writes
 * it to storage.
 */
package com.elmenia.clientapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import apps.elmenia.HttpManager;

public class Profile extends AppCompatActivity{
	TextView fname ;
	TextView lname ;
	TextView email ;
	TextView address ;
	TextView mobile_no ;
	TextView gender ;
	TextView date_of_birth ;
	
	ImageView iv ;
	File photoFile ;
	/**
	 * Index-aligned with profileDetails: labels[i] names the field the server sends at position i,
	 * and MyAdapter prints them as pairs.
	 */
	String[] labels = new String[] {"First Name","Last Name"	,"Email","Address","Mobile No.","Gender","Date Of Birth"	};
	String[] profileDetails ;
	/**
	 * Request codes passed to startActivityForResult in selectImage; onActivityResult tells the
	 * two picture sources apart by them.
	 */
	int REQUEST_CAMERA = 1 ;
	int SELECT_FILE = 2 ;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		fname = findViewById(R.id.t1); 
		lname = findViewById(R.id.t2);
		email = findViewById(R.id.t3);
		address = findViewById(R.id.t4);
		mobile_no = findViewById(R.id.t5);
		gender = findViewById(R.id.t6);
		date_of_birth = findViewById(R.id.t7);

		// Looks for profile.jpg under external Pictures. If no such file is found, photoFile stays the
		// folder itself, and decoding a directory gives a null bitmap.
		photoFile = new File(Environment.getExternalStorageDirectory().toString(),"/Pictures/");
		File[] pictures = photoFile.listFiles();
		
		// listFiles() returns null when the folder is missing or unreadable
		if(pictures != null){
			for(File f :  pictures){
				if(f.getName().equals("profile.jpg")){
					photoFile = f ;
					break ;
				}
			}
		}
		// Runs the fetch off the main thread; the text views and the list stay empty until its
		// onPostExecute runs.
		new GetProfile().execute();
	}
	
	/**
	 * Items are matched by their text, so a changed label must be changed both in the array and in
	 * the checks below. Each choice hands off to another activity, and its picture comes back
	 * through onActivityResult.
	 */
	final void selectImage(){
		final CharSequence[] items = {"Take Photo","Choose from Library","Cancel"} ;
		AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(items[which].equals("Take Photo")){
					Intent  takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size picture straight to Pictures/profile.jpg
					// instead of returning it in the result, which is why the camera branch of
					// onActivityResult reads that file rather than the intent.
					takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/Pictures/profile.jpg")));
					startActivityForResult(takePicture, REQUEST_CAMERA);

				}else if(items[which].equals("Choose from Library")){
					// Picks from MediaStore images, wrapped in a chooser; the returned content URI
					// is turned into a file path by getPath.
					Intent intent = new Intent(Intent.ACTION_PICK,   android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
					
				}else if(items[which].equals("Cancel")){
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick changes nothing.
		if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {            	
            	
        		// Repeats the search from onCreate in a local that shadows the field, so the field
        		// keeps the file found at creation. If profile.jpg is absent, the path stays the
        		// folder, decoding gives null, iv is cleared and compress throws into the inner
        		// catch, so no copy is saved.
        		File photoFile = new File(Environment.getExternalStorageDirectory().toString(),"/Pictures/");
        		File[] pictures = photoFile.listFiles();
        		if(pictures != null){
        			for(File f :  pictures){
        				if(f.getName().equals("profile.jpg")){
        					photoFile = f ;
        					break ;
        				}
        			}
        		}
        		try{
	    			BitmapFactory.Options options = new BitmapFactory.Options();
	    			Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options); 
	    			// iv is assigned only when MyAdapter draws row 0, so the list must have been
	    			// shown before a result arrives here.
	    			iv.setImageBitmap(bitmap);
	    			
	    			// Besides showing the picture, keeps a JPEG copy at quality 85 under
	    			// Phoenix/default, named by the current time in milliseconds, so each capture
	    			// adds a new file instead of replacing the last.
	    			String root = Environment.getExternalStorageDirectory() + File.separator + "Phoenix"+ File.separator + "default";	    			
	    			File myDir = new File(root );	    			
	    			myDir.mkdirs();
	    			String fileNameToSave = String.valueOf(System.currentTimeMillis()) +".jpg" ;
	    			File file = new File (myDir, fileNameToSave);	
	    			
	    			try {
						OutputStream fOut = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut); 
						fOut.flush(); 
						fOut.close(); 
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} 
					catch (IOException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
	    			
        		}catch (Exception e) {
	    			e.printStackTrace();
				}
    		
            } else if (requestCode == SELECT_FILE) {
            	BitmapFactory.Options options = new BitmapFactory.Options();
            	Uri selectedImageUri = data.getData();
            	// getPath returns null for a picture outside MediaStore; decodeFile then gives
            	// null, which the check below catches.
            	String selectedImagePath = getPath(selectedImageUri, this);
            	Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
            	// A picture with no MediaStore path, or one that cannot be decoded, changes nothing.
            	if(bitmap == null){
            		return;
            	}
            	iv.setImageBitmap(bitmap);
            	
            	// Saved only while external storage is mounted; otherwise the picture is shown but
            	// not kept for the next visit.
            	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){            		
            		File sdCardDirectory = Environment.getExternalStorageDirectory();
            		File image = new File(sdCardDirectory.getAbsolutePath()+"/Pictures");            		
            		image.mkdirs();
            		// Writing to the same name that onCreate and the camera use makes this picture
            		// the one shown on the next visit.
            		File outFile = new File(image, "profile.jpg");
           
            		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            		// Encodes as PNG, for which the quality value has no effect, although the name
            		// ends in .jpg; BitmapFactory detects the format from the bytes, so reading it
            		// back still works.
            		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);            		
            		try {
            			FileOutputStream fos = new FileOutputStream(outFile);
            			if(fos != null){
            				try {
            					fos.write(byteArrayBitmapStream.toByteArray());
            					fos.flush();
            					fos.close();
            				} catch (Exception e) {
            				}
            			}            	        	
            		} catch (FileNotFoundException e) {
            			e.printStackTrace();
            		}
            	}
            }
        }
	}
	
	/**
	 * Returns the DATA column of the first row for the URI, or null for a picture from outside
	 * MediaStore (no cursor, no row or no DATA column). managedQuery ties the cursor's lifetime to
	 * the activity.
	 */
	public  String getPath(Uri uri, Activity activity) {
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.MediaColumns.DATA) < 0) {
        	return null;
        }
        // The check above has already shown that the column exists, so this lookup does not throw.
        int column_index = cursor .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	
	

	/**
	 * Loads the profile: builds the request from stored ids on a background thread, then fills the
	 * views on the main thread.
	 */
	class GetProfile extends AsyncTask<String, Void, String>{

		/**
		 * Created with the task, so each execute shows a new spinner dialog, which onPostExecute
		 * dismisses before parsing.
		 */
		ProgressDialog pdlg  = new ProgressDialog(Profile.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null ;
			try{
				getApplicationContext().getSharedPreferences("Customer", MODE_PRIVATE);
				SharedPreferences sharedPref = getSharedPreferences(Constants.PREF , MODE_PRIVATE);
				String partnerid = sharedPref.getString(Constants.PARTNERID, "");
				// A missing customer id stays null and is concatenated into the query as the text
				// "null".
				String customerid = sharedPref.getString(Constants.CUSTOMERID, null);
				
				String url = Constants.BASEIP+"GetCustomerDetailBycustomerid.aspx?customerid="+customerid+"&partnerid="+partnerid+"&appfrom=elmenia" ;
				
				HttpManager manager = new HttpManager();				
				// An exception leaves result null; onPostExecute then throws on trim inside its
				// try and shows nothing.
				result  = manager.makeHttpRequest(url, "GET");
			}catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try{
				pdlg.dismiss() ;
			}catch (Exception e) {
			}
			
			try{
					// The reply is either "No data" (after trimming) or seven "&"-separated fields
					// in the order of labels.
					if(result.trim().equals("No data")){
						Toast.makeText(getApplicationContext(), "No Contract Available", Toast.LENGTH_LONG).show();					
					}else{
						// With fewer than seven fields, arr[6] throws, the empty catch swallows
						// it, and every field stays blank.
						String[] arr = result.split("&");
						
						// The date field carries a time after a space; only the part before the
						// first space is kept, so "D T" becomes "D".
						String dob = arr[6] ;
						dob = dob.split(" ")[0] ;
						arr[6] = dob ;						
						profileDetails = arr ;			
						
						fname.setText(profileDetails[0]);
						lname.setText(profileDetails[1]);
						email.setText(profileDetails[2]);
						address.setText(profileDetails[3]);
						mobile_no.setText(profileDetails[4]);
						gender.setText(profileDetails[5]);
						date_of_birth.setText(profileDetails[6]);
						((ListView) findViewById(R.id.listView1)).setAdapter(new MyAdapter());
					}
			}catch (Exception e) {
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Rows pair a label from labels with the value at the same index. profileDetails must be set
	 * before the count is asked for.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// profileDetails is null until GetProfile succeeds; this adapter is set only after it
			// has been filled.
			return profileDetails.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflaterService = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE) ;
			// Inflates a new row on every call instead of reusing convertView, so each redraw of
			// row 0 decodes the photo again.
			convertView = inflaterService.inflate(R.layout.moreview, null);
			TextView tv = convertView.findViewById(R.id.textView1) ;
			// Every row's icon opens the photo dialog, not only the photo row.
			convertView.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectImage();
				}
			});
			
			// Row 0 shows no label text, only its icon: the photo row. iv points at it, and it shows
			// the saved picture; a missing or unreadable one leaves the icon.
			if(position == 0){
				tv.setVisibility(View.GONE);
				iv = convertView.findViewById(R.id.cross) ;
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
				if(bitmap!= null){
					iv.setImageBitmap(bitmap);
				}
			}else{
				// Rows from 1 on show "label :- value". Row 0's label and its value, the first
				// name, are not shown in the list; the first name appears in the fname view.
				tv.setText(labels[position]+" :- "+profileDetails[position]);
			}
			
			
			return convertView;
		}
		
	}
}
