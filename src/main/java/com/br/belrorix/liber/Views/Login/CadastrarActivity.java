/*
 * Shows a sign-up help screen with one button that places a phone call directly and one that opens
 * a website. The call goes through only when CALL_PHONE is granted; otherwise a dialog gives a
 * number to call from another device. Both the action bar Up button and the hardware Back key open
 * PreLoginActivity with a closing animation and finish this screen.
 */
package com.br.belrorix.liber.Views.Login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Managers.AlertManager;

public class CadastrarActivity extends BaseActivity {

	private Button mBtnLigar, mBtnSite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before the listeners are attached, because it assigns the button fields.
		// Otherwise setOnClickListener would hit null.
		inflateLayout();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mBtnLigar.setOnClickListener(mOnButtonLigarClick);
		mBtnSite.setOnClickListener(mOnButtonSiteClick);
	}

	//region Listeners

	private View.OnClickListener mOnButtonLigarClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String numeroTelefone = "03000000001";
			// ACTION_CALL dials at once, with no confirmation, and requires CALL_PHONE. Starting
			// it without that permission throws a SecurityException, hence the check below.
			Intent discagem = new Intent(Intent.ACTION_CALL);
			discagem.setData(Uri.parse("tel:" + numeroTelefone));

			// The permission is only checked and never requested here, so the error dialog appears
			// on every tap until it is granted elsewhere.
			int permissionCheck = ActivityCompat.checkSelfPermission(CadastrarActivity.this,
					Manifest.permission.CALL_PHONE);
			if(permissionCheck != PackageManager.PERMISSION_GRANTED)
			{
				AlertManager.buildErrorDialog(CadastrarActivity.this, "Erro", "Seu aparelho não suporta a realização de ligações ou o aplicativo não tem permissões para realizar ligação. Por favor ligue para 08000000002 utilizando outro dispositivo.").show();
			}
			else
			{
				startActivity(discagem);
			}


		}
	};

	private View.OnClickListener mOnButtonSiteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.produto.example"));
			startActivity(intent);
		}
	};

	//endregion

	//region Actions

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			openPreLoginActivity();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//endregion

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, replacing the default finish with the same route to
		// PreLoginActivity that Up uses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openPreLoginActivity();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	//region Helpers

	private void inflateLayout() {
		setContentView(R.layout.activity_cadastrar);

		mBtnLigar = (Button) findViewById(R.id.button_ligar);
		mBtnSite = (Button) findViewById(R.id.button_site);
	}

	private void openPreLoginActivity() {
		Intent intentPreLogin = new Intent(this, PreLoginActivity.class);
		startActivity(intentPreLogin);
		// Called right after startActivity so the closing animation replaces the default
		// transition.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		// Finishing keeps this screen from remaining in the back stack beneath PreLoginActivity.
		finish();
	}

	//endregion
}
