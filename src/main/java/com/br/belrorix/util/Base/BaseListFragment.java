package com.br.belrorix.util.Base;

import com.br.belrorix.liber.Interfaces.FragmentContainerInterface;

/**
 * Fragment of a list that reports its selection count to a container. The container is the one
 * set with setContainer or, when none is set, the host activity, which must then implement
 * FragmentContainerInterface.
 */
public class BaseListFragment extends BaseFragment {

    private FragmentContainerInterface mContainer;

    public void setContainer(FragmentContainerInterface container) {
        mContainer = container;
    }

    public FragmentContainerInterface getContainer() {
        if (mContainer != null) {
            return mContainer;
        }
        return (FragmentContainerInterface) getActivity();
    }
}
