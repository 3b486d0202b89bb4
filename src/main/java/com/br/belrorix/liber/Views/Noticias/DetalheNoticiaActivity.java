/*
 * Shows one news item and, when the layout has a list container, the news list beside it. onCreate
 * takes the item id from saved state or the intent extras, loads it from the database under the
 * shared lock, and puts a DetalheNoticiaFragment in the item container. Tapping a list row swaps
 * in a new detail fragment and updates mCurrentNoticia, which onSaveInstanceState stores so a
 * recreated activity reopens the last item shown.
 */
package com.br.belrorix.liber.Views.Noticias;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class DetalheNoticiaActivity extends BaseActivity {

    private Noticias mCurrentNoticia;
    private FrameLayout mFrameLayoutItemContainer;
    private FrameLayout mFrameLayoutListContainer;

    private ListaDeNoticiasFragment mFragmentList;
    private DetalheNoticiaFragment mFragmentDetalhe;
    /**
     * Reset to 0 each time a different news item is opened from the list.
     */
    private int font = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLayout();
        int id;
        // Saved state wins over the intent, so after recreation the item picked from the list is
        // shown instead of the one the activity was started with. Bundle.getInt yields 0 when the
        // key is absent.
        if (savedInstanceState != null && savedInstanceState.containsKey("Noticia")){
            id = savedInstanceState.getInt("Noticia");
        }
        else {
            Bundle extras = getIntent().getExtras();
            id = extras.getInt("Noticia");
        }
        // Database access is serialized on DatabaseContext.databaseLock, and the context is closed
        // before the lock is released.
        synchronized (DatabaseContext.databaseLock){
            DatabaseContext cxt = new DatabaseContext(DetalheNoticiaActivity.this);
            mCurrentNoticia = cxt.getNoticiasTable().queryById(id, true);
            cxt.close();
        }
        // A recreated activity gets its fragments back from the saved state; new ones are added
        // only when there are none.
        DetalheNoticiaFragment fragment = (DetalheNoticiaFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayoutItemFragmentContainer);
        if (fragment == null) {
            fragment = DetalheNoticiaFragment.newInstance(mCurrentNoticia);
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutItemFragmentContainer, fragment).commit();
        }
        mFragmentDetalhe = fragment;
        // Null when the inflated layout has no list container, in which case only the detail pane
        // is used.
        if(mFrameLayoutListContainer != null){
            final ListaDeNoticiasFragment restored = (ListaDeNoticiasFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayoutListFragmentContainer);
            final ListaDeNoticiasFragment list = restored != null ? restored : ListaDeNoticiasFragment.newInstance(false,false);
            // The listener is assigned whether the list fragment is new or restored, so clicks
            // work in both cases.
            list.mOnItemClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Noticias noticia = (Noticias)view.getTag();
                    mFragmentList.ResetSelection();
                    mFragmentList.setSelectedById(noticia.getNoticiaID(), false);

                    font = 0; // Controle de fonte

                    DetalheNoticiaFragment fragment = DetalheNoticiaFragment.newInstance(noticia);
                    // replace drops the old detail fragment, and invalidateOptionsMenu then
                    // rebuilds the options menu for the new item.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutItemFragmentContainer, fragment).commit();
                    mFragmentDetalhe = fragment;
                    mCurrentNoticia = noticia;
                    invalidateOptionsMenu();
                }
            };
            if (restored == null)
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutListFragmentContainer, list).commit();
            list.setSelectedById(mCurrentNoticia.getNoticiaID());
            mFragmentList = list;
        }
        setSupportProgressBarIndeterminateVisibility(false);


        // Logged on every onCreate, including recreation.
        Answers.getInstance().logCustom(new CustomEvent("Notícias")
                .putCustomAttribute("Eventos", "Abriu notícia"));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Noticia", mCurrentNoticia.getNoticiaID());
    }

    private void inflateLayout(){
        setContentView(R.layout.activity_two_pane);
        mFrameLayoutListContainer = (FrameLayout) findViewById(R.id.frameLayoutListFragmentContainer);
        mFrameLayoutItemContainer = (FrameLayout) findViewById(R.id.frameLayoutItemFragmentContainer);
        AddBackButton();
    }

}
