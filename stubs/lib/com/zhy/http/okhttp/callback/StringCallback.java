// Replacement for okhttputils' StringCallback, in the two-method form this app overrides (no request id).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Call call, String response);
}
