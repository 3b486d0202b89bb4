/*
 * Static helpers build JsonObject bodies matching the AdviseService endpoints of the same names.
 * The login body combines the caller's credentials with device, push and screen data, and the
 * publication-list body combines ids and a token stored by UserManager with paging arguments. No
 * state is kept, and each call builds a new object.
 */
package com.br.belrorix.liber;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.util.Managers.UserManager;
import com.google.gson.JsonObject;

/**
 * Classe RetrofitRequestManager.java
 * 1. LoginBody: monta o corpo do login com credenciais, dados do aparelho, TokenPush e tamanho da tela.
 * 2. ListaDePublicacoesBody: monta o corpo da listagem de publicações com os dados do usuário salvos e a paginação.
 * 3. ScreenSize: identifica o tamanho da tela do aparelho utilizado.
 */
public class RetrofitRequestManager {

    public static JsonObject LoginBody(String login, String senha, String deviceIdentifier, String deviceModel, Context context) {
        JsonObject retorno = new JsonObject();

        Resources resources = context.getResources();

        retorno.addProperty("Login", login);
        retorno.addProperty("Senha", senha);
        retorno.addProperty("DeviceIdentifier", deviceIdentifier);
        retorno.addProperty("DeviceModel", deviceModel);
        retorno.addProperty("Solucao", WebService.SolucaoID);
        // SO is sent as the constant 0, and TipoDispositivo as 1 for tablets or 0 otherwise, taken
        // from the IsTablet resource.
        retorno.addProperty("SO", 0);
        retorno.addProperty("TipoDispositivo", resources.getBoolean(R.bool.IsTablet) ? 1 : 0);
        String tokenPush = UserManager.getPushToken(context);
        // The TokenPush key is left out when no push token is stored or it is empty, instead of
        // being sent blank.
        if (tokenPush != null && tokenPush.length() > 0) {
            retorno.addProperty("TokenPush", tokenPush);
        }
        Point size = ScreenSize(context);
        retorno.addProperty("TamanhoTelaX", size.x);
        retorno.addProperty("TamanhoTelaY", size.y);

        return retorno;
    }

    public static JsonObject ListaDePublicacoesBody(String lastDate, int lastId, int quantidade, int visualizado, Context context) {
        JsonObject retorno = new JsonObject();

        // Ids and token are read from UserManager at call time, so the body carries whatever
        // session is stored then.
        int usuarioId = UserManager.getUserID(context);
        int contratoId = UserManager.getContratoID(context);
        int vinculoId = UserManager.getVinculoID(context);
        int empresaId = UserManager.getEmpresaID(context);
        String token = UserManager.getToken(context);

        retorno.addProperty("UsuarioID", usuarioId);
        retorno.addProperty("Token", token);
        retorno.addProperty("ContratoID", contratoId);
        retorno.addProperty("EmpresaID", empresaId);
        retorno.addProperty("VinculoID", vinculoId);
        retorno.addProperty("LastID", lastId);
        retorno.addProperty("Quantidade", quantidade);
        // Gson's addProperty turns a null lastDate into a JSON null instead of dropping the key.
        retorno.addProperty("LastDate", lastDate);
        retorno.addProperty("Visualizado", visualizado);

        return retorno;
    }

    //Tamanho da tela
    private static Point ScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Display.getSize exists from API 13; older devices fall back to getWidth and getHeight,
        // which also give pixels.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }
}
