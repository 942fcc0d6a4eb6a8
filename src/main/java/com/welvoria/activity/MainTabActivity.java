/*
 * Shows the main tab layout with a FragmentAccess in its realtabcontent container.
 */
package com.welvoria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvoria.R;
import com.welvoria.fragment.FragmentAccess;

/**
 * 主界面：门禁模块
 */
public class MainTabActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_layout);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new FragmentAccess()).commit();
        }
    }
}
