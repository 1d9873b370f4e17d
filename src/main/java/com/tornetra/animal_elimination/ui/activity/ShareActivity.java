/*
 * Opens the system share chooser with the share_text string and finishes at once, so it never
 * shows a screen of its own.
 */
package com.tornetra.animal_elimination.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetra.animal_elimination.R;

/**
 * 分享：用系统分享面板分享应用的分享文案
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(send, getString(R.string.app_name)));
        // Finishing right after startActivity leaves only the chooser on screen, with nothing of
        // this activity to return to.
        finish();
    }
}
