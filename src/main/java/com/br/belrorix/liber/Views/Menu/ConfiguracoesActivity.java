package com.br.belrorix.liber.Views.Menu;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.responses.AtualizarAlertasResponse;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.UserManager;

import org.json.JSONObject;

/**
 * Push settings of this device. Each switch shows the stored choice; a change is sent to the web
 * service and stored only when it answers Sucesso, otherwise the switch returns to the stored
 * choice.
 */
public class ConfiguracoesActivity extends BaseActivity {

    /**
     * TipoPush codes passed as they are to AtualizarConfiguraçãoPushNotification.
     */
    private static final int TIPO_PUBLICACAO = 1, TIPO_AVISO = 2;

    private SwitchCompat mSwitchPublicacoes;
    private SwitchCompat mSwitchAvisos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        setTitle(getResources().getString(R.string.title_activity_configuracoes));
        AddBackButton();

        mSwitchPublicacoes = (SwitchCompat) findViewById(R.id.switch_push_publicacoes);
        mSwitchAvisos = (SwitchCompat) findViewById(R.id.switch_push_avisos);

        // The stored state is set before the listeners, so showing it sends nothing.
        showStoredState(mSwitchPublicacoes, TIPO_PUBLICACAO);
        showStoredState(mSwitchAvisos, TIPO_AVISO);
    }

    private CompoundButton.OnCheckedChangeListener mSwitchChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int tipo = buttonView == mSwitchPublicacoes ? TIPO_PUBLICACAO : TIPO_AVISO;
            sendPushConfig((SwitchCompat) buttonView, tipo, isChecked);
        }
    };

    private boolean getStoredState(int tipo) {
        return tipo == TIPO_PUBLICACAO ? UserManager.getPublicacaoPush(this) : UserManager.getAvisoPush(this);
    }

    /**
     * The listener is taken off while the switch is set, so this never sends a change.
     */
    private void showStoredState(SwitchCompat pushSwitch, int tipo) {
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(getStoredState(tipo));
        pushSwitch.setOnCheckedChangeListener(mSwitchChange);
    }

    private void sendPushConfig(final SwitchCompat pushSwitch, final int tipo, final boolean recebePush) {
        // The switch stays disabled until the answer arrives, so one change is sent at a time.
        pushSwitch.setEnabled(false);

        WebService webService = new WebService(this);
        JsonObjectRequest request = webService.AtualizarConfiguraçãoPushNotification(tipo, recebePush, UserManager.getPushToken(this), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AtualizarAlertasResponse atualizarResponse = AtualizarAlertasResponse.parseJson(response);

                if (atualizarResponse.isSucesso()) {
                    if (tipo == TIPO_PUBLICACAO)
                        UserManager.setPublicacaoPush(ConfiguracoesActivity.this, recebePush);
                    else
                        UserManager.setAvisoPush(ConfiguracoesActivity.this, recebePush);
                } else {
                    AlertManager.buildErrorDialog(ConfiguracoesActivity.this, "Erro", atualizarResponse.getErro()).show();
                }

                showStoredState(pushSwitch, tipo);
                pushSwitch.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertManager.buildErrorDialog(ConfiguracoesActivity.this, "Erro", "Não foi possível salvar sua configuração. Por favor tente mais tarde.").show();
                showStoredState(pushSwitch, tipo);
                pushSwitch.setEnabled(true);
            }
        });

        RequestQueue queue = WebService.getQueue(this);
        queue.add(request);
        queue.start();
    }
}
