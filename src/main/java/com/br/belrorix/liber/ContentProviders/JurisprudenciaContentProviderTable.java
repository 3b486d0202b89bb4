/*
 * Serves records of the jurisprudencia table, reusing the generic routing and CRUD and adding
 * openFile, which renders one record to a file. openFile takes the numeric id before the first dot
 * of the last segment and loads the record. It fills placeholders in a raw-resource template with
 * the record's fields, area names and date, writes the result through DeviceManager and returns a
 * read-only descriptor. getItemUri and getFileUri build the two URI shapes callers use: a bare id
 * for ITEM and the id plus .pdf for FILE. The remaining overrides give the base class its URI
 * parts, MIME types and a fresh DatabaseContext per call.
 */
package com.br.belrorix.liber.ContentProviders;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Areas;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;
import com.br.belrorix.liber.DAL.table.JurisprudenciaTable;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Managers.DeviceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

public class JurisprudenciaContentProviderTable extends BaseContentProviderTable<JurisprudenciaTable> {

    private static final String AUTHORITY = "jurisprudencia";

    public JurisprudenciaContentProviderTable(Context context) {
        super(context);
    }

    public static Uri getItemUri(long jurisprudenciaId) {
        return Uri.parse(AdviseLiberContentProvider.CONTENT_URI + "/" + AUTHORITY + "/" + jurisprudenciaId);
    }

    /**
     * The .pdf suffix makes the segment non-numeric, so the base matcher classifies it as FILE
     * rather than ITEM.
     */
    public static Uri getFileUri(long jurisprudenciaId) {
        return Uri.parse(AdviseLiberContentProvider.CONTENT_URI + "/" + AUTHORITY + "/" + jurisprudenciaId + ".pdf");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final String lastPart = uri.getLastPathSegment();
        // Splits on a literal dot, escaped because split takes a regex, so 12.pdf gives id 12; a
        // non-numeric prefix throws NumberFormatException.
        String[] parts = lastPart.split("\\.");
        final int id = Integer.parseInt(parts[0]);

        String template = getJurisprudenciaTemplate();
        DatabaseContext dbContext = new DatabaseContext(getContext());
        Jurisprudencia jur = dbContext.getJurisprudenciaTable().getById(id);
        // Closed before the null check so that a missing record does not leave the database open.
        dbContext.close();
        if (jur == null) throw new FileNotFoundException(uri.getPath());

        // Null fields become empty strings, and replace substitutes every occurrence of each
        // placeholder.
        template = template.replace("{PROCESSO}", jur.getProcesso() != null ? jur.getProcesso() : "")
                .replace("{RELATOR}", jur.getRelator() != null ? jur.getRelator() : "")
                .replace("{RECURSO}", jur.getRecurso() != null ? jur.getRecurso() : "")
                .replace("{TIPORECURSO}", jur.getTipoDeRecurso() != null ? jur.getTipoDeRecurso() : "")
                .replace("{UF}", jur.getUF() != null ? jur.getUF() : "")
                .replace("{ORGAOJULGADOR}", jur.getOrgaoJulgador() != null ? jur.getOrgaoJulgador() : "")
                .replace("{DIARIO}", jur.getDiario() != null ? jur.getDiario() : "")
                .replace("{PAGINA}", jur.getPagina() != null ? jur.getPagina() : "")
                .replace("{TITULO}", jur.getTitulo() != null ? jur.getTitulo() : "")
                .replace("{CONTEUDO}", jur.getConteudo() != null ? jur.getConteudo() : "");


        List<Areas> areas = jur.getAreas(dbContext);
        // Reading the areas opened the database again.
        dbContext.close();
        String areasValue = "";

        // Joins the area names with a comma and a space, so areas named Civil and Penal give
        // "Civil, Penal"; no areas leave {AREA} empty.
        if (areas != null && areas.size() > 0) {
            for (int i=0; i < areas.size(); i++) {
                Areas area = areas.get(i);

                if (i > 0) {
                    areasValue += ", " + area.getNome();
                } else {
                    areasValue = area.getNome();
                }
            }
        }

        template = template.replace("{AREA}", areasValue);

        // Parses and then re-prints the same dd/MM/yyyy pattern, which pads the value, so 5/3/2020
        // becomes 05/03/2020; a null or unparseable date leaves {DATA} empty.
        try {
            SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));
            Date date = parser.parse(jur.getData() != null ? jur.getData() : "");
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));
            String formattedDate = formatter.format(date);
            template = template.replace("{DATA}", formattedDate);
        } catch (ParseException e) {
            template = template.replace("{DATA}", "");
            e.printStackTrace();
        }

        // Passes the last segment, such as 12.pdf, and the filled template to DeviceManager, which
        // returns the File to open.
        final File file = DeviceManager.CreateTempPublicacaoFile(getContext(), lastPart, template);

        // A missing file is reported the same way as a missing record.
        if (!file.exists()) throw new FileNotFoundException(uri.getPath());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Reads the template resource byte by byte into a growable buffer with an initial capacity of
     * 50, then decodes it with the platform default charset; after a read error, the bytes read so
     * far are returned.
     */
    private String getJurisprudenciaTemplate() {
        InputStream is = getContext().getResources().openRawResource(R.raw.jurisprudencia_template);
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayBuffer baf = new ByteArrayBuffer(50);
        int current = 0;
        try {
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] bytes = baf.toByteArray();
        return new String(bytes);
    }

    @Override
    public String getContentProviderURI() {
        return AdviseLiberContentProvider.CONTENT_URI.toString();
    }

    @Override
    protected DatabaseContext getDatabaseContext() {
        // Returns a new context on each call, so every base-class operation gets its own.
        return new DatabaseContext(getContext());
    }

    @Override
    protected JurisprudenciaTable getTable( final DatabaseContext context) {
        return context.getJurisprudenciaTable();
    }

    @Override
    public String getContentFileType() {
        return "application/pdf";
    }

    @Override
    public String getContentItemType() {
        // Gives vnd.android.cursor.item/belrorix.liber.jurisprudenciaitem.
        return "vnd.android.cursor.item/belrorix.liber." + AUTHORITY + "item";
    }

    @Override
    public String getContentListType() {
        return "vnd.android.cursor.dir/belrorix.liber." + AUTHORITY + "item";
    }

    @Override
    public String getTableProviderAuthority() {
        return AUTHORITY;
    }
}
