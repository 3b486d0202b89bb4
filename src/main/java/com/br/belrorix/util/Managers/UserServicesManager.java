/*
 * Records which services the user holds in the shared UserManager preferences file and answers
 * availability queries by service ID. setServicos routes each Servico by ID. ID 1 is written to a
 * group of jurisprudência keys (paid flag, expiry date, ownership flag and status), and IDs 2 to 5
 * each map to one boolean key. getPossuiServico reads these back, deriving ID 1 from its status
 * and expiry rather than from its stored ownership flag.
 */
package com.br.belrorix.util.Managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.br.belrorix.liber.DAL.data.Servico;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserServicesManager {

    /**
     * servicos must be non-null. ID 1 is saved by setServicoJurisprudencia; the setServico call
     * that follows has no branch for 1, so it writes nothing for that ID.
     */
    public static void setServicos(Context context, Servico[] servicos){

        for (int i = 0; i < servicos.length; i++){
            Servico servico = servicos[i];

            if(servico.getServicoID() == 1)
                setServicoJurisprudencia(context, servico);

            setServico(context, servico.getServicoID(), servico.isPossuiServico());

        }

    }

    /**
     * Each ID from 2 to 5 has its own key, and any other ID is ignored. Every write is a separate
     * synchronous commit.
     */
    public static void setServico(Context context, Integer servicoID, Boolean possuiServico){
        SharedPreferences sharedPreferences = UserManager.SharedPreferences(context);
        if(servicoID == 2)
            sharedPreferences.edit().putBoolean("PossuiDiariosDaJustica", possuiServico).commit();
        if(servicoID == 3)
            sharedPreferences.edit().putBoolean("PossuiProcessos", possuiServico).commit();
        if(servicoID == 4)
            sharedPreferences.edit().putBoolean("PossuiPacoteNacional", possuiServico).commit();
        if(servicoID == 5)
            sharedPreferences.edit().putBoolean("PossuiMeusSites", possuiServico).commit();
    }

    /**
     * Unknown IDs, and IDs never stored, read as false. ID 1 counts as held only when its stored
     * status qualifies and its expiry date has not passed.
     */
    public static Boolean getPossuiServico(Context context, Integer servicoID){
        SharedPreferences sharedPreferences = UserManager.SharedPreferences(context);

        if(servicoID == 1) return getJurisprudenciaAtiva(context);
        if(servicoID == 2) return sharedPreferences.getBoolean("PossuiDiariosDaJustica", false);
        if(servicoID == 3) return sharedPreferences.getBoolean("PossuiProcessos", false);
        if(servicoID == 4) return sharedPreferences.getBoolean("PossuiPacoteNacional", false);
        if(servicoID == 5) return sharedPreferences.getBoolean("PossuiMeusSites", false);
        return false;
    }


    public static void setServicoJurisprudencia(Context context, Servico jurisprudencia){
        setUsuarioJurisprudenciaPago(context, jurisprudencia.isUsuarioPago());
        setJurisprudenciaDataExpiracao(context, jurisprudencia.getDataExpiracao());
        setHasServicoJurisprudencia(context, jurisprudencia.isPossuiServico());
        setSituacaoJurisprudencia(context, jurisprudencia.getStatusID());
    }

    public static void setUsuarioJurisprudenciaPago(Context context, boolean pago) {
        UserManager.SharedPreferences(context).edit().putBoolean("UsuarioJurisprudenciaPago", pago).commit();
    }

    public static boolean getUsuarioJurisprudenciaPago(Context context) {
        return UserManager.SharedPreferences(context).getBoolean("UsuarioJurisprudenciaPago", false);
    }

    public static void setHasServicoJurisprudencia(Context context, boolean hasServicoJurisprudencia){
        UserManager.SharedPreferences(context).edit().putBoolean("HasServicoJurisprudencia" , hasServicoJurisprudencia).commit();
    }

    public static void setSituacaoJurisprudencia(Context context, int situacao){
        UserManager.SharedPreferences(context).edit().putInt("SituacaoJurisprudencia", situacao).commit();
    }

    public static int getSituacaoJurisprudencia(Context context){
        return UserManager.SharedPreferences(context).getInt("SituacaoJurisprudencia", 0);
    }

    /**
     * Example: status 22 with an expiry date in the future gives true. Status 22 with an expiry
     * date already past, or status 5 with any date, gives false.
     */
    public static boolean getJurisprudenciaAtiva(Context context){
        int situacaoID = getSituacaoJurisprudencia(context);
        return (situacaoID == 1 || situacaoID == 22) && !getJurisprudenciaExpirada(context);
    }

    public static void setJurisprudenciaDataExpiracao(Context context, String dataExpiracao){
        UserManager.SharedPreferences(context).edit().putString("DataExpiracaoJurisprudencia", dataExpiracao).commit();
    }

    /**
     * The stored dd/MM/yyyy date parses to midnight at the start of that day in the default time
     * zone, so the service counts as expired from the start of its expiry day. With no stored
     * date, a fixed past default is parsed, so the service reads as expired. An unparseable string
     * is logged and reads as not expired.
     */
    public static boolean getJurisprudenciaExpirada(Context context){

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

        SharedPreferences preferences = UserManager.SharedPreferences(context);

        try {
            Date dataExpiradcaoFormatada = format.parse(preferences.getString("DataExpiracaoJurisprudencia", "01/01/2014"));
            Long currentTimeNow = new Date().getTime();
            Long dataExpiradcao = dataExpiradcaoFormatada.getTime();

            return currentTimeNow > dataExpiradcao;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }



}
