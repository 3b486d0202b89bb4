package com.br.belrorix.liber.BLL;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Serviço que o AccountManager liga para chegar ao autenticador do tipo de conta
 * com.br.advisebrasil.liber (xml/authenticator).
 */
public class AdviseLiberAuthenticatorService extends Service {

    private AdviseLiberAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new AdviseLiberAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
