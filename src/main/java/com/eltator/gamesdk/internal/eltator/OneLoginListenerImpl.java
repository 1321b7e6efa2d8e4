package com.eltator.gamesdk.internal.eltator;

import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;

/**
 * Description:一键登录的监听
 */
public class OneLoginListenerImpl extends AbstractTwOneLoginListener {
}
