package com.br.belrorix.liber.Views.Calendario;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.br.belrorix.liber.R;
import com.nineoldandroids.view.ViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Day view that draws a 24-hour grid and lays events on it as absolutely positioned TextViews.
 */
public class CalendarDayView extends Fragment {


    // Configuration start

    private int kHourHeight = 60; //dp
    private int kTopEventsMargin = 20; //dp
    private int kBottomEventsMargin = 20; //dp
    /**
     * 60*24 + 20 + 20 = 1480 dp, the fixed height that every event offset is measured against.
     */
    private int kScrollViewContentSize = kHourHeight*24 + kTopEventsMargin + kBottomEventsMargin; //dp
    private int kLastEventsMargin = 5; // between event & right margin (dp)
    private int kEventsMargin = 5; // between events (dp)
    private int kLeftLineMargin = 45; //dp
    private int kRightLineMargin = 10; //dp
    private int kLineColor = Color.MAGENTA;

    // Configuration end

    // member variables

    private LinearLayout timeGrid;
    private RelativeLayout relativeLayoutContent;
    private ArrayList<View> eventsViewList = new ArrayList<View>();
	private int width = 0;
    private ArrayList<CalendarEvent> eventos = new ArrayList<CalendarEvent>();
    private Calendar dataAtual = new GregorianCalendar();
    private CalendarEventClickListener onCalendarEventClickListener;

    public void setOnCalendarEventClickListener(
			CalendarEventClickListener onCalendarEventClickListener) {
		this.onCalendarEventClickListener = onCalendarEventClickListener;
	}

	
    /**
     * A Fragment needs a public no-arg constructor. This one also seeds four sample events on
     * 2014-01-01.
     */
    public CalendarDayView(){
    	dataAtual = new GregorianCalendar(2014, 0, 1);
    	CalendarEvent evento1 = new CalendarEvent();
    	CalendarEvent evento2 = new CalendarEvent();
    	CalendarEvent evento3 = new CalendarEvent();
    	CalendarEvent evento4 = new CalendarEvent();
    	try {
    		// hh is the 1-12 clock and there is no AM/PM field, so the parsed times fall in the
    		// morning; "10.00" stays 10:00.
    		SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd hh.mm", new Locale("pt","BR"));
    		
			evento1.setInicio(sd.parse("2014/01/01 01.00"));
			evento1.setFim(sd.parse("2014/01/01 05.00"));
			
			evento2.setInicio(sd.parse("2014/01/01 01.00"));
			evento2.setFim(sd.parse("2014/01/01 04.00"));
			
			evento3.setInicio(sd.parse("2014/01/01 02.00"));
			evento3.setFim(sd.parse("2014/01/01 03.00"));
			
			evento4.setInicio(sd.parse("2014/01/01 06.00"));
			evento4.setFim(sd.parse("2014/01/01 10.00"));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	evento1.setTitulo("Evento de teste 1");
    	evento2.setTitulo("Evento de teste 2");
    	evento3.setTitulo("Evento de teste 3");
    	evento4.setTitulo("Evento de teste 4");
    	
    	eventos = new ArrayList<CalendarEvent>();
    	eventos.add(evento1);
    	eventos.add(evento2);
    	eventos.add(evento3);
    	eventos.add(evento4);
    }
	/**
	 * monthOfYear is zero-based, as in GregorianCalendar (0 = January). The sample events from the
	 * constructor are kept.
	 */
	public static CalendarDayView CalendarDayViewForDay(int year, int monthOfYear, int dayOfMonth){
    	CalendarDayView retorno = new CalendarDayView();
    	retorno.dataAtual = new GregorianCalendar(year, monthOfYear, dayOfMonth);
    	// The day also goes into the arguments, which a fragment recreated by the system keeps.
    	Bundle args = new Bundle();
    	args.putLong("dataAtual", retorno.dataAtual.getTimeInMillis());
    	retorno.setArguments(args);
    	
    	return retorno;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (getArguments() != null) dataAtual.setTimeInMillis(getArguments().getLong("dataAtual"));

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        relativeLayoutContent = new RelativeLayout(getActivity());
        // The content height is fixed, so an event's position maps linearly from its time of day.
        relativeLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(kScrollViewContentSize)));
        scrollView.addView(relativeLayoutContent);

        timeGrid = new LinearLayout(getActivity());
        timeGrid.setOrientation(LinearLayout.VERTICAL);
        timeGrid.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(kScrollViewContentSize)));
        relativeLayoutContent.addView(timeGrid);
        

        // the width of relative layout has to be defined to create event views
        // we can have this width after the relative layout was measured
        // lets execute callback when relative layout will draw and get it

        ViewTreeObserver viewTreeObserver = relativeLayoutContent.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// now we have width to continue calendar construction

                width = relativeLayoutContent.getMeasuredWidth();
                buildEventosView();

				// we have to remove this listener when all calendar was constructed to absolve memory leak

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					relativeLayoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
					relativeLayoutContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

			}
		});

        return scrollView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
    	super.onViewCreated(view, savedInstanceState);
    	
    	// concrete constructing of calendar is starting here

        // first top margin

        View firstSpace = new View(getActivity());
        firstSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(kTopEventsMargin)));
        timeGrid.addView(firstSpace);

        // first horizontal line

        View line = new View(getActivity());
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        lineLayoutParams.leftMargin = dpToPx(kLeftLineMargin);
        lineLayoutParams.rightMargin = dpToPx(kRightLineMargin);
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundColor(kLineColor);
        timeGrid.addView(line);

        // Builds 25 labels, 00:00 to 24:00. Each hour is a (kHourHeight-1) dp label plus a 1 dp
        // line, so the line for hour h sits at 20 + 60h dp. That matches the event topMargin of
        // inicio + kTopEventsMargin.
        for (int i = 0; i < 25; i++){

            // every hour in a day

            TextView hourLabel = new TextView(getActivity());
            hourLabel.setText(String.format("%02d:00", i));
            hourLabel.setPadding(5, 0, 0, 0); // left padding
            
            // last textView (24:00) should have a bottom margin too

            LinearLayout.LayoutParams layoutParams;
            if (i == 24){
                layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(kBottomEventsMargin));
            }else{
                layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(kHourHeight-1));
            }
            hourLabel.setLayoutParams(layoutParams);

            // getting up of hour depending on corresponding hour height
            
            ViewHelper.setTranslationY(hourLabel, dpToPx(-11));

            timeGrid.addView(hourLabel);

            // hour line

            if (i != 24){
                line = new View(getActivity());
                lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
                lineLayoutParams.leftMargin = dpToPx(kLeftLineMargin);
                lineLayoutParams.rightMargin = dpToPx(kRightLineMargin);
                line.setLayoutParams(lineLayoutParams);
                line.setBackgroundColor(kLineColor);

                timeGrid.addView(line);
            }

        }

    }

    // convert dp to px

    public int dpToPx(int dp) {
	    // Scales by physical xdpi / 160 rather than by density. With an xdpi of 320, 60 dp gives
	    // 120 px. Only valid while the fragment is attached to an activity.
	    return Math.round(dp * (getActivity().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
    
    //*****************************************
    //          DELEGATE METHODS
    //*****************************************
    
    
    // first it will add all events and then sort them to display correctly
    
    public void AddEvents(List<CalendarEvent> events){
    	// Appends to the list without removing duplicates; the sample events stay. Needs
    	// onCreateView to have run, since the rebuild uses relativeLayoutContent and the measured
    	// width.
    	eventos.addAll(events);
    	buildEventosView();
    }
    
    private void buildEventosView(){
    	
    	// sort the content array
    	
        Collections.sort(eventos, new CalendarEventComparator());

        // delete alls views of events if are inserted
        while(eventsViewList.size() > 0){

            View eventView = eventsViewList.get(0);
            relativeLayoutContent.removeView(eventView);
            eventsViewList.remove(0);

        }

        // adding event views to relative layout
        
        for (CalendarEvent evento: eventos){

            TextView eventView = new TextView(getActivity());
            eventView.setText(evento.getTitulo());

            //setting view height
            
            int heightEvent = kScrollViewContentSize - getInicioEvento(evento) - getFimEvento(evento);
            // widthOfEvent already returns pixels; only the height is converted here.
            RelativeLayout.LayoutParams eventParams = new RelativeLayout.LayoutParams(
                    widthOfEvent(evento)
                    , dpToPx(heightEvent)
            );
            
            // setting margins (top & left)
            eventParams.topMargin = dpToPx(getInicioEvento(evento) + kTopEventsMargin);
            eventParams.leftMargin =
                    dpToPx(kLeftLineMargin) //first
                            + leftMarginForEvent(evento); //depending of number of events has the same time

            // adjust out from right of screen
            eventParams.rightMargin = dpToPx(rightMarginForEvent(evento) + kLastEventsMargin);

            eventView.setLayoutParams(eventParams);
            eventView.setBackgroundResource(R.drawable.calendar_event);

            // Adjust padding
            eventView.setPadding(15, 2, 0, 0); // left & top padding

            // adding clicklistener to event
            eventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEventClick((CalendarEvent) view.getTag());
                }
            });
            // The click listener reads the event back from this tag.
            eventView.setTag(evento); //adding related CalendarEvent object

            relativeLayoutContent.addView(eventView);

            // adding to list
            eventsViewList.add(eventView);
        }
    }

    // return number of pixels to top margin of event

    private int getInicioEvento(CalendarEvent evento){
        Calendar calendar = GregorianCalendar.getInstance(); // creates calendar
        calendar.setTime(evento.getInicio());

        // check if event is in this day
        if( dataAtual.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
        	dataAtual.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
			dataAtual.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)){

            return kHourHeight * calendar.get(Calendar.HOUR_OF_DAY) + (kHourHeight / 60 * calendar.get(Calendar.MINUTE));
        }
        
        return 0;
    }

    /**
     * Returns the dp distance from the event's end to the bottom of the content. 05:00 gives
     * 1480-300 = 1180, or 0 when the end is on another day.
     */
    private int getFimEvento(CalendarEvent evento){
        Calendar calendar = GregorianCalendar.getInstance(); // creates calendar
        calendar.setTime(evento.getFim());

        // check if event is in this day
        if(
        		dataAtual.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
        		dataAtual.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
        		dataAtual.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)){
            int bottomY = kHourHeight * calendar.get(Calendar.HOUR_OF_DAY) +
                    (kHourHeight/60 * calendar.get(Calendar.MINUTE)); // position of bottom border of event

            return kScrollViewContentSize - bottomY;
        }

        return 0;
    }

    // return width of event as number of pixels

    private int widthOfEvent(CalendarEvent evento){

        // calculate number of current events
        int numOfCurrentEvents = numberOfCurrentEventsBegin(evento)+1; //+1 for current displayed

        // total width - margins / number of current events
        return
                (width
                        -
                        (dpToPx(kLeftLineMargin
                                + kLastEventsMargin
                                + kEventsMargin*(numOfCurrentEvents-1)))
                )/(numOfCurrentEvents);
    }

    // return number of events which has the same day & hour like given event

    private int numberOfCurrentEventsBegin(CalendarEvent evento){
        int count = 0;

        for (int i = 0; i<eventos.size(); i++){
            CalendarEvent ev = eventos.get(i);

            // compare two dates
            if (ev.getInicio().compareTo(evento.getInicio()) == 0 && ev != evento)
                count++;
        }

        return count;
    }

    // measure left margin for event depending on number of current events
    
    private int leftMarginForEvent(CalendarEvent evento){
        int numOfEvents = 0;
        for (int i = 0; i<eventos.size(); i++){
            CalendarEvent ev = eventos.get(i);

            if (ev.getInicio().compareTo(evento.getInicio()) == 0){
                // this event has same event first hour like given event
                if (ev != evento){
                    numOfEvents++;
                } else {
                    // we found the given event
                    break;
                }
            }
        }

        if (numOfEvents==0){
            // if number of events is equal to 0, we will measure depending on number of other events, that are in current time
            numOfEvents = 0;

            for (int i = 0; i < eventos.size(); i++){
                CalendarEvent ev = eventos.get(i);
                if (ev.getInicio().before(evento.getInicio()) && ev.getFim().after(evento.getInicio())){
                    // we found event which is in current hour
                    numOfEvents++;
                }
            }

            return  dpToPx(numOfEvents*kEventsMargin);

        } else {
            // number is greater than 0, so we will calculate margin depending on already measured events width
            return (widthOfEvent(evento)+1)*numOfEvents;
        }

    }

    /**
     * In dp, with the same overlap rule as leftMarginForEvent. evento3 gets 10 here, plus
     * kLastEventsMargin, for 15 dp in total.
     */
    private int rightMarginForEvent(CalendarEvent evento){
        int numberOfEventsInThisMoment = 0;
        for (int i = 0; i<eventos.size(); i++){

            // all events, which are in current hour has influence on right margin

            CalendarEvent ev = eventos.get(i);

            if (ev.getInicio().before(evento.getInicio())
            		&& ev.getFim().after(evento.getInicio())){

                // we found event which is in current hour
                numberOfEventsInThisMoment++;
            }

        }

        // calculating of right margin
        return  numberOfEventsInThisMoment*kEventsMargin;
    }

//*****************************************	
//          LISTENERES
//*****************************************
    
    // the method is calling when calendar event is clicked
    private void onEventClick(CalendarEvent evento){
        
        Log.d("EVENT CLICK", "Evento clicado: " + evento.getTitulo());
        
        //Callback para a activity pai...
        
        if(onCalendarEventClickListener != null){
        	onCalendarEventClickListener.OnClick(evento);
        }

    }

}
