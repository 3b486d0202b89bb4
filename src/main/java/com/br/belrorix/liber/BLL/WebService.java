/*
 * Builds Volley JSON POST requests for a remote API and shares the request queues and image loader
 * they run on. Most methods read the stored session values from UserManager, put them into a
 * JSONObject body next to their own arguments, and return a JsonObjectRequest bound to the
 * caller's listeners. The request is only built here, not sent: the caller must add it to a queue,
 * for example the one from getQueue. The queues and image loader are static and created lazily, so
 * every instance shares them. Several methods return null instead of a request when input or
 * session data is missing, so callers must check before queuing.
 */
package com.br.belrorix.liber.BLL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.br.belrorix.liber.BLL.webservice.requests.JurisprudenciaRequest;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Managers.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
	
	/**
	 * Each endpoint constant below is a path that is concatenated onto this base to form the full
	 * request URL.
	 */
	private static final String URLBase = "http://mobile.provider.example/Api";
	private static final String loginURL = "/Login";
	private static final String loginOABURL = "/LoginOAB";
	private static final String logoffURL = "/Sair";
	private static final String listaDeNoticiasURL = "/ListaDeNoticias";
	private static final String listaDeJurisprudenciasURL = "/ListaDeJurisprudencias";
	private static final String listaDePublicacoesURL = "/ListaDePublicacoes";
	private static final String recuperarSenhaURL = "/RecuperarSenha";
	private static final String listaTribunaisURL = "/ListaDeTribunais";
	private static final String listaAreasURL = "/ListaDeGrupos";
	private static final String listaCategoriasURL = "/ListaDeCategorias";
	private static final String atualizarPublicacoesURL = "/AtualizarPublicacoes";
	private static final String atualizarTokenURL = "/RenovarToken";
	private static final String dadosInicioURL = "/DadosInicio";
	private static final String aceitarTermoGratuidadeJurisprudenciaURL = "/AceitarTermoGratuidade";
	private static final String listaDeNoticiasOABURL = "/ListaDeNoticiasOABSP";
	
	private Context context;
	/**
	 * Sent as the "Solucao" field in the token renewal and both login bodies.
	 */
	public static final int SolucaoID = 1;
	/**
	 * Shared across all WebService instances; created on the first getQueue call and reused
	 * afterwards.
	 */
	private static RequestQueue mQueue;
	/**
	 * A separate queue kept only for image traffic, so image downloads wait in their own queue
	 * rather than behind JSON requests in mQueue.
	 */
	private static RequestQueue mImageQueue;
	private static ImageLoader mImageLoader;
	
	/**
	 * Lazily creates the shared JSON request queue. It uses the application context so the
	 * long-lived static queue holds no reference to an Activity.
	 */
	public static RequestQueue getQueue(Context context)
	{
		if(mQueue == null) mQueue = Volley.newRequestQueue(context.getApplicationContext());
		return mQueue;
	}
	
	public static RequestQueue getImagemQueue(Context context)
	{
		if(mImageQueue == null) mImageQueue = Volley.newRequestQueue(context.getApplicationContext());
		return mImageQueue;
	}
	
	/**
	 * Creates the image loader on first use. It loads through the image queue and caches bitmaps
	 * in a BitmapLruCache; later calls get the same loader and cache.
	 */
	public static ImageLoader getImageLoader(Context context)
	{
		if(mImageLoader == null) mImageLoader = new ImageLoader(getImagemQueue(context), new BitmapLruCache());
		return mImageLoader;
	}
	
	/**
	 * Keeps only the application context, so an instance held by a request callback does not keep
	 * an Activity alive.
	 */
	public WebService(Context context)
	{
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Builds the token renewal request from the stored user id and token plus SolucaoID. If a put
	 * fails, the exception is printed and the request still goes out with whatever fields were
	 * set.
	 */
	public JsonObjectRequest AtualizarToken(Listener<JSONObject> listener, ErrorListener errorListener)
	{
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("Solucao", WebService.SolucaoID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonQuery = new JsonObjectRequest(Method.POST, URLBase + atualizarTokenURL,  jsonObject, listener, errorListener);
		
		return jsonQuery;
	}
	
	/**
	 * Sends every stored session id (user, contract, company, link) with the token.
	 */
	public JsonObjectRequest DadosInicio(Listener<JSONObject> listener, ErrorListener errorListener)
	{
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		int ContratoID = UserManager.getContratoID(context);
		int VinculoID = UserManager.getVinculoID(context);
		int EmpresaID = UserManager.getEmpresaID(context);
		String Token = UserManager.getToken(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("ContratoID", ContratoID);
			jsonObject.put("EmpresaID", EmpresaID);
			jsonObject.put("VinculoID", VinculoID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonQuery = new JsonObjectRequest(Method.POST, URLBase + dadosInicioURL,  jsonObject, listener, errorListener);
		// Raises the per-attempt timeout to 20000 ms and keeps Volley's default retry count and
		// backoff multiplier.
		jsonQuery.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		
		return jsonQuery;
	}
	
	/**
	 * Posts to its own absolute URL rather than URLBase, and all data travels in the query string
	 * while the JSON body stays empty.
	 */
	public JsonObjectRequest AtualizarAlertas(int AvisoID, Listener<JSONObject> listener, ErrorListener errorListener)
	{
		JSONObject jsonObject = new JSONObject();
		String URL = "http://oab.provider.example/api/MobileApi/PostVisualizar";
		URL += "?usuarioId=" + UserManager.getUserID(context);
		// The token is passed through Uri.encode because it is a free-form string that may contain
		// characters reserved in URLs. The remaining values are ints and need no encoding.
		URL += "&token=" + Uri.encode(UserManager.getToken(context));
		URL += "&contratoId=" + UserManager.getContratoID(context);
		URL += "&empresaId=" + UserManager.getEmpresaID(context);
		URL += "&vinculoId=" + UserManager.getVinculoID(context);
		URL += "&avisoId=" + AvisoID;
				
		JsonObjectRequest jsonQuery = new JsonObjectRequest(Method.POST, URL,  jsonObject, listener, errorListener);
		
		return jsonQuery;
	}
	
	/**
	 * Pairs the two lists by index into one "Publicacoes" array. For example, IDs [7, 9] with Anos
	 * [3, 4] become [{PublicacaoID:7, Ano:3}, {PublicacaoID:9, Ano:4}].
	 */
	public JsonObjectRequest AtualizarPublicacoes(List<Integer> PublicacaoIDs, List<Integer> Anos, Listener<JSONObject> listener, ErrorListener errorListener)
	{
		// Returns null instead of a request when either list is null or empty or their sizes
		// differ, because pairing by index needs equal lengths.
		if(PublicacaoIDs == null || PublicacaoIDs.size() <= 0 || Anos == null || Anos.size() <= 0 || PublicacaoIDs.size() != Anos.size()) return null;
		
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			
			JSONArray publicacoes = new JSONArray();
			for (int i = 0; i < PublicacaoIDs.size(); i++) {
				JSONObject publicacao = new JSONObject();
				publicacao.put("PublicacaoID", PublicacaoIDs.get(i));
				publicacao.put("Ano", Anos.get(i));
				
				publicacoes.put(publicacao);
			}
			
			jsonObject.put("Publicacoes", publicacoes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonQuery = new JsonObjectRequest(Method.POST, URLBase + atualizarPublicacoesURL,  jsonObject, listener, errorListener);
		
		return jsonQuery;
	}
	
	/**
	 * Wraps a single publication into one-element lists and delegates to the list overload.
	 * Non-positive values are rejected here with null, since the list overload checks only sizes.
	 */
	public JsonObjectRequest AtualizarPublicacoes(int PublicacaoID, int Ano, Listener<JSONObject> listener, ErrorListener errorListener)
	{
		if(PublicacaoID <= 0 || Ano <= 0) return null;
		List<Integer> PublicacaoIDs = new ArrayList<Integer>();
		PublicacaoIDs.add(PublicacaoID);
		
		List<Integer> Anos = new ArrayList<Integer>();
		Anos.add(Ano);
		
		return AtualizarPublicacoes(PublicacaoIDs, Anos,  listener, errorListener);
	}
	
	//===========================================================================================================================
	//								Login
	//===========================================================================================================================																					
	public JsonObjectRequest Login(String login, String senha, String DeviceIdentifierID, String DeviceModel, Listener<JSONObject> listener, ErrorListener responseError)
	{
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("Login", login);
			jsonObject.put("Senha", senha);
			jsonObject.put("DeviceIdentifier", DeviceIdentifierID);
			jsonObject.put("DeviceModel", DeviceModel);
			jsonObject.put("Solucao", SolucaoID);
			// SO is always sent as 0 from this client.
			jsonObject.put("SO", 0);
			// Sends 1 when the IsTablet boolean resource is true for the current configuration,
			// otherwise 0.
			jsonObject.put("TipoDispositivo", context.getResources().getBoolean(R.bool.IsTablet) ? 1 : 0);
			
			String tokenPush = UserManager.getPushToken(context);
			// The push token is optional: it is omitted when it is null or empty, so the server
			// never receives an empty value.
			if(tokenPush != null && tokenPush.length() > 0)
				jsonObject.put("TokenPush", tokenPush);
			
			Point point = ScreenSize();
			int screenX = point.x;
			int screenY = point.y;
			
			jsonObject.put("TamanhoTelaX", screenX);
			jsonObject.put("TamanhoTelaY", screenY);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike most builders here, a JSON failure returns null so that an incomplete login
			// body is never sent.
			return null;
		}
				
		JsonObjectRequest jsonQuery = new JsonObjectRequest(Method.POST, URLBase + loginURL,  jsonObject, listener, responseError);
		
		return jsonQuery;
	}
	
	/**
	 * Works like Login but identifies the user by registration number and birth date instead of a
	 * password, and posts to the separate login path.
	 */
	public JsonObjectRequest LoginOAB(String login, String numeroDeInscricao, Date dataDeNascimento, String DeviceIdentifierID, String DeviceModel, Listener<JSONObject> listener, ErrorListener responseError)
	{
		JSONObject jsonObject = new JSONObject();
		
		try {
			// Formats the birth date as day/month/four-digit year, each part separated by a slash.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			
			jsonObject.put("Login", login);
			jsonObject.put("DataDeNascimento", sdf.format(dataDeNascimento));
			jsonObject.put("NumeroDeInscricao", numeroDeInscricao);
			jsonObject.put("DeviceIdentifier", DeviceIdentifierID);
			jsonObject.put("DeviceModel", DeviceModel);
			jsonObject.put("Solucao", SolucaoID);
			jsonObject.put("SO", 0);
			jsonObject.put("TipoDispositivo", context.getResources().getBoolean(R.bool.IsTablet) ? 1 : 0);
			
			String tokenPush = UserManager.getPushToken(context);
			if(tokenPush != null && tokenPush.length() > 0)
				jsonObject.put("TokenPush", tokenPush);
			
			Point point = ScreenSize();
			int screenX = point.x;
			int screenY = point.y;
			
			jsonObject.put("TamanhoTelaX", screenX);
			jsonObject.put("TamanhoTelaY", screenY);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
				
		JsonObjectRequest jsonQuery = new JsonObjectRequest(Method.POST, URLBase + loginOABURL,  jsonObject, listener, responseError);
		
		return jsonQuery;
	}
	
	/**
	 * NewApi lint is suppressed because getSize is called only behind the SDK version check below.
	 */
	@SuppressLint("NewApi")
	private Point ScreenSize() {
		Point point = new Point();
		Display display = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Display.getSize exists only from HONEYCOMB_MR2 (API 13), so older devices fall back to
		// the deprecated getWidth and getHeight.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		else
		{
			display.getSize(point);
		}
		return point;
    }
	
	/**
	 * Sends only the user id and token to the logoff endpoint.
	 */
	public JsonObjectRequest Logoff(Listener<JSONObject> listener, ErrorListener errorListener)
	{
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonQuery = new JsonObjectRequest(Method.POST, URLBase + logoffURL,  jsonObject, listener, errorListener);
		return jsonQuery;
	}
	
	//===========================================================================================================================
	//								Listas
	//===========================================================================================================================																					
	public JsonObjectRequest GetListaDeNoticias(int lastID, int quantidade, String textoPesquisa, List<Integer> categorias, Listener<JSONObject> listener, ErrorListener error)
	{				
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("LastID", lastID);
			jsonObject.put("Quantidade", quantidade);
			// Categories are sent only when the list is non-empty; otherwise the key is left out
			// of the body.
			if(categorias != null && categorias.size() > 0) jsonObject.put("Categorias", new JSONArray(categorias));
			// textoPesquisa must be non-null because length() is called on it directly. An empty
			// string leaves the field out.
			if(textoPesquisa.length() > 0) jsonObject.put("TextoPesquisa", textoPesquisa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + listaDeNoticiasURL,  jsonObject, listener, error) ;
		return query;
	}
	
	/**
	 * Starts from the filter body built by JurisprudenciaRequest and adds the session fields.
	 * JSONObject.put overwrites any key of the same name the request already set.
	 */
	public JsonObjectRequest GetListaDeJurisprudencia(JurisprudenciaRequest request, Listener<JSONObject> listener, ErrorListener error)
	{				
		JSONObject jsonObject = request.toJsonObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		int VinculoID = UserManager.getVinculoID(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("VinculoID", VinculoID);
			jsonObject.put("Token", Token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + listaDeJurisprudenciasURL,  jsonObject, listener, error) ;
		return query;
	}
	
	/**
	 * Pages through publications by last date and last id, filtered by the visualizado flag, and
	 * sends the full set of session ids.
	 */
	public JsonObjectRequest GetListaDePublicacoes(String lastDate, int lastID, int quantidade, int visualizado, Listener<JSONObject> listener, ErrorListener error)
	{		
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		int ContratoID = UserManager.getContratoID(context);
		int VinculoID = UserManager.getVinculoID(context);
		int EmpresaID = UserManager.getEmpresaID(context);
		String Token = UserManager.getToken(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("ContratoID", ContratoID);
			jsonObject.put("EmpresaID", EmpresaID);
			jsonObject.put("VinculoID", VinculoID);
			jsonObject.put("LastID", lastID);
			jsonObject.put("Quantidade", quantidade);
			jsonObject.put("LastDate", lastDate);
			jsonObject.put("Visualizado", visualizado);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + listaDePublicacoesURL,  jsonObject, listener, error) ;
		// Timeout is 20000 ms per attempt. Because retry rethrows the error at once, the first
		// timeout or failure goes straight to the error listener with no further attempt.
		query.setRetryPolicy(new RetryPolicy() {
			@Override
            public void retry(VolleyError error) throws VolleyError
            {
                throw error;
            }
            @Override
            public int getCurrentTimeout()
            {
                return 20000;
            }
            @Override
            public int getCurrentRetryCount()
            {
                return 20000;
            }
        });
		return query;
	}
	
	/**
	 * Carries no session fields, only the recovery type and the value entered for it.
	 */
	public JsonObjectRequest RecuperarSenha(int tipo, String valor, Listener<JSONObject> listener, ErrorListener error)
	{		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("Tipo", tipo);
			jsonObject.put("Valor", valor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + recuperarSenhaURL,  jsonObject, listener, error) ;
		return query;
	}
	
	/**
	 * Posts to a literal path rather than a constant. Along with the push flag and token, it sends
	 * the stored device registration id and the tablet flag, computed the same way as in Login.
	 */
	public JsonObjectRequest AtualizarConfiguraçãoPushNotification(int TipoPush, boolean RecebePush, String TokenPush, Listener<JSONObject> listener, ErrorListener error)
	{		
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		int DispositivoUsuarioID = UserManager.getDispositivoUsuarioID(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("DispositivoUsuarioID", DispositivoUsuarioID);
			jsonObject.put("TipoPush", TipoPush);
			jsonObject.put("RecebePush", RecebePush);
			jsonObject.put("TokenPush", TokenPush);
			jsonObject.put("TipoDispositivo", context.getResources().getBoolean(R.bool.IsTablet) ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + "/AlterarSituacaoPush",  jsonObject, listener, error) ;
		return query;
	}
	
	public JsonObjectRequest AtualizarPushToken(String TokenPush, Listener<JSONObject> listener, ErrorListener error)
	{		
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		int DispositivoUsuarioID = UserManager.getDispositivoUsuarioID(context);
		
		// Returns null when there is no stored user id, token or device registration id. Callers
		// must check for null before queuing the result.
		if(UsuarioID == 0 || Token == null || DispositivoUsuarioID == 0) return null;
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("DispositivoUsuarioID", DispositivoUsuarioID);
			jsonObject.put("TokenPush", TokenPush);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + "/AtualizarTokenNotificacaoPush",  jsonObject, listener, error) ;
		return query;
	}
	
	public JsonObjectRequest InserirFeedback(int TipoFeedback, String Telefone, String Email, String Mensagem, Listener<JSONObject> listener, ErrorListener error)
	{		
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		int VinculoID = UserManager.getVinculoID(context);
		String Token = UserManager.getToken(context);
		int DispositivoUsuarioID = UserManager.getDispositivoUsuarioID(context);
		
		// Uses the same null guard as AtualizarPushToken: nothing is built without a user, token
		// and device registration.
		if(UsuarioID == 0 || Token == null || DispositivoUsuarioID == 0) return null;
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("VinculoID", VinculoID);
			jsonObject.put("DispositivoUsuarioID", DispositivoUsuarioID);
			// Email and phone are added only when they are non-blank after trimming, but the
			// untrimmed value is what gets sent.
			if(Email != null && Email.trim().length() > 0) jsonObject.put("Email", Email);
			if(Telefone != null && Telefone.trim().length() > 0) jsonObject.put("Telefone", Telefone);
			jsonObject.put("Mensagem", Mensagem);
			jsonObject.put("TipoFeedback", TipoFeedback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + "/InserirFeedback",  jsonObject, listener, error) ;
		return query;
	}
	
	/**
	 * Requests the tribunal list, scoped by the stored user, token and link id.
	 */
	public JsonObjectRequest GetTribunais(Listener<JSONObject> listener, ErrorListener error)
	{				
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		int VinculoID = UserManager.getVinculoID(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("VinculoID", VinculoID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + listaTribunaisURL,  jsonObject, listener, error) ;
		return query;
	}
	
	/**
	 * Sends the same body as GetTribunais but posts to the groups list path.
	 */
	public JsonObjectRequest GetAreas(Listener<JSONObject> listener, ErrorListener error)
	{				
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		int VinculoID = UserManager.getVinculoID(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("VinculoID", VinculoID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + listaAreasURL,  jsonObject, listener, error) ;
		return query;
	}
	
	/**
	 * Unlike the tribunal and group lists, this request sends no VinculoID.
	 */
	public JsonObjectRequest GetCategorias(Listener<JSONObject> listener, ErrorListener error)
	{				
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + listaCategoriasURL,  jsonObject, listener, error) ;
		return query;
	}
	
	/**
	 * Records acceptance of the free-use terms for the current user and link, using the same body
	 * as GetTribunais.
	 */
	public JsonObjectRequest AceitarTermoGratuidadeJurisprudencia(Listener<JSONObject> listener, ErrorListener error)
	{				
		JSONObject jsonObject = new JSONObject();
		int UsuarioID = UserManager.getUserID(context);
		String Token = UserManager.getToken(context);
		int VinculoID = UserManager.getVinculoID(context);
		
		try {
			jsonObject.put("UsuarioID", UsuarioID);
			jsonObject.put("Token", Token);
			jsonObject.put("VinculoID", VinculoID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest query = new JsonObjectRequest(Method.POST, URLBase + aceitarTermoGratuidadeJurisprudenciaURL,  jsonObject, listener, error) ;
		return query;
	}
}
