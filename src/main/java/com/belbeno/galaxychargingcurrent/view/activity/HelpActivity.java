/*
 * Help screen where a spinner of device names chooses the text shown in a scrollable text view.
 * onItemSelected formats one of three string resources: for two devices it uses the device name
 * plus fixed numbers, for three it uses the name only, and any other entry gets a generic text.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belbeno.galaxychargingcurrent.free.R;

public class HelpActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);


    Toolbar toolbar = findViewById(R.id.actionbar);
    setSupportActionBar(toolbar);

    // Spinner element
    Spinner spinner = findViewById(R.id.device_spinner);

    // Spinner Drop down elements
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.help_devices_array, android.R.layout.simple_spinner_item);

    // Drop down layout style - list view with radio button
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // attaching data adapter to spinner
    spinner.setAdapter(adapter);

    // Spinner click listener
    spinner.setOnItemSelectedListener(this);

    // Make text view scrollable
    TextView helpText = findViewById(R.id.help_text_view);
    // ScrollingMovementMethod lets the text view scroll its own content, and onItemSelected resets
    // that scroll each time.
    helpText.setMovementMethod(new ScrollingMovementMethod());
    
  }
	  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating any items, so the menu stays empty.
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
  }

  /**
   * The spinner also reports its initial selection after the adapter is set, so the first entry's
   * help appears without user action.
   */
  @Override
  public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
	    // An item was selected. You can retrieve the selected item using
	    // parent.getItemAtPosition(pos)
		  String device = parent.getItemAtPosition(pos).toString();
		  TextView helpText = findViewById(R.id.help_text_view);
		  // Resets the scroll so each new text starts at the top.
		  helpText.scrollTo(0, 0);  
		  Resources res = getResources();
		  String text;
		  // Matching uses the exact display strings from help_devices_array, so any entry that
		  // matches no branch gets help_other.
		  if (device.equals("Galaxy S3")) {
			  // The S3 and Note 2 entries share the help_s3 template, passing the device name and
			  // three numbers as its format arguments.
			  text = String.format(res.getString(R.string.help_s3), device, 999, 466, 1000);
			  helpText.setText(text);
		  }
		  else if (device.equals("Galaxy Note 2")) {
			  text = String.format(res.getString(R.string.help_s3), device, 1689, 466, 2000);
			  helpText.setText(text);
		  }
		  else if (device.equals("Galaxy S4") || device.equals("Galaxy Note 3") || device.equals("Galaxy S5")) {
			  // These three entries share help_s4, formatted with the device name only.
			  text = String.format(res.getString(R.string.help_s4), device);
			  helpText.setText(text);
		  }
		  else {
			  text = res.getString(R.string.help_other);
			  helpText.setText(text);
		  }
	  
  }

  /**
   * Required by the listener interface; the last help text stays on screen.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // Another interface callback
  }
}
