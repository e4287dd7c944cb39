/*
 * Declares a Retrofit GET call to api.php that builds its query string from the given map and
 * returns a list of login results.
 */
package com.valdevex.sipgetguru.api;

import com.valdevex.sipgetguru.Model.ResultLogin;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiInterface {
    @GET("api.php")
    Call<List<ResultLogin>> doLogin(@QueryMap Map<String, String> params);
}
