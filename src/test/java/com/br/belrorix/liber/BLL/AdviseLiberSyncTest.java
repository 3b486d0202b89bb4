/*
 * Robolectric tests of how read marks on publications reach the server. Opening a detail screen
 * stores a pending mark; a sync sends the pending marks and clears only those it sent. The tests
 * check the mark through DatabaseContext and check the server through the publicacoes lists. Each
 * test signs in and opens publications before it syncs. The sync runs either through the bound
 * sync service, as the system would start it, or directly, as the list fragment does.
 */
package com.br.belrorix.liber.BLL;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.freshContentProvider;
import static com.br.belrorix.liber.TestSupport.publicacoes;
import static com.br.belrorix.liber.TestSupport.signIn;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static com.br.belrorix.liber.TestSupport.withStub;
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
        freshContentProvider();
    }

    /** Opens the first unread publication as the list does, leaving its read mark. */
    private Publicacao openFirstUnread() throws Exception {
        // The first entry of the list fetched with 1 and true. An empty list throws here.
        return open(publicacoes(context, 1, true)[0]);
    }

    private Publicacao open(Publicacao publicacao) {
        Intent intent = new Intent(context, DetalhePublicacaoActivity.class);
        // The detail screen gets only the id, under the key "Publicacao".
        intent.putExtra("Publicacao", publicacao.getPublicacaoID());
        Robolectric.buildActivity(DetalhePublicacaoActivity.class, intent).setup();
        // The mark must exist as soon as setup returns, so the activity stores it within its
        // lifecycle start and not later.
        assertTrue("read mark", pendingMark(publicacao));
        return publicacao;
    }

    private boolean pendingMark(Publicacao publicacao) {
        // A new DatabaseContext is opened and closed for each check, so each poll in waitUntil
        // reads the table as it is now.
        DatabaseContext ctx = new DatabaseContext(context);
        boolean exists = ctx.getPublicacoesChangesTable().exists(publicacao.getPublicacaoID());
        ctx.close();
        return exists;
    }

    /**
     * Starts the sync as the list fragment does after opening a publication, runs meanwhile while
     * the call is on its way, then waits for its answer.
     */
    private void syncAsTheListDoes(Runnable meanwhile) {
        AtomicInteger finished = new AtomicInteger();
        // Any request that finishes on the shared queue counts, not only the sync's.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.incrementAndGet();
        };
        // The listener is added before the sync starts, so an answer that arrives quickly is still
        // counted.
        WebService.getQueue(context).addRequestEventListener(listener);
        new AdviseLiberSyncAdapter(context, false).syncPublicacoes();
        meanwhile.run();
        waitUntil("the answer", () -> finished.get() > 0);
        WebService.getQueue(context).removeRequestEventListener(listener);
    }

    private static boolean listed(Publicacao[] publicacoes, Publicacao publicacao) {
        // Publications are matched by id, since the server's list holds objects other than the
        // local ones.
        for (Publicacao p : publicacoes)
            if (p.getPublicacaoID() == publicacao.getPublicacaoID()) return true;
        return false;
    }

    /** On a stub of its own: the read mark it sends stays out of the other tests' unread lists. */
    @Test
    public void requestedSyncSendsReadMarkAndClearsIt() throws Exception {
        withStub(null, () -> {
            Account account = signIn(context, EMAIL, SENHA);
            Publicacao publicacao = openFirstUnread();
            assertTrue("sync requested", ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests > 0);

            // The system's part: bind the sync service and start, as the system, the sync the detail
            // screen asked for.
            ShadowBinder.setCallingUid(Process.SYSTEM_UID);
            ISyncAdapter syncAdapter = ISyncAdapter.Stub.asInterface(
                    Robolectric.buildService(AdviseLiberSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter")));
            syncAdapter.startSync(null, AUTHORITY, account, new Bundle());

            waitUntil("the sync", () -> !pendingMark(publicacao));
            DatabaseContext ctx = new DatabaseContext(context);
            // After the sync, the local row carries status 2, the same value used to fetch the
            // read list.
            assertEquals("applied locally", 2, ctx.getPublicacoesTable().getPublicacaoById(publicacao.getPublicacaoID()).getStatusID());
            ctx.close();
            assertTrue("server lists it as read", listed(publicacoes(context, 2, false), publicacao));
        });
    }

    /** On a stub of its own, as above. */
    @Test
    public void markMadeWhileSyncIsOnItsWayStaysForTheNextSync() throws Exception {
        withStub(null, () -> {
            signIn(context, EMAIL, SENHA);
            Publicacao[] naoLidas = publicacoes(context, 1, true);
            // The list must have at least two unread publications, since the second one is opened
            // during the sync.
            Publicacao primeira = open(naoLidas[0]);

            // As the list does on a tap: the sync of the marks pending then is on its way while the
            // detail opened stores its own mark.
            Publicacao segunda = naoLidas[1];
            // The second mark is stored only after the sync call is queued, so that call never
            // carries it.
            syncAsTheListDoes(() -> open(segunda));
            assertFalse("sent mark cleared", pendingMark(primeira));
            assertTrue("mark made meanwhile kept", pendingMark(segunda));

            // A second sync picks up the mark that was kept and sends it.
            new AdviseLiberSyncAdapter(context, false).syncPublicacoes();
            waitUntil("the next sync", () -> !pendingMark(segunda));
            Publicacao[] lidas = publicacoes(context, 2, false);
            assertTrue("server lists both as read", listed(lidas, primeira) && listed(lidas, segunda));
        });
    }

    @Test
    public void refusedSyncKeepsReadMark() throws Exception {
        signIn(context, EMAIL, SENHA);
        Publicacao publicacao = openFirstUnread();
        String token = UserManager.getToken(context);
        // The token is swapped for one the server refuses, so the sync's answer is a refusal.
        UserManager.setToken("token-recusado", context);

        syncAsTheListDoes(() -> { });

        assertTrue("mark kept", pendingMark(publicacao));
        // The real token goes back before the server is asked, so that last query is authorized.
        UserManager.setToken(token, context);
        // No mark was sent, so this test can share a stub with the others without changing their
        // unread lists.
        assertFalse("not sent", listed(publicacoes(context, 2, false), publicacao));
    }
}
