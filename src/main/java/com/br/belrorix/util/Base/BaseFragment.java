package com.br.belrorix.util.Base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. The host activity asks the fragment on screen about Back first.
 */
public class BaseFragment extends Fragment {

    /**
     * Returns true when the fragment handled Back itself, so the activity does nothing more.
     */
    public boolean onBackPressed() {
        return false;
    }
}
