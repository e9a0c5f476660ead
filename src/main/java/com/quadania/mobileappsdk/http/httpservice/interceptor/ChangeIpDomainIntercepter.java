/*
 * Passes each request down the OkHttp chain unchanged and returns the response. If proceed throws
 * an IOException, that exception is rethrown to the caller.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ChangeIpDomainIntercepter implements Interceptor{

    private static final String HOST_HEAD_KEY = "Host";

    private String switchServer(String url,String domain,String V4_domain){

        if(url.contains(domain)){
            url = url.replace(domain,V4_domain);
        }

        return url;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();


        Response response = null;
        boolean responseOK = false;

        // Placeholder so the throw below has a non-null value; it is replaced whenever proceed
        // fails.
        IOException exception = new IOException();

        try {
            response = chain.proceed(request);
            responseOK = true;
        } catch (IOException e) {
            exception = e;
        }

        if(responseOK){
            response.code();
        }


        // response stays null only when proceed threw, so the exception rethrown here is the one
        // it raised.
        if (response == null) {
            //请求失败,抛出异常
            throw exception;
        }

        return response;

    }

}
