package com.solvelor.hyrun.http;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of a run-service call, run on the main thread. A success envelope reaches onSuccess
 * with its data; a failed call or a non-zero errCode reaches onError, which shows the message.
 * onFinish runs after either.
 */
public abstract class HYRunHttpCallback<T> implements Callback<HYRunBaseResponse<T>> {

    protected final Context context;

    public HYRunHttpCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(HYRunBaseResponse response, T entity);

    public abstract void onFinish();

    public void onError(int errCode, String errMsg) {
        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<HYRunBaseResponse<T>> call, Response<HYRunBaseResponse<T>> response) {
        HYRunBaseResponse<T> body = response.body();
        if (body == null) {
            onError(response.code(), "服务异常(" + response.code() + ")");
        } else if (!body.isSuccess()) {
            onError(body.getErrCode(), body.getErrMsg());
        } else {
            onSuccess(body, body.getData());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<HYRunBaseResponse<T>> call, Throwable t) {
        onError(-1, "网络异常，请稍后重试");
        onFinish();
    }
}
