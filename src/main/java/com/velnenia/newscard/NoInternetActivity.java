/*
 * Shows a no-connection screen whose button depends on the "id" extra: for "intro" it relaunches
 * the splash screen once the device is online and otherwise shows a toast, while any other caller
 * is simply closed. With id "link" the button reads "Go back".
 */
package com.velnenia.newscard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velnenia.newscard.Utility.Utility;

public class NoInternetActivity extends AppCompatActivity {
    String id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_connection);
        Button refresh = findViewById(R.id.refresh);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            if (id.equals("link")) {
                refresh.setText("Go back");
            }
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isConnected(NoInternetActivity.this)) {
                    // An empty or other id finishes the screen whether or not the device is
                    // online, returning to the caller.
                    if (id.equals("intro")) {
                        startActivity(new Intent(NoInternetActivity.this, SplashActivity.class));
                    } else {
                        finish();
                    }
                } else {
                    if (id.equals("intro")) {
                        Toast.makeText(NoInternetActivity.this, "No Internet Connection!", Toast.LENGTH_LONG).show();
                    } else {
                        finish();
                    }
                }
            }
        });
    }
}
