/*
 * Builds one Retrofit client lazily and exposes its AdviseService, with JSON bodies converted by
 * Gson; getInstance is synchronized, so concurrent first calls create a single instance.
 */
package com.br.belrorix.liber;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Classe Retrofit2Client.java
 * Instância única do Retrofit apontada para a API que o WebService também usa.
 */
public class Retrofit2Client {

    /**
     * Retrofit requires the base URL to end with "/"; relative endpoint paths then resolve under
     * Api/.
     */
    private static final String BASE_URL = "http://mobile.provider.example/Api/";

    private static Retrofit2Client mInstance;

    private AdviseService mAdviseService;

    private Retrofit2Client() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The service proxy is created once here and shared by every caller of getAdviseService.
        mAdviseService = retrofit.create(AdviseService.class);
    }

    public static synchronized Retrofit2Client getInstance() {
        if (mInstance == null) {
            mInstance = new Retrofit2Client();
        }
        return mInstance;
    }

    public AdviseService getAdviseService() {
        return mAdviseService;
    }
}
