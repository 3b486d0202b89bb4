package com.br.belrorix.liber.Views.Home;

import com.br.belrorix.liber.Interfaces.FragmentContainerInterface;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Base.BaseFragment;

public class MainActivity extends BaseActivity implements FragmentContainerInterface {

    public void logoff() {
    }

    public void reloadMenuIcons() {
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
    }

    @Override
    public void setSelectedCount(int selected_count) {
    }
}
