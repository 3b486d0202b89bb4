/*
 * Maps publication records between Publicacao objects and a SQLite table of the same name, and
 * runs the table's create, upgrade, read, insert and bulk-delete operations. convertCursor and
 * getContentValues are the two translation points that the queries and writes go through. getAll
 * reads, and applyAll writes, through a join with a Publicacao_Changes table whose StatusID
 * overrides the stored one. applyAll copies those pending statuses into the main table and lowers
 * the publication count kept by UserManager. Each public method opens its own database handle and
 * closes it before returning.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.DadosInicio;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.util.Managers.UserManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PublicacaoTable extends DatabaseTable {
	/**
	 * Android context used only by applyAll to read and store the DadosInicio counters through
	 * UserManager.
	 */
	private Context context;

	public PublicacaoTable(DatabaseContext databaseContext, Context context) {
		super(databaseContext);
		this.context = context;
	}

	/* Table Name */
	public static final String TABLE_NAME = "Publicacao";

	/* Columns */
	/**
	 * @deprecated
	 */
	@Deprecated
	public static final String COLUMN_NAME_CIDADE = "Cidade";
	public static final String COLUMN_NAME_CLIENTE = "Cliente";
	public static final String COLUMN_NAME_COMARCA = "Comarca";
	public static final String COLUMN_NAME_CONTEUDO = "Conteudo";
	public static final String COLUMN_NAME_DATA = "Data";
	public static final String COLUMN_NAME_DESPACHO = "Despacho";
	public static final String COLUMN_NAME_DIARIO = "Diario";
	/**
	 * @deprecated
	 */
	@Deprecated
	public static final String COLUMN_NAME_SINCRONIZADO = "Sincronizado";
	public static final String COLUMN_NAME_ORGAO = "Orgao";
	public static final String COLUMN_NAME_ID = "PublicacaoID";
	public static final String COLUMN_NAME_NUMERO_PROCESSO = "NumeroProcesso";
	public static final String COLUMN_NAME_OAB = "OAB";
	public static final String COLUMN_NAME_STATUS = "StatusID";
	public static final String COLUMN_NAME_VARA = "Vara";

	/**
	 * Columns read by getPublicacaoById; the two deprecated columns are left out, matching the
	 * create command, which no longer defines them.
	 */
	public final static String[] PROJECTION = { COLUMN_NAME_ID,COLUMN_NAME_STATUS, COLUMN_NAME_CONTEUDO,  COLUMN_NAME_DIARIO, COLUMN_NAME_OAB,COLUMN_NAME_CLIENTE,COLUMN_NAME_DATA,COLUMN_NAME_VARA,COLUMN_NAME_ORGAO,COLUMN_NAME_COMARCA,  COLUMN_NAME_NUMERO_PROCESSO,COLUMN_NAME_DESPACHO};

	public static ContentValues getContentValues(Publicacao publicacao) {
		// A non-positive id yields null instead of a set of values, and Cidade and Sincronizado
		// are never written.
		if (publicacao.getPublicacaoID() <= 0)
			return null;

		ContentValues contentValues = new ContentValues();

		contentValues.put(COLUMN_NAME_CLIENTE, publicacao.getCliente());
		contentValues.put(COLUMN_NAME_COMARCA, publicacao.getComarca());
		contentValues.put(COLUMN_NAME_CONTEUDO, publicacao.getConteudo());
		contentValues.put(COLUMN_NAME_DATA, publicacao.getData());
		contentValues.put(COLUMN_NAME_DESPACHO, publicacao.getDespacho());
		contentValues.put(COLUMN_NAME_DIARIO, publicacao.getDiario());

		contentValues.put(COLUMN_NAME_ID, publicacao.getPublicacaoID());
		contentValues.put(COLUMN_NAME_NUMERO_PROCESSO,
				publicacao.getNumeroProcesso());
		contentValues.put(COLUMN_NAME_OAB, publicacao.getOAB());
		contentValues.put(COLUMN_NAME_ORGAO, publicacao.getOrgao());
		contentValues.put(COLUMN_NAME_STATUS, publicacao.getStatusID());
		contentValues.put(COLUMN_NAME_VARA, publicacao.getVara());

		return contentValues;
	}

	public static Publicacao convertCursor(Cursor cursor) {
		// Columns are looked up by name, so column order in the cursor does not matter, but all
		// twelve current columns must be present and the cursor must already sit on a row; OAB, id
		// and status are read as integers, the rest as strings.
		Publicacao publicacao = new Publicacao();

		publicacao.setCliente(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CLIENTE)));
		publicacao.setComarca(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_COMARCA)));
		publicacao.setConteudo(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CONTEUDO)));
		publicacao.setData(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATA)));
		publicacao.setDespacho(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESPACHO)));
		publicacao.setDiario(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DIARIO)));
		publicacao.setNumeroProcesso(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NUMERO_PROCESSO)));
		publicacao.setOAB(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_OAB)));
		publicacao.setOrgao(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ORGAO)));
		publicacao.setPublicacaoID(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
		publicacao.setStatusID(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS)));
		publicacao.setVara(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VARA)));

		return publicacao;
	}

	/**
	 * Overrides
	 */
	@Override
	public void onCreateDatabase(SQLiteDatabase db, int newVersionCode) {
		db.execSQL(getCreateCommand(newVersionCode));
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersionCode,
			int newVersionCode) {

		// Upgrading from version 1 removes the two deprecated columns, handing dropColumn the
		// current create command as the target schema; a SQLException is only printed, so the
		// upgrade carries on. Other starting versions need no change here.
		switch (oldVersionCode) {
		case 1:
			try {
				String[] columns = { COLUMN_NAME_SINCRONIZADO,
						COLUMN_NAME_CIDADE };

				dropColumn(db, getCreateCommand(newVersionCode), TABLE_NAME,
						columns);

			} catch (SQLException exception) {
				exception.printStackTrace();
			}
		default:
			break;
		}

	}
	
	public void deleteAll(){
		
		// The empty where clause passed to delete below makes SQLiteDatabase.delete remove every
		// row in the table.
		SQLiteDatabase db = this.getDatabase().getWritableDatabase();
        
        // Delete All Rows
       
        db.delete(TABLE_NAME,"", null);
        db.close();
	}
	
	public List<Publicacao> getAll(){
		
		// The LEFT JOIN keeps every publication; where Publicacao_Changes has a row with the same
		// id, its StatusID replaces the stored one. A publication with two change rows would
		// appear twice in the result.
		String query = "SELECT " + TABLE_NAME + "." + COLUMN_NAME_CLIENTE + ", " + TABLE_NAME + "." + COLUMN_NAME_COMARCA + ", " + TABLE_NAME + "." + COLUMN_NAME_CONTEUDO + ", " + TABLE_NAME + "." + COLUMN_NAME_DATA + ", " + TABLE_NAME + "." + COLUMN_NAME_DESPACHO + ", " + TABLE_NAME + "." + COLUMN_NAME_DIARIO + ", "
				+ TABLE_NAME + "." + COLUMN_NAME_ID + ", " + TABLE_NAME + "." + COLUMN_NAME_NUMERO_PROCESSO + ", " + TABLE_NAME + "." + COLUMN_NAME_OAB + ", " + TABLE_NAME + "." + COLUMN_NAME_ORGAO + ", CASE WHEN Publicacao_Changes.PublicacaoID IS NULL THEN " + TABLE_NAME + "." + COLUMN_NAME_STATUS + " ELSE Publicacao_Changes.StatusID END AS "  + COLUMN_NAME_STATUS + ", "
				+ TABLE_NAME + "." + COLUMN_NAME_VARA + " FROM " + TABLE_NAME + " LEFT JOIN Publicacao_Changes ON " + TABLE_NAME + "." + COLUMN_NAME_ID + " = Publicacao_Changes.PublicacaoID";
		List<Publicacao> publicacoes = new ArrayList<Publicacao>();
		
		SQLiteDatabase database = this.getDatabase().getReadableDatabase();
		Cursor cursor = database.rawQuery(query,null);
		
		while(cursor.moveToNext()){
			publicacoes.add(convertCursor(cursor));
		}
		
		cursor.close();
		database.close();
		return publicacoes;
	}
	
	public void applyAll(){
		SQLiteDatabase db = this.getDatabase().getWritableDatabase();
		DadosInicio dadosInicio = UserManager.getDadosInicio(context);
		// The inner JOIN selects only publications with a pending change, and for those the CASE
		// always takes Publicacao_Changes.StatusID.
		String query = "SELECT " + TABLE_NAME + "." + COLUMN_NAME_CLIENTE + ", " + TABLE_NAME + "." + COLUMN_NAME_COMARCA + ", " + TABLE_NAME + "." + COLUMN_NAME_CONTEUDO + ", " + TABLE_NAME + "." + COLUMN_NAME_DATA + ", " + TABLE_NAME + "." + COLUMN_NAME_DESPACHO + ", " + TABLE_NAME + "." + COLUMN_NAME_DIARIO + ", "
				+ TABLE_NAME + "." + COLUMN_NAME_ID + ", " + TABLE_NAME + "." + COLUMN_NAME_NUMERO_PROCESSO + ", " + TABLE_NAME + "." + COLUMN_NAME_OAB + ", " + TABLE_NAME + "." + COLUMN_NAME_ORGAO + ", CASE WHEN Publicacao_Changes.PublicacaoID IS NULL THEN " + TABLE_NAME + "." + COLUMN_NAME_STATUS + " ELSE Publicacao_Changes.StatusID END AS "  + COLUMN_NAME_STATUS + ", "
				+ TABLE_NAME + "." + COLUMN_NAME_VARA + " FROM " + TABLE_NAME + " JOIN Publicacao_Changes ON " + TABLE_NAME + "." + COLUMN_NAME_ID + " = Publicacao_Changes.PublicacaoID";
		Cursor cursor = db.rawQuery(query, null); 
		
		// The stored publication count drops by the number of changed rows; for example 10 with 3
		// pending changes becomes 7. The count is saved before the table updates run.
		if (dadosInicio != null) {
			dadosInicio.setPublicacoes(dadosInicio.getPublicacoes()-cursor.getCount());
			UserManager.setDadosInicio(dadosInicio, context);
		}

		if((cursor != null) && (cursor.getCount() > 0)) {
			while (cursor.moveToNext()) {
				Publicacao publicacao = convertCursor(cursor);
				// Each changed publication is rewritten in place with its own values plus the new
				// status, so the main table ends up holding the status from Publicacao_Changes.
				db.update(TABLE_NAME, getContentValues(publicacao), COLUMN_NAME_ID + " = ?",
						new String[] { String.valueOf(publicacao.getPublicacaoID())});
			}
		}
    	cursor.close();
    	db.close();
	}
	
	public Publicacao getPublicacaoById(int id){
		
		Publicacao publicacao=null;
		
		SQLiteDatabase database = this.getDatabase().getReadableDatabase();
		// PublicacaoID is the primary key, so at most one row matches and the descending order has
		// no effect.
		Cursor cursor = database.query(
				TABLE_NAME,
				PROJECTION,
				COLUMN_NAME_ID + " = ?",
				new String[] { String.valueOf(id) },
				null, // Don't group the rows
				null, // Don't filter by row groups
				COLUMN_NAME_ID + " DESC"
				);
		
		if (cursor.moveToNext()) {
			publicacao = convertCursor(cursor);
		} 
		
		cursor.close();
		database.close();
		
		// A missing id is logged and reported to the caller as null.
		if(publicacao == null){
			Log.d("ERRO","ERRO PUBLICACAO");
		}
		
		return publicacao;
		
	}
	
	public void insert(Publicacao publicacao){
		SQLiteDatabase database = this.getDatabase().getWritableDatabase();
		

        try {
			// Any exception, such as a duplicate PublicacaoID under the primary key, is caught and
			// ignored, so the caller gets no sign that the row was not inserted.
			database.insertOrThrow(TABLE_NAME, null, getContentValues(publicacao));
		} catch (Exception e) {
		}
        
        database.close();
	}

	/**
	 * Commands to create a database.
	 */
	public String getCreateCommand(int newVersionCode) {
		// Every version code returns the same current schema, without the deprecated columns; it
		// serves both for a fresh table and as the target schema when upgrading from version 1.
		switch (newVersionCode) {
		// onCreate - includes everything since v1
		case 1:
		default:
			return "CREATE TABLE " + TABLE_NAME + " ( "
					+ COLUMN_NAME_ID + " INTEGER primary key , " 
					+ COLUMN_NAME_CONTEUDO + " TEXT, "
					+ COLUMN_NAME_DIARIO + " TEXT, "
					+ COLUMN_NAME_OAB + " INTEGER, "
					+ COLUMN_NAME_CLIENTE + " TEXT, "
					+ COLUMN_NAME_DATA + " TEXT, "
					+ COLUMN_NAME_VARA + " TEXT, "
					+ COLUMN_NAME_ORGAO + " TEXT, "
					+ COLUMN_NAME_COMARCA + " TEXT, "
					+ COLUMN_NAME_NUMERO_PROCESSO + " TEXT, "
					+ COLUMN_NAME_DESPACHO + " TEXT, "
					+ COLUMN_NAME_STATUS + " INTEGER)";
		}
	}
}
