package com.belnevia.wisedu.plus.model;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * WrapperWelfare -> its products. A failed or empty answer gives no products, so the shop never
 * holds up the feed it is zipped into.
 */
public class WrapperWelfareFun<T> implements Function<WrapperWelfare<List<T>>, List<T>> {
    @Override
    public List<T> apply(WrapperWelfare<List<T>> wrapper) throws Exception {
        if (wrapper.code != 0 || wrapper.data == null) {
            return new ArrayList<>();
        }
        return wrapper.data;
    }
}
