/*
 * Robolectric tests of sharing a publication and of reading it through the content provider, for a
 * signed-in user whose stored publications come from TestSupport. The first test opens the detail,
 * taps the share item and follows the chooser to the stream URI. It checks the type and reads the
 * text served there to confirm each field was filled into the template. The second test queries
 * the item URI of one stored publication and asks for the PDF of an id that is not stored.
 */
package com.br.belrorix.liber.Views.Publicacoes;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.freshContentProvider;
import static com.br.belrorix.liber.TestSupport.publicacoes;
import static com.br.belrorix.liber.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.br.belrorix.liber.ContentProviders.PublicacaoContentProviderTable;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PublicacaoShareTest {

    /**
     * The application context, used for signing in and for the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshContentProvider();
    }

    @Test
    public void compartilharServesThePublicacaoFilledIntoTheTemplate() throws Exception {
        signIn(context, EMAIL, SENHA);
        // The first unread publication, used as the one to share.
        Publicacao publicacao = publicacoes(context, 0, true)[0];
        Intent intent = new Intent(context, DetalhePublicacaoActivity.class);
        intent.putExtra("Publicacao", publicacao.getPublicacaoID());
        DetalhePublicacaoActivity activity = Robolectric.buildActivity(DetalhePublicacaoActivity.class, intent).setup().get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_compartilhar));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the file URI sits in that inner
        // intent's EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider reports the shared URI as a PDF.
        assertEquals("application/pdf", context.getContentResolver().getType(uri));

        String page;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The bytes are read as UTF-8 text so the filled template can be searched.
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Processo: " + publicacao.getNumeroProcesso()));
        // Only the part of the date before the first space is expected in the page.
        assertTrue(page, page.contains("Data de publicação: " + publicacao.getData().split(" ")[0]));
        assertTrue(page, page.contains("Cliente: " + publicacao.getCliente()));
        assertTrue(page, page.contains("OAB: " + publicacao.getOAB()));
        assertTrue(page, page.contains(publicacao.getConteudo()));
        // No brace remains, so every template placeholder was replaced.
        assertFalse(page, page.contains("{"));
    }

    @Test
    public void itemUriReadsItsOwnPublicacaoAndAPdfOfNoStoredOneIsNotFound() throws Exception {
        signIn(context, EMAIL, SENHA);
        int id = publicacoes(context, 0, true)[1].getPublicacaoID();
        try (Cursor c = context.getContentResolver().query(PublicacaoContentProviderTable.getItemUri(id), null, null, null, null)) {
            // The item URI returns exactly one row, and it is the requested publication.
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(id, c.getInt(c.getColumnIndexOrThrow("PublicacaoID")));
        }
        try {
            // 999999 is not stored, so opening its PDF must throw FileNotFoundException.
            context.getContentResolver().openInputStream(Uri.withAppendedPath(PublicacaoContentProviderTable.CONTENT_URI_PUBLICACOES, "999999.pdf"));
            fail("a file for a publicação that is not stored");
        } catch (FileNotFoundException expected) {
        }
    }
}
