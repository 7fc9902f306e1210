// Stand-in for the host app's BaseActivity (the host app is not in this repository).
package com.branelor;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
