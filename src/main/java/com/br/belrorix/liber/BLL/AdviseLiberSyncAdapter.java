package com.br.belrorix.liber.BLL;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class AdviseLiberSyncAdapter extends AbstractThreadedSyncAdapter {

    public AdviseLiberSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    }

    public void syncPublicacoes() {
    }
}
