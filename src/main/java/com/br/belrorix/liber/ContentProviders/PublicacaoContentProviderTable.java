/*
 * Serves the publicacoes part of the app's content provider: URIs are mapped to codes, then type,
 * query, insert, update, delete and PDF file requests are answered against the Publicacao and
 * Publicacao_Changes tables. Each call opens its own DatabaseContext and works on raw SQLite
 * through it, with match choosing the branch in every method. Pending status edits are kept apart
 * in Publicacao_Changes; the list query lays them over Publicacao and the sync URI returns them
 * alone. A file request fills a raw text template with one row's fields and hands back a read-only
 * descriptor to a temp file written from it.
 */
package com.br.belrorix.liber.ContentProviders;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.DAL.table.PublicacaoTable;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Managers.DeviceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

public class PublicacaoContentProviderTable extends SupportContentProviderTableBase {
    private final UriMatcher uriMatcher;
    private static final String AUTHORITY = "publicacoes";
    private static final int PUBLICACAO = 2;
	private static final int PUBLICACAO_LIST = 3;
	private static final int PUBLICACAO_FOR_SYNC = 4;
	private static final int PUBLICACAO_CHANGE = 5;
	/**
	 * Codes returned by match; PUBLICACOES_FILE is never registered with uriMatcher and only comes
	 * from the regex fallback in match.
	 */
	private final static int PUBLICACOES_FILE = 1;
	
	/**
	 * These strings build the same paths the constructor registers: SYNC_URI for
	 * PUBLICACAO_FOR_SYNC, LIST_URI for PUBLICACAO_LIST and INSERT_CHANGES for PUBLICACAO_CHANGE.
	 */
	public final static String SYNC_URI = AdviseLiberContentProvider.CONTENT_URI + "/"	+ AUTHORITY	+ "/SYNC";
	public final static String LIST_URI = AdviseLiberContentProvider.CONTENT_URI + "/"	+ AUTHORITY;
	public final static String INSERT_CHANGES = AdviseLiberContentProvider.CONTENT_URI + "/"	+ AUTHORITY	+ "/CHANGES";
	public final static Uri CONTENT_URI_PUBLICACOES = Uri.withAppendedPath(AdviseLiberContentProvider.CONTENT_URI, AUTHORITY);
		
	public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.belrorix.liber.publicacaoitem";	
    public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.belrorix.liber.publicacaoitem";
    
    public static Uri getItemUri(long publicacaoId)
    {
    	// Builds the single-row URI, e.g. id 42 gives .../publicacoes/42, which match reports as
    	// PUBLICACAO.
    	return Uri.parse(AdviseLiberContentProvider.CONTENT_URI + "/" + AUTHORITY + "/" + publicacaoId);
    }

    public PublicacaoContentProviderTable(Context context) {
		super(context);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The # wildcard only accepts a segment of digits, so SYNC and CHANGES below never collide
        // with the id pattern, and a segment such as 42.pdf matches none of these patterns.
        uriMatcher.addURI("com.br.belrorix.liber", AUTHORITY + "/#", PUBLICACAO);
        uriMatcher.addURI("com.br.belrorix.liber", AUTHORITY, PUBLICACAO_LIST);
        uriMatcher.addURI("com.br.belrorix.liber", AUTHORITY + "/SYNC", PUBLICACAO_FOR_SYNC);
        uriMatcher.addURI("com.br.belrorix.liber", AUTHORITY + "/CHANGES", PUBLICACAO_CHANGE);
	}

	public UriMatcher getUriMatcher() {
		return uriMatcher;
	}
	
	@Override
	public int match(Uri uri) {
		if (uriMatcher.match(uri) != UriMatcher.NO_MATCH)
    	{
    		return uriMatcher.match(uri);
    	}else if(Pattern.matches("content://com.br.belrorix.liber/publicacoes/\\d+.pdf", uri.toString())){
    		return PUBLICACOES_FILE;
    	}else{
			return UriMatcher.NO_MATCH;
		}
	}
	
	@Override
	public String getType(Uri uri) {
		// The sync and change URIs have no type here and fall through to null.
		switch (match(uri) ){
			case PUBLICACAO:
				return PublicacaoContentProviderTable.CONTENT_ITEM_TYPE;
			case PUBLICACOES_FILE:
				return "application/pdf";
			case PUBLICACAO_LIST:
				return PublicacaoContentProviderTable.CONTENT_TYPE;
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		DatabaseContext db = new DatabaseContext(getContext());
    	try
    	{
    		
	        int numberOfRowsDeleted = 0;
	        // The where and selectionArgs passed in are not used; only the URI decides which rows
	        // go.
	        switch (match(uri)) {
		        case PUBLICACAO:
		        	// The id is the last path segment, so /publicacoes/42 deletes the row whose
		        	// PublicacaoID is 42.
		        	String[] splitted = uri.getPath().split("/");
		        	
		        	SQLiteDatabase txDB = db.getWritableDatabase();
		        	
	            	numberOfRowsDeleted = txDB.delete("Publicacao", "PublicacaoID = ?", new String[]{splitted[splitted.length - 1]}); 
		            
		            return numberOfRowsDeleted;
		           
		        case PUBLICACAO_LIST:
		        	txDB = db.getWritableDatabase();
		        	// With no condition every Publicacao row is removed; Publicacao_Changes is
		        	// left as it is.
		        	numberOfRowsDeleted = txDB.delete("Publicacao","",null);
		        	return numberOfRowsDeleted;
	        }
	        return 0;
    	}
    	finally
    	{
    		// Runs on every path, including the early returns inside the switch.
    		db.close();
    	}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DatabaseContext db = new DatabaseContext(getContext());
		SQLiteDatabase txDB;
		int id = 0;
		
	    try
		{
	        // The id written comes from values, not from the URI, so the URI only selects the
	        // branch.
	        int uriType = match(uri);
	        switch(uriType)
	        {
		        case PUBLICACAO:
		            // getAsInteger returns null when PublicacaoID is missing, and unboxing it into
		            // id then throws; ids of 0 or below are refused with null.
		            id = values.getAsInteger("PublicacaoID");
		        	if(id <= 0){
		           		return null;
		            }
		        	Publicacao item = db.getPublicacoesTable().getPublicacaoById(id);
		            txDB = db.getWritableDatabase();
		            // An existing row is overwritten, so this branch acts as an upsert; success
		            // means exactly one row changed.
		            if(item != null){
		            	int count;
		            	try{
		            		count = txDB.update("Publicacao", values, 
	        				"PublicacaoID = ?", new String[]{String.valueOf(values.getAsInteger("PublicacaoID"))});
		            		// The returned Uri is relative, publicacoes/<id>, not a full content
		            		// URI.
		            		if(count == 1)
        				        return Uri.parse("publicacoes/"+values.getAsInteger("PublicacaoID"));
		                
		            		return null;
		            	}finally{
		            		txDB.close();
		            	}
        			}
		            if(item == null){
		            	try{
		            		//Add Record at Database
		            		if(txDB.insert("Publicacao", null, values) > 0)
		            			return Uri.parse("publicacoes/"+values.getAsInteger("PublicacaoID"));
		            		else
		            			return null;
		            	}finally{
		            		txDB.close();
		            	}
		            }
		            break;
		        case PUBLICACAO_CHANGE:
		        	// A change is recorded only once per PublicacaoID: if one is already pending,
		        	// nothing is written and the method ends with null.
		        	if(!db.getPublicacoesChangesTable().exists(values.getAsInteger("PublicacaoID"))){
	        			txDB = db.getWritableDatabase();
				        long ret = txDB.insert("Publicacao_Changes", null, values);
				        txDB.close();
				        if(ret > 0)
				        	return Uri.parse("publicacoes/"+values.getAsInteger("PublicacaoID"));
				        else
				        	return null;
		        	}
		        	break;
	        }
		}
    	finally
    	{
    		db.close();
    	}
        return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		DatabaseContext dbContext = new DatabaseContext(getContext().getApplicationContext());
		// The readable database stays open after return, since the cursor handed back still reads
		// from it.
		SQLiteDatabase db = dbContext.getReadableDatabase();
        switch (match(uri)) {
	        case PUBLICACAO:
	            // Only the row with the id in the URI comes back, further narrowed by the caller's
	            // selection if one is given.
	            c = db.query("Publicacao", projection, DatabaseUtils.concatenateWhere(selection, "PublicacaoID = ?"), DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}), null, null, sortOrder);
	        break;
	        case PUBLICACAO_LIST:
	            // The raw query ignores projection, selection and sortOrder. The LEFT JOIN keeps
	            // every publication and takes StatusID from Publicacao_Changes when a pending
	            // change exists: a row stored with StatusID 1 and a change of 3 comes back with 3.
	            c = db.rawQuery("SELECT Cliente, Comarca, Conteudo, Data, Despacho, Diario, Publicacao.PublicacaoID, NumeroProcesso, OAB, Orgao, CASE WHEN Publicacao_Changes.PublicacaoID IS NULL THEN Publicacao.StatusID ELSE Publicacao_Changes.StatusID END AS StatusID, Vara " +
	            		"FROM Publicacao " + 
	            		"LEFT JOIN Publicacao_Changes " +
	            		"ON Publicacao.PublicacaoID = Publicacao_Changes.PublicacaoID", null);
	        break;
	        case PUBLICACAO_FOR_SYNC:
	        	// Only the projection is honoured; every pending change row is returned.
	        	c = db.query("Publicacao_Changes", projection, null, null, null, null, null);
        	break;
	        default:
        	// Unmatched URIs return a null cursor.
        	break;
        }
        return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		DatabaseContext dbContext;
        SQLiteDatabase db;
        int rowsUpdated = 0;
        dbContext = new DatabaseContext(getContext());
        
        // The id comes from the URI's last segment; where and selectionArgs are ignored.
        int id = getId(uri);
        try
    	{
	        PublicacaoTable facade = dbContext.getPublicacoesTable();
	        Publicacao ret = facade.getPublicacaoById(id);
        	
	        // A missing row is not inserted; the method then returns 0.
	        if(ret != null){
	            db = dbContext.getWritableDatabase();
	            rowsUpdated = db.update("Publicacao", 
	            		values, 
	            		"PublicacaoID = ?", 
	            		new String[]{String.valueOf(id)});
	        }
    	}
    	finally
    	{
    		dbContext.close();
    	}
        return rowsUpdated;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String fileName = uri.getLastPathSegment();
		// The file name carries the id before its first dot, e.g. 42.pdf gives 42; a non-numeric
		// prefix throws NumberFormatException.
		int publicacaoId = Integer.parseInt(fileName.split("\\.")[0]);
		String page = getPublicacaoTemplate();
		DatabaseContext db = new DatabaseContext(getContext());
		Publicacao pub = db.getPublicacoesTable().getPublicacaoById(publicacaoId);
		// The database is closed right after the lookup; the rest works only on the loaded
		// Publicacao.
		db.close();
		// Unknown ids surface as FileNotFoundException, the same as a missing file.
		if (pub == null) throw new FileNotFoundException(uri.getPath());
		
		// Each braced placeholder is swapped for a field of the row; String.replace changes every
		// occurrence, and a null field makes replace throw.
		page = page.replace("{COMARCA}", pub.getComarca());
		page = page.replace("{CLIENTE}", pub.getCliente());
		page = page.replace("{PROCESSO}", pub.getNumeroProcesso());
		page = page.replace("{CONTEUDO}", pub.getConteudo());
		page = page.replace("{CLIENTE}", pub.getCliente());
		page = page.replace("{OAB}", String.valueOf(pub.getOAB()));
		
		//Se existir um despacho.
		if(pub.getDespacho() != null && pub.getDespacho().length() > 0){
			//Retorna o despacho
			page = page.replace("{DESPACHO}", pub.getDespacho());
		}else{
			//Ou em branco
			page = page.replace("{DESPACHO}", "");
		}
		
		page = page.replace("{DIARIO}", pub.getDiario());
		
		try{
			//Formatando a data
            Date date = (new SimpleDateFormat("dd/MM/yyyy hh:mm", new Locale("pt-BR"))).parse(pub.getData());
            page = page.replace("{DATA}", (new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"))).format(date));
		}
		catch(ParseException exception){
			//Se houver problema mande em branco
			page = page.replace("{DATA}", "");
			exception.printStackTrace();
		}
		
		page = page.replace("{OAB}", String.valueOf(pub.getOAB()));
		page = page.replace("{ORGAO}", pub.getOrgao());
		page = page.replace("{VARA}", pub.getVara());
		
		// DeviceManager writes the filled page to a temp file named after the requested file; the
		// mode argument is not consulted and the descriptor is always read-only.
		File tmpFile = DeviceManager.CreateTempPublicacaoFile(getContext(), fileName, page);
		
		if (!tmpFile.exists()) {
            throw new FileNotFoundException(uri.getPath());
        }
		return ParcelFileDescriptor.open(tmpFile, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * Reads the raw template resource one byte at a time into a growable buffer starting at 50
	 * bytes, then decodes it with the platform default charset. On an IOException the bytes read
	 * so far are still returned.
	 */
	private String getPublicacaoTemplate() {
		Resources res = getContext().getResources();
		InputStream inputStream = res.openRawResource(R.raw.publicacao_template);
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		
		try {
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Convert the Bytes read to a String.
		byte[] data = baf.toByteArray();
		return new String(data);
	}

	/**
	 * Takes the text after the last slash of the full URI, e.g. .../publicacoes/42 gives 42; a
	 * non-numeric tail throws NumberFormatException.
	 */
	private int getId(Uri uri) {
		String uriString = uri.toString();
		String[] parts = uriString.split("/");
        return Integer.valueOf(parts[parts.length - 1]);
	}
}
