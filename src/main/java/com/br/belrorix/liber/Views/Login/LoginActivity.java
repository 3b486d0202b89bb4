/*
 * Runs the email and password login screen that an AccountManager request can open. onCreate takes
 * the authenticator response from the intent and tells it the request is still in progress. Enter
 * on the password field or the login button calls attemptLogin, which checks that both fields are
 * filled and then calls tryLogin. tryLogin sends the Retrofit request and cross-fades the form
 * into a progress view. On a successful reply saveUserData stores the user, contract and services,
 * adds an Account and sets the result bundle. finish then delivers that bundle, or a cancel error
 * when none was set, to the waiting authenticator response.
 */
package com.br.belrorix.liber.Views.Login;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.br.belrorix.liber.BLL.webservice.responses.LoginResponse;
import com.br.belrorix.liber.DAL.data.Vinculos;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Retrofit2Client;
import com.br.belrorix.liber.RetrofitRequestManager;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.DeviceManager;
import com.br.belrorix.util.Managers.UserManager;
import com.br.belrorix.util.Managers.UserServicesManager;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity{

    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String PARAM_USER_PASS = "USER_PASS";
    public static final String KEY_ERROR_MESSAGE = "ERR_MSG";

    // UI references.
    private EditText mTxtEmail;
    private EditText mTxtPassword;
    private View mViewLoginForm;
    private View mViewLoginStatus;
    private TextView mLblLoginStatusMessage;
    private TextView mLblLembrarSenha;
    private Button mBtnLogar;
    private EditText btnDataDe;

    private JsonObjectRequest mRequest;

    /**
     * Filled from the text fields on each attemptLogin and kept across recreation by
     * onSaveInstanceState. tryLogin reads both for the request body, and saveUserData uses mEmail
     * as the account name.
     */
    private String mEmail;
    private String mPassword;
    private Date dataDeNascimento;
    boolean auxiliarCancelClick = false;

    /**
     * Comes from the launching intent and stays null when the screen was started without an
     * AccountManager request. finish answers it at most once and then clears it.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
    /**
     * Stays null until saveUserData fills it. If finish runs while it is still null, the waiting
     * authenticator request gets ERROR_CODE_CANCELED.
     */
    private Bundle mResultBundle = null;

    /**
     * Must be called before finish so that finish has a bundle to pass to onResult. Calling it
     * after finish has no effect, because the response has already been answered and cleared.
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    //region Eventos da Tela

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns null when the intent carries no such extra, for example when the activity is
        // started directly. Every use below checks for null first.
        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        if (mAccountAuthenticatorResponse != null) {
            // Tells the AccountManager side that this activity is now handling the request, which
            // keeps the request open until finish answers it.
            mAccountAuthenticatorResponse.onRequestContinued();
        }

        // Must run before the listener calls below, because every view field stays null until
        // inflateLayout assigns it.
        inflateLayout();
        getSupportActionBar().setTitle(R.string.title_activity_login);

        mTxtPassword.setOnEditorActionListener(mOnEditorListenerPasswordHitKey);
        mBtnLogar.setOnClickListener(mClickListenerButtonLogar);
        mLblLembrarSenha.setOnClickListener(mClickListenerButtonLembrar);

        //Trocar o EditText por Password(sem mascara)
        TrocaEditTextParaPassword();

        // With the field gone, this flow never asks for a birth date and never fills
        // dataDeNascimento.
        EscondeCampoDataNascimento();
        EscondeObservacaoOABSP();
    }

    private void TrocaEditTextParaPassword() {
        // Combines the text class with the password variation, so the typed characters are masked.
        mTxtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Changing the input type can reset the cursor, so it is moved back to the end of any text
        // that is already present.
        mTxtPassword.setSelection(mTxtPassword.getText().length());

    }

    private void EscondeCampoDataNascimento(){
        btnDataDe.setVisibility(View.GONE);
    }

    private void EscondeObservacaoOABSP(){
        // Looked up here instead of in inflateLayout because it is needed only once, to hide it at
        // creation.
        TextView observacaoLabelOAB =  (TextView) this.findViewById(R.id.lblParceriaLogin);
        observacaoLabelOAB.setVisibility(View.GONE);
    }

    private void bindDataDeNascimento() {
        btnDataDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auxiliarCancelClick = false;
                Calendar calendar = Calendar.getInstance();

                if(dataDeNascimento != null)
                    calendar.setTime(dataDeNascimento);
                else
                    calendar.setTime(new Date());


                int ano = calendar.get(Calendar.YEAR);
                int mes = calendar.get(Calendar.MONTH);
                int dia = calendar.get(Calendar.DATE);


                DatePickerDialog dialog = new DatePickerDialog(LoginActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if(!auxiliarCancelClick)
                            onDataDeSelected(year, ++month, dayOfMonth);
                    }
                }, ano, mes, dia);


                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        auxiliarCancelClick = true;
                        btnDataDe.setText("");
                        dataDeNascimento = null;
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                auxiliarCancelClick = true;
                                btnDataDe.setText("");
                                dataDeNascimento = null;
                            }
                        });

                dialog.show();
            }
        });
    }

    private void onDataDeSelected(int ano, int mes, int dia) {
        // o mês recebido começa em 1; o Calendar espera começando em 0
        Calendar calendar = new GregorianCalendar(ano, mes - 1, dia);
        dataDeNascimento = calendar.getTime();
        btnDataDe.setText(String.format("%02d/%02d/%d", dia, mes, ano));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Keyed by the field names. onRestoreInstanceState reads them back under the same keys.
        savedInstanceState.putString("mEmail", mEmail);
        savedInstanceState.putString("mPassword", mPassword);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key is checked on its own, so a bundle that lacks a key leaves the current value
        // unchanged rather than setting it to null. attemptLogin reads both fields again anyway
        // before each request.
        if (savedInstanceState.containsKey("mEmail"))
            mEmail = savedInstanceState.getString("mEmail");
        if (savedInstanceState.containsKey("mPassword"))
            mPassword = savedInstanceState.getString("mPassword");
    }

    //region Métodos internos

    private void inflateLayout()
    {
        // Has to come first, since findViewById finds nothing until the content view is set.
        setContentView(R.layout.login_activity);

        mTxtEmail = (EditText) findViewById(R.id.txtEmail);
        mTxtPassword = (EditText) findViewById(R.id.txtPassword);
        mViewLoginForm = findViewById(R.id.scrollViewLoginForm);
        mViewLoginStatus = findViewById(R.id.linearLayoutLoginStatus);
        mLblLoginStatusMessage = (TextView) findViewById(R.id.lblLoginStatus);
        mLblLembrarSenha = (TextView) findViewById(R.id.lblLembrarSenha);
        mBtnLogar = (Button) findViewById(R.id.btnLogin);
        btnDataDe = (EditText) findViewById(R.id.btnDataDeNascimento);
    }

    private void openPreLoginActivity()
    {
        Intent intent = new Intent(this, PreLoginActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);

        finish();
    }

    //endregion

    //region Listeners

    private View.OnClickListener mClickListenerButtonLembrar = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Opens on top of this screen without finishing it, so the authenticator request stays
            // open and the user can come back to log in.
            Intent intent = new Intent(LoginActivity.this, LembrarSenhaActivity.class);
            startActivity(intent);
        }
    };

    private TextView.OnEditorActionListener mOnEditorListenerPasswordHitKey = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
        {
            // The keyboard's action button comes without a key event. Of a real key event only
            // its ACTION_DOWN counts. This way one Enter press on the password field starts a
            // single login, not one for the down event and another for the up event.
            if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false;

            // Accepts either the action id R.id.login or IME_NULL, which is what a hardware Enter
            // key reports. Any other action returns false, so the field's default handling still
            // runs, such as moving focus.
            if (id == R.id.login || id == EditorInfo.IME_NULL)
            {
                attemptLogin();
                // Returning true marks the action as consumed, so the field does not act on it a
                // second time.
                return true;
            }

            return false;
        }
    };

    private View.OnClickListener mClickListenerButtonLogar = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            attemptLogin();
        }
    };

    //endregion

    //region Métodos de serviço - util

    public void attemptLogin()
    {
        // Reset errors.
        mTxtEmail.setError(null);
        mTxtPassword.setError(null);

        // Store values at the time of the login attempt.
        mEmail = mTxtEmail.getText().toString();
        // The values are not trimmed, so a field that holds only spaces counts as filled and is
        // sent as typed.
        mPassword = mTxtPassword.getText().toString();

        // cancel marks that a check failed. focusView holds the field that should receive focus.
        boolean cancel = false;
        View focusView = null;

        // Check that the password was entered.
        if (TextUtils.isEmpty(mPassword))
        {
            mTxtPassword.setError(getString(R.string.error_field_required));
            focusView = mTxtPassword;
            cancel = true;
        }

        // Check that the email address was entered.
        if (TextUtils.isEmpty(mEmail))
        {
            mTxtEmail.setError(getString(R.string.error_field_required));
            // The email is checked after the password, so when both are empty this overwrites
            // focusView and focus goes to the email field, while both fields still show their
            // error.
            focusView = mTxtEmail;
            cancel = true;
        }

        // focusView is never null here, because each branch that sets cancel also sets focusView.
        if (cancel)
        {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        }
        else
        {
            // Show the progress message and start the login request.
            mLblLoginStatusMessage.setText(R.string.login_progress);
            // The status text is set before tryLogin starts the fade, so the progress view appears
            // with its message already in place.
            tryLogin();
        }
    }

    private void tryLogin()
    {
        // Esconder o teclado
        DeviceManager.HideKeyboard(LoginActivity.this, mViewLoginForm);

        // verificando a conexão com a rede
        if (!DeviceManager.isNetworkConnected(LoginActivity.this))
        {
            // Returns before showProgress, so the form stays visible and no request is created.
            AlertManager.buildInternetErrorDialog(LoginActivity.this).show();
            return;
        }

        // Montando o corpo do request
        JsonObject body = RetrofitRequestManager.LoginBody(
                mEmail,
                mPassword,
                DeviceManager.getDeviceID(LoginActivity.this),
                DeviceManager.getDeviceName(),
                LoginActivity.this);

        // Criando a requisição
        Call<LoginResponse> request =
                Retrofit2Client.getInstance().getAdviseService().Login(body);

        // Exibir a progress bar
        showProgress(true);

        // Efetuando a requisição
        request.enqueue(new retrofit2.Callback<LoginResponse>() {
            // Retrofit on Android delivers these callbacks on the main thread, which is why this
            // code can change views and show dialogs directly.
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse jResposta;

                // The body is null for an error status or an empty reply. An empty LoginResponse
                // stands in so that the checks below run on an object and never dereference null.
                if(response.body() != null)
                    jResposta = response.body();
                else
                    jResposta = new LoginResponse();

                // Success on its own is not enough. The branch below also requires a non-empty
                // vinculo array and a token that is not blank, and otherwise shows the generic
                // error.
                if(jResposta.isSucesso())
                {
                    // The null check comes before length so the array is never dereferenced when
                    // it is null. The token is trimmed, so a token of only spaces counts as
                    // missing.
                    if(jResposta.getVinculo() != null && jResposta.getVinculo().length > 0 && jResposta.getToken().trim().length() > 0)
                    {
                        //region Salvando os dados do usuário

                        if(jResposta.getVinculo().length > 0)
                            saveUserData(jResposta);
                        else
                        {
                            showProgress(false);
                            AlertManager.buildErrorDialog(LoginActivity.this, "Error", "Não foi encontrado nenhum usuário ativo no sistema. Por favor entre em contato com nosso atendimento.").show();
                        }

                        //endregion
                    }
                    else
                    {
                        // Progress is hidden before the dialog opens, so the form fades back in
                        // behind it and the user can try again.
                        showProgress(false);
                        AlertManager.buildErrorDialog(LoginActivity.this, "Error", "Ocorreu um erro inesperado. Por favor aguarde algum momento e tente novamente.").show();
                    }
                }
                else
                {
                    // Used when the server sends an empty erro text.
                    String errorMessage = "Ocorreu um erro inesperado. Por favor aguarde algum momento e tente novamente.";

                    // A non-empty server message replaces the default. For example, an erro of
                    // "Senha inválida" is shown exactly as received.
                    if (jResposta.getErro().length() > 0)
                        errorMessage = jResposta.getErro();

                    // The progress view is hidden in both branches below, before either dialog is
                    // shown.
                    showProgress(false);

                    // exibe o aviso com o link de redirecionamento, se houver
                    if(jResposta.getLinkRedirecionamento().length() > 0)
                        AlertManager.buildLinkRedirectDialog(LoginActivity.this, jResposta.getLinkRedirecionamento(), "Aviso", errorMessage).show();
                    else
                        AlertManager.buildErrorDialog(LoginActivity.this, "Error", errorMessage).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Handles network errors and replies that could not be converted. Like the error
                // branches above, it restores the form.
                AlertManager.buildErrorDialog(LoginActivity.this, "Error","Erro ao realizar login. Tente novamente.").show();
                showProgress(false);
            }
        });
    }

    //endregion

    //region Handlers

    public void finish() {
        // Activity's default back handling calls finish, so back, cancel and success all pass
        // through here, and the authenticator request is answered exactly once.
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                // The bundle set by saveUserData carries the account name and type. That lets the
                // caller's AccountManagerFuture.getResult return normally.
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                // Without a result bundle the request counts as canceled, so the caller's
                // getResult throws instead of returning.
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so that a second finish call does not answer a request that has already been
            // answered.
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }

    //endregion

    //region Métodos de serviço - Dados do Usuário

    private void saveUserData(LoginResponse loginResponse){
        // salva o e-mail do usuário
        UserManager.setEmail(this, mEmail);

        // Atualiza e salva os dados do usuário
        UserManager.setUser(true, loginResponse.getUsuarioID(), loginResponse.getToken(), loginResponse.getNome(), getApplicationContext());
        // Each value comes from the login reply and is stored through UserManager with the
        // application context.
        UserManager.setDispositivoUsuarioID(loginResponse.getDispositivoUsuarioID(), getApplicationContext());
        UserManager.setUsuarioPlanoID(loginResponse.getPlano(), getApplicationContext());

        // usa o primeiro vinculo (contrato unico)
        Vinculos vinculo = null;
        // Only the first entry is used. The caller reaches this method only when the array length
        // is greater than zero, so index 0 exists.
        vinculo = loginResponse.getVinculo()[0];

        // Saves the contract, vinculo and company ids along with the whole vinculo object. The
        // next line stores that vinculo's terms flag.
        UserManager.setContrato(vinculo.getContratoID(), vinculo.getVinculoID(), vinculo.getEmpresaID(), vinculo, getApplicationContext());
        UserManager.setUserHasPendingTerm(getApplicationContext(), vinculo.isLiberarTermoUso2016());

        // servicos
        UserServicesManager.setServicos(getApplicationContext(), vinculo.getServicos());

        // adiciona a conta e entrega nome e tipo ao pedido do autenticador
        Account account = new Account(mEmail, "com.br.advisebrasil.liber");
        // Adds the account with no password and no extra user data. Its name is the email exactly
        // as typed.
        AccountManager.get(this).addAccountExplicitly(account, null, null);
        Bundle result = new Bundle();
        // These two keys are the name and type that the AccountManager caller reads from the
        // finished request.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // Must come before finish, which reads mResultBundle to decide between onResult and
        // onError.
        setAccountAuthenticatorResult(result);

        // Reports success to any caller that started this activity for a result, in addition to
        // the authenticator response.
        setResult(RESULT_OK);
        finish();
    }

    //endregion

    //region Animações login

    private void showProgress(final boolean show)
    {
        // Uses the system's short animation duration, so both fades run for the same time.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // animação do progress bar
        ViewHelper.setAlpha(mViewLoginStatus, show ? 0f : 1f);
        mViewLoginStatus.setVisibility(View.VISIBLE);

        ObjectAnimator loginstatusviewAnimator = ObjectAnimator.ofFloat(mViewLoginStatus, "alpha", show ? 1f : 0f);
        loginstatusviewAnimator.setDuration(shortAnimTime);
        // The 100 ms delay lets the form start fading before the status view begins to change.
        loginstatusviewAnimator.setStartDelay(100);
        loginstatusviewAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Runs after the fade ends. When hiding, the view is set to GONE so it stops
                // taking space and touches.
                mViewLoginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        // animação do formulário
        ViewHelper.setAlpha(mViewLoginForm, show ? 1f : 0f);
        // Made visible first so that a fade-in from alpha 0 can be seen after an earlier call set
        // it to GONE.
        mViewLoginForm.setVisibility(View.VISIBLE);

        ObjectAnimator loginFormViewAnimator = ObjectAnimator.ofFloat(mViewLoginForm, "alpha", show ? 0f : 1f);
        loginFormViewAnimator.setDuration(shortAnimTime);
        loginFormViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With show true, the form goes from alpha 1 to 0 and then becomes GONE. With show
                // false, it fades in and stays VISIBLE.
                mViewLoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        // Both animators start together. Only their start delays differ, so the form begins moving
        // first.
        loginFormViewAnimator.start();
        loginstatusviewAnimator.start();
    }

    //endregion

}
