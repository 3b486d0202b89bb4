/*
 * Fragment that shows a single-selection calendar picker spanning one year before and one year
 * after the current moment, with today preselected. onStart opens a fresh DatabaseContext and
 * loads every Compromisso row into a field, and onStop closes it, so the connection lives only
 * between start and stop. Picking any date starts MainActivity. On configuration changes it
 * unfixes and refixes the picker's dialog dimensions, but only while theDialog is showing.
 */
package com.br.belrorix.liber.Views.Calendario;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Compromisso;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Base.BaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AgendaFragment extends BaseFragment {

  private static final String TAG = "SampleTimesSquareActivity";

    private CalendarPickerView dialogView;
    private AlertDialog theDialog;
    private CalendarPickerView calendar;
    private List<Compromisso> compromissos;
    private DatabaseContext database;
    Calendar gregorianCalendar = GregorianCalendar.getInstance();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_calendar_picker, container, false);
    }

    
    @Override
    public void onStart(){
    	super.onStart();
    	database = new DatabaseContext(getActivity());
    	// The query runs under the shared DatabaseContext.databaseLock, so other code that
    	// synchronizes on the same lock cannot interleave with it.
    	synchronized (DatabaseContext.databaseLock) {
    		compromissos = database.getCompromissosTable().getAll();
		}
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    	// onStart creates a new DatabaseContext each time, so closing and nulling it here gives
    	// one close for each open in every start/stop cycle.
    	database.close();
    	database = null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Calendar nextYear = Calendar.getInstance();
      nextYear.add(Calendar.YEAR, 1);

      Calendar lastYear = Calendar.getInstance();
      lastYear.add(Calendar.YEAR, -1);

      calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
      // The range runs from the same moment last year to the same moment next year, so today's
      // date passed to withSelectedDate always falls inside it.
      calendar.init(lastYear.getTime(), nextYear.getTime())
          .inMode(CalendarPickerView.SelectionMode.SINGLE)
          .withSelectedDate(new Date());

     calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
        // Every selection starts MainActivity the same way, and the chosen date is not put into
        // the intent.
        @Override public void onDateSelected(Date date) {
          Intent mainIntent = new Intent(getActivity(), MainActivity.class);
  		  startActivity(mainIntent);
        }

        @Override public void onDateUnselected(Date date) {
        }
      });
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
      boolean wasShowing = false;
      if (theDialog != null && theDialog.isShowing()) {
        wasShowing = true;
      }
      // Dimensions are unfixed before super handles the change. They are refixed in a posted
      // Runnable, which runs after the queued layout work, so the view is remeasured for the new
      // configuration.
      if (wasShowing) {
        Log.d(TAG, "Config change: unfix the dimens so I'll get remeasured!");
        dialogView.unfixDialogDimens();
      }
      super.onConfigurationChanged(newConfig);
      if (wasShowing) {
        dialogView.post(new Runnable() {
          @Override public void run() {
            Log.d(TAG, "Config change done: re-fix the dimens!");
            dialogView.fixDialogDimens();
          }
        });
      }
    }

    public boolean dateHasEvent(Date data){
      return false;
    }
  }
