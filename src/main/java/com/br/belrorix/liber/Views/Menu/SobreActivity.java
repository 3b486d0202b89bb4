/*
 * Shows the institutional screen from the activity_sobre layout.
 */
package com.br.belrorix.liber.Views.Menu;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;

public class SobreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setTitle(getResources().getString(R.string.title_activity_institucional));
        AddBackButton();
    }


}
