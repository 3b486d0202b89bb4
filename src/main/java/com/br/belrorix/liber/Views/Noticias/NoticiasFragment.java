/*
 * Shows news in two tabs, all items and favourites, each backed by its own list fragment placed
 * once in a shared container. On tab selection it hides both lists, then refreshes and shows the
 * one for the selected tab, all in a single transaction. It then asks the hosting activity to
 * reload its menu icons.
 */
package com.br.belrorix.liber.Views.Noticias;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Base.BaseFragment;

public class NoticiasFragment extends BaseFragment {

    private MainActivity mainActivity;

    private TabLayout tabLayout;
    private FragmentTransaction transaction;
    /**
     * Both list instances are created with this fragment, so they are added once and afterwards
     * only hidden or shown.
     */
    public ListaDeNoticiasFragment noticiasFragment = new ListaDeNoticiasFragment();
    public ListaDeNoticiasFragment noticiasFavoritasFragment = ListaDeNoticiasFragment.newInstance(true, false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.noticia_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Kept for the menu icon reload; the cast needs the host to be MainActivity.
        mainActivity = (MainActivity) getActivity();

        tabLayout = (TabLayout) view.findViewById(R.id.tab_noticias);
        tabLayout.addTab(tabLayout.newTab().setText("Todas"));
        tabLayout.addTab(tabLayout.newTab().setText("Favoritas"));

        // Both lists stay attached to the same container. Switching tabs hides and shows them
        // instead of replacing them, so each keeps its own fragment state. The first tab was
        // selected before the listener below was set, so the favourites start hidden here.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.noticiasContentContainer, noticiasFavoritasFragment);
        transaction.add(R.id.noticiasContentContainer, noticiasFragment);
        transaction.hide(noticiasFavoritasFragment);
        transaction.commit();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A new transaction each time, since a committed one cannot be reused.
                transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.hide(noticiasFragment);
                transaction.hide(noticiasFavoritasFragment);

                // Position 0 is "Todas" and 1 is "Favoritas", in the order the tabs were added;
                // each list is refreshed before it is shown.
                switch (tab.getPosition()) {

                    case 0:

                        noticiasFragment.RefreshList();
                        transaction.show(noticiasFragment);

                        break;
                    case 1:

                        noticiasFavoritasFragment.RefreshList();
                        transaction.show(noticiasFavoritasFragment);

                        break;
                }

                transaction.commit();
                if (mainActivity != null) {

                    mainActivity.reloadMenuIcons();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // just to override
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // just to override
            }
        });
    }

    /**
     * Position of the selected tab; onViewCreated must have run first, as tabLayout is set there.
     */
    public Integer getSelectedTab() {

        return tabLayout.getSelectedTabPosition();
    }
}
