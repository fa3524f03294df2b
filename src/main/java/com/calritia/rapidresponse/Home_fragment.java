/*
 * Sends an emergency SMS with the device's street address to the three contacts that
 * Setting_fragment stores in the preferences file Setting_fragment.Db. On Yes in the panic
 * button's dialog, the handler checks that all three numbers exist and opens location settings if
 * GPS is off. Otherwise, if wifi is off, it turns on wifi and mobile data before calling
 * lookUpAddress(). lookUpAddress() reverse-geocodes the last known location into the shared
 * Location field, which forFirstNo(), forSecondNo() and forThirdNo() read to build the message
 * they pass to sendMessage(). GPS updates, registered in onCreateView and removed in
 * onDestroyView, only drive toasts.
 */
package com.calritia.rapidresponse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.gsm.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class Home_fragment extends Fragment implements LocationListener{
	
	TextView txt1,txt2;
    Button click,panicButton;
    final Context context = getActivity();
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    double latitude;
    double longitude;
    /**
     * Set only by lookUpAddress(), from the first geocoder result. It stays "" until a lookup
     * succeeds. The send paths treat a length of 4 or less as no address yet.
     */
    public String Location="";
    WifiManager wifi;
    LocationManager locationManager;
    LocationListener locationListener;
    public Home_fragment(){
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_home, container, false);
        		// Opens the same private preferences file that Setting_fragment writes, so the
        		// numbers saved there under Number1, Number2 and Number3 are visible to the send
        		// methods below.
        		sharedpreferences = getActivity().getSharedPreferences(Setting_fragment.Db,getActivity().MODE_PRIVATE);
        		editor=sharedpreferences.edit();
        		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        		// Registers for GPS updates with a minimum time and distance of 0, so every fix
        		// reaches onLocationChanged(). The address lookup itself reads the last known
        		// location, not these callbacks.
        		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        		
        			txt1=(TextView)rootView.findViewById(R.id.msg);
                    txt2=(TextView)rootView.findViewById(R.id.arrow);
                    
                    panicButton=(Button)rootView.findViewById(R.id.panicButton);
              	    panicButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	 			 
							// set title
							alertDialogBuilder.setTitle("Emergency Status!!!");
							
							// set dialog message
							alertDialogBuilder
								.setMessage("Are You Sure To Send An Emergency Message?? ")
								.setCancelable(false)
								.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
									// Every step below runs inside this click callback, one after
									// another, including each geocoder lookup made by
									// lookUpAddress().
									public void onClick(DialogInterface dialog,int id) {
										
										WifiManager wifi = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
										LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
										 
										// All three stored numbers are required. If any key is
										// missing, for example after the settings screen's delete
										// button cleared the file, the else branch only shows a
										// toast.
										if(sharedpreferences.contains(Setting_fragment.Number1)&& sharedpreferences.contains(Setting_fragment.Number2) && sharedpreferences.contains(Setting_fragment.Number3)){
											// With GPS off, the handler only opens the location
											// settings screen and returns. Nothing is sent, so the
											// user must press the button again afterwards.
											if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
												
												openLocationSettings();
											}else{
												// Wifi state picks the path: enabled goes straight
												// to the lookup, disabled first requests wifi and
												// mobile data. Both paths repeat the same lookup,
												// send and retry steps.
												if (wifi.isWifiEnabled()){
													// lookUpAddress() leaves Location unchanged when it
													// fails, so an address from an earlier press can
													// still pass the length test below.
													lookUpAddress();
													// Worked case: before any successful lookup Location
													// is "", length 0, so this fails. A single address
													// line "Main" becomes "Main ", length 5, and passes.
													if (Location.length()>4){
														
														// The three sends run in order, and each reads
														// Location and its own stored number afresh. Only
														// forFirstNo() shows a success toast.
														forFirstNo();
														forSecondNo();
														forThirdNo();
													
													}else{
														// On this path lookUpAddress() runs once at the
														// first check, once here and up to 20 times in the
														// loop, 22 calls at most.
														lookUpAddress();
														// At most 20 passes, each showing a toast and looking the
														// address up again. The error toast appears only on the
														// last pass, i == 19, and break skips it once the
														// messages have gone out.
														for (int i=0;i<20;i++){
															Toast.makeText(getActivity().getApplicationContext(), "Getting location please wait", Toast.LENGTH_SHORT).show(); 
															lookUpAddress();
															if (Location.length()>4){
																forFirstNo();
																forSecondNo();
																forThirdNo();
																
																
																
																break;
															}else if(i==19){
																Toast.makeText(getActivity().getApplicationContext(), "Error:Can't get your location try again.", Toast.LENGTH_SHORT).show();
															}
														}
													}	
												}else{
													
													// The geocoder lookup in lookUpAddress() goes over the
													// network, so wifi and mobile data are switched on
													// before it runs.
													turnOnWifi();
													
												try{
													setMobileDataEnabled();
												}
												catch(Exception e){
													
													
													
												}
												lookUpAddress();
												if (Location.length()>4){
													
													forFirstNo();
													forSecondNo();
													forThirdNo();
													
													
													
												}else{
													// Same retry sequence as the wifi-on path: one extra
													// lookup here, then up to 20 passes of toast, lookup
													// and length test.
													lookUpAddress();
													for (int i=0;i<20;i++){
														Toast.makeText(getActivity().getApplicationContext(), "Getting location please wait", Toast.LENGTH_SHORT).show(); 
														lookUpAddress();
														if (Location.length()>4){
															forFirstNo();
															forSecondNo();
															forThirdNo();
															
															
															
															break;
														}else if(i==19){
															Toast.makeText(getActivity().getApplicationContext(), "Error:Can't get your location try again.", Toast.LENGTH_SHORT).show();
														}
													}
												}
												}
												
											}
											
										}else{
											
											Toast.makeText(getActivity().getApplicationContext(), "Please Add All Number First", Toast.LENGTH_SHORT).show();
											
										}
									}
									  
								  
								 
								})	  
								.setNegativeButton("No",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.cancel();
									}
								});
			 
								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder.create();
			 
								// show it
								alertDialog.show();
											
						
					}});
        
        
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Removes the GPS registration made in onCreateView. Without it, the location manager
    	// keeps calling this fragment's toast callbacks after its view is gone.
    	locationManager.removeUpdates(this);
    }
    
    /**
     * Fills Location from the last known position by reverse-geocoding it to at most one address.
     * With no fix, no provider, no address or an IOException, Location keeps its previous value.
     */
    public void lookUpAddress(){
    	  LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
    	  // An empty Criteria sets no requirements, and enabledOnly true limits the choice to
    	  // providers that are switched on.
    	  String provider = lm.getBestProvider(new Criteria(), true);
    	  // No new fix is requested here. The result is whatever that provider last reported, and
    	  // null when it has none.
    	  Location l = lm.getLastKnownLocation(provider);
    	           
    	  List<String> providers = lm.getAllProviders();
    	  if (l != null && providers != null && providers.size() > 0) {
    	          double lon = l.getLongitude();  
    	          double lat = l.getLatitude();
    	          
    	         Geocoder gcd = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
    	         List<Address> addresses;
    	         try {
    	             // maxResults 1 asks for a single match, so only addresses.get(0) is used. The
    	             // next line handles a null or empty result.
    	             addresses = gcd.getFromLocation(lat, lon, 1);
    	             if (addresses != null && addresses.size() > 0) {
    	            	 // Joins the first two address lines with a space, for example "12 High
    	            	 // St" + " " + "Springfield"; a missing second line is left out.
    	            	 Location =addresses.get(0).getAddressLine(0)+" ";
    	            	 if (addresses.get(0).getAddressLine(1) != null)
    	            	 Location =Location+addresses.get(0).getAddressLine(1);
    	             }
    	         }
    	         catch (IOException e) { 
    	              // The exception is only printed. Location stays as it was, and the callers'
    	              // length test decides what happens next.
    	              e.printStackTrace();
    	          
    }
    }
    }
    @Override
	  public void onLocationChanged(Location location) {
		  Toast.makeText(getActivity().getApplicationContext(),"changes Location"+String.valueOf(location.getLatitude()),Toast.LENGTH_LONG).show();
	  }
	  @Override
	  public void onProviderDisabled(String provider) {
		  Toast.makeText(getActivity().getApplicationContext(),"changes Location",Toast.LENGTH_LONG).show();
	  }
	  @Override
	  public void onProviderEnabled(String provider) {
		  Toast.makeText(getActivity().getApplicationContext(),"changes Location",Toast.LENGTH_LONG).show();
	  }
	  @Override
	  public void onStatusChanged(String provider, int status, Bundle extras) {
		  Toast.makeText(getActivity().getApplicationContext(),"changes Location",Toast.LENGTH_LONG).show();
	  }
    
    
    
    
    
    
    // Turns on mobile data through the hidden setMobileDataEnabled method of the connectivity service
    private void setMobileDataEnabled() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Reaches the boolean setter on the object held in the connectivity manager's private
        // mService field. A missing class, field or method surfaces as one of the declared
        // exceptions, which the caller catches.
        ConnectivityManager conman = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        Class conmanClass = Class.forName(conman.getClass().getName());
        Field connectivityManagerField = conmanClass.getDeclaredField("mService");
        connectivityManagerField.setAccessible(true);
        Object connectivityManager = connectivityManagerField.get(conman);
        Class connectivityManagerClass =  Class.forName(connectivityManager.getClass().getName());
        Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);

        setMobileDataEnabledMethod.invoke(connectivityManager, true);
    }
    
    /**
     * Sends to contact 1. A missing Number1 key yields "" through the default value and leads to
     * the failure toast.
     */
    public void forFirstNo(){

        String phoneNo=sharedpreferences.getString(Setting_fragment.Number1,"");
        // Location is read when this runs, so the address from the most recent lookUpAddress()
        // call is sent.
        String message="Messege:Help me I'm in trouble...\nLocation:"+Location+"\nVia:Rapid Response";
        		
          // message always contains its fixed text, so its length check always passes and only an
          // empty phone number reaches the else branch.
          if(phoneNo.length()>0&&message.length()>0){
          // Only contact 1 shows a success toast, so one toast stands for all three sends. An
          // empty stored number, or a send that throws, shows a failure toast instead.
          if(sendMessage(phoneNo, message))
          Toast.makeText(getActivity().getApplicationContext(), "Message Send.", Toast.LENGTH_SHORT).show();}
          else{
              Toast.makeText(
                      getActivity().getBaseContext(),
                      "Message Sending failed, please try again.",
                      Toast.LENGTH_SHORT).show();
          }
}

public void forSecondNo(){

	// Same as forFirstNo() for Number2, except the result of sendMessage() is ignored, so a
	// successful send shows no toast. A failed one still gets sendMessage()'s own toast.
	String phoneNo=sharedpreferences.getString(Setting_fragment.Number2,"");
    String message="Messege:Help me I'm in trouble...\nLocation:"+Location+"\nVia:Rapid Response";
    		
      if(phoneNo.length()>0&&message.length()>0){
      sendMessage(phoneNo, message);}
      else{
          Toast.makeText(
                  getActivity().getBaseContext(),
                  "Message Sending failed, please try again.",
                  Toast.LENGTH_SHORT).show();
      }
}
public void forThirdNo(){

	String phoneNo=sharedpreferences.getString(Setting_fragment.Number3,"");
    String message="Messege:Help me I'm in trouble...\nLocation:"+Location+"\nVia:Rapid Response";
    		
      if(phoneNo.length()>0&&message.length()>0){
      sendMessage(phoneNo, message);}
      else{
          Toast.makeText(
                  getActivity().getBaseContext(),
                  "Message Sending failed, please try again.",
                  Toast.LENGTH_SHORT).show();
      }
}

/**
 * Returns true once the message is handed to SmsManager, and false after any exception, which it
 * reports with its own toast.
 */
private boolean sendMessage(String phoneNo,String message) {
    try {
	SmsManager smsManager = SmsManager.getDefault();
	// The sent and delivery intents are null, so no delivery result comes back. The failure toast
	// and false cover only exceptions thrown while handing the message off.
	smsManager.sendTextMessage(phoneNo, null,message, null, null);
	return true;

    } catch (Exception e) {
    	Toast.makeText(getActivity().getApplicationContext(), "Message Sending faild, please try again.", Toast.LENGTH_LONG).show();
    	e.printStackTrace();
    	return false;
    }
}
//******************************** for turning Wifi State******************************
public void turnOnWifi(){
	wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
	// This only requests wifi; the connection may not be up yet when lookUpAddress() runs right
	// after.
	wifi.setWifiEnabled(true);
}
private void openLocationSettings() {
   
		 startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		 
		
		
	 
}




}
