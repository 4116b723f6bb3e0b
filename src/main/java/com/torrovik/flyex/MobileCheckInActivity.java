/*
 * Shows the mobile check-in layout and nothing else; it holds no state or logic.
 */
package com.torrovik.flyex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MobileCheckInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_check_in);
    }
}
