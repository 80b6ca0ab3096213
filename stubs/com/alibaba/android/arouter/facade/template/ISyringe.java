package com.alibaba.android.arouter.facade.template;

/**
 * Stand-in for ARouter's injector interface, implemented by the committed $$ARouter$$Autowired
 * classes.
 */
public interface ISyringe {
    void inject(Object target);
}
