/*
 * Hosts the jurisprudence result list for one search. On creation it empties the locally stored
 * jurisprudence table so results start from nothing. It then reads the search term, the optional
 * date range and the area and tribunal ID lists from the intent extras. Finally it passes them to
 * a new ListaDeJurisprudenciaFragment, which is added only on a first launch.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

public class ListaDeJurisprudenciaActivity extends BaseActivity {

	private FrameLayout mFrameLayoutListContainer;
	private String termo;
	private Date dataDe;
	private Date dataAte;
	private ArrayList<Integer> areas;
	private ArrayList<Integer> tribunais;
	private ListaDeJurisprudenciaFragment listaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		inflateLayout();
		
		// The table is cleared before the fragment is created, so the list does not show rows left
		// from an earlier search.
		synchronized (DatabaseContext.databaseLock) {
			DatabaseContext db = new DatabaseContext(this);
			db.getJurisprudenciaTable().deletaAll();
			db.close();
		}

		Bundle bundle = getIntent().getExtras();
		
		// The intent must carry extras. The term is read without checking that the key exists.
		this.termo= bundle.getString("Termo");
		
		if(bundle.containsKey("DataDe"))
		{
			this.dataDe = new Date();
			// Dates arrive as epoch milliseconds. The -1 default is never used, because the key
			// was just confirmed present.
			this.dataDe.setTime(bundle.getLong("DataDe", -1));
		}
		

		if(bundle.containsKey("DataAte"))
		{
			this.dataAte = new Date();
			this.dataAte.setTime(bundle.getLong("DataAte", -1));
		}
		

		if(bundle.containsKey("areas"))
		{
			this.areas = bundle.getIntegerArrayList("areas");
		}
		

		if(bundle.containsKey("tribunais"))
		{
			this.tribunais = bundle.getIntegerArrayList("tribunais");
		}
	
		
		// Absent filters are passed as null. A recreated activity keeps the fragment the system
		// restored.
		listaFragment = ListaDeJurisprudenciaFragment.newInstance(termo, dataDe, dataAte, areas, tribunais);
		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.fragment1, listaFragment)
			.commit();
		}
				
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The Up arrow closes this screen instead of navigating to a parent.
			case android.R.id.home:
                finish();
				return true;
			default:	
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void inflateLayout() {
		setContentView(R.layout.jurisprudencia_lista_activity);
		mFrameLayoutListContainer = (FrameLayout) findViewById(R.id.fragment1);
		
		this.setTitle(getResources().getString(R.string.title_activity_listaDeJurisprudencia));
		
		AddBackButton();
	}
	

}
