/*
 * Shows a text box and a button that hands the typed text to an email app as the body of an
 * ACTION_SEND intent with a fixed recipient and subject. An empty box gets a toast instead.
 */
package com.calritia.rapidresponse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ContactUs_fragment extends Fragment {
	
	Button sendemail;
	EditText emailtext;
	
	public ContactUs_fragment() {
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_contactus, container, false);
        
        emailtext=(EditText)rootView.findViewById(R.id.emailcontent);
        sendemail=(Button)rootView.findViewById(R.id.btnsendemail);
        // The text is read at click time, so whatever the box holds then is sent. isEmpty() only
        // tests for length 0, so a box holding just spaces still goes to the email branch.
        sendemail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String value=emailtext.getText().toString(); 
				if(!value.isEmpty()) {
					 String emailaddress[] = {"support@rapidresponse.example"};
					 Intent emailintent= new Intent(android.content.Intent.ACTION_SEND);
					 // EXTRA_EMAIL expects an array of recipient addresses, hence the one-element
					 // array.
					 emailintent.putExtra(android.content.Intent.EXTRA_EMAIL, emailaddress);
					 emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I hate you");
					 emailintent.setType("plain/text");
					 emailintent.putExtra(android.content.Intent.EXTRA_TEXT,value);
					 startActivity(emailintent);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Please write something first", Toast.LENGTH_SHORT).show();
				}
			}
		});
           
        return rootView;
    }

}
