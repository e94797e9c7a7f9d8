package com.belnevia.wisedu.plus.model;

import io.reactivex.functions.Function;

/**
 * Wrapper<T> -> T；errCode 不为 0 时抛出 ApiException
 */
public class WrapperFun<T> implements Function<Wrapper<T>, T> {
    @Override
    public T apply(Wrapper<T> wrapper) throws Exception {
        if (wrapper.errCode != 0) {
            throw new ApiException(wrapper.errCode, wrapper.errMsg);
        }
        return wrapper.data;
    }
}
