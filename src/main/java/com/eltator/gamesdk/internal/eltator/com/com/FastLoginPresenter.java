package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.internal.eltator.eltator.com.FastLoginView;
import com.eltator.gamesdk.model.vo.Access;

/**
 * Logs in with a saved account, whose password is the one the server gave at its last login.
 */
public class FastLoginPresenter extends AccountLoginPresenter {

    public FastLoginPresenter(FastLoginView view) {
        super(view);
    }

    public void login(Access access) {
        login(access.getUserName(), access.getPassword());
    }
}
