package com.eltator.reportbus;

import java.util.HashMap;

/**
 * The game's shared event params (ids of the device, user and game) that every report carries.
 */
public interface IGameParam {

    HashMap<String, String> getGameParams();
}
