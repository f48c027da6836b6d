/*
 * A plain holder that the caller fills and HttpAsyncTask reads once in doInBackground; nothing
 * checks its fields.
 */
package com.belnodex.wallet.utils.network;

/**
 * What HttpAsyncTask sends: url, token, the request type (1001 = GET) and an id the result
 * Message carries back in arg2.
 */
public class HttpParam {
    public static final int REQUEST_GET = 1001;
    public String url;
    public String token;
    public int requestTyep;
    public int requestId;
}
