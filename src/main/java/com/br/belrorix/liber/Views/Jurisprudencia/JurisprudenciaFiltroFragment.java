/*
 * Builds a search form that combines a required free-text term with optional start and end dates
 * and optional sets of tribunals and areas, each set picked in a bottom-sheet checklist. The
 * tribunal and area lists are fetched over the network through WebService on first use and kept in
 * fields, so later taps reuse them. One shared request field means only one such fetch is pending
 * at a time, and the progress dialog or the fragment's teardown can cancel it. Choices stay in
 * fields until Pesquisar checks the term and starts ListaDeJurisprudenciaActivity with them as
 * extras. On every resume the form is locked or unlocked from the user's service status.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.responses.ListaDeAreasResponse;
import com.br.belrorix.liber.BLL.webservice.responses.ListaDeTribunaisResponse;
import com.br.belrorix.liber.DAL.data.Areas;
import com.br.belrorix.liber.DAL.data.Tribunal;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseFragment;
import com.br.belrorix.util.Components.CheckboxAdapter;
import com.br.belrorix.util.Components.CheckboxItem;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.DeviceManager;
import com.br.belrorix.util.Managers.UserServicesManager;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen whose filter state lives in the fields below. Only the typed term survives recreation,
 * through the saved-instance Bundle.
 */
public class JurisprudenciaFiltroFragment extends BaseFragment {

    private EditText txtTermo;
    private Button btnTribunais, btnAreas, btnDataDe, btnDataAte, btnPesquisar, btnAcesseOSite, btnEntreContato, btnAbrirTermoGratuidade;
    private View viewJurisprudenciaExpirada, viewJurisprudenciaApresentacao;
    private TextView textViewPrazoExpirou;

    /**
     * Null until the first successful fetch. Once it is set, later taps on the button reuse it
     * without a network call.
     */
    private Tribunal[] tribunais;
    /**
     * IDs of the chosen tribunals. When the checklist is rebuilt, each tribunal is checked by
     * contains() against this list. Apply replaces the whole list.
     */
    private ArrayList<Integer> mTribunaisSelecionados = new ArrayList<>();
    /**
     * Filled and reused the same way as tribunais, by the area fetch.
     */
    private Areas[] areas;
    private ArrayList<Integer> mAreasSelecionados = new ArrayList<>();

    /**
     * Null means the search has no lower date bound, and no start-date extra is sent.
     */
    private Date dataDe;
    private Date dataAte;

    /**
     * Set false when a date picker opens and true when it is cancelled. The set callback reads it
     * so a cancelled dialog cannot restore the date that was just cleared.
     */
    private boolean auxiliarCancelClick;


    private ListaDeJurisprudenciaFragment listaFragment;
    private ProgressDialog mProgressDialog;
    /**
     * The one pending tribunal or area fetch. Both openers cancel it before starting, so a new
     * fetch aborts the other.
     */
    private JsonObjectRequest mRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.jurisprudencia_filtro_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnAreas = (Button) view.findViewById(R.id.btnAreas);
        btnDataAte = (Button) view.findViewById(R.id.btnDataAte);
        btnDataDe = (Button) view.findViewById(R.id.btnDataDe);
        btnPesquisar = (Button) view.findViewById(R.id.btnPesquisar);
        btnTribunais = (Button) view.findViewById(R.id.btnTribunais);
        txtTermo = (EditText) view.findViewById(R.id.txtTermo);

        viewJurisprudenciaExpirada = view.findViewById(R.id.view_jurisprudenciaExpirada);
        textViewPrazoExpirou = (TextView)view.findViewById(R.id.textView_prazoExpirou);
        viewJurisprudenciaApresentacao = view.findViewById(R.id.view_jurisprudencia_apresentacao);
        btnAcesseOSite = (Button)view.findViewById(R.id.button_acesseOSite);
        btnEntreContato = (Button)view.findViewById(R.id.button_entrarEmContato);
        btnAbrirTermoGratuidade = (Button) view.findViewById(R.id.button_gratuidade);

        btnAbrirTermoGratuidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), TermoGratuidadeJurisprudencia.class);
                startActivity(i);
            }
        });

        btnAcesseOSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example"));
                startActivity(browserIntent);
            }
        });

        btnEntreContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL places the call directly instead of opening the dialer.
                Intent discagem = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550000000"));
                startActivity(discagem);
            }
        });

        btnTribunais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTribunaisDialog();
            }
        });

        btnAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAreasDialog();
            }
        });

        btnDataAte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before each picker is shown; only the two cancel paths below set it.
                auxiliarCancelClick = false;

                Calendar cal = Calendar.getInstance();
                // The picker opens on the chosen end date, or on today when none is set.
                if (dataAte != null) {
                    cal.setTime(dataAte);
                } else {
                    cal.setTime(new Date());
                }

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if(!auxiliarCancelClick) {
                            // DatePicker months are 0-based, and the +1 makes them 1-based for
                            // onDataAteSelected, which subtracts it again. For example, day 5 of
                            // the third month arrives as monthOfYear 2 and is passed as 3.
                            onDataAteSelected(year, monthOfYear + 1, dayOfMonth);
                            //Change button color
                            btnDataAte.setBackgroundResource(R.drawable.shape_simple_border);
                            btnDataAte.setTextColor(getResources().getColor(R.color.baseColorAnonimo));
                        }
                    }
                }, year, month, day);

                dialog.setCancelable(true);
                // A back press or outside touch clears the end date and grays the button.
                // Cancelling therefore means no end bound, not keeping the previous date.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        auxiliarCancelClick = true;
                        btnDataAte.setText("Selecione");
                        dataAte = null;
                        //Change button color
                        btnDataAte.setBackgroundResource(R.drawable.shape_simple_border_gray);
                        btnDataAte.setTextColor(getResources().getColor(R.color.text_hint));
                    }
                });
                // Replacing the negative button gives Cancelar the same clearing behaviour as the
                // cancel listener.
                dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        auxiliarCancelClick = true;
                        btnDataAte.setText("Selecione");
                        dataAte = null;
                        //Change button color
                        btnDataAte.setBackgroundResource(R.drawable.shape_simple_border_gray);
                        btnDataAte.setTextColor(getResources().getColor(R.color.text_hint));
                    }
                });
                dialog.show();
            }
        });

        btnDataDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the end-date picker for the start date, with its own field and button.
                auxiliarCancelClick = false;

                Calendar cal = Calendar.getInstance();
                if (dataDe != null) {
                    cal.setTime(dataDe);
                } else {
                    cal.setTime(new Date());
                }

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if(!auxiliarCancelClick) {
                            // Same 0-based to 1-based month shift as for the end date.
                            onDataDeSelected(year, monthOfYear + 1, dayOfMonth);
                            //Change button color
                            btnDataDe.setBackgroundResource(R.drawable.shape_simple_border);
                            btnDataDe.setTextColor(getResources().getColor(R.color.baseColorAnonimo));
                        }
                    }
                }, year, month, day);

                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        auxiliarCancelClick = true;
                        btnDataDe.setText("Selecione");
                        dataDe = null;
                        //Voltar a cor
                        btnDataDe.setBackgroundResource(R.drawable.shape_simple_border_gray);
                        btnDataDe.setTextColor(getResources().getColor(R.color.text_hint));
                    }
                });
                dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        auxiliarCancelClick = true;
                        btnDataDe.setText("Selecione");
                        dataDe = null;
                        //Voltar a cor
                        btnDataDe.setBackgroundResource(R.drawable.shape_simple_border_gray);
                        btnDataDe.setTextColor(getResources().getColor(R.color.text_hint));
                    }
                });
                dialog.show();
            }
        });

        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The term is trimmed, so one made only of spaces counts as empty and shows the
                // error instead of searching.
                String termo = txtTermo.getText().toString().trim();

                if (termo.length() == 0) {

                    AlertManager.buildErrorDialog(getActivity(), "Erro", "Por favor insira um termo a ser pesquisado.").show();


                } else {
                    Intent i = new Intent(getActivity(), ListaDeJurisprudenciaActivity.class);

                    i.putExtra("Termo", termo);
                    // Dates travel as epoch milliseconds. Each one is added only when set, so an
                    // open bound reaches the list screen as a missing key.
                    if (dataDe != null) {
                        i.putExtra("DataDe", dataDe.getTime());
                    }
                    if (dataAte != null) {
                        i.putExtra("DataAte", dataAte.getTime());
                    }
                    // Selection lists are sent only when non-empty; a missing key means no filter
                    // on that field.
                    if (mAreasSelecionados != null && mAreasSelecionados.size() > 0) {
                        i.putExtra("areas", mAreasSelecionados);
                    }
                    if (mTribunaisSelecionados != null && mTribunaisSelecionados.size() > 0) {
                        i.putExtra("tribunais", mTribunaisSelecionados);
                    }

                    startActivity(i);

                    // The analytics event is logged only after a valid search has started.
                    Answers.getInstance().logCustom(new CustomEvent("Jurisprudência").putCustomAttribute("Eventos", "Pesquisou"));


                }
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restores the term written by onSaveInstanceState. The Bundle is null on first creation,
        // so nothing is restored then.
        if (savedInstanceState != null && savedInstanceState.containsKey("Termo")) {
            txtTermo.setText(savedInstanceState.getString("Termo"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Checked on each resume, so a change in service status shows without recreating the
        // fragment. Inactive with status 3 shows the expired panel and disables every input.
        // Inactive with any other status shows the presentation panel and leaves the inputs'
        // enabled state as it was. Active hides both panels and enables all inputs.
        if (!UserServicesManager.getJurisprudenciaAtiva(getActivity())) {
            if (UserServicesManager.getSituacaoJurisprudencia(getActivity()) == 3) {
                viewJurisprudenciaExpirada.setVisibility(View.VISIBLE);
                viewJurisprudenciaApresentacao.setVisibility(View.GONE);
                txtTermo.setEnabled(false);
                btnAreas.setEnabled(false);
                btnTribunais.setEnabled(false);
                btnDataAte.setEnabled(false);
                btnDataDe.setEnabled(false);
                btnPesquisar.setEnabled(false);

                // The expired message depends on whether the user is marked as paying.
                if (!UserServicesManager.getUsuarioJurisprudenciaPago(getActivity())) {


                    textViewPrazoExpirou.setText("O prazo da gratuidade da jurisprudência expirou.");
                } else {

                    textViewPrazoExpirou.setText("Prezado cliente, seu serviço de jurisprudência foi bloqueado.");
                }

            } else {
                viewJurisprudenciaExpirada.setVisibility(View.GONE);
                viewJurisprudenciaApresentacao.setVisibility(View.VISIBLE);
            }


        } else {
            viewJurisprudenciaExpirada.setVisibility(View.GONE);
            viewJurisprudenciaApresentacao.setVisibility(View.GONE);
            txtTermo.setEnabled(true);
            btnAreas.setEnabled(true);
            btnTribunais.setEnabled(true);
            btnDataAte.setEnabled(true);
            btnDataDe.setEnabled(true);
            btnPesquisar.setEnabled(true);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still pending when the screen goes is cancelled, so its answer never reaches a
        // fragment without an activity.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the term goes into the Bundle; dates and selections are not saved here.
        outState.putString("Termo", txtTermo.getText().toString());

        if (listaFragment != null) {
            listaFragment = (ListaDeJurisprudenciaFragment) getChildFragmentManager().findFragmentByTag("ListaJurisprudencia");
        }
    }

    // month is 1-based here
    private void onDataAteSelected(int year, int month, int day) {
        // The month goes back to 0-based for GregorianCalendar, and the time is midnight in the
        // default time zone. The label is day/month/year with two-digit day and month: day 5 with
        // month 3 reads 05/03/ followed by the year.
        dataAte = new GregorianCalendar(year, month - 1, day).getTime();
        btnDataAte.setText(String.format("%02d/%02d/%d", day, month, year));

        Answers.getInstance().logCustom(new CustomEvent("Jurisprudência").putCustomAttribute("Eventos", "Selecionou Data Fim"));
    }

    // month is 1-based here
    private void onDataDeSelected(int year, int month, int day) {
        // Same conversion and label format as onDataAteSelected, but for the start date.
        dataDe = new GregorianCalendar(year, month - 1, day).getTime();
        btnDataDe.setText(String.format("%02d/%02d/%d", day, month, year));

        Answers.getInstance().logCustom(new CustomEvent("Jurisprudência").putCustomAttribute("Eventos", "Selecionou Data Inicio"));
    }

    private void showProgressDialogForAreas() {
        showProgressDialog("Buscando áreas...");
    }

    private void showProgressDialogForTribunais() {
        showProgressDialog("Buscando tribunais...");
    }

    private void showProgressDialog(String message) {
        // The dialog is indeterminate and cancelable. Cancelling it also cancels the pending
        // fetch, so that fetch's callbacks are not delivered.
        mProgressDialog = ProgressDialog.show(getActivity(),
                "", message, true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressDialog = null;

                        if (mRequest != null) {
                            mRequest.cancel();
                            mRequest = null;
                        }
                    }
                });
    }

    private void dismissProgressDialog() {
        // Does nothing when no progress dialog is showing, as when a sheet opens from an already
        // cached list.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void openAreasDialog() {
        // The connection is checked before the cache, so an offline tap shows the internet error
        // even when areas are already loaded.
        if (!DeviceManager.isNetworkConnected(getActivity())) {
            AlertManager.buildInternetErrorDialog(getActivity()).show();
            return;
        }

        // Cancels any pending fetch first, so the shared field never tracks two requests.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }

        if (areas == null) {
            showProgressDialogForAreas();

            WebService service = new WebService(getActivity());
            mRequest = service.GetAreas(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    // Cleared first because this request is finished and must not be cancelled
                    // later.
                    mRequest = null;

                    ListaDeAreasResponse response = ListaDeAreasResponse.parseJson(json);
                    // On success the progress dialog stays up until showAreasDialog has shown the
                    // sheet and dismisses it. The other branches dismiss it here.
                    if (response.isSucesso()) {
                        areas = response.getAreas();

                        // A successful answer with no areas is still shown to the user as an
                        // error.
                        if (areas == null || areas.length == 0) {
                            AlertManager.buildErrorDialog(getActivity(), "Erro", "Nenhuma área encontrada.").show();
                            dismissProgressDialog();

                        } else {
                            showAreasDialog();
                        }
                    } else {
                        AlertManager.buildErrorDialog(getActivity(), "Error", response.getErro()).show();
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AlertManager.buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as publicações.").show();
                    dismissProgressDialog();
                    mRequest = null;
                }
            });

            // The request is queued only when WebService returned one. start() makes sure the
            // shared queue is processing.
            if (mRequest != null) {
                RequestQueue queue = WebService.getQueue(getActivity());
                queue.add(mRequest);
                queue.start();
            }
        } else {
            showAreasDialog();
        }
    }

    private void openTribunaisDialog() {
        if (!DeviceManager.isNetworkConnected(getActivity())) {
            AlertManager.buildInternetErrorDialog(getActivity()).show();
            return;
        }

        // Same cancel-then-fetch sequence as openAreasDialog, for tribunals.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }

        if (tribunais == null) {
            showProgressDialogForTribunais();

            WebService service = new WebService(getActivity());
            mRequest = service.GetTribunais(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    mRequest = null;

                    ListaDeTribunaisResponse response = ListaDeTribunaisResponse.parseJson(json);
                    // As with areas, the success path leaves the progress dialog for
                    // showTribunaisDialog to dismiss.
                    if (response.isSucesso()) {
                        tribunais = response.getTribunais();

                        if (tribunais == null || tribunais.length == 0) {
                            AlertManager.buildErrorDialog(getActivity(), "Erro", "Nenhum tribunal encontrado.").show();
                            dismissProgressDialog();

                        } else {
                            showTribunaisDialog();
                        }
                    } else {
                        AlertManager.buildErrorDialog(getActivity(), "Error", response.getErro()).show();
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AlertManager.buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as publicações.").show();
                    dismissProgressDialog();
                    mRequest = null;
                }
            });

            if (mRequest != null) {
                RequestQueue queue = WebService.getQueue(getActivity());
                queue.add(mRequest);
                queue.start();
            }
        } else {
            showTribunaisDialog();
        }
    }

    private void showTribunaisDialog() {
        List<CheckboxItem> items = new ArrayList<>();
        // Each checkbox starts checked when its tribunal ID is in the current selection, so
        // reopening the sheet shows the earlier choices.
        for (Tribunal tribunal : tribunais) {
            items.add(new CheckboxItem(tribunal.getTribunalID(), tribunal.getNome(), mTribunaisSelecionados.contains(tribunal.getTribunalID())));
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.checkbox_bottom_sheet);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_bottom_sheet);
        final CheckboxAdapter chkAdapter = new CheckboxAdapter(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(chkAdapter);

        // The same variable first fills the sheet's title, then is reused for the apply button.
        TextView btnApply = (TextView) dialog.findViewById(R.id.textview_title);
        btnApply.setText("Tribunais");

        btnApply = (TextView) dialog.findViewById(R.id.button_aplicar);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply replaces the selection with the adapter's checked IDs. Closing the sheet
                // any other way keeps the old selection.
                mTribunaisSelecionados = chkAdapter.getSelecionados();
                refreshTribunaisButton();
                dialog.dismiss();
            }
        });

        TextView btnReset = (TextView) dialog.findViewById(R.id.button_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only unchecks items inside the sheet; the stored selection changes only if
                // Apply is tapped afterwards.
                chkAdapter.resetCheck();
            }
        });

        dialog.show();
        // The fetch's progress dialog is dismissed only once the sheet is up.
        dismissProgressDialog();
    }

    private void showAreasDialog() {
        List<CheckboxItem> items = new ArrayList<>();
        for (Areas area : areas) {
            // Same pre-check rule as the tribunal sheet, matched on area IDs.
            items.add(new CheckboxItem(area.getID(), area.getNome(), mAreasSelecionados.contains(area.getID())));
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.checkbox_bottom_sheet);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_bottom_sheet);
        final CheckboxAdapter chkAdapter = new CheckboxAdapter(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(chkAdapter);

        TextView btnApply = (TextView) dialog.findViewById(R.id.textview_title);
        btnApply.setText("Areas");

        btnApply = (TextView) dialog.findViewById(R.id.button_aplicar);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with tribunals, only Apply commits the checked area IDs.
                mAreasSelecionados = chkAdapter.getSelecionados();
                refreshAreasButton();
                dialog.dismiss();
            }
        });

        TextView btnReset = (TextView) dialog.findViewById(R.id.button_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkAdapter.resetCheck();
            }
        });


        dialog.show();
        dismissProgressDialog();
    }

    private void refreshAreasButton() {
        // Label by count: 0 shows Selecione in gray hint style, 1 the singular text, and more the
        // count (3 gives 3 selecionados). Any non-empty selection uses the highlighted border.
        if (mAreasSelecionados.size() == 0) {
            btnAreas.setText("Selecione");
            btnAreas.setBackgroundResource(R.drawable.shape_simple_border_gray);
            btnAreas.setTextColor(getResources().getColor(R.color.text_hint));
        } else if (mAreasSelecionados.size() == 1) {
            btnAreas.setText("1 selecionado");
            //Mudar a cor do botao
            btnAreas.setBackgroundResource(R.drawable.shape_simple_border);
            btnAreas.setTextColor(getResources().getColor(R.color.baseColorAnonimo));
        } else {
            btnAreas.setText(mAreasSelecionados.size() + " selecionados");
            //Mudar a cor do botao
            btnAreas.setBackgroundResource(R.drawable.shape_simple_border);
            btnAreas.setTextColor(getResources().getColor(R.color.baseColorAnonimo));
        }
    }

    private void refreshTribunaisButton() {
        // Same count rules and styling as refreshAreasButton, for the tribunals button.
        if (mTribunaisSelecionados.size() == 0) {
            btnTribunais.setText("Selecione");
            //Mudar a cor do botao
            btnTribunais.setBackgroundResource(R.drawable.shape_simple_border_gray);
            btnTribunais.setTextColor(getResources().getColor(R.color.text_hint));
        } else if (mTribunaisSelecionados.size() == 1) {
            btnTribunais.setText("1 selecionado");
            //Mudar a cor do botao
            btnTribunais.setBackgroundResource(R.drawable.shape_simple_border);
            btnTribunais.setTextColor(getResources().getColor(R.color.baseColorAnonimo));
        } else {
            btnTribunais.setText(mTribunaisSelecionados.size() + " selecionados");
            //Mudar a cor do botao
            btnTribunais.setBackgroundResource(R.drawable.shape_simple_border);
            btnTribunais.setTextColor(getResources().getColor(R.color.baseColorAnonimo));
        }
    }


    @Override
    public boolean onBackPressed() {
        // In portrait, when a result list is showing as a child fragment, back removes it and
        // reports the press as handled. Otherwise the base class decides.
        if (listaFragment != null && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getChildFragmentManager().beginTransaction().remove(listaFragment).commit();
            listaFragment = null;
            return true;
        }

        return super.onBackPressed();
    }
}
