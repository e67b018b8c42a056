/*
 * Shows a registration form with three dropdowns, each filled from its own string-array resource,
 * and closes itself when the action bar's up arrow is pressed.
 */
package com.velnenia.newscard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class Registration extends AppCompatActivity {
	/**
	 * The three spinners and their adapters are kept as fields, and each adapter lists one
	 * resource array using the platform's simple spinner item layout.
	 */
	Spinner experience, designation, qualification;
	ArrayAdapter<String> experienceAdapter, designationAdapter, qualificationAdapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		experience = (Spinner) findViewById(R.id.experience);
		designation = (Spinner) findViewById(R.id.designation);
		qualification = (Spinner) findViewById(R.id.qualification);
		//EXPERIENCE

		experienceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.experience));
		experience.setAdapter(experienceAdapter);

		//DESIGNATION
		designationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.designation));
		designation.setAdapter(designationAdapter);

		//QUALIFICATION
		qualificationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.qualification));
		qualification.setAdapter(qualificationAdapter);
		// Shows the up arrow in the action bar, which onOptionsItemSelected handles by finishing
		// the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes the activity, and the item is still passed to the superclass,
		// whose result is returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
