/*
 * Declares two Retrofit endpoints. Each posts a JSON body to a relative path, resolved against the
 * base URL of the Retrofit instance that builds this interface, and yields a Call typed to its
 * response class.
 */
package com.br.belrorix.liber;

import com.br.belrorix.liber.BLL.webservice.responses.ListaDePublicacoesResponse;
import com.br.belrorix.liber.BLL.webservice.responses.LoginResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Classe AdviseService.java
 * Interface para os métodos Retrofit.
 */
public interface AdviseService {

    @Headers("Content-Type: application/json")
    @POST("Login")
    Call<LoginResponse> Login(@Body JsonObject params);

    @Headers("Content-Type: application/json")
    @POST("ListaDePublicacoes")
    Call<ListaDePublicacoesResponse> ListaDePublicacoes(@Body JsonObject params);

}
