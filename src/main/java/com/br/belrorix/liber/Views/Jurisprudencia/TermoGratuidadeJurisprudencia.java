/*
 * Shows the terms screen for the free jurisprudence service, with buttons to close it, accept the
 * terms or open a web page. Accepting sends a request through WebService and shows a loading
 * overlay while the request runs. A successful reply stores the returned jurisprudence service
 * through UserServicesManager and closes the screen. An unsuccessful reply or a network error
 * hides the overlay and shows an error dialog, unless the screen is already finishing.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.responses.AceitarTermoGratuidadeJurisprudenciaResponse;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.UserServicesManager;

import org.json.JSONObject;

public class TermoGratuidadeJurisprudencia extends BaseActivity {
	
	private ImageButton mBtnFechar, mBtnContratar;
	private RelativeLayout mOverlayLoading;
	private Button mBtnAceitarTermos;
	/**
	 * Holds the request built by the latest accept tap. A null result from the web service means
	 * nothing is queued and the overlay stays hidden.
	 */
	private Request mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termo_gratuidade);
		
		mBtnFechar = (ImageButton) findViewById(R.id.btn_fechar);
		mBtnFechar.setOnClickListener(mfecharButtonClickListener);
		
		mBtnAceitarTermos = (Button) findViewById(R.id.btn_aceitar_termos);
		mBtnAceitarTermos.setOnClickListener(mAceitarTermosButtonClickListener);
		
		mBtnContratar = (ImageButton) findViewById(R.id.banner);
		mBtnContratar.setOnClickListener(mButtonContratarOnClickLisntener);
		
		mOverlayLoading = (RelativeLayout) findViewById(R.id.overlay_loading);
	}
	
	//region Listeners
	
	private View.OnClickListener mfecharButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mAceitarTermosButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Each tap builds and queues a new request, so a second tap before the reply sends the
			// accept call again.
			WebService service = new WebService(TermoGratuidadeJurisprudencia.this);
			mRequest = service.AceitarTermoGratuidadeJurisprudencia(new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					// The overlay is hidden before the reply is parsed, so it is already gone
					// whether the reply leads to closing the screen or to an error dialog.
					mOverlayLoading.setVisibility(View.GONE);
					
					AceitarTermoGratuidadeJurisprudenciaResponse aceitarTermoGratuidadeJurisprudenciaResponse = AceitarTermoGratuidadeJurisprudenciaResponse.parseJson(response);
					
					if (aceitarTermoGratuidadeJurisprudenciaResponse.isSucesso()){
					
						// The service state from the reply is saved before finish(), so screens
						// opened afterwards read the updated value.
						UserServicesManager.setServicoJurisprudencia(TermoGratuidadeJurisprudencia.this, aceitarTermoGratuidadeJurisprudenciaResponse.getJurisprudencia());
						finish();
						
					} else if (!isFinishing()) {
						// A screen already closed shows no dialog. A blank or whitespace-only
						// server message is replaced by the generic text, so the dialog never has
						// an empty body.
						String erro = aceitarTermoGratuidadeJurisprudenciaResponse.getErro().trim();
						if (erro.length() == 0){
							erro = "Ocorreu um erro inesperado. Por favor tente novamente mais tarde.";
						}
						AlertManager.buildErrorDialog(TermoGratuidadeJurisprudencia.this, "Erro", erro).show();
					}
					
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// Transport or HTTP failures skip the server's message and always show the
					// generic text.
					mOverlayLoading.setVisibility(View.GONE);
					if (!isFinishing()) AlertManager.buildErrorDialog(TermoGratuidadeJurisprudencia.this, "Erro", "Ocorreu um erro inesperado. Por favor tente novamente mais tarde.").show();
				}
			});
			
			// The overlay is shown only when a request was actually built, so a null request never
			// leaves the screen covered.
			if (mRequest != null) {
				mOverlayLoading.setVisibility(View.VISIBLE);
				RequestQueue queue = WebService.getQueue(TermoGratuidadeJurisprudencia.this);
				queue.add(mRequest);
				queue.start();
			}
			
		}
	};
	
	private View.OnClickListener mButtonContratarOnClickLisntener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ACTION_VIEW with an http address is handled by whichever browser app the device
			// resolves.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://login.fornecedor.example/app"));
			startActivity(i);
		}
	};
	
	//endregion
}
