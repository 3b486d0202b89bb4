package com.br.belrorix.liber.BLL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.android.volley.RequestQueue;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.SyncTestSupport;
import com.br.belrorix.liber.Views.Publicacoes.DetalhePublicacaoActivity;
import com.br.belrorix.util.Managers.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdviseLiberSyncTest {

    private static final String AUTHORITY = "com.br.belrorix.liber";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SyncTestSupport.freshContentProvider();
    }

    /** Opens the first unread publication as the list does, leaving its read mark. */
    private Publicacao openFirstUnread() throws Exception {
        Publicacao publicacao = SyncTestSupport.publicacoes(context, 1, true)[0];
        Intent intent = new Intent(context, DetalhePublicacaoActivity.class);
        intent.putExtra("Publicacao", publicacao.getPublicacaoID());
        Robolectric.buildActivity(DetalhePublicacaoActivity.class, intent).setup();
        assertTrue("read mark", pendingMark(publicacao));
        return publicacao;
    }

    private boolean pendingMark(Publicacao publicacao) {
        DatabaseContext ctx = new DatabaseContext(context);
        boolean exists = ctx.getPublicacoesChangesTable().exists(publicacao.getPublicacaoID());
        ctx.close();
        return exists;
    }

    private static boolean listed(Publicacao[] publicacoes, Publicacao publicacao) {
        for (Publicacao p : publicacoes)
            if (p.getPublicacaoID() == publicacao.getPublicacaoID()) return true;
        return false;
    }

    @Test
    public void requestedSyncSendsReadMarkAndClearsIt() throws Exception {
        Account account = SyncTestSupport.signIn(context);
        Publicacao publicacao = openFirstUnread();
        assertTrue("sync requested", ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests > 0);

        // The system's part: bind the sync service and start, as the system, the sync the detail
        // screen asked for.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter syncAdapter = ISyncAdapter.Stub.asInterface(
                Robolectric.buildService(AdviseLiberSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter")));
        syncAdapter.startSync(null, AUTHORITY, account, new Bundle());

        SyncTestSupport.idleUntil(() -> !pendingMark(publicacao));
        DatabaseContext ctx = new DatabaseContext(context);
        assertEquals("applied locally", 2, ctx.getPublicacoesTable().getPublicacaoById(publicacao.getPublicacaoID()).getStatusID());
        ctx.close();
        assertTrue("server lists it as read", listed(SyncTestSupport.publicacoes(context, 2, false), publicacao));
    }

    @Test
    public void refusedSyncKeepsReadMark() throws Exception {
        SyncTestSupport.signIn(context);
        Publicacao publicacao = openFirstUnread();
        String token = UserManager.getToken(context);
        UserManager.setToken("token-recusado", context);

        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.incrementAndGet();
        };
        WebService.getQueue(context).addRequestEventListener(listener);
        // As the list fragment does after opening a publication.
        new AdviseLiberSyncAdapter(context, false).syncPublicacoes();
        SyncTestSupport.idleUntil(() -> finished.get() > 0);
        WebService.getQueue(context).removeRequestEventListener(listener);

        assertTrue("mark kept", pendingMark(publicacao));
        UserManager.setToken(token, context);
        assertFalse("not sent", listed(SyncTestSupport.publicacoes(context, 2, false), publicacao));
    }
}
