/*
 * Screen with a fixed layout and an options menu whose only handled item logs out: it clears the
 * stored session, reloads the Api instance, closes this screen and opens login. Other items go to
 * the default handling.
 */
package com.dradalin.driver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dradalin.driver.R;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.utils.Nav;
import com.dradalin.driver.utils.Pref;

public class ActivityThank extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thank);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_thank, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.log_out) {
      Pref.ins(this).logOut();
      Api.ins(this).reload();
      // finish() only marks this screen to close, so login can still be opened from this context
      // afterwards.
      finish();
      Nav.openLogin(this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
