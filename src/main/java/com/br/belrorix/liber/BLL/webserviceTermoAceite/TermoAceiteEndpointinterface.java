/*
 * Declares a Retrofit endpoint that POSTs a map, sent as a JSON body, to the relative path
 * AssinarTermo and expects a String reply.
 */
package com.br.belrorix.liber.BLL.webserviceTermoAceite;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TermoAceiteEndpointinterface {
    @Headers("Content-Type: application/json")
    @POST("AssinarTermo")
    Call<String> AssinarTermo (@Body HashMap<String, Object> data );
}
