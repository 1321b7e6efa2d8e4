package com.eltator.gamesdk.net.model;

/**
 * Result of a login as passed to LoginController.onLoginResult, which does not read it.
 */
public class LoginReturn {
}
