package com.belnevia.wisedu.plus.model;

import io.reactivex.functions.Function;

/**
 * Wrapper<T> -> T（errCode 不为 0 的回答已由 RequestManager 的转换器变成 ApiException）
 */
public class WrapperFun<T> implements Function<Wrapper<T>, T> {
    @Override
    public T apply(Wrapper<T> wrapper) throws Exception {
        return wrapper.data;
    }
}
