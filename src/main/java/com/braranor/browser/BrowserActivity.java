/*
 * Forwards the launching intent, with its data and extras, to the browser activity in the
 * sumebrowser package as a new task, then finishes itself; an exception along the way is only
 * printed.
 */
package com.braranor.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.braranor.browser.oemtn.R;

public class BrowserActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_cd);
        try{
            Intent intent = getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, com.braranor.sumebrowser.BrowserActivity.class);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
