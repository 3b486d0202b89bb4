/*
 * Checks the message, then builds one request with WebService.InserirFeedback and queues it on the
 * shared Volley queue. mRequest is the state the steps share: trySendFeedback sets it, both
 * listeners clear it, a second tap finds it set and stops, and finish cancels it. The answer is
 * read with AtualizarAlertasResponse. Success shows a thank-you dialog and empties the message; a
 * refusal or a network error shows an error dialog.
 */
package com.br.belrorix.liber.Views.Menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.responses.AtualizarAlertasResponse;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.DeviceManager;

import org.json.JSONObject;

/**
 * Sends the user's feedback: a type, optional phone and e-mail, and the required message, with at
 * most one request in flight.
 */
public class FeedbackActivity extends BaseActivity {

    private Spinner mSpinnerTipo;
    private EditText mTxtTelefone;
    private EditText mTxtEmail;
    private EditText mTxtMensagem;
    /**
     * Non-null only from the moment a request is built until one of its listeners runs; null means
     * a new send may start.
     */
    private JsonObjectRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(getResources().getString(R.string.title_activity_feedback));
        AddBackButton();

        mSpinnerTipo = (Spinner) findViewById(R.id.spinner_tipo);
        mTxtTelefone = (EditText) findViewById(R.id.txtTelefone);
        mTxtEmail = (EditText) findViewById(R.id.txtEmail);
        mTxtMensagem = (EditText) findViewById(R.id.txtMensagem);

        Button btnEnviar = (Button) findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySendFeedback();
            }
        });
    }

    @Override
    public void finish() {
        // Cancels a pending request so its callbacks do not show dialogs on a finished activity.
        if (mRequest != null)
            mRequest.cancel();

        super.finish();
    }

    private void trySendFeedback() {

        // Whitespace-only input counts as empty.
        if (mTxtMensagem.getText().toString().trim().length() == 0) {
            mTxtMensagem.setError("Campo obrigatório");
            return;
        }

        // A request still waiting makes the tap do nothing, but the message check above runs
        // first, so an empty message still shows its error.
        if (mRequest != null)
            return;

        // This runs before any request is built, so a tap while offline leaves mRequest null and
        // the user can simply tap again.
        if (!DeviceManager.isNetworkConnected(this)) {
            AlertManager.buildInternetErrorDialog(this).show();
            return;
        }

        // TipoFeedback codes start at 1 in the order of the feedback_tipos array.
        int tipo = mSpinnerTipo.getSelectedItemPosition() + 1;

        WebService webService = new WebService(this);
        // Phone and e-mail go as typed, so empty fields are passed as empty strings; only the
        // message is checked.
        mRequest = webService.InserirFeedback(tipo, mTxtTelefone.getText().toString(), mTxtEmail.getText().toString(), mTxtMensagem.getText().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                AtualizarAlertasResponse feedbackResponse = AtualizarAlertasResponse.parseJson(response);

                if (feedbackResponse.isSucesso()) {
                    AlertManager.buildSucessDialog(FeedbackActivity.this, "Sucesso", "Obrigado! Seu feedback foi enviado.").show();
                    // Only the message is cleared; type, phone and e-mail stay filled for another
                    // send.
                    mTxtMensagem.setText("");
                } else {
                    AlertManager.buildErrorDialog(FeedbackActivity.this, "Erro", feedbackResponse.getErro()).show();
                }

                // Both listeners clear the field, so after a success or a failure the next tap can
                // send again.
                mRequest = null;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertManager.buildErrorDialog(FeedbackActivity.this, "Erro", "Não foi possível enviar seu feedback. Por favor tente mais tarde.").show();
                mRequest = null;
            }
        });

        // InserirFeedback gives no request when no user is signed in on this device.
        if (mRequest != null) {
            RequestQueue queue = WebService.getQueue(this);
            queue.add(mRequest);
            queue.start();
        }
    }
}
