package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneLoginView;

/**
 * Presenter of the phone number page. The page itself moves on to the code page, so this only
 * keeps the page.
 */
public class PhoneLoginPresenter {

    private final PhoneLoginView view;

    public PhoneLoginPresenter(PhoneLoginView view) {
        this.view = view;
    }
}
