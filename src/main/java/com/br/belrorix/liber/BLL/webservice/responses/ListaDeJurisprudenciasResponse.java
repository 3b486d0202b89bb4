/*
 * Turns a jurisprudence list reply from the web service into arrays of Jurisprudencia, Tribunal,
 * Areas and AreasJurisprudencia, then writes them to the local database. parseJson builds the
 * object from JSON and flattens each entry's nested Tribunal and Grupos into separate arrays. It
 * also creates one AreasJurisprudencia link for each group. doAsyncParse must be called afterwards
 * to persist those arrays: it runs on an AsyncTask worker thread while holding
 * DatabaseContext.databaseLock, and the AsyncParser callback fires on the UI thread once the task
 * ends.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import android.content.Context;
import android.os.AsyncTask;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Areas;
import com.br.belrorix.liber.DAL.data.AreasJurisprudencia;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;
import com.br.belrorix.liber.DAL.data.Tribunal;
import com.br.belrorix.liber.DAL.table.AreaJurisprudenciaTable;
import com.br.belrorix.liber.DAL.table.AreaTable;
import com.br.belrorix.liber.DAL.table.JurisprudenciaTable;
import com.br.belrorix.liber.DAL.table.TribunalTable;
import com.br.belrorix.liber.Interfaces.AsyncParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four arrays stay null when the reply has no usable Jurisprudencias list, and doAsyncParse
 * skips any array that is null.
 */
public class ListaDeJurisprudenciasResponse {

    private boolean sucesso;
    private Jurisprudencia[] jurisprudencias;
    private String erro;
    private Areas[] areas;
    private AreasJurisprudencia[] areasJurisprudencias;
    private Tribunal[] tribunais;

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public Jurisprudencia[] getJurisprudencias() {
        return jurisprudencias;
    }

    public void setJurisprudencias(Jurisprudencia[] jurisprudencias) {
        this.jurisprudencias = jurisprudencias;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    public Areas[] getAreas() {
        return areas;
    }

    public void setAreas(Areas[] areas) {
        this.areas = areas;
    }

    public AreasJurisprudencia[] getAreasJurisprudencias() {
        return areasJurisprudencias;
    }

    public void setAreasJurisprudencias(AreasJurisprudencia[] areasJurisprudencias) {
        this.areasJurisprudencias = areasJurisprudencias;
    }

    public Tribunal[] getTribunais() {
        return tribunais;
    }

    public void setTribunais(Tribunal[] tribunais) {
        this.tribunais = tribunais;
    }

    /**
     * The arrays are read through the getters when the background task runs, not when this is
     * called, so setter calls made before the task runs change what gets stored. parcer may be
     * null, in which case completion is simply not reported.
     */
    public void doAsyncParse(final Context c, final boolean deleteOldJurisprudencias, final AsyncParser parcer){
        final Context context = c;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Without a context nothing is written, but onPostExecute still runs, so the
                // callback fires anyway.
                if(context == null) {
                    return null;
                }
                // The DatabaseContext is created and closed inside the shared lock, so this work
                // does not interleave with other code synchronized on
                // DatabaseContext.databaseLock.
                synchronized (DatabaseContext.databaseLock) {
                    DatabaseContext contexto = new DatabaseContext(context);
                    JurisprudenciaTable jurisprudenciaTable = contexto.getJurisprudenciaTable();
                    TribunalTable tribunalTable = contexto.getTribunalTable();
                    AreaTable areaTable = contexto.getAreaTable();
                    AreaJurisprudenciaTable areaJurisprudenciaTable = contexto.getAreaJurisprudenciaTable();
                    // Jurisprudencias and their area links are both wiped before any insert, so
                    // the new links written below survive; tribunais and areas are not deleted,
                    // only upserted.
                    if(deleteOldJurisprudencias) {
                        jurisprudenciaTable.deletaAll();
                        areaJurisprudenciaTable.deletaAll();
                    }

                    // Each array is written in its own loop, and a null array is skipped.
                    if(getJurisprudencias() != null)
                        for(int i = 0; i < getJurisprudencias().length; i++){
                            jurisprudenciaTable.insertOrUpdate(getJurisprudencias()[i]);
                        }

                    if(getTribunais() != null)
                        for(int i = 0; i < getTribunais().length; i++){
                            tribunalTable.insertOrUpdate(getTribunais()[i]);
                        }

                    if(getAreas() != null)
                        for(int i = 0; i < getAreas().length; i++){
                            areaTable.insertOrUpdate(getAreas()[i]);
                        }

                    if(getAreasJurisprudencias() != null)
                        for(int i = 0; i < getAreasJurisprudencias().length; i++){
                            areaJurisprudenciaTable.insertOrUpdate(getAreasJurisprudencias()[i]);
                        }

                    contexto.close();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread after doInBackground returns.
                if(parcer != null) parcer.onParseFinish();
            }
        };
        task.execute();
    }

    /**
     * Erro, Sucesso and a Tribunal object in every entry are required. If any is missing or
     * mistyped, the JSONException is printed and null is returned, so callers must check for null.
     */
    public static ListaDeJurisprudenciasResponse parseJson(JSONObject jsonObject){
        ListaDeJurisprudenciasResponse response = new ListaDeJurisprudenciasResponse();
        try {
            response.setErro(jsonObject.getString("Erro"));
            response.setSucesso(jsonObject.getBoolean("Sucesso"));
            // A missing or JSON-null list leaves all four arrays null rather than empty.
            if(jsonObject.has("Jurisprudencias") && !jsonObject.isNull("Jurisprudencias")) {
                JSONArray array = jsonObject.getJSONArray("Jurisprudencias");

                ArrayList<Jurisprudencia> listaJurisprudencia = new ArrayList<Jurisprudencia>();
                ArrayList<Tribunal> listaTribunal = new ArrayList<Tribunal>();
                ArrayList<Areas> listaAreas = new ArrayList<Areas>();
                ArrayList<AreasJurisprudencia> listaAreasJuris = new ArrayList<AreasJurisprudencia>();

                for(int i = 0; i < array.length(); i++) {
                    JSONObject json_data = array.getJSONObject(i);

                    Jurisprudencia jurisprudencia = Jurisprudencia.parseObject(json_data);
                    // The tribunal is read once per entry, so a tribunal shared by several entries
                    // appears once for each of them in the tribunais array.
                    Tribunal tribunal = Tribunal.parseObject(json_data.getJSONObject("Tribunal"));

                    listaJurisprudencia.add(jurisprudencia);
                    listaTribunal.add(tribunal);
                    // Grupos is optional. If it is present but not an array, getJSONArray throws
                    // and the whole parse returns null.
                    if(json_data.has("Grupos")) {
                        Areas[] areas = Areas.parseArray(json_data.getJSONArray("Grupos"));
                        listaAreas.addAll(Arrays.asList(areas));

                        // Each group yields one link pairing its area ID with this entry's
                        // jurisprudence ID. For example, an entry with ID 7 whose groups have area
                        // IDs 2 and 5 adds links (2,7) and (5,7), and both areas are added to the
                        // areas list.
                        for(int j = 0; j < areas.length; j++){
                            Areas area = areas[j];
                            AreasJurisprudencia obj_area_juris = new AreasJurisprudencia();
                            obj_area_juris.setAreaID(area.getAreaID());
                            obj_area_juris.setJurisprudenciaID(jurisprudencia.getJurisprudenciaID());
                            listaAreasJuris.add(obj_area_juris);
                        }
                    }
                }

                // Each list is copied into an array of exactly its size, so the setters receive
                // arrays with no trailing null slots.
                Jurisprudencia[] arrJurisprudencia = new Jurisprudencia[listaJurisprudencia.size()];
                listaJurisprudencia.toArray(arrJurisprudencia);

                Tribunal[] arrTribunais = new Tribunal[listaTribunal.size()];
                listaTribunal.toArray(arrTribunais);

                Areas[] arrAreas = new Areas[listaAreas.size()];
                listaAreas.toArray(arrAreas);

                AreasJurisprudencia[] arrAreasJuris = new AreasJurisprudencia[listaAreasJuris.size()];
                listaAreasJuris.toArray(arrAreasJuris);

                response.setJurisprudencias(arrJurisprudencia);
                response.setTribunais(arrTribunais);
                response.setAreas(arrAreas);
                response.setAreasJurisprudencias(arrAreasJuris);
            }

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
