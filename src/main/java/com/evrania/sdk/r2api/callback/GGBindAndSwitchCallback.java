package com.evrania.sdk.r2api.callback;

import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;

/** R2SDKAPI.bindAndSwitchGoogleGames' callback: google.games' one under r2api's name. */
public interface GGBindAndSwitchCallback extends GoogleGamesBindAndSwitchCallback {
}
