package com.br.belrorix.liber.Views.Menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;

/**
 * Shows the support phone and opens the dialer with it. ACTION_DIAL only fills in the number, so
 * no call permission is needed.
 */
public class ContatoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contato);
        setTitle(getResources().getString(R.string.title_activity_contato));
        AddBackButton();

        Button btnLigar = (Button) findViewById(R.id.button_ligar);
        btnLigar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numeroTelefone = "03001234567";
                Intent discagem = new Intent(Intent.ACTION_DIAL);
                discagem.setData(Uri.parse("tel:" + numeroTelefone));
                startActivity(discagem);
            }
        });
    }
}
