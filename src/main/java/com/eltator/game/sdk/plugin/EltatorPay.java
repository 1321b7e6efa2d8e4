/*
 * Lazily created singleton that passes pay calls to the TWPay plugin obtained from
 * TWPluginFactory. init must run first: before it, isSupport returns false and pay does nothing.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.game.sdk.imp.TWSimpleDefaultPay;

@Deprecated
public class EltatorPay {
    private static EltatorPay instance =null;
    private TWPay payPlugin;

    private EltatorPay(){}

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }
    public void init(){
        // When the factory returns null for argument 2, TWSimpleDefaultPay is used instead, so
        // payPlugin is never null after init.
        payPlugin = (TWPay) TWPluginFactory.getInstance().initPlugin(2);
        if(payPlugin==null){
            payPlugin = new TWSimpleDefaultPay();
        }
    }

    public boolean isSupport(String method){
        if(payPlugin==null){
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }
    public void pay(TWPayParams payParams){
        if(payPlugin!=null){
            payPlugin.pay(payParams);
        }
    }
}
