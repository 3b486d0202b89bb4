/*
 * Builds the JSON body for a paged search request. The caller sets the page, the page size and the
 * nested filter fields, then toJsonObject copies them into a JSONObject under capitalized keys.
 * Null or empty filter values are left out rather than sent empty, and the JSON fails to build
 * only when a put throws.
 */
package com.br.belrorix.liber.BLL.webservice.requests;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JurisprudenciaRequest
{
    public int Pagina;
    public int Quantidade;

    /**
     * Starts non-null so callers can set filter fields directly. If it is set to null, the whole
     * "Filtros" key is omitted and only paging is sent.
     */
    public Filter Filtro = new Filter();

    public static class Filter
    {
        public String termo;
        public Date dataDe;
        public Date dataAte;
        public Integer[] tribunais;
        public Integer[] areas;
    }

    public JSONObject toJsonObject()
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("Pagina",    Pagina);
            object.put("Quantidade", Quantidade);

            if (Filtro != null)
            {
                JSONObject filtros = new JSONObject();

                // A blank term such as "   " is dropped. A non-blank term is sent as given,
                // without trimming.
                if (Filtro.termo != null && Filtro.termo.trim().length() > 0)
                    filtros.put("Termo", Filtro.termo);

                // Dates are sent as text with two-digit day, two-digit month and four-digit year,
                // separated by slashes. A new formatter is built on each call, so no formatter
                // instance is shared between threads.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt","BR"));
                if (Filtro.dataAte != null)     filtros.put("DataAte",  df.format(Filtro.dataAte));
                if (Filtro.dataDe != null)      filtros.put("DataDe", df.format(Filtro.dataDe));

                // A null or zero-length array omits the key. For example, {3, 7} becomes
                // "Tribunais":[3,7].
                if (Filtro.tribunais != null && Filtro.tribunais.length > 0)
                {
                    JSONArray array = new JSONArray();

                    for (int i = 0; i < Filtro.tribunais.length; i++)
                        array.put(Filtro.tribunais[i]);

                    filtros.put("Tribunais", array);
                }

                if (Filtro.areas != null && Filtro.areas.length > 0)
                {
                    JSONArray array = new JSONArray();

                    for (int i = 0; i < Filtro.areas.length; i++)
                        array.put(Filtro.areas[i]);

                    filtros.put("Areas", array);
                }

                object.put("Filtros", filtros);
            }

            return object;

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Reached only when a put throws JSONException, so callers must handle a null body.
        return null;
    }
}
