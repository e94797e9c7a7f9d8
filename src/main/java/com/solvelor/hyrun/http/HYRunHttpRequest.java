package com.solvelor.hyrun.http;

import com.solvelor.hyrun.entity.HYRunStatusEntity;
import com.solvelor.hyrun.entity.HYRunUserEntity;

import unnamed.RequestManager;

/**
 * The run module's server calls; each answers on the main thread through its callback.
 */
public class HYRunHttpRequest {

    private static HYRunApi api() {
        return RequestManager.getInstance().create(HYRunApi.class);
    }

    public static void getStatus(HYRunHttpCallback<HYRunStatusEntity> callback) {
        api().getStatus().enqueue(callback);
    }

    public static void oauth2(HYRunHttpCallback<HYRunUserEntity> callback) {
        api().oauth2().enqueue(callback);
    }
}
