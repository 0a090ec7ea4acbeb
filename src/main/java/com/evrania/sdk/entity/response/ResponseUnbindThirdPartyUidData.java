package com.evrania.sdk.entity.response;

/** The reply of unbinding a third-party id: the uid and the unbound id and type. */
public class ResponseUnbindThirdPartyUidData extends ResponseBindThirdPartyUidData {
}
