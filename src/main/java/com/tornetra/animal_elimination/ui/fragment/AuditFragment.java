/*
 * Fragment whose whole view is a single centered TextView with the app name, black on white, built
 * in code with no layout file; it shows nothing else and has no behavior beyond creating that
 * view.
 */
package com.tornetra.animal_elimination.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornetra.animal_elimination.R;

/**
 * 审核界面
 */
public class AuditFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(R.string.app_name);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }
}
