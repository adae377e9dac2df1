/*
 * Screen that takes its title from the "Title" extra of the launching intent and shows the HTML
 * loader layout.
 */
package com.quanotec.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quanotec.R;

public class HtmlLoaderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getExtras().getString("Title"));
        setContentView(R.layout.activity_html_loader);
    }
}
