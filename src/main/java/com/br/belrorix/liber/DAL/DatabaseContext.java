/*
 * Opens the app's SQLite file database2.sqlite and owns one lazily built helper object per table,
 * each handed this helper to reach the database. Schema creation and upgrades are passed to every
 * table in the order getTables lists them. applyAllAlertas moves pending alert status changes into
 * the Alertas table and lowers the stored alert count to match.
 */
package com.br.belrorix.liber.DAL;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.br.belrorix.liber.DAL.data.AlertasChanges;
import com.br.belrorix.liber.DAL.data.DadosInicio;
import com.br.belrorix.liber.DAL.table.AlertasAlternativasTable;
import com.br.belrorix.liber.DAL.table.AlertasChangesTable;
import com.br.belrorix.liber.DAL.table.AlertasTable;
import com.br.belrorix.liber.DAL.table.AreaJurisprudenciaTable;
import com.br.belrorix.liber.DAL.table.AreaTable;
import com.br.belrorix.liber.DAL.table.CompromissosTable;
import com.br.belrorix.liber.DAL.table.DatabaseTable;
import com.br.belrorix.liber.DAL.table.JurisprudenciaTable;
import com.br.belrorix.liber.DAL.table.NoticiasChangesTable;
import com.br.belrorix.liber.DAL.table.NoticiasTable;
import com.br.belrorix.liber.DAL.table.PublicacaoChangesTable;
import com.br.belrorix.liber.DAL.table.PublicacaoTable;
import com.br.belrorix.liber.DAL.table.TribunalTable;
import com.br.belrorix.util.Managers.UserManager;

import java.util.ArrayList;

public class DatabaseContext extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers, which each
	 * table then receives.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String DATABASE_NAME = "database2.sqlite";
	private NoticiasTable noticiasTable;
	private PublicacaoTable publicacaoTable;
	private AlertasTable alertasTable;
	private NoticiasChangesTable noticiasChangesTable;
	private AlertasChangesTable alertasChangesTable;
	private PublicacaoChangesTable publicacoesChangesTable;
	private CompromissosTable compromissosTable;
	private AlertasAlternativasTable alternativasTable;
	private JurisprudenciaTable jurisprudenciaTable;
	private TribunalTable tribunalTable;
	private AreaTable areaTable;
	private AreaJurisprudenciaTable areaJurisprudenciaTable;
	private Context context;

	public DatabaseContext(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// The context is kept for PublicacaoTable and UserManager; a null context ends in
		// NullPointerException.
		if (context == null)
			throw new NullPointerException("Context can not be null.");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table creates its own schema, given the current version number.
		for (DatabaseTable table : getTables()) {
			table.onCreateDatabase(db, DATABASE_VERSION);
		}
	}

	public DatabaseTable[] getTables() {
		// Calling the getters builds any table object not yet created; the change tables come
		// first, which sets the order of creation and upgrade.
		return new DatabaseTable[] { getPublicacoesChangesTable(), getAlertasChangesTable(), getNoticiasChangesTable(),
				getPublicacoesTable(), getNoticiasTable(), getAlertasTable(), getAlertasAlternativasTable(),
				getCompromissosTable(),getJurisprudenciaTable(), getTribunalTable(), getAreaTable(), getAreaJurisprudenciaTable() };
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (DatabaseTable table : getTables()) {
			table.onUpdateDatabase(db, oldVersion, newVersion);
		}
	}

	public NoticiasTable getNoticiasTable() {
		// Each getter builds its table on the first call and returns the same object afterwards.
		if (noticiasTable == null)
			noticiasTable = new NoticiasTable(this);
		return noticiasTable;
	}

	public NoticiasChangesTable getNoticiasChangesTable() {
		if (noticiasChangesTable == null)
			noticiasChangesTable = new NoticiasChangesTable(this);
		return noticiasChangesTable;
	}

	public AlertasChangesTable getAlertasChangesTable() {
		if (alertasChangesTable == null)
			alertasChangesTable = new AlertasChangesTable(this);
		return alertasChangesTable;
	}

	public PublicacaoChangesTable getPublicacoesChangesTable() {
		if (publicacoesChangesTable == null)
			publicacoesChangesTable = new PublicacaoChangesTable(this);
		return publicacoesChangesTable;
	}

	@Override
	public synchronized void close() {
		// Only the cached NoticiasTable is dropped, so the next getNoticiasTable builds a fresh
		// one; the other table objects stay cached.
		noticiasTable = null;
		super.close();
	}

	public PublicacaoTable getPublicacoesTable() {
		if (publicacaoTable == null)
			publicacaoTable = new PublicacaoTable(this, context);
		return publicacaoTable;
	}

	public AlertasTable getAlertasTable() {
		if (alertasTable == null)
			alertasTable = new AlertasTable(this);
		return alertasTable;
	}

	public CompromissosTable getCompromissosTable() {
		if (compromissosTable == null)
			compromissosTable = new CompromissosTable(this);
		return compromissosTable;
	}
	
	/**
	 * Aplica as mudancas pendentes de AlertasChanges na tabela de Alertas.
	 */
	public void applyAllAlertas(){
		// Pega todas as mudancas de alertas pendentes
		ArrayList<AlertasChanges> eventos = getAlertasChangesTable().getAll();

		SQLiteDatabase db = getWritableDatabase();
		DadosInicio di = UserManager.getDadosInicio(context);
		//Removendo do número de Alertas
		if(di != null && eventos != null){
			// The counter drops by the number of pending changes, e.g. 10 stored alerts and 3
			// changes leave 7.
			di.setAlertas(di.getAlertas() - eventos.size());
			UserManager.setDadosInicio(di, context);
		}
		
		// Percorre as mudancas e atualiza o StatusID de cada alerta
		for (AlertasChanges evento : eventos) {
			ContentValues cv = new ContentValues();
			cv.put("StatusID", evento.getStatusID());

			// Each change sets its alert's StatusID; a change whose AlertaID has no row in Alertas
			// updates nothing.
			db.update("Alertas", cv, "AlertaID = ?",
					new String[] { String.valueOf(evento.getAlertaID()) });
		}

		db.close();
	}

	public AlertasAlternativasTable getAlertasAlternativasTable() {
		if(alternativasTable == null)
			alternativasTable = new AlertasAlternativasTable(this);
		return alternativasTable;
	}

	public JurisprudenciaTable getJurisprudenciaTable() {
		if(jurisprudenciaTable == null)
			jurisprudenciaTable = new JurisprudenciaTable(this);
		return jurisprudenciaTable;
	}

	public TribunalTable getTribunalTable() {
		if(tribunalTable == null)
			tribunalTable = new TribunalTable(this);
		return tribunalTable;
	}

	public AreaTable getAreaTable() {
		if(areaTable == null)
			areaTable = new AreaTable(this);
		return areaTable;
	}

	public AreaJurisprudenciaTable getAreaJurisprudenciaTable() {
		if(areaJurisprudenciaTable == null)
			areaJurisprudenciaTable = new AreaJurisprudenciaTable(this);
		return areaJurisprudenciaTable;
	}
	
	public static String databaseLock = "LockDB";

}
