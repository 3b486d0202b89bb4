package com.br.belrorix.liber.BLL;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the system (intent-filter android.content.SyncAdapter, xml/syncadapter) so that
 * ContentResolver.requestSync reaches AdviseLiberSyncAdapter.
 */
public class AdviseLiberSyncService extends Service {

    private AdviseLiberSyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        mSyncAdapter = new AdviseLiberSyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
