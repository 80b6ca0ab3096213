package com.abcde.something.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the xmoss SDK's demo screen (another SDK's page, not rebuilt): a screen that says
 * what it is.
 */
public class XmossDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("xmoss SDK demo (stand-in)");
        setContentView(text);
    }
}
