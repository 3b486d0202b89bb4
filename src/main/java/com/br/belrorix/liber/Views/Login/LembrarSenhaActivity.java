/*
 * Lets the user ask for a password reset by e-mail or CPF. The user picks the lookup type from a
 * dialog and types a value. A tap on the button checks that the value is not blank, ignores the
 * tap while a request is pending, checks the network connection and then sends RecuperarSenha with
 * the type code and the text. mRequest works as the in-flight marker: it is set when queued,
 * cleared in both callbacks and cancelled in finish(). The window progress indicator is shown
 * while it is set.
 */
package com.br.belrorix.liber.Views.Login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.responses.LembrarSenhaResponse;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.DeviceManager;

import org.json.JSONObject;

public class LembrarSenhaActivity extends BaseActivity {

	/**
	 * Codes passed to RecuperarSenha as the lookup type. setCurrentType sets a label only for
	 * these two values.
	 */
	private static final int TIPO_EMAIL = 1, TIPO_CPF = 2;

	private TextView mTxtTipo;
	private EditText mTxtValor;
	private Button mBtnLembrarSenha;
	private ImageView mImgViewTipoButton;
	private JsonObjectRequest mRequest;
	/**
	 * Starts as TIPO_EMAIL because onCreate calls setEmailMode.
	 */
	private int mCurrentTipo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateLayout();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.title_activity_lembrar_senha);

		// Must follow inflateLayout, since setCurrentType writes to mTxtTipo.
		setEmailMode();

		mBtnLembrarSenha.setOnClickListener(mButtonLembrarSenhaClick);
		mImgViewTipoButton.setOnClickListener(mButtonTipoClick);
	}

	//region Listeners

	private View.OnClickListener mButtonTipoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(LembrarSenhaActivity.this);
			builder.setTitle("Escolha um tipo:");
			builder.setItems(new String[] { "E-mail", "CPF" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into the items array above, so 0 is E-mail and 1 is CPF.
					// The cases must stay in the same order as that array.
					switch (which) {
						case 0:
							setEmailMode();
							break;
						case 1:
							setCPFMode();
							break;
					}
				}
			});
			builder.create().show();
		}
	};

	private View.OnClickListener mButtonLembrarSenhaClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tryRememberPassword();
		}

	};

	//endregion

	//region Actions

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Does not return true, so after finish() the item is still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	//endregion

	@Override
	public void finish() {
		// Cancelling stops Volley from delivering the callbacks, which would otherwise show
		// dialogs on a screen that is closing.
		if (mRequest != null)
			mRequest.cancel();

		super.finish();
	}

	//region Helpers

	private void tryRememberPassword() {

		if (!validarDados()) {
			return;
		}

		// Validation runs before this guard, so a blank field still shows its error while a
		// request is pending. Any other repeat tap is ignored until a callback clears mRequest.
		if (mRequest != null)
			return;

		if (!DeviceManager.isNetworkConnected(this)) {
			AlertManager.buildInternetErrorDialog(this).show();
			return;
		}

		WebService webService = new WebService(this);
		// The raw text is sent untrimmed. Validation checks only the trimmed length, so " a "
		// passes and is sent with its spaces.
		mRequest = webService.RecuperarSenha(mCurrentTipo, this.mTxtValor.getText().toString(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				LembrarSenhaResponse lembrarSenhaResponse = LembrarSenhaResponse.parseJson(response);

				if (lembrarSenhaResponse.isSucesso()) {
					AlertManager.buildSucessDialog(LembrarSenhaActivity.this, "Sucesso", "Por favor verifiquei sua caixa de e-mail para recuperar sua senha.").show();
					mTxtValor.setText("");
				} else {
					AlertManager.buildErrorDialog(LembrarSenhaActivity.this, "Erro", lembrarSenhaResponse.getErro()).show();
				}

				// Clearing the marker on both paths lets the next tap send a new request.
				mRequest = null;
				setLoading(false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AlertManager.buildErrorDialog(LembrarSenhaActivity.this, "Erro", "Não foi possível recuperar sua senha. Por favor tente mais tarde.").show();
				mRequest = null;
				setLoading(false);
			}
		});

		// If RecuperarSenha returns null, nothing is queued, loading is not shown and mRequest
		// stays null, so the next tap tries again.
		if (mRequest != null) {
			RequestQueue queue = WebService.getQueue(this);
			queue.add(mRequest);
			queue.start();
			setLoading(true);
		}
	}

	private void setLoading(boolean loading) {
		setProgressBarIndeterminateVisibility(loading);
	}

	private boolean validarDados() {

		// Whitespace-only input counts as empty.
		if (mTxtValor.getText().toString().trim().length() == 0) {
			mTxtValor.setError("Campo obrigatório");
			return false;
		}

		return true;
	}

	private void setCPFMode() {
		setCurrentType(TIPO_CPF);
	}

	private void setEmailMode() {
		setCurrentType(TIPO_EMAIL);
	}

	private void setCurrentType(int tipo) {
		mCurrentTipo = tipo;

		// A code other than the two constants is still stored, but the label keeps its previous
		// text.
		switch (tipo) {
			case TIPO_EMAIL:
				mTxtTipo.setText("E-mail");
				break;
			case TIPO_CPF:
				mTxtTipo.setText("CPF");
				break;
		}

		mCurrentTipo = tipo;
	}

	private void inflateLayout() {
		setContentView(R.layout.activity_lembrar_senha);

		mBtnLembrarSenha = (Button) findViewById(R.id.btnLembrarSenha);
		mImgViewTipoButton = (ImageView) findViewById(R.id.imgViewBackgroundTipo);
		mTxtValor = (EditText) findViewById(R.id.txtValor);
		mTxtTipo = (TextView) findViewById(R.id.txtTipo);
	}

	//endregion
}
