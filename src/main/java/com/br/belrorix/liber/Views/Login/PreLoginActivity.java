package com.br.belrorix.liber.Views.Login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.br.belrorix.liber.Adapters.PreLoginImagensAdapter;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Components.ViewPagerCustomDuration;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.viewpagerindicator.CirclePageIndicator;


/**
 * Intro carousel that pages itself back and forth. Login goes through the AccountManager, and
 * MainActivity opens when that adds an account.
 */
public class PreLoginActivity extends BaseActivity {

    private Button mBtnLogar;
    private Button mBtnCadastrar;

    private ViewPagerCustomDuration mPagerView;
    private PreLoginImagensAdapter mViewPagerAdapter;

    private CirclePageIndicator mPageIndicatorView;
    /**
     * Either +1 or -1. finalizer flips it at the first and last pages.
     */
    private int mViewPagerStep = 1;

    //region Eventos da Tela

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLayout();

        mBtnLogar.setOnClickListener(mButtonLogarClick);
        mBtnCadastrar.setOnClickListener(mButtonCadastrarClick);

        // cria o adapter do pager
        mViewPagerAdapter = new PreLoginImagensAdapter(this.getSupportFragmentManager(), this);
        mPagerView.setAdapter(mViewPagerAdapter);

        // adiciona uma animação
        mPagerView.setPageTransformer(true, mPageTransformer);

        // indicador da view
        mPageIndicatorView.setViewPager(mPagerView);
        mPageIndicatorView.setOnPageChangeListener(mPageChangeListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // volta para a primeira página
        mPagerView.setCurrentItem(0, false);

        // iniciar a troca das paginas
        mPagerView.setScrollDurationFactor(10);
        // The timer is removed in onStop so pages do not change while the screen is hidden. One
        // posted by a scroll that ended meanwhile is dropped, so only one timer runs.
        timeoutHandler.removeCallbacks(finalizer);
        timeoutHandler.postDelayed(finalizer, TIME_SPAN_FOR_IMAGENS);
    }

    @Override
    protected void onStop() {
        super.onStop();

        timeoutHandler.removeCallbacks(finalizer);
    }

    private View.OnClickListener mButtonLogarClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // adiciona a conta pelo autenticador e, ao terminar, abre a tela principal
            AccountManager accountManager = AccountManager.get(PreLoginActivity.this);
            // The account type and auth token type must match the ones the authenticator declares.
            // Passing this activity lets the AccountManager launch the authenticator's login
            // screen itself.
            accountManager.addAccount(
                    "com.br.advisebrasil.liber",
                    "authtoken_liber",
                    null,
                    null,
                    PreLoginActivity.this,
                    new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            // getResult throws when the request was canceled or failed, and then
                            // the user stays here; MainActivity opens only for an added account.
                            try {
                                future.getResult();
                                Intent start = new Intent(PreLoginActivity.this,
                                        MainActivity.class);
                                start.putExtra("TokenAtualizado", true);
                                startActivity(start);
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    },
                    new android.os.Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            return false;
                        }
                    }));
        }
    };

    private View.OnClickListener mButtonCadastrarClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
        // abre a tela de cadastro
        Intent intent = new Intent(PreLoginActivity.this, CadastrarActivity.class);
        PreLoginActivity.this.startActivity(intent);
        finish();
        }
    };

    //endregion

    //*** inflate layout
    private void inflateLayout()
    {
        setContentView(R.layout.activity_pre_login);

        mBtnLogar = (Button) findViewById(R.id.btnLogar);
        mBtnCadastrar = (Button) findViewById(R.id.btnCadastrar);

        mPagerView = (ViewPagerCustomDuration) findViewById(R.id.pager);
        mPageIndicatorView = (CirclePageIndicator) findViewById(R.id.indicator);

    }

    //region *** Animacao da Activity

    // *** Tempo de exibicao de cada imagem
    private static int TIME_SPAN_FOR_IMAGENS = 4000;

    // *** Animação de troca de páginas
    private ViewPager.PageTransformer mPageTransformer = new ViewPager.PageTransformer()
    {
        @Override
        public void transformPage(View page, float position)
        {
            //animação para a saída / entrada dos textos

            final float pageWidth = page.getWidth();
            final AnimatorProxy viewProxy = AnimatorProxy.wrap(page);

            // The translation cancels the pager's own scroll, so pages cross-fade in place. For
            // example, at position -0.5 the alpha is 0.5 and the translation is +0.5 × width.
            if(position < -1)// [-Infinity, -1)
            {
                // Está fora da tela, à esquerda
                viewProxy.setAlpha(0);
            }
            else if(position <= 0) // [-1, 0]
            {
                // animação da esquerda indo para o centro

                viewProxy.setTranslationX(pageWidth * -position);
                viewProxy.setAlpha(1 + position);
            }
            else if(position <= 1) // (0, 1]
            {
                // animação do centro indo para a direita
                viewProxy.setAlpha(1 - position);
                viewProxy.setTranslationX(pageWidth * -position);
            }
            else // (1, +Infinity]
            {
                // este page está fora da tela, à direita
                viewProxy.setAlpha(0);
            }

        }
    };

    // *** Evento de troca de página
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //não faz nada
        }

        @Override
        public void onPageSelected(int position) {
            //não faz nada
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state){
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Sai da página, para outra
                    // remove o finalizador
                    timeoutHandler.removeCallbacks(finalizer);

                    // volta a velocidade normal
                    mPagerView.setScrollDurationFactor(1);
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // Fim da rolagem
                    // reinicia o finalizador
                    timeoutHandler.postDelayed(finalizer, TIME_SPAN_FOR_IMAGENS);

                    // volta a velocidade da troca automática
                    mPagerView.setScrollDurationFactor(10);
                    break;
            }
        }
    };

    private Handler timeoutHandler = new Handler();
    private Runnable finalizer = new Runnable() {
        public void run() {

            //*** Troca a página do viewpager
            if (mPagerView.getCurrentItem() == mViewPagerAdapter.getCount() - 1) {
                mViewPagerStep = -1;
            } else if (mPagerView.getCurrentItem() == 0) {
                mViewPagerStep = 1;
            }

            // troca
            mPagerView.setCurrentItem(mPagerView.getCurrentItem() + mViewPagerStep, true);
        }
    };
    //endregion

    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
}
