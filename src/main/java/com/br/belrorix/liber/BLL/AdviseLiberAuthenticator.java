/*
 * Answers AccountManager calls for the app's account type. addAccount never creates the account
 * itself: it returns an intent that AccountManager launches, carrying the type, the token type and
 * the caller's response. Every other operation throws UnsupportedOperationException, except
 * confirmCredentials, which returns null.
 */
package com.br.belrorix.liber.BLL;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.br.belrorix.liber.Views.Login.LoginActivity;

/**
 * Autenticador da conta do Liber. Only adding an account is supported: it answers with the intent
 * for LoginActivity, which adds the account and reports the result to the response it carries.
 */
public class AdviseLiberAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept only so addAccount can build an explicit intent for LoginActivity.
     */
    private final Context mContext;

    public AdviseLiberAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // abre o login, que responde ao pedido ao terminar
        Intent intent = new Intent(mContext, LoginActivity.class);
        // LoginActivity reads these two extras by its own ARG_ keys, so the key names must stay in
        // step with that class.
        intent.putExtra(LoginActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(LoginActivity.ARG_AUTH_TYPE, authTokenType);
        // The response object travels inside the intent, so the activity that completes the login
        // is the one that answers the pending AccountManager request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        Bundle bundle = new Bundle();
        // A bundle holding KEY_INTENT makes AccountManager start that activity instead of treating
        // the bundle as the finished result.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
