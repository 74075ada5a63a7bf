/*
 * Base activity that lets subclasses swap the fragment shown in a container view.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentHostActivity extends AppCompatActivity {

    protected void replaceFragment(int viewId, Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(viewId, newFragment);

        // commit schedules the swap instead of running it at once, so the new fragment is not yet
        // in place when this method returns.
        ft.commit();
    }

}
