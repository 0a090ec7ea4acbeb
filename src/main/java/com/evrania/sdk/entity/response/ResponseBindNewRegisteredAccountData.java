package com.evrania.sdk.entity.response;

/** The reply of registering a new R2 account onto an R2 uid. */
public class ResponseBindNewRegisteredAccountData extends ResponseBindR2AccountData {
}
