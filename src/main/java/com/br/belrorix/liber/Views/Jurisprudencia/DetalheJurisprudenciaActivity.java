/*
 * Shows one jurisprudence record in a detail pane and, when the layout also has a list container,
 * a list of search results beside it. onCreate gets the record ID from saved state or from the
 * intent extras, loads the record from the database and adds the detail fragment. In two-pane mode
 * it then builds or recovers the list fragment from the search extras. Clicking a row swaps the
 * detail fragment and updates mCurrentJurisprudencia, which both onSaveInstanceState and the share
 * action read, so it must hold a record from onCreate onward.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.toolbox.StringRequest;
import com.br.belrorix.liber.ContentProviders.JurisprudenciaContentProviderTable;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;
import com.br.belrorix.liber.Interfaces.FragmentContainerInterface;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Base.BaseFragment;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.Date;

public class DetalheJurisprudenciaActivity extends BaseActivity implements
		FragmentContainerInterface {

	// controles de laytou
	private FrameLayout mFrameLayoutItemContainer;
	/**
	 * Null when the inflated layout has no list container, and onCreate uses that to tell
	 * single-pane mode from two-pane mode.
	 */
	private FrameLayout mFrameLayoutListContainer;

	/**
	 * Record now on screen, set in onCreate and replaced on each list click.
	 */
	private Jurisprudencia mCurrentJurisprudencia;
	private ListaDeJurisprudenciaFragment mFragmentList;

	private StringRequest mRequest;
	/**
	 * Search criteria taken from the intent extras and handed to a new list fragment. The dates
	 * and the two ID lists stay null when their extras are absent.
	 */
	private String termo;
	private Date dataDe;
	private Date dataAte;
	private ArrayList<Integer> areas;
	private ArrayList<Integer> tribunais;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InflateLayout();

		// ID da jurisprudência: estado salvo ou extra da intent
		int jurisprudenciaID;
		// Saved state wins over the intent, so after recreation the item last picked in the list
		// is reloaded. For example, opened with ID 10, the user clicks ID 25 and rotates, and 25
		// is shown.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("Jurisprudencia"))
			jurisprudenciaID = savedInstanceState.getInt("Jurisprudencia");
		else
			jurisprudenciaID = getIntent().getExtras().getInt("Jurisprudencia");

		// The database is opened, read and closed while holding the shared lock, so this read
		// never overlaps other code that synchronizes on DatabaseContext.databaseLock.
		synchronized (DatabaseContext.databaseLock) {
			DatabaseContext context = new DatabaseContext(this);
			mCurrentJurisprudencia = context.getJurisprudenciaTable().getById(
					jurisprudenciaID);

			context.close();
		}

		// A recreated activity keeps the detail fragment the system restored.
		DetalheJurisprudenciaFragment frag = DetalheJurisprudenciaFragment
				.newInstance(mCurrentJurisprudencia);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frameLayoutItemFragmentContainer, frag).commit();
		}

		// The list pane is only built when the layout provides its container.
		if (mFrameLayoutListContainer != null && mFragmentList == null) {

			// pega a string Termo para a busca
			Bundle extra = getIntent().getExtras();
			termo = extra.getString("Termo");
			if (extra.containsKey("DataDe")) {
				dataDe = new Date();
				dataDe.setTime(extra.getLong("DataDe", -1));
			}
			if (extra.containsKey("DataAte")) {
				dataAte = new Date();
				dataAte.setTime(extra.getLong("DataAte", -1));
			}
			if (extra.containsKey("areas")) {
				areas = extra.getIntegerArrayList("areas");
			}
			if (extra.containsKey("tribunais")) {
				tribunais = extra.getIntegerArrayList("tribunais");
			}
			// A recreated activity takes back the list fragment the system restored and only gives
			// it the click listener again.
			ListaDeJurisprudenciaFragment lst = (ListaDeJurisprudenciaFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frameLayoutListFragmentContainer);
			boolean restored = lst != null;
			if (!restored) lst = ListaDeJurisprudenciaFragment
					.newInstance(termo, dataDe, dataAte, areas, tribunais);
			lst.setItemClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mFragmentList is assigned at the end of this block, before any click can
					// reach the listener. The old highlight is cleared before the clicked row is
					// marked.
					mFragmentList.ResetSelection();
					Jurisprudencia jurisprudencia = (Jurisprudencia) v.getTag();
					mFragmentList.setSelectedID(jurisprudencia.getJurisprudenciaID(),
							false);
					DetalheJurisprudenciaFragment frag = DetalheJurisprudenciaFragment
							.newInstance(jurisprudencia);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.frameLayoutItemFragmentContainer, frag)
							.commit();
					// Updated after the replace, so saving state and sharing both use the record
					// now displayed.
					mCurrentJurisprudencia = jurisprudencia;
				}
			});

			if (!restored) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frameLayoutListFragmentContainer, lst).commit();
			}
			// Highlights in the list the record opened from the intent or saved state.
			lst.setSelectedID(mCurrentJurisprudencia.getJurisprudenciaID());
			mFragmentList = lst;
		}
		setSupportProgressBarIndeterminateVisibility(false);

		// Logs a custom Answers event on every creation, including recreation after rotation.
		Answers.getInstance().logCustom(
				new CustomEvent("Jurisprudência")
						.putCustomAttribute("Eventos", "Pesquisou"));

	}

	/**
	 * Only the ID is saved, under the same key that onCreate checks first.
	 */
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Jurisprudencia",
				mCurrentJurisprudencia.getJurisprudenciaID());
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_compartilhar:
			final Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Jurisprudência.");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"A Jurisprudência está anexa.");

			// The stream extra carries a single file Uri, built by the content provider table from
			// the current record's ID.
			ArrayList<Uri> uriList = new ArrayList<Uri>();

			uriList.add(JurisprudenciaContentProviderTable
					.getFileUri(mCurrentJurisprudencia.getJurisprudenciaID()));

			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					uriList);

			startActivity(shareIntent);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share item is added in code and always shown as an action, and onOptionsItemSelected
		// matches it by the same ID.
		MenuItem compartilhar = menu.add(0, R.id.menu_compartilhar, 0, " Compartilhar");
		compartilhar.setIcon(R.drawable.round_share_white_24);
		MenuItemCompat.setShowAsAction(compartilhar, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Sets the two-pane layout and caches both containers. It must run before onCreate tests the
	 * list container.
	 */
	private void InflateLayout() {
		setContentView(R.layout.activity_two_pane);

		mFrameLayoutListContainer = (FrameLayout) findViewById(R.id.frameLayoutListFragmentContainer);
		mFrameLayoutItemContainer = (FrameLayout) findViewById(R.id.frameLayoutItemFragmentContainer);

		AddBackButton();

	}

	@Override
	public void setCurrentFragment(BaseFragment frag) {
		
	}

	@Override
	public void setSelectedCount(int total) {

	}



}
