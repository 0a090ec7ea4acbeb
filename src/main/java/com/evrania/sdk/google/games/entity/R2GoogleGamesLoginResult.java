package com.evrania.sdk.google.games.entity;

/** The signed-in Google player: display name and id (the Google+ id when logged in with Plus). */
public class R2GoogleGamesLoginResult {
	private final String displayName;
	private final String googleUid;

	public R2GoogleGamesLoginResult(String displayName, String googleUid) {
		this.displayName = displayName;
		this.googleUid = googleUid;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * The id that gets bound to an R2 uid; with a Plus login, it is the Google+ id.
	 */
	public String getGoogleUid() {
		return googleUid;
	}
}
