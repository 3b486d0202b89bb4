/*
 * Keeps the signed-in user's session and settings as static accessors over a single private
 * SharedPreferences file, which UserServicesManager also reads and writes through the public
 * SharedPreferences method. Setters open an editor, put one or more keys and persist them through
 * saveEditor. Getters read with a fixed default, so a value never set reads as 0, an empty string,
 * false or null depending on the key. The stored data covers identity and token, contract, device
 * and plan IDs, blocked content, a push token tied to the app version, cached home counters,
 * rating timing and push toggles.
 */
package com.br.belrorix.util.Managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.br.belrorix.liber.DAL.data.DadosInicio;
import com.br.belrorix.liber.DAL.data.Vinculos;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class UserManager {

    //region SHARED

    public static SharedPreferences SharedPreferences(Context context){
        // Every accessor in this class and in UserServicesManager goes through this one file name,
        // so all their keys share one namespace and must not collide.
        return context.getSharedPreferences("Advise_User", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context){
        return SharedPreferences(context).edit();
    }

    private static void saveEditor(SharedPreferences.Editor editor){
        editor.apply();
        editor.commit();
    }

    //endregion

    public static void setUser(boolean exists, int usuarioID, String token, String nome, Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("UsuarioID", usuarioID);
        editor.putString("Token", token);
        editor.putString("Nome", nome);
        saveEditor(editor);
    }

    public static void setToken(String token, Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("Token", token);
        saveEditor(editor);
    }

    public static int getUserID(Context context){
        return SharedPreferences(context).getInt("UsuarioID", 0);
    }

    /**
     * Clears the three cached counters written by setDadosInicio. Afterwards getDadosInicio
     * returns null, because it tests for the alert key.
     */
    public static void removeDadosInicio(Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove("DadosInicio_Alertas");
        editor.remove("DadosInicio_Noticias");
        editor.remove("DadosInicio_Publicacoes");
        saveEditor(editor);
    }

    public static String getUserName(Context context){
        return SharedPreferences(context).getString("Nome", "");
    }

    public static void setEmail(Context context, String email){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("Email", email);
        saveEditor(editor);
    }

    public static String getEmail(Context context){
        return SharedPreferences(context).getString("Email", "");
    }

    /**
     * vinculo must be non-null, since its description is read directly. The three IDs and the
     * description are written in one edit.
     */
    public static void setContrato(int contratoID, int vinculoID, int empresaID, Vinculos vinculo, Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("ContratoID", contratoID);
        editor.putInt("VinculoID", vinculoID);
        editor.putInt("EmpresaID", empresaID);
        editor.putString("ContratoDescricao", vinculo.getDescricao());
        saveEditor(editor);
    }

    public static void setUsuarioPlanoID(int usuarioPlanoID, Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("UsuarioPlanoID", usuarioPlanoID);
        saveEditor(editor);
    }

    public static int getUsuarioPlanoID(Context context){
        return SharedPreferences(context).getInt("UsuarioPlanoID", 0);
    }

    public static void setDispositivoUsuarioID(int dispositivoUsuarioID, Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("DispositivoUsuarioID", dispositivoUsuarioID);
        saveEditor(editor);
    }

    public static int getDispositivoUsuarioID(Context context){
        return SharedPreferences(context).getInt("DispositivoUsuarioID", 0);
    }

    /**
     * Stores the negation of the argument, and the getter negates it back, so a round trip returns
     * the value passed in. When nothing has been stored, the getter reads false and returns true.
     */
    public static void setUserHasPendingTerm(Context context, Boolean userHasPendingTerm){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("userHasPendingTerm", !userHasPendingTerm);
        saveEditor(editor);
    }

    public static Boolean getUserHasPendingTerm(Context context){
        return !SharedPreferences(context).getBoolean("userHasPendingTerm", false);
    }

    /**
     * A null context makes this a no-op, unlike the other setters, which dereference it.
     */
    public static void setPublicacoesBloqueadas(Context context, Boolean publicacoesBloqueadas) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putBoolean("publicacoesBloqueadas", publicacoesBloqueadas);
            saveEditor(editor);
        }
    }

    public static Boolean getPublicacoesBloqueadas(Context context){
        return SharedPreferences(context).getBoolean("publicacoesBloqueadas", false);
    }

    /**
     * The set returned by getDiariosBloqueados comes straight from SharedPreferences and must not
     * be modified in place. To change it, pass a new set here.
     */
    public static void setDiariosBloqueados(Context context, Set<String> diariosBloqueados){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putStringSet("diariosBloqueados", diariosBloqueados);
        saveEditor(editor);
    }

    public static Set<String> getDiariosBloqueados(Context context){
        return SharedPreferences(context).getStringSet("diariosBloqueados", new HashSet<String>());
    }

    /**
     * The current versionCode is stored alongside the token, so getPushToken can reject a token
     * saved by a different build.
     */
    public static void setPushToken(Context context, String pushToken){
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("PushToken", pushToken);
        editor.putInt("APPVersion", appVersion);
        saveEditor(editor);
    }

    /**
     * Returns an empty string for a blank token, or when the stored version differs from the
     * installed versionCode. The Integer.MIN_VALUE default makes a token without a stored version
     * read as empty too. Example: a token saved at versionCode 7 with the app now at 8 gives an
     * empty string.
     */
    public static String getPushToken(Context context){
        SharedPreferences preferences = SharedPreferences(context);
        String token = preferences.getString("PushToken", "");

        if(token.trim().length() == 0)
            return "";

        int storedAPPVersion = preferences.getInt("APPVersion", Integer.MIN_VALUE);
        if(storedAPPVersion != getAppVersion(context))
            return "";

        return token;
    }

    /**
     * A NameNotFoundException is rethrown as an unchecked RuntimeException, so it propagates out
     * of setPushToken and getPushToken.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getToken(Context context){
        // Unlike the other string getters, this one defaults to null, so callers must handle a
        // missing token.
        return SharedPreferences(context).getString("Token", null);
    }

    public static int getContratoID(Context context){
        return SharedPreferences(context).getInt("ContratoID", 0);
    }

    public static String getContratoDescricao(Context context){
        return SharedPreferences(context).getString("ContratoDescricao", " ");
    }

    public static int getVinculoID(Context context){
        return SharedPreferences(context).getInt("VinculoID", 0);
    }

    public static int getEmpresaID(Context context){
        return SharedPreferences(context).getInt("EmpresaID", 0);
    }

    public static void setDadosInicio(DadosInicio dadosInicio, Context context) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("DadosInicio_Alertas", dadosInicio.getAlertas());
        editor.putInt("DadosInicio_Noticias", dadosInicio.getNoticias());
        editor.putInt("DadosInicio_Publicacoes", dadosInicio.getPublicacoes());
        saveEditor(editor);

    }

    /**
     * Only the alert key is checked for presence; if the other two counters are missing they
     * default to 0. Returns null when nothing is cached, so callers must check the result before
     * use.
     */
    public static DadosInicio getDadosInicio(Context context) {

        SharedPreferences preferences = SharedPreferences(context);

        if(preferences.contains("DadosInicio_Alertas")) {
            DadosInicio dados = new DadosInicio();
            dados.setAlertas(preferences.getInt("DadosInicio_Alertas", 0));
            dados.setNoticias(preferences.getInt("DadosInicio_Noticias", 0));
            dados.setPublicacoes(preferences.getInt("DadosInicio_Publicacoes", 0));
            return dados;
        }

        return null;
    }

    //region USER RATING

    public static boolean getUserHasRating(Context context) {
        return SharedPreferences(context).getBoolean("UserHasRating", false);
    }

    public static void setUserHasRating(Context context, boolean userHasRating) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("UserHasRating", userHasRating);
        saveEditor(editor);
    }

    public static void delayRating(Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong("DateOfAlert", new Date().getTime());
        saveEditor(editor);
    }

    /**
     * The first call, with no stored date, records the current time and returns false, so the
     * first prompt becomes due 72 hours later. After that it returns true once more than 1000 × 60
     * × 60 × 72 = 259,200,000 ms have passed since the stored time. That product still fits in an
     * int.
     */
    public static boolean shouldTryRating(Context context){
        long dateOfAlert = SharedPreferences(context).getLong("DateOfAlert", 0);

        if(dateOfAlert <= 0){
            delayRating(context);
            return false;
        }

        return new Date().getTime() > dateOfAlert + (1000 * 60 * 60 * 72);
    }

    //endregion

    //region USER ACCOUNT

    public static Account getUserAccount(Context context) {
        // Takes the first account of this type that AccountManager reports, and returns null when
        // there is none.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.br.advisebrasil.liber");

        if (accounts.length > 0)
            return accounts[0];
        else
            return null;
    }

    //endregion



    //region PUSH CONFIG

    public static boolean getPublicacaoPush(Context context) {
        // Both push toggles default to true, so each kind of notification stays on until the user
        // switches it off.
        return SharedPreferences(context).getBoolean("PublicacaoPush", true);
    }

    public static void setPublicacaoPush(Context context, boolean publicacaoPush){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("PublicacaoPush", publicacaoPush);
        saveEditor(editor);
    }


    public static boolean getAvisoPush(Context context) {
        return SharedPreferences(context).getBoolean("AvisoPush", true);
    }

    public static void setAvisoPush(Context context, boolean avisoPush){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("AvisoPush", avisoPush);
        saveEditor(editor);
    }


    //endregion
}
