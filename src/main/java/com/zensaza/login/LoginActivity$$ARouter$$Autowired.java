/*
 * Injects LoginActivity's route extras: it copies the style int and the delay long from the
 * launching intent. Each field keeps its current value when its extra is missing. It also looks up
 * ARouter's SerializationService.
 */
package com.zensaza.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    substitute.style = substitute.getIntent().getIntExtra("style", substitute.style);
    substitute.delay = substitute.getIntent().getLongExtra("delay", substitute.delay);
  }
}
