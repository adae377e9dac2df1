package com.quanotec.app.provision;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quanotec.lib.LoaderView;

/**
 * Shows the detail of the provision whose id comes in the extra "Id".
 */
public class ProvisionDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderView loaderView = new LoaderView(this);
        setContentView(loaderView);
        loaderView.LoadProvision(getIntent().getStringExtra("Id"));
    }
}
