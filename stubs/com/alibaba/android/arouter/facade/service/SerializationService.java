package com.alibaba.android.arouter.facade.service;

/**
 * Stand-in for ARouter's object serialization service. No provider is registered, so the router
 * hands out none.
 */
public interface SerializationService {
}
