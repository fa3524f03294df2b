/*
 * Stores up to three emergency contacts, each a name and number pair, in the private preferences
 * file Db that Home_fragment reads when sending. The submit button fills the first free slot: slot
 * 1 when Name1 or Number1 is missing, else slot 2 when Name2 or Number2 is missing, else slot 3.
 * The new number is checked against the numbers already stored. Each pair is written through the
 * shared editor and committed together. UpdateContacts() copies stored values into the six labels
 * after loading and after each submit, while delete clears the whole file and setdefault() resets
 * the labels.
 */
package com.calritia.rapidresponse;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Setting_fragment extends Fragment{

	TextView n1, n2, n3, c1, c2, c3;
	EditText et_name, et_num;
	Button submit, delete;
	String Name;
	String phoneNo;
	/**
	 * Names are stored under "a", "b" and "c", and numbers under "1", "2" and "3". Home_fragment
	 * reads the number keys and Db.
	 */
	static final String Name1 = "a";
	static final String Name2 = "b";
	static final String Name3 = "c";
	public static final String Number1 = "1";
	public static final String Number2 = "2";
	public static final String Number3 = "3";
	public static final String Db = "localdb";
	SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
	
	 
	
	public Setting_fragment(){
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_setting, container, false);
        n1 = (TextView)rootView.findViewById(R.id.name_one);
    	c1 = (TextView)rootView.findViewById(R.id.contact_one);
    	n2 = (TextView)rootView.findViewById(R.id.name_two);
    	c2 = (TextView)rootView.findViewById(R.id.contact_two);
    	n3 = (TextView)rootView.findViewById(R.id.name_three);
    	c3 = (TextView)rootView.findViewById(R.id.contact_three);
    	et_name = (EditText) rootView.findViewById(R.id.txt_name);
    	et_num = (EditText) rootView.findViewById(R.id.txt_number);
    	sharedpreferences = getActivity().getSharedPreferences(Db,getActivity().MODE_PRIVATE);
		editor=sharedpreferences.edit();
    	// Runs after sharedpreferences is set, since it reads from it. Labels with no stored key
    	// keep their layout text.
    	UpdateContacts();
    	
    	
    	submit = (Button)rootView.findViewById(R.id.btnsubmit);
    	submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// A slot counts as filled only when both its name and number keys exist.
				if (sharedpreferences.contains(Name1)
						&& sharedpreferences.contains(Number1)) {
					if (sharedpreferences.contains(Name2)
							&& sharedpreferences.contains(Number2)) {

						try {

							Name = et_name.getText().toString();
							phoneNo = et_num.getText().toString();
							String firstNo = sharedpreferences.getString(Number1, "");
							String secondNo = sharedpreferences.getString(Number2, "");
							
							
							// Exact string comparison: "0123" and "0123 " differ, and both can be
							// stored. With slots 1 and 2 full here, the duplicate check runs
							// before the empty-field check.
							if(!firstNo.equals(phoneNo) && !secondNo.equals(phoneNo)){

							// With the third number already stored, nothing is written, so three
							// contacts is the limit.
							if (sharedpreferences.contains(Number3)) {
								Toast.makeText(
										getActivity().getBaseContext(),
										"You can add only three contacts.",
										Toast.LENGTH_SHORT).show();

							} else if (Name.length() > 0
									&& phoneNo.length() > 0) {
								editor.putString(Name3, Name);
								editor.putString(Number3, phoneNo);

								// commit() saves the name and number together, synchronously,
								// before the toast.
								editor.commit();
								Toast.makeText(getActivity().getBaseContext(),
										"Added.", Toast.LENGTH_SHORT).show();
								et_name.setText("");
								et_num.setText("");

							} else { 
								Toast.makeText(getActivity().getBaseContext(),
										"Fields are empty.",
										Toast.LENGTH_SHORT).show();
								
								

							}
							}else{
								Toast.makeText(
										getActivity().getBaseContext(),
										"Number already exist.",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {

							// Any exception is only printed, and UpdateContacts() still runs
							// afterwards.
							e.printStackTrace();
						}
						

						

					} else {

						try {

							Name = et_name.getText().toString();
							phoneNo = et_num.getText().toString();
							String firstNo = sharedpreferences.getString(Number1, "");
							
							// Slot 2 is only checked against slot 1's number.
							if(firstNo.equals(phoneNo)){
								Toast.makeText(
										getActivity().getBaseContext(),
										"Number already exist.",
										Toast.LENGTH_SHORT).show();
							}

							else if (Name.length() > 0 && phoneNo.length() > 0) {
								editor.putString(Name2, Name);
								editor.putString(Number2, phoneNo);

								editor.commit();
								Toast.makeText(getActivity().getBaseContext(),
										"Added.", Toast.LENGTH_SHORT).show();
								et_name.setText("");
								et_num.setText("");

							}

							
							else {
								Toast.makeText(getActivity().getBaseContext(),
										"Fields are empty.",
										Toast.LENGTH_SHORT).show();
								
								
								

							}
							
							

						} catch (Exception e) {

							e.printStackTrace();
						}

						

					}

				} else {

					try {

						Name = et_name.getText().toString();
						phoneNo = et_num.getText().toString();

						// Slot 1 is written without a duplicate check.
						if (Name.length() > 0 && phoneNo.length() > 0) {
							editor.putString(Name1, Name);
							editor.putString(Number1, phoneNo);

							editor.commit();
							Toast.makeText(getActivity().getBaseContext(),
									"Added.", Toast.LENGTH_SHORT).show();
							et_name.setText("");
							et_num.setText("");

						}

						else {
							Toast.makeText(getActivity().getBaseContext(),
									"Fields are empty.", Toast.LENGTH_SHORT)
									.show();
							

						}

					} catch (Exception e) {

						e.printStackTrace();
					}

					

				}

				// Refreshes the labels after every press, whether anything was written or not.
				UpdateContacts();

			
			}});
    	
    	
        delete = (Button)rootView.findViewById(R.id.btndelete);
        
        delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// clear() removes every key in the file, all three contacts at once. Home_fragment
				// then shows its missing-numbers toast until three are added again.
				SharedPreferences preferences = getActivity().getSharedPreferences(Db,getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();							
				editor.clear();															
				editor.commit();
				// setdefault() is needed because UpdateContacts() only sets labels whose keys
				// exist, and after clear() none do.
				setdefault();
			}
		});
    	
        return rootView;
        }
    
    public void setdefault(){
    	
    	n1.setText("Name:");
        c1.setText("Contact:");
        n2.setText("Name:");
        c2.setText("Contact:");
        n3.setText("Name:");
        c3.setText("Contact:");
       
    }
    
    /**
     * Each label is set only when its key is present. A missing key leaves the label unchanged,
     * for example keeping the old text after a deletion unless setdefault() ran.
     */
    public void UpdateContacts(){

        if (sharedpreferences.contains(Name1)) {
            String a = sharedpreferences.getString(Name1, "");
            n1.setText(a);
        }
        
        if (sharedpreferences.contains(Number1)) {
            String b = sharedpreferences.getString(Number1, "");
            c1.setText(b);
        }
        
        if (sharedpreferences.contains(Name2)) {
            String a = sharedpreferences.getString(Name2, "");
            n2.setText(a);
        }
        if (sharedpreferences.contains(Number2)) {
            String b = sharedpreferences.getString(Number2, "");
            c2.setText(b);
        }
        
        if (sharedpreferences.contains(Name3)) {
            String a = sharedpreferences.getString(Name3, "");
            n3.setText(a);
        }
        if (sharedpreferences.contains(Number3)) {
            String b = sharedpreferences.getString(Number3, "");
            c3.setText(b);
        }
    }
}
